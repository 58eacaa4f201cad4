/*
 * Tests the main menu by feeding raw touch events to the activity's onTouchEvent at a point inside
 * each button, instead of clicking views. One test walks every button: it checks the pressed
 * scale, the screen each button opens, and that the click sound plays to the end and is released
 * on destroy. Another shows that a release counts only on the button where the press began. The
 * last opens the help dialog and dismisses it.
 */
package hu.belbetra.katalin.bubblepopgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.TestSupport;

public class Main2ActivityTest extends TestSupport {

    private static void touch(Main2Activity menu, int action, View at) {
        long now = SystemClock.uptimeMillis();
        // Touches five pixels in from the button's top-left corner, as getLeft and getTop give it
        // in the parent's coordinates.
        MotionEvent event = MotionEvent.obtain(now, now, action, at.getLeft() + 5, at.getTop() + 5, 0);
        menu.onTouchEvent(event);
        // Returned to the pool, as obtain requires.
        event.recycle();
    }

    private static void press(Main2Activity menu, int buttonId) {
        View button = menu.findViewById(buttonId);
        touch(menu, MotionEvent.ACTION_DOWN, button);
        // Idling between down and up lets the press animation end before the release.
        idle();
        touch(menu, MotionEvent.ACTION_UP, button);
        idle();
    }

    @Test
    public void launchShowsMenuAndEachButtonOpensItsScreenWithSound() throws Exception {
        // Built through a controller, so the test can destroy the activity at the end.
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity menu = controller.get();
        idle();
        View play = menu.findViewById(R.id.play);
        touch(menu, MotionEvent.ACTION_DOWN, play);
        idle();
        // A pressed button grows to 1.2 times; the delta allows for float rounding in the
        // animation.
        assertEquals(1.2f, play.getScaleX(), 0.01f);

        touch(menu, MotionEvent.ACTION_UP, play);
        idle();
        assertEquals(1f, play.getScaleX(), 0.01f);
        assertEquals(StartOfflineGameActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        MediaPlayer player = (MediaPlayer) field(menu, "mMediaPlayer");
        // After idle, the 1000 ms sound set in resetHost has played through.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());

        // The arrays pair by index: button i must open screens[i].
        int[] buttons = {R.id.competitive, R.id.settings, R.id.info};
        Class<?>[] screens = {StartOnlineGameActivity.class, SettingsActivity.class, InfoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            press(menu, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        controller.destroy();
        // END means the player was released when the activity was destroyed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void releaseCountsOnlyOnTheButtonThePressBeganOn() {
        Main2Activity menu = start(Main2Activity.class, null);
        touch(menu, MotionEvent.ACTION_DOWN, menu.findViewById(R.id.play));
        // The press moves off play onto another button before it lifts.
        touch(menu, MotionEvent.ACTION_MOVE, menu.findViewById(R.id.competitive));
        touch(menu, MotionEvent.ACTION_UP, menu.findViewById(R.id.competitive));
        idle();
        // Neither button opens anything, so the queue of started activities stays empty.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void tutorialShowsHelpWithOneOkButton() {
        Main2Activity menu = start(Main2Activity.class, null);
        press(menu, R.id.tutorial);
        assertEquals(menu.getString(R.string.help_msg),
                ((TextView) dialogView(menu, "help", R.id.question)).getText().toString());
        // Only the right button is shown; the left one is GONE, not merely invisible.
        assertEquals(View.GONE, dialogView(menu, "help", R.id.left_button).getVisibility());
        TextView ok = (TextView) dialogView(menu, "help", R.id.right_button);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        idle();
        // After OK and idle the fragment is removed, not only hidden.
        assertTrue(menu.getSupportFragmentManager().findFragmentByTag("help") == null);
    }
}
