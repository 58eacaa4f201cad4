/*
 * Shows the result of a stage: the stage number, the score, the stored high score, up to three
 * stars by percent, and home, replay and next buttons. getInstance fills the stage, score, percent
 * and listener and drops the title. On recreation, onCreate restores the three numbers before
 * onCreateView reads them. onCreateView compares the score with the high score stored through
 * PreferencesHelper and saves it when beaten, then initStars and initButtons finish the view.
 * Whether Next appears depends on this run's percent, the stored percent and the stage count from
 * StageController.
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
import hu.belbetra.katalin.bubblepopgame.controller.StageController;
import hu.belbetra.katalin.bubblepopgame.db.PreferencesHelper;
import hu.belbetra.katalin.bubblepopgame.util.AnimationUtil;
import hu.belbetra.katalin.bubblepopgame.util.ViewUtil;

public class StageDialogFragment extends DialogBase {
    /**
     * Bundle keys for the three numbers kept across recreation; the listener is not put in the
     * bundle.
     */
    private static final String STAGE = "stage";
    private static final String SCORE = "score";
    private static final String PERCENT = "percent";
    private int mScore;
    private int mPercent;
    private int mStageNumber;
    private ButtonListener mButtonListener;

    public void setStageNumber(int stageNumber) {
        mStageNumber = stageNumber;
    }

    public void setScore(int score) {
        mScore = score;
    }

    public void setPercent(int percent) {
        this.mPercent = percent;
    }

    public void setNextButtonListener(ButtonListener nextButtonListener) {
        this.mButtonListener = nextButtonListener;
    }

    /**
     * stage is the number shown and also the key for this stage's stored high score and percent.
     */
    public static StageDialogFragment getInstance(int stage, int score, int percent, ButtonListener buttonListener) {
        StageDialogFragment dialogFragment = new StageDialogFragment();
        dialogFragment.setStageNumber(stage);
        dialogFragment.setScore(score);
        dialogFragment.setPercent(percent);
        dialogFragment.setNextButtonListener(buttonListener);
        dialogFragment.setStyle(STYLE_NO_TITLE, 0);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system restores is made anew: its values come back from the saved
        // state, and its listener is the activity, when that is one.
        if (savedInstanceState != null) {
            mStageNumber = savedInstanceState.getInt(STAGE);
            mScore = savedInstanceState.getInt(SCORE);
            mPercent = savedInstanceState.getInt(PERCENT);
            if (getActivity() instanceof ButtonListener) {
                mButtonListener = (ButtonListener) getActivity();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STAGE, mStageNumber);
        outState.putInt(SCORE, mScore);
        outState.putInt(PERCENT, mPercent);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.dialog_offline_game, container, false);
        TextView stageNumberTextView = (TextView) rootView.findViewById(R.id.stage_number);
        // Appending an empty string turns the number into text; passing the int to setText would
        // make it look up a string resource with that id.
        stageNumberTextView.setText(mStageNumber + "");

        TextView scoreTextView = (TextView) rootView.findViewById(R.id.score);
        scoreTextView.setText(ViewUtil.getFormattedScore(mScore));

        // Read before the comparison below, which may overwrite it.
        int highScore = PreferencesHelper.getInstance(getActivity()).getHighScore(mStageNumber);
        TextView highScoreTextView = (TextView) rootView.findViewById(R.id.high_score);
        highScoreTextView.setText(ViewUtil.getFormattedScore(highScore));

        ViewGroup highScoreLayout = (ViewGroup) rootView.findViewById(R.id.high_score_layout);
        TextView newHighScoreTextView = (TextView) rootView.findViewById(R.id.new_high_score);
        // Only a strictly higher score counts as new. Example: stored 1200 and score 1500 saves
        // 1500 and shows the new-high-score view with the high score row hidden, while a score of
        // 1200 keeps the row showing 1200. If the view is built again for the same dialog, the
        // stored value now equals the score, so the row shows instead.
        if (mScore > highScore) {
            PreferencesHelper.getInstance(getActivity()).saveHighScore(mStageNumber, mScore);
            newHighScoreTextView.setVisibility(View.VISIBLE);
            highScoreLayout.setVisibility(View.GONE);
        } else {
            highScoreTextView.setText(ViewUtil.getFormattedScore(highScore));
            highScoreLayout.setVisibility(View.VISIBLE);
            newHighScoreTextView.setVisibility(View.GONE);
        }

        initStars(rootView);
        initButtons(rootView);
        return rootView;
    }

    private void initStars(View rootView) {
        ImageView star0 = (ImageView) rootView.findViewById(R.id.star_0);
        ImageView star1 = (ImageView) rootView.findViewById(R.id.star_1);
        ImageView star2 = (ImageView) rootView.findViewById(R.id.star_2);

        // Slots for unearned stars stay null, and all three slots go to animateStars in order.
        View[] stars = new View[3];
        // The thresholds are 60, 80 and exactly 100. Example: percent 85 fills the first two stars
        // and leaves the third slot null.
        if (mPercent >= 60) {
            star0.setImageResource(R.drawable.ic_star_filled_white);
            stars[0] = star0;
        }
        if (mPercent >= 80) {
            star1.setImageResource(R.drawable.ic_star_filled_white);
            stars[1] = star1;
        }
        if (mPercent == 100){
            star2.setImageResource(R.drawable.ic_star_filled_white);
            stars[2] = star2;
        }
        AnimationUtil.animateStars(stars[0], stars[1], stars[2]);
    }

    private void initButtons(View rootView) {
        // Home finishes the hosting activity and then dismisses the dialog.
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
                // Replay and Next both call the listener only when one is set, then dismiss.
                if (mButtonListener != null) {
                    mButtonListener.onReplaySelected();
                }
                dismiss();
            }
        });


        ImageView nextButton = (ImageView) rootView.findViewById(R.id.next_button);
        // Next needs 60 percent in this run or a stored percent of 60 or more. Stages are numbered
        // from 1 to the size of the stage list, so the last stage shows no Next.
        if ((mPercent >= 60
                || PreferencesHelper.getInstance(getActivity()).getPercent(mStageNumber) >= 60) //Csak teljesített pálya után lehessen továbblépni
                && mStageNumber != StageController.getInstance().getStageList().size()) { //Az utolsó pálya után nincs következő
            // Example: on stage 3 of 10 with 40 percent now and 75 stored, Next shows; on stage 10
            // of 10 it stays hidden whatever the percent.
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mButtonListener != null) {
                        mButtonListener.onNextSelected();
                    }
                    dismiss();
                }
            });
        } else {
            nextButton.setVisibility(View.GONE);
        }
    }

    public interface ButtonListener {
        void onReplaySelected();

        void onNextSelected();
    }
}
