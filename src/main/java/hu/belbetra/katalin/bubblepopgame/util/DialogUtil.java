/*
 * Shows yes/cancel confirmation dialogs for exiting, restarting and signing out, all built with
 * QuestionDialog. Each method fills the question and both button labels from string resources. Its
 * listener acts only on right-button clicks. Each dialog is shown through the activity's support
 * fragment manager under its own tag.
 */
package hu.belbetra.katalin.bubblepopgame.util;

import android.support.v7.app.AppCompatActivity;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.dialog.QuestionDialog;

public class DialogUtil {
    /**
     * The activity is final because the anonymous listener captures it; a right-button click
     * finishes that activity.
     */
    public static void showConfirmExitDialog(final AppCompatActivity activity) {
        QuestionDialog dialog = QuestionDialog.getInstance(
                activity.getString(R.string.q_confirm_exit),
                activity.getString(R.string.b_cancel),
                activity.getString(R.string.b_yes),
                new QuestionDialog.ButtonListner() {
                    @Override
                    public void onRightButtonClicked() {
                        activity.finish();
                    }

                    // Left-button clicks run nothing in this listener.
                    @Override
                    public void onLeftButtonClicked() {

                    }
                });
        dialog.show(activity.getSupportFragmentManager(), "exit");
    }

    /**
     * The caller supplies the restart action, which runs only on a right-button click; a null
     * runnable throws NullPointerException on that click, not when the dialog opens.
     */
    public static void showConfirmRestartDialog(final AppCompatActivity activity, final Runnable restartRunnable) {
        QuestionDialog dialog = QuestionDialog.getInstance(
                activity.getString(R.string.q_confirm_restart),
                activity.getString(R.string.b_cancel),
                activity.getString(R.string.b_yes),
                new QuestionDialog.ButtonListner() {
                    @Override
                    public void onRightButtonClicked() {
                        restartRunnable.run();
                    }

                    @Override
                    public void onLeftButtonClicked() {

                    }
                });
        // Each dialog uses a different tag ("exit", "restart", "sign_out"), so they can be told
        // apart in the fragment manager.
        dialog.show(activity.getSupportFragmentManager(), "restart");
    }

    /**
     * Follows the restart dialog: signOutRunnable runs only on a right-button click and must not
     * be null.
     */
    public static void showConfirmSignOutDialog(final AppCompatActivity activity, final Runnable signOutRunnable) {
        QuestionDialog dialog = QuestionDialog.getInstance(
                activity.getString(R.string.q_confirm_sign_out),
                activity.getString(R.string.b_cancel),
                activity.getString(R.string.b_yes),
                new QuestionDialog.ButtonListner() {
                    @Override
                    public void onRightButtonClicked() {
                        signOutRunnable.run();
                    }

                    @Override
                    public void onLeftButtonClicked() {

                    }
                });
        dialog.show(activity.getSupportFragmentManager(), "sign_out");
    }
}
