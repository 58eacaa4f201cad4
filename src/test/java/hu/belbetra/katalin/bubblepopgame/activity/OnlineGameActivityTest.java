/*
 * Drives the online game and its start hub through Robolectric. It checks the end-of-game dialog,
 * score submission, the restart and exit confirmations, the leaderboard and share intents, and how
 * both screens finish when there is no network or sign-in is cancelled. Both screens read state
 * that lives outside the activity: the BubbleController singleton holds the board, and the map
 * behind Games.Leaderboards holds best scores. That map is emptied before every test, so a score
 * submitted in one test cannot make the hub's score layout visible in the next.
 */
package hu.belbetra.katalin.bubblepopgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.TestSupport;
import hu.belbetra.katalin.bubblepopgame.controller.BubbleController;
import hu.belbetra.katalin.bubblepopgame.model.Bubble;
import hu.belbetra.katalin.bubblepopgame.util.GoogleGameUtil;

public class OnlineGameActivityTest extends TestSupport {

    @Before
    public void emptyLeaderboard() throws Exception {
        ((Map<?, ?>) field(Games.Leaderboards, "mBestScores")).clear();
    }

    @Test
    public void gameEndSubmitsTheScoreAndOffersReplay() {
        ActivityController<OnlineGameActivity> controller = Robolectric.buildActivity(OnlineGameActivity.class).setup();
        OnlineGameActivity game = controller.get();
        idle();
        assertEquals(View.INVISIBLE, game.findViewById(R.id.high_score_layout).getVisibility());
        // The 144 children match the 144 bubbles that GameRulesTest asserts for the online stage
        // returned by StageController.getStage().
        assertEquals(144, ((FrameLayout) game.findViewById(R.id.frame_layout)).getChildCount());
        for (Bubble bubble : BubbleController.getInstance().getBubbleList()) {
            // The online stage uses six colours, so every colour index must fall in 0 to 5.
            assertTrue(bubble.getColor() < 6);
        }

        // A 2x2 square counts each of its four bubbles once: 4 * 4 * 5, and the bonus for none left
        arrange(game, "ss", "ss").performClick();
        idle();
        DialogFragment dialog = untaggedDialog(game);
        // The 80 points for the square plus getBonusScore(0), which is 2000, give 2080, shown with
        // a grouping comma.
        assertEquals("2,080", text(dialog.getDialog().getWindow().getDecorView(), R.id.score));
        assertEquals(View.VISIBLE, game.findViewById(R.id.high_score_layout).getVisibility());
        // The game screen itself now shows the new best score as well as the dialog.
        assertEquals("2,080", text(game, R.id.hight_score));
        // Recreating the activity must bring the end dialog back with the same score instead of
        // losing it.
        game = controller.recreate().get();
        idle();
        dialog = untaggedDialog(game);
        assertEquals("2,080", text(dialog.getDialog().getWindow().getDecorView(), R.id.score));

        dialog.getDialog().findViewById(R.id.replay_button).performClick();
        idle();
        assertEquals("0", text(game, R.id.score));
        // Replay refills the whole 144-bubble board in the shared controller and resets the score
        // to 0.
        assertEquals(144, BubbleController.getInstance().getNumOfBubbles());

        arrange(game, "ss", "oo").performClick();
        idle();
        // The in-game replay button, unlike the dialog's, asks first, and only the right button of
        // the restart dialog restarts the game.
        click(game, R.id.replay_button);
        dialogView(game, "restart", R.id.right_button).performClick();
        idle();
        assertEquals("0", text(game, R.id.score));

        click(game, R.id.score_board);
        // The leaderboard opens through startActivityForResult with the app's leaderboard id
        // string as an extra.
        assertEquals(game.getString(R.string.leaderboard_id),
                shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra("leaderboard_id"));
        click(game, R.id.back_button);
        // Back asks to confirm the exit, and confirming finishes the activity.
        dialogView(game, "exit", R.id.right_button).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void hubShowsBestScoreAndRankingOnceThereIsOne() throws Exception {
        ActivityController<StartOnlineGameActivity> controller =
                Robolectric.buildActivity(StartOnlineGameActivity.class).setup();
        StartOnlineGameActivity hub = controller.get();
        idle();
        // The score layout stays hidden while the cleared leaderboard holds no score.
        assertEquals(View.GONE, hub.findViewById(R.id.score_layout).getVisibility());

        // The score is submitted through the hub's own private client. Pausing and resuming makes
        // the hub read the score again, and with only one entry the rank is 1.
        GoogleGameUtil.setScore(hub, (GoogleApiClient) field(hub, "mGoogleApiClient"), 1234);
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.score_layout).getVisibility());
        assertEquals("1,234", text(hub, R.id.best));
        assertEquals("1", text(hub, R.id.ranking));

        click(hub, R.id.share);
        // Share starts a chooser whose wrapped send intent carries a PNG image.
        Intent send = shadowOf(hub).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        refuseImageStore();
        click(hub, R.id.share);
        assertEquals("image could not be saved", ShadowToast.getTextOfLatestToast());
        // After the image store is refused, share only shows the toast and starts no activity.
        assertNull(shadowOf(hub).getNextStartedActivity());
        click(hub, R.id.score_board_button);
        assertEquals(hub.getString(R.string.leaderboard_id),
                shadowOf(hub).getNextStartedActivityForResult().intent.getStringExtra("leaderboard_id"));
        click(hub, R.id.play_button);
        assertEquals(OnlineGameActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        click(hub, R.id.back);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void failedConnectionOrCancelledSignInEndsTheScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes OnlineGameActivity finish straight from setup with a toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        OnlineGameActivity offline = start(OnlineGameActivity.class, null);
        assertTrue(offline.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("connection failed"));

        StartOnlineGameActivity hub = start(StartOnlineGameActivity.class, null);
        // Request code 2 is the value GoogleGameUtilTest uses as RESOLUTION, and a cancelled
        // result for it ends the hub.
        hub.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertEquals("operation is cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(hub.isFinishing());
    }
}
