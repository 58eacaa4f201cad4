/*
 * Checks the offline hub against progress written to prefs before it starts: the totals, the
 * per-stage cards on a paged RecyclerView, which stages are unlocked, the paging buttons, the
 * booster button and sharing. Each test writes prefs first and then starts the hub, so the values
 * are already there when the hub sets itself up.
 */
package hu.belbetra.katalin.bubblepopgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.TestSupport;
import hu.belbetra.katalin.bubblepopgame.util.ActivityUtil;

public class StartOfflineGameActivityTest extends TestSupport {

    @Test
    public void hubShowsPagesOfStagesWithTotalsAndLocks() {
        // Stages 1 and 2 count as finished, so stage 3 is the next playable one and stage 4 stays
        // locked.
        prefs().saveFinishedStage(2);
        prefs().saveHighScore(1, 1500);
        prefs().savePercent(1, 100);
        prefs().saveHighScore(2, 700);
        prefs().savePercent(2, 85);
        prefs().setBoosters(4);
        StartOfflineGameActivity hub = start(StartOfflineGameActivity.class, null);
        // The score is 1500 + 700. The stars are 3 for 100% plus 2 for 85%.
        assertEquals("2,200", text(hub, R.id.score));
        assertEquals("x 5", text(hub, R.id.stars));
        assertEquals("x 4", text(hub, R.id.boosters));
        // The first page has no left button.
        assertEquals(View.GONE, hub.findViewById(R.id.left_button).getVisibility());

        RecyclerView firstPage = (RecyclerView) ((ViewPager) hub.findViewById(R.id.view_pager)).getChildAt(0);
        // Each page holds six stages, and the 36 stages give the six pages counted below.
        assertEquals(6, firstPage.getAdapter().getItemCount());
        View stage1 = firstPage.getChildAt(0);
        assertEquals("1.", text(stage1, R.id.stage_number));
        assertEquals("1,500", text(stage1, R.id.hight_score));
        assertTrue(firstPage.getChildAt(2).isEnabled());
        assertFalse(firstPage.getChildAt(3).isEnabled());
        // Stage 3 has no saved percent, so its first star is hidden.
        assertEquals(View.GONE, firstPage.getChildAt(2).findViewById(R.id.star_0).getVisibility());

        // Position 2 on the first page starts stage 3.
        firstPage.getChildAt(2).performClick();
        Intent game = shadowOf(hub).getNextStartedActivity();
        assertEquals(OfflineGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(3, game.getIntExtra(ActivityUtil.EXTRA_STAGE, 0));

        // Five right clicks move the counter from 1/6 to 6/6. On that last page the right button
        // hides and the left one shows.
        for (int page = 2; page <= 6; page++) {
            click(hub, R.id.right_button);
            assertEquals(page + "/6", text(hub, R.id.page_counter));
        }
        assertEquals(View.GONE, hub.findViewById(R.id.right_button).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.left_button).getVisibility());
        click(hub, R.id.back);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void watchedVideoAddsABooster() {
        prefs().setBoosters(1);
        StartOfflineGameActivity hub = start(StartOfflineGameActivity.class, null);
        View getBooster = hub.findViewById(R.id.get_booster_button);
        assertTrue(getBooster.isEnabled());
        // One click adds a booster, saves the new count and refreshes the label, and the button
        // stays enabled afterwards.
        click(hub, R.id.get_booster_button);
        assertEquals(2, prefs().getBoosters());
        assertEquals("x 2", text(hub, R.id.boosters));
        assertEquals(hub.getString(R.string.booster_added), ShadowToast.getTextOfLatestToast());
        assertTrue(getBooster.isEnabled());
    }

    @Test
    public void shareAsksForStorageThenSendsTheTotalsImage() {
        StartOfflineGameActivity hub = start(StartOfflineGameActivity.class, null);
        click(hub, R.id.share);
        // Without storage permission, share only asks for it, using the hub's request code.
        assertEquals(StartOfflineGameActivity.PERMISSION_REQUEST_CODE,
                shadowOf(hub).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denied result for request code 1 gives a toast and no share.
        hub.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("permission needed", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        click(hub, R.id.share);
        // With permission granted, share wraps an ACTION_SEND of a PNG with a stream extra in a
        // chooser.
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));

        // The started-activity queue is cleared so that the null below shows the refused store
        // started nothing.
        shadowOf(hub).clearNextStartedActivities();
        refuseImageStore();
        click(hub, R.id.share);
        assertEquals("image could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }
}
