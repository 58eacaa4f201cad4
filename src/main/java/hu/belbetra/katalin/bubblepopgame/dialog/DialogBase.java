package hu.belbetra.katalin.bubblepopgame.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Common base of the game's dialogs.
 */
public class DialogBase extends DialogFragment {
}
