/*
 * Hands a URL, or a fixed developer mail address, to other apps through view and send-to intents.
 */
package hu.belbetra.katalin.bubblepopgame.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Class to open addresses in other apps
 */

public class IntentUtil {
    private static final String DEVELOPER_EMAIL = "info@developer-site.example";

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sendEmail(Activity activity) {
        // The mailto URI carries no subject or body, so the mail app opens with only the recipient
        // filled in.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + DEVELOPER_EMAIL)));
    }
}
