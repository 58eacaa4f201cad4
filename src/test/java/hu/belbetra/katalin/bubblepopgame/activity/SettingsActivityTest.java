/*
 * Turns sounds off in SettingsActivity and checks two things: the choice outlives the activity,
 * and the main menu, an offline stage and the online game all then leave their mMediaPlayer field
 * null.
 */
package hu.belbetra.katalin.bubblepopgame.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;

import org.junit.Test;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.TestSupport;
import hu.belbetra.katalin.bubblepopgame.util.ActivityUtil;

public class SettingsActivityTest extends TestSupport {

    @Test
    public void soundsOffIsKeptAndSilencesMenuAndGame() throws Exception {
        SettingsActivity settings = start(SettingsActivity.class, null);
        CompoundButton sounds = (CompoundButton) settings.findViewById(R.id.sounds);
        assertTrue(sounds.isChecked());
        sounds.performClick();
        click(settings, R.id.back);
        assertTrue(settings.isFinishing());

        SettingsActivity reopened = start(SettingsActivity.class, null);
        assertFalse(((CompoundButton) reopened.findViewById(R.id.sounds)).isChecked());
        assertNull(field(start(Main2Activity.class, null), "mMediaPlayer"));
        // OfflineGameActivity needs a stage number in its intent, so stage 1 is passed.
        Intent stage = new Intent().putExtra(ActivityUtil.EXTRA_STAGE, 1);
        assertNull(field(start(OfflineGameActivity.class, stage), "mMediaPlayer"));
        assertNull(field(start(OnlineGameActivity.class, null), "mMediaPlayer"));
    }
}
