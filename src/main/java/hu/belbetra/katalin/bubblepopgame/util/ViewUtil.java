/*
 * Formats integer scores for display.
 */
package hu.belbetra.katalin.bubblepopgame.util;

import java.text.NumberFormat;

/**
 * Class for formatting values shown in views
 */

public class ViewUtil {
    /**
     * Groups the score by thousands in the device's locale, for example 12345 as "12,345".
     */
    public static String getFormattedScore(int score) {
        // A formatter is fetched on each call, so the current default locale is used every time.
        return NumberFormat.getIntegerInstance().format(score);
    }
}
