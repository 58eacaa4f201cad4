/*
 * Shows an about screen with a banner ad and a version label, and turns taps on five buttons into
 * leaving the screen, opening web pages or starting an email through IntentUtil.
 */
package hu.belbetra.katalin.bubblepopgame.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.util.AdMobUtil;
import hu.belbetra.katalin.bubblepopgame.util.IntentUtil;

public class InfoActivity extends AppCompatActivity {

    @BindView(R.id.version)
    protected TextView versionTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // The banner container is found with findViewById, so this works before ButterKnife has
        // filled any fields.
        AdMobUtil.addBanner(this, (RelativeLayout) findViewById(R.id.banner_container), getString(R.string.banner_info));

        // Must follow setContentView because it looks views up in the inflated layout; it fills
        // versionTextView and wires every @OnClick handler below.
        ButterKnife.bind(this);

        // The version text is a fixed literal here.
        versionTextView.setText("Version: 4.0");
    }

    @OnClick(R.id.back)
    protected void onBackClicked() {
        // Closes this screen, returning to the activity beneath it in the task.
        finish();
    }

    @OnClick(R.id.more_apps_button)
    protected void onMoreAppsClicked() {
        IntentUtil.openUrl(this, "https://play.google.com/store/apps/dev?id=0000000000000000000");
    }

    @OnClick(R.id.dev_website_button)
    protected void onDevWebSiteClicked() {
        IntentUtil.openUrl(this, "https://developer-site.example/");
    }

    @OnClick(R.id.dev_email_button)
    protected void onDevEmailClicked() {
        IntentUtil.sendEmail(this);
    }

    @OnClick(R.id.des_website_button)
    protected void onDesignerWebSiteClicked() {
        IntentUtil.openUrl(this, "http://www.designer-site.example/");
    }
}
