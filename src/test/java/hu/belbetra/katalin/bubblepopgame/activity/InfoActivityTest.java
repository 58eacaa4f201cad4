/*
 * Starts the info screen, checks the version label, clicks each link button and reads the intent
 * it started, then checks that back finishes the screen.
 */
package hu.belbetra.katalin.bubblepopgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.TestSupport;

public class InfoActivityTest extends TestSupport {

    private static Intent clickFor(InfoActivity info, int id) {
        click(info, id);
        // Takes the started intent off the shadow's queue, so each click is read on its own.
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void showsVersionAndOpensEachLink() {
        InfoActivity info = start(InfoActivity.class, null);
        assertEquals("Version: 4.0", ((TextView) info.findViewById(R.id.version)).getText().toString());

        Intent moreApps = clickFor(info, R.id.more_apps_button);
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertTrue(moreApps.getDataString().startsWith("https://play.google.com/store/apps/dev"));
        assertEquals("https://developer-site.example/", clickFor(info, R.id.dev_website_button).getDataString());
        assertEquals("http://www.designer-site.example/", clickFor(info, R.id.des_website_button).getDataString());
        // A send-to with a mailto URI rather than a view intent; only the scheme and the ending of
        // the address are checked.
        Intent email = clickFor(info, R.id.dev_email_button);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertTrue(email.getData().getSchemeSpecificPart().endsWith("@developer-site.example"));

        click(info, R.id.back);
        // isFinishing is true as soon as finish is called, without waiting for destroy.
        assertTrue(info.isFinishing());
    }
}
