/*
 * Shows a finished game's score with a home and a replay button. getInstance sets the score and
 * listener and removes the title. When the system restores the dialog, onCreate takes the score
 * back from saved state. onCreateView inflates the layout, writes the formatted score and wires
 * both buttons through initButtons. Home closes the hosting activity, replay tells the listener,
 * and both then dismiss the dialog.
 */
package hu.belbetra.katalin.bubblepopgame.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.util.ViewUtil;

/**
 * Dialog with the score, a home button and a replay button. Score and listener are held in plain
 * fields set by the setters; the score also goes into the saved state, for a dialog that the
 * system restores.
 */
public class PlayDialog extends DialogBase {
    /**
     * Bundle key under which onSaveInstanceState writes the score and onCreate reads it back.
     */
    private static final String SCORE = "score";
    private int mScore;
    private ButtonListener mButtonListener;

    public void setScore(int score) {
        mScore = score;
    }

    public void setButtonListener(ButtonListener buttonListener) {
        this.mButtonListener = buttonListener;
    }

    public static PlayDialog getInstance(int score, ButtonListener buttonListener) {
        PlayDialog dialogFragment = new PlayDialog();
        dialogFragment.setScore(score);
        dialogFragment.setButtonListener(buttonListener);
        // Theme 0 keeps the default dialog theme; only the title bar is dropped.
        dialogFragment.setStyle(STYLE_NO_TITLE, 0);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is non-null only when the fragment is being recreated, so a fresh dialog
        // keeps the score the factory set.
        if (savedInstanceState != null) {
            mScore = savedInstanceState.getInt(SCORE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SCORE, mScore);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // attachToRoot is false because the fragment machinery adds the returned view itself.
        View rootView = inflater.inflate(R.layout.dialog_online_game, container, false);

        TextView scoreTextView = (TextView) rootView.findViewById(R.id.score);
        scoreTextView.setText(ViewUtil.getFormattedScore(mScore));

        initButtons(rootView);

        return rootView;
    }

    private void initButtons(View rootView) {
        ImageView homeButton = (ImageView) rootView.findViewById(R.id.home_button);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                dismiss();
            }
        });

        ImageView replayButton = (ImageView) rootView.findViewById(R.id.replay_button);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, replay only dismisses the dialog.
                if (mButtonListener != null) {
                    mButtonListener.onReplaySelected();
                }
                dismiss();
            }
        });
    }

    public interface ButtonListener {
        void onReplaySelected();
    }
}
