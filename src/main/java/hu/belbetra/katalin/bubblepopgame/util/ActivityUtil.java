/*
 * Static helpers that each build an explicit Intent for one screen of the app and start it from
 * the given Context, so callers never name the activity classes themselves. Only the stage
 * launcher attaches data: the stage number, stored under EXTRA_STAGE.
 */
package hu.belbetra.katalin.bubblepopgame.util;

import android.content.Context;
import android.content.Intent;

import hu.belbetra.katalin.bubblepopgame.activity.InfoActivity;
import hu.belbetra.katalin.bubblepopgame.activity.OfflineGameActivity;
import hu.belbetra.katalin.bubblepopgame.activity.OnlineGameActivity;
import hu.belbetra.katalin.bubblepopgame.activity.SettingsActivity;
import hu.belbetra.katalin.bubblepopgame.activity.StartOfflineGameActivity;
import hu.belbetra.katalin.bubblepopgame.activity.StartOnlineGameActivity;

/**
 * Class to start Activities
 */

public class ActivityUtil {
    /**
     * Extra key for the stage number put by startGameActivity; reading the stage back from the
     * Intent needs this same key and an int getter.
     */
    public static String EXTRA_STAGE = "stage";

    /**
     * The stage is passed as an int extra and is not range-checked here; a Context that is not an
     * Activity may need FLAG_ACTIVITY_NEW_TASK to start it.
     */
    public static void startGameActivity(Context context, int stage) {
        Intent intent = new Intent(context, OfflineGameActivity.class);
        intent.putExtra(EXTRA_STAGE, stage);

        context.startActivity(intent);
    }

    public static void startPlayActivity(Context context) {
        Intent intent = new Intent(context, OnlineGameActivity.class);
        context.startActivity(intent);
    }

    public static void startOnlineGamePage(Context context) {
        Intent intent = new Intent(context, StartOnlineGameActivity.class);
        context.startActivity(intent);
    }

    public static void startOfflineGamePage(Context context) {
        Intent intent = new Intent(context, StartOfflineGameActivity.class);
        context.startActivity(intent);
    }

    public static void startSettingsActivity(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    public static void startInfoActivity(Context context) {
        Intent intent = new Intent(context, InfoActivity.class);
        context.startActivity(intent);
    }
}
