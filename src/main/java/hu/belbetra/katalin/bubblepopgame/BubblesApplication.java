/*
 * Seeds the stored booster count once at app start from the number of finished stages that earned
 * three stars.
 */
package hu.belbetra.katalin.bubblepopgame;

import android.app.Application;

import hu.belbetra.katalin.bubblepopgame.db.PreferencesHelper;
import hu.belbetra.katalin.bubblepopgame.util.GameUtil;

public class BubblesApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // -1 marks a count that was never stored, so after seeding, even a stored 0 stops this
        // from running again.
        if(PreferencesHelper.getInstance(this).getBoosters() == -1) {
            PreferencesHelper.getInstance(this).setBoosters(getLevelsWithThreeStars());
        }
    }

    private int getLevelsWithThreeStars() {
        int levelsWithThreeStars = 0;
        int finishedLevel = PreferencesHelper.getInstance(this).getFinishedStage();
        // Stages count from 1, so with finished stage 0 the loop is skipped and 0 is stored.
        for(int i = 1; i <= finishedLevel; i++) {
            if(GameUtil.getNumOfStarsByPercent(PreferencesHelper.getInstance(this).getPercent(i)) == 3) {
                levelsWithThreeStars++;
            }
        }
        return levelsWithThreeStars;
    }
}
