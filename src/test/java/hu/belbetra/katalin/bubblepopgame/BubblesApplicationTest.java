/*
 * Checks that starting the application seeds the booster count from stages cleared at 100 percent,
 * and does so only while the count is unset.
 */
package hu.belbetra.katalin.bubblepopgame;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BubblesApplicationTest extends TestSupport {

    @Test
    public void seedsBoostersFromThreeStarStagesOnFirstRunOnly() {
        prefs().setBoosters(-1);
        prefs().saveFinishedStage(3);
        prefs().savePercent(1, 100);
        prefs().savePercent(2, 99);
        prefs().savePercent(3, 100);
        prefs().savePercent(4, 100);
        RuntimeEnvironment.getApplication().onCreate();
        // Stages 1 and 3 count. Stage 2 is at 99 percent, and stage 4 lies past finished stage 3.
        assertEquals(2, prefs().getBoosters());

        prefs().savePercent(2, 100);
        RuntimeEnvironment.getApplication().onCreate();
        // The count is set by now, so raising stage 2 to 100 changes nothing.
        assertEquals(2, prefs().getBoosters());
    }
}
