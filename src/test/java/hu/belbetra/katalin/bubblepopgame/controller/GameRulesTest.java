/*
 * Checks game rules that need no running screen: the end-of-stage bonus, the star thresholds, the
 * totals summed over finished stages, and StageController's 36-stage table plus its online stage.
 */
package hu.belbetra.katalin.bubblepopgame.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import hu.belbetra.katalin.bubblepopgame.TestSupport;
import hu.belbetra.katalin.bubblepopgame.model.Stage;
import hu.belbetra.katalin.bubblepopgame.util.GameUtil;

public class GameRulesTest extends TestSupport {

    @Test
    public void bonusFallsWithBubblesLeftAndEndsAtTwenty() {
        ScoreHelper scores = ScoreHelper.getInstance();
        // The expected values fit 2000 - 10 * n(n+1)/2. n = 1 gives 1990, n = 2 gives 1970, n = 19
        // gives 100, and n = 20 would reach -100 but gives 0.
        assertEquals(2000, scores.getBonusScore(0));
        assertEquals(1990, scores.getBonusScore(1));
        assertEquals(1970, scores.getBonusScore(2));
        assertEquals(100, scores.getBonusScore(19));
        assertEquals(0, scores.getBonusScore(20));
    }

    @Test
    public void starsAtSixtyEightyAndHundredAndTotalsOverFinishedStages() {
        int[] percents = {59, 60, 79, 80, 99, 100};
        // Stars start at 60, 80 and 100 percent.
        int[] stars = {0, 1, 1, 2, 2, 3};
        for (int i = 0; i < percents.length; i++) {
            assertEquals("percent " + percents[i], stars[i], GameUtil.getNumOfStarsByPercent(percents[i]));
        }

        prefs().saveFinishedStage(2);
        prefs().savePercent(1, 100);
        prefs().saveHighScore(1, 300);
        prefs().savePercent(2, 80);
        prefs().saveHighScore(2, 200);
        // Stage 3 has saved values but lies past the finished stage 2, so the totals leave it out.
        // That gives stars 3 + 2 = 5 and score 300 + 200 = 500.
        prefs().savePercent(3, 100);
        prefs().saveHighScore(3, 1000);
        assertEquals(5, GameUtil.getStars(RuntimeEnvironment.getApplication()));
        assertEquals(500, GameUtil.getScore(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void thirtySixStagesGrowInColoursSizeAndBlocks() {
        List<Stage> stages = StageController.getInstance().getStageList();
        assertEquals(36, stages.size());
        for (int i = 0; i < 36; i++) {
            Stage stage = stages.get(i);
            assertEquals(i + 1, stage.getNumber());
            // With zero-based i, colours rise by one every six stages, from 2 up to 6. Rows cycle
            // from 5 to 10 within each six for the first 30 stages, then stay at 10. The last six
            // stages have 5, 10 and so on up to 35 blocks.
            assertEquals(Math.min(6, 2 + i / 6), stage.getNumOfColors());
            assertEquals(i < 30 ? 5 + i % 6 : 10, stage.getNumOfRows());
            assertEquals(i < 30 ? 0 : 5 * (i - 29), stage.getNumOfBlocks());
        }
        assertEquals(70, StageController.getInstance().getStage(36).getNumOfBubbles());
        // Stage numbers past 36 give null.
        assertNull(StageController.getInstance().getStage(37));

        Stage online = StageController.getInstance().getStage();
        // The no-argument getStage() returns the online stage, numbered -1.
        assertEquals(-1, online.getNumber());
        assertEquals(6, online.getNumOfColors());
        assertEquals(144, online.getNumOfBubbles());
    }
}
