/*
 * Tests GoogleGameUtil with a games client that is never connected, and with the result codes a
 * sign-in resolution can return. RESOLUTION is given to createClient and then passed to
 * onActivityResult, which reacts only when the two codes it receives agree.
 */
package hu.belbetra.katalin.bubblepopgame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesActivityResultCodes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import hu.belbetra.katalin.bubblepopgame.TestSupport;

public class GoogleGameUtilTest extends TestSupport {

    private static final int RESOLUTION = 2;

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void disconnectedClientGetsErrorAndSendsNothing() {
        Activity activity = activity();
        final boolean[] error = {false};
        // The client is built with null arguments and is never connected.
        GoogleApiClient client = GoogleGameUtil.createClient(activity, null, RESOLUTION, null);
        GoogleGameUtil.getScore(activity, client, new GoogleGameUtil.ScoreListener() {
            @Override
            public void onSuccess(int score, int rank) {
            }

            @Override
            public void onError() {
                error[0] = true;
            }
        });
        // getScore has already called onError when it returns, since the flag is checked without
        // idling.
        assertTrue(error[0]);

        GoogleGameUtil.setScore(activity, client, 10);
        assertEquals("not connected", ShadowToast.getTextOfLatestToast());
        GoogleGameUtil.showLeaderBoard(activity, null);
        // A null client opens no leaderboard.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nonOkResolutionResultShowsItsMessageAndFinishes() {
        int[] codes = {GamesActivityResultCodes.RESULT_SIGN_IN_FAILED,
                GamesActivityResultCodes.RESULT_NETWORK_FAILURE, Activity.RESULT_CANCELED, 12345};
        // Each known code has its own message, and any other code shows "error" followed by the
        // number. Every one of these ends the activity.
        String[] messages = {"signing in failed", "network failure", "operation is cancelled", "error 12345"};
        for (int i = 0; i < codes.length; i++) {
            Activity activity = activity();
            GoogleGameUtil.onActivityResult(activity, RESOLUTION, RESOLUTION, codes[i]);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }

        Activity activity = activity();
        GoogleGameUtil.onActivityResult(activity, RESOLUTION, RESOLUTION, Activity.RESULT_OK);
        // Neither RESULT_OK nor a mismatched code of 1 finishes the activity.
        GoogleGameUtil.onActivityResult(activity, RESOLUTION, 1, Activity.RESULT_CANCELED);
        assertFalse(activity.isFinishing());
    }
}
