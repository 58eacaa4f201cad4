/*
 * Plays offline stages through the real activity. Each test starts a stage by its number extra,
 * rebuilds the board with arrange so the outcome is fixed, clicks bubbles and buttons, and reads
 * the score, the counters, the saved preferences and the stage dialog. finishWith ends a stage in
 * one move: it lays out a checkerboard with no groups, arms the booster and pops the bubble at
 * (0,0), so exactly the given count remains. The tests cover scoring, the board's drop and shift,
 * saving percent, high score and boosters, the next stage, the restart and exit prompts, and
 * sharing the result image.
 */
package hu.belbetra.katalin.bubblepopgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.TestSupport;
import hu.belbetra.katalin.bubblepopgame.controller.BubbleController;
import hu.belbetra.katalin.bubblepopgame.model.Bubble;
import hu.belbetra.katalin.bubblepopgame.util.ActivityUtil;

public class OfflineGameActivityTest extends TestSupport {

    private static OfflineGameActivity startStage(int stage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineGameActivity.class)
                .putExtra(ActivityUtil.EXTRA_STAGE, stage);
        return start(OfflineGameActivity.class, intent);
    }

    /**
     * Ends the stage with a booster pop of the bubble at (0,0), leaving the given number of
     * bubbles in a checkerboard, which has no same-coloured neighbours. The stage holds 25 or
     * more bubbles, five to a column.
     */
    private static DialogFragment finishWith(OfflineGameActivity game, int left) {
        // Column 0 holds only the reused bubble, and columns 1 to 3 take up to five bubbles each,
        // so at most 15 can be left.
        String[] columns = {"s", "", "", ""};
        for (int i = 0; i < left; i++) {
            // Colour alternates with i / 5 + i % 5, so bubbles side by side or stacked always
            // differ: i = 6 lands in column 2 at row 1 and is 's', and i = 7 above it is 'o'.
            columns[1 + i / 5] += (i / 5 + i % 5) % 2 == 0 ? 's' : 'o';
        }
        Bubble last = arrange(game, columns);
        // Arms the booster, so the next bubble click pops only that bubble.
        click(game, R.id.booster_button);
        last.performClick();
        idle();
        // The stage dialog carries no tag, so it is found as the untagged dialog fragment.
        return untaggedDialog(game);
    }

    @Test
    public void poppingAGroupScoresDropsAndShiftsTheBoard() {
        OfflineGameActivity game = startStage(2);
        FrameLayout board = (FrameLayout) game.findViewById(R.id.frame_layout);
        // Stage 2 fills a 6 by 6 board with 36 bubble views.
        assertEquals(36, board.getChildCount());
        assertEquals(board.getWidth(), board.getHeight());
        for (Bubble bubble : BubbleController.getInstance().getBubbleList()) {
            // Stage 2 uses only colours 0 and 1.
            assertTrue(bubble.getColor() < 2);
            // After idle every bubble rests at its row's y within half a pixel, so the opening
            // fall has ended.
            assertEquals(bubble.getYByRowIndex(), bubble.getY(), 0.5f);
            assertTrue(bubble.isEnabled());
        }

        // A group of three: (0,0), (0,1) and (1,0); (1,2) shares its colour apart from it
        Bubble clicked = arrange(game, "ss", "sos", "o");
        clicked.performClick();
        idle();
        // Three bubbles score 45, which is 3 * 3 * 5; the same rule gives 80 for four.
        assertEquals("45", text(game, R.id.score));
        // Bubbles left over the stage total: the arranged board had 6, three popped, and the total
        // stays 36.
        assertEquals("3/36", text(game, R.id.bubble_counter));
        BubbleController controller = BubbleController.getInstance();
        // Column 1 dropped and moved into the emptied column 0, column 2 into column 1
        Bubble moved = controller.getBubble(0, 1);
        // The lone 's' from column 1, row 2 fell one row after the pop below it, then shifted to
        // column 0, row 1.
        assertEquals(clicked.getColor(), moved.getColor());
        assertNull(controller.getBubble(1, 2));
        assertNull(controller.getBubble(2, 0));
        // Its x and y match its new indices, so the drop and shift animations have finished.
        assertEquals(moved.getXByColumnIndex(), moved.getX(), 0.5f);
        assertEquals(moved.getYByRowIndex(), moved.getY(), 0.5f);
        assertTrue(moved.isEnabled());
        assertNull(untaggedDialog(game));
        // A bubble without a same-coloured neighbour does not pop
        controller.getBubble(0, 1).performClick();
        idle();
        assertEquals("3/36", text(game, R.id.bubble_counter));
    }

    @Test
    public void stageEndSavesBetterPercentUnlocksFromSixtyAndGivesOneBoosterForFirstHundred() {
        // Five boosters to start; each finishWith spends one.
        prefs().setBoosters(5);
        OfflineGameActivity game = startStage(1);
        // Stage 1 has 25 bubbles: 11 left means 14 popped, 14 / 25 = 56 percent, below the 60 that
        // unlocks.
        DialogFragment dialog = finishWith(game, 11);
        assertEquals(56, prefs().getPercent(1));
        assertEquals(0, prefs().getFinishedStage());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.next_button).getVisibility());
        // 5 - 1 = 4: the booster was used, and below 100 percent nothing comes back.
        assertEquals(4, prefs().getBoosters());

        dialog.getDialog().findViewById(R.id.replay_button).performClick();
        idle();
        // 10 left is 15 of 25, exactly 60 percent, which marks stage 1 finished and shows next.
        dialog = finishWith(game, 10);
        assertEquals(60, prefs().getPercent(1));
        assertEquals(1, prefs().getFinishedStage());
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.next_button).getVisibility());

        dialog.getDialog().findViewById(R.id.replay_button).performClick();
        idle();
        // None left is 100 percent. This first hundred gives one booster back for the one just
        // spent: 4 - 1 = 3 after the last run, then 3 - 1 + 1 = 3.
        finishWith(game, 0);
        assertEquals(100, prefs().getPercent(1));
        assertEquals(3, prefs().getBoosters());

        game = startStage(1);
        // A worse result, 20 of 25 or 80 percent, leaves the saved 100 unchanged.
        finishWith(game, 5);
        assertEquals(100, prefs().getPercent(1));
        game = startStage(1);
        // A second hundred gives no booster: 2 - 1 = 1.
        finishWith(game, 0);
        assertEquals(1, prefs().getBoosters());
    }

    @Test
    public void stageDialogSavesOnlyAHigherScore() {
        prefs().setBoosters(5);
        // A stored 100000 that one pop plus the clear bonus cannot beat.
        prefs().saveHighScore(1, 100000);
        OfflineGameActivity game = startStage(1);
        DialogFragment dialog = finishWith(game, 0);
        assertEquals(100000, prefs().getHighScore(1));
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.new_high_score).getVisibility());
        // The dialog shows the kept score grouped by thousands.
        assertEquals("100,000", text(dialog.getDialog().getWindow().getDecorView(), R.id.high_score));

        // Resetting to 0 lets the next result count as new.
        prefs().saveHighScore(1, 0);
        game = startStage(1);
        dialog = finishWith(game, 0);
        // One bubble popped by the booster, and the bonus for none left
        assertEquals(5 + 2000, prefs().getHighScore(1));
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.new_high_score).getVisibility());
        dialog.getDialog().findViewById(R.id.home_button).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void stageDialogKeepsItsResultAndNextWhenTheScreenIsRecreated() {
        prefs().setBoosters(5);
        // Built through a controller, so the same screen can be recreated while its dialog is up.
        ActivityController<OfflineGameActivity> controller = Robolectric.buildActivity(OfflineGameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfflineGameActivity.class)
                        .putExtra(ActivityUtil.EXTRA_STAGE, 1)).setup();
        idle();
        finishWith(controller.get(), 0);
        OfflineGameActivity game = controller.recreate().get();
        idle();
        View dialog = untaggedDialog(game).getDialog().getWindow().getDecorView();
        assertEquals("1", text(dialog, R.id.stage_number));
        // 2,005 is the cleared stage 1 score, 5 for the booster pop plus 2000, shown grouped.
        assertEquals("2,005", text(dialog, R.id.score));
        dialog.findViewById(R.id.next_button).performClick();
        idle();
        // Next, pressed in the restored dialog, acts on the new activity and loads stage 2.
        assertEquals("2", text(game, R.id.stage_number));
    }

    @Test
    public void nextLeadsFromStage35ToTheLastStageWhichHasNoNext() {
        prefs().setBoosters(5);
        OfflineGameActivity game = startStage(35);
        DialogFragment dialog = finishWith(game, 0);
        dialog.getDialog().findViewById(R.id.next_button).performClick();
        idle();
        assertEquals("36", text(game, R.id.stage_number));
        dialog = finishWith(game, 0);
        // 36 is the stage after 35 and has no next, so its dialog hides the button.
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.next_button).getVisibility());
    }

    @Test
    public void boosterPopsOneBubbleAndItsAreaHidesAtZero() {
        // A single booster, so using it empties the count.
        prefs().setBoosters(1);
        OfflineGameActivity game = startStage(3);
        assertEquals("x 1", text(game, R.id.booster_counter));
        click(game, R.id.booster_button);
        // While armed, the counter shows a prompt and the button offers cancel.
        assertEquals(game.getString(R.string.pop_a_bubble), text(game, R.id.booster_counter));
        assertEquals(game.getString(R.string.cancel), text(game, R.id.booster_button));

        BubbleController.getInstance().getBubble(0, 0).performClick();
        idle();
        // Stage 3 has 49 bubbles; one pop leaves 48 and scores 5, as 1 * 1 * 5.
        assertEquals("48/49", text(game, R.id.bubble_counter));
        assertEquals("5", text(game, R.id.score));
        assertEquals(0, prefs().getBoosters());
        assertEquals(View.GONE, game.findViewById(R.id.booster_layout).getVisibility());
    }

    @Test
    public void restartAsksFirstAndBackKeyAsksToExit() {
        OfflineGameActivity game = startStage(1);
        // A 2x2 square counts each of its four bubbles once: 4 * 4 * 5
        arrange(game, "ss", "ss", "oo").performClick();
        idle();
        assertEquals("80", text(game, R.id.score));
        click(game, R.id.restart);
        // The right button of the restart dialog confirms.
        dialogView(game, "restart", R.id.right_button).performClick();
        idle();
        assertEquals("0", text(game, R.id.score));
        // Restart rebuilds stage 1 with its full 25 bubbles.
        assertEquals(25, BubbleController.getInstance().getNumOfBubbles());

        game.onBackPressed();
        idle();
        // Left declines the exit prompt, so the game keeps running.
        dialogView(game, "exit", R.id.left_button).performClick();
        idle();
        assertFalse(game.isFinishing());
        game.onBackPressed();
        idle();
        dialogView(game, "exit", R.id.right_button).performClick();
        assertTrue(game.isFinishing());

        game = startStage(1);
        // The on-screen back button finishes without any prompt.
        click(game, R.id.back_button);
        assertTrue(game.isFinishing());
    }

    @Test
    public void shareSendsTheStageResultImage() {
        // Granted, so saving the image is not blocked by the storage permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OfflineGameActivity game = startStage(1);
        click(game, R.id.share);
        // The started intent is a chooser that carries the send intent in EXTRA_INTENT.
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));

        // From here the image store returns no saved image, so sharing shows a toast and starts
        // nothing.
        refuseImageStore();
        click(game, R.id.share);
        assertEquals("image could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
