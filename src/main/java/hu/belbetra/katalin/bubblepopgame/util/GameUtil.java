/*
 * Derives totals for finished stages from PreferencesHelper: a stage's percent maps to 0–3 stars,
 * and stars or high scores are summed over stages 1 through the last finished one.
 */
package hu.belbetra.katalin.bubblepopgame.util;

import android.content.Context;

import hu.belbetra.katalin.bubblepopgame.db.PreferencesHelper;

/**
 * Class for calculation of Game Scores
 */

public class GameUtil {
    /**
     * Exactly 100 gives 3, 80–99 gives 2, 60–79 gives 1 and below 60 gives 0; e.g. 85 → 2. A value
     * above 100 fails the first test and gives 2.
     */
    public static int getNumOfStarsByPercent(int percent){
        if(percent == 100) {
            return 3;
        } else if(percent >= 80) {
            return 2;
        } else if(percent >= 60) {
            return 1;
        } else {
            return  0;
        }
    }

    public static int getStars(Context context) {
        int num = 0;
        int finished = PreferencesHelper.getInstance(context).getFinishedStage();

        // Stages are numbered from 1; when no stage is finished the loop is empty and the total is
        // 0, which also holds for getScore.
        for(int i = 1; i <= finished; i++) {
            num += getNumOfStarsByPercent(
                    PreferencesHelper.getInstance(context).getPercent(i));
        }
        return num;
    }

    public static int getScore(Context context) {
        int scores = 0;
        int finished = PreferencesHelper.getInstance(context).getFinishedStage();

        for(int i = 1; i <= finished; i++) {
            scores += PreferencesHelper.getInstance(context)
                    .getHighScore(i);
        }
        return scores;
    }
}
