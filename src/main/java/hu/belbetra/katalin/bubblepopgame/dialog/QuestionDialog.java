/*
 * Shows a question with an optional left button and a right button, each labelled with text the
 * caller gives. getInstance fills plain fields through the setters, and onCreateView reads them to
 * build the view, so they must be set before the view is created. A click on either button calls
 * the matching listener method, if a listener is set, and then dismisses the dialog.
 */
package hu.belbetra.katalin.bubblepopgame.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.belbetra.katalin.bubblepopgame.R;

public class QuestionDialog extends DialogBase {
    private String mQuestion;
    private String mLeftButtonText;
    private String mRightButtonText;
    /**
     * Receives the button clicks; it may be null, in which case the buttons only dismiss.
     */
    private ButtonListner mButtonListner;

    public void setQuestion(String question) {
        this.mQuestion = question;
    }

    public void setLeftButtonText(String leftButtonText) {
        this.mLeftButtonText = leftButtonText;
    }

    public void setRightButtonText(String rightButtonText) {
        this.mRightButtonText = rightButtonText;
    }

    public void setButtonListner(ButtonListner buttonListner) {
        this.mButtonListner = buttonListner;
    }

    public static QuestionDialog getInstance(String question, String leftButtonText, String rightButtonText, ButtonListner buttonListner) {
        QuestionDialog questionDialog = new QuestionDialog();
        questionDialog.setQuestion(question);
        questionDialog.setLeftButtonText(leftButtonText);
        questionDialog.setRightButtonText(rightButtonText);
        questionDialog.setButtonListner(buttonListner);
        // No style is set here, so the dialog keeps its default title handling.
        return questionDialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_question, container);

        TextView questionTextView = (TextView) view.findViewById(R.id.question);
        questionTextView.setText(mQuestion);

        TextView leftButton = (TextView) view.findViewById(R.id.left_button);
        // TextUtils.isEmpty is true for both null and an empty string, so passing either hides the
        // left button and gives it no click handler.
        if (TextUtils.isEmpty(mLeftButtonText)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(mLeftButtonText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mButtonListner != null) {
                        mButtonListner.onLeftButtonClicked();
                    }
                    dismiss();
                }
            });
        }

        TextView rightButton = (TextView) view.findViewById(R.id.right_button);
        // The right button is always shown; a null text leaves it blank but still clickable.
        rightButton.setText(mRightButtonText);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mButtonListner != null) {
                    mButtonListner.onRightButtonClicked();
                }
                dismiss();
            }
        });

        return view;
    }

    public interface ButtonListner {
        void onLeftButtonClicked();
        void onRightButtonClicked();
    }
}
