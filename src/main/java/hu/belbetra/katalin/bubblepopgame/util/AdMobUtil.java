/*
 * Builds a standard-size AdMob banner for one ad unit, adds it to a layout and requests an ad for
 * it.
 */
package hu.belbetra.katalin.bubblepopgame.util;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Class for AdMob banners
 */

public class AdMobUtil {
    /**
     * Puts a banner of the given ad unit into the container and loads an ad into it.
     */
    public static void addBanner(Activity activity, RelativeLayout container, String adUnitId) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        // Added without layout params, so it takes the RelativeLayout's default place at the top
        // left.
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
