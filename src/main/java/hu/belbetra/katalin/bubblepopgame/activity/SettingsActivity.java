/*
 * Shows the settings screen: a back arrow and one switch. The switch starts from the sounds flag
 * that PreferencesHelper holds and writes every change straight back to it, so closing the screen
 * has nothing left to save.
 */
package hu.belbetra.katalin.bubblepopgame.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.db.PreferencesHelper;

/**
 * Settings: switches the sounds that the menu and both games play.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing needs no save step, because each switch change was stored as it
                // happened.
                finish();
            }
        });

        CompoundButton soundsSwitch = (CompoundButton) findViewById(R.id.sounds);
        // The stored value is set before the listener is attached, so filling in the switch does
        // not write that value back.
        soundsSwitch.setChecked(PreferencesHelper.getInstance(this).isSoundsEnabled());
        soundsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesHelper.getInstance(SettingsActivity.this).setSoundsEnabled(isChecked);
            }
        });
    }
}
