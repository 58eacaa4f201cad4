/*
 * Shows the offline start screen: a six-page pager of stage fragments with arrow buttons and a
 * page counter, the saved score, stars and booster count, a share button, and a rewarded video
 * button that earns boosters. onCreate wires the views, builds the fragments and starts loading
 * the first video. onResume re-reads every fragment and counter from stored data each time the
 * screen returns. The ad object follows this activity's resume, pause and destroy. Sharing draws
 * the cached score and stars into an image, but only once storage write permission is granted,
 * possibly later through the permission callback.
 */
package hu.belbetra.katalin.bubblepopgame.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.db.PreferencesHelper;
import hu.belbetra.katalin.bubblepopgame.fragment.StageFragment;
import hu.belbetra.katalin.bubblepopgame.util.AdMobUtil;
import hu.belbetra.katalin.bubblepopgame.util.GameUtil;
import hu.belbetra.katalin.bubblepopgame.util.ViewUtil;
import hu.belbetra.katalin.bubblepopgame.view.ShareView;

import java.util.ArrayList;
import java.util.List;

public class StartOfflineGameActivity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Tag sent with the storage permission request and matched in onRequestPermissionsResult so
     * sharing can continue after the user answers.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    private ImageView mLeftButton;
    private ImageView mRightButton;
    private TextView mScoreTextView;
    private TextView mStarsTextView;
    private TextView mBoostersTextView;
    private TextView moreBoostersButton;
    private TextView mPageCounterTextView;
    private ViewPager mViewPager;
    /**
     * Built once in onCreate and served directly by the pager adapter; its size also sets the page
     * count, the last-page check and the counter's denominator.
     */
    private List<StageFragment> mStageFragmentList;

    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Cached by updateScoreAndStars on every resume and drawn into the share image later, so
     * sharing uses the values from the latest resume.
     */
    private int mScore;
    private int mStars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_offline_game);

        AdMobUtil.addBanner(this, (RelativeLayout) findViewById(R.id.banner_container),
                getString(R.string.banner_start_offline_game));

        // The listener is set before the first load so onRewardedVideoAdLoaded can enable the
        // boosters button when a video arrives.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        moreBoostersButton = (TextView) findViewById(R.id.get_booster_button);
        // loadRewardedVideo disables the button first, so it stays unusable until a video is
        // ready.
        loadRewardedVideo();

        moreBoostersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show() is called only for a loaded video; otherwise the click does nothing.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }            }
        });

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPageCounterTextView = (TextView) findViewById(R.id.page_counter);
        mLeftButton = (ImageView) findViewById(R.id.left_button);
        mRightButton = (ImageView) findViewById(R.id.right_button);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mScoreTextView = (TextView) findViewById(R.id.score);
        mStarsTextView = (TextView) findViewById(R.id.stars);
        mBoostersTextView = (TextView) findViewById(R.id.boosters);
        // The pager opens on page 0, so there is no previous page at start.
        mLeftButton.setVisibility(View.GONE);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping past either end is prevented because onPageSelected hides the arrow on
                // the first and last pages.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        });

        mStageFragmentList = new ArrayList<>();
        // Six consecutive argument pairs, each starting where the previous one ended and spanning
        // 6; for example, the second page gets (6, 12).
        mStageFragmentList.add(StageFragment.getInstance(0, 6));
        mStageFragmentList.add(StageFragment.getInstance(6, 12));
        mStageFragmentList.add(StageFragment.getInstance(12, 18));
        mStageFragmentList.add(StageFragment.getInstance(18, 24));
        mStageFragmentList.add(StageFragment.getInstance(24, 30));
        mStageFragmentList.add(StageFragment.getInstance(30, 36));
        // Pages are the prebuilt list entries, indexed by pager position, so the list order is the
        // page order.
        PagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mStageFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mStageFragmentList.size();
            }
        };
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Arrow visibility follows the position: with six pages, position 0 hides the left
                // arrow, position 5 hides the right one, and any middle page shows both.
                if (position == 0) {
                    mLeftButton.setVisibility(View.GONE);
                } else {
                    mLeftButton.setVisibility(View.VISIBLE);
                }
                if (position == mStageFragmentList.size() - 1) {
                    mRightButton.setVisibility(View.GONE);
                } else {
                    mRightButton.setVisibility(View.VISIBLE);
                }
                // The counter is one-based, so position 2 shows 3/6.
                mPageCounterTextView.setText((position + 1) + "/" + mStageFragmentList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ImageView shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWithPermissionCheck();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRewardedVideoAd.resume(this);

        // Runs on every return to the foreground, so each fragment and the counters re-read stored
        // values instead of keeping what onCreate saw.
        for(StageFragment fragment : mStageFragmentList) {
            fragment.update();
        }
        updateScoreAndStars();
        mBoostersTextView.setText("x " + PreferencesHelper.getInstance(this).getBoosters());
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRewardedVideoAd.pause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRewardedVideoAd.destroy(this);
    }

    private void loadRewardedVideo() {
        // Disabled while loading; onRewardedVideoAdLoaded is the only place that enables it again.
        moreBoostersButton.setEnabled(false);
        mRewardedVideoAd.loadAd(getString(R.string.rewarded_video),
                new AdRequest.Builder().build());
    }

    private void updateScoreAndStars() {
        // Kept in fields as well as shown, because shareBitmap draws these values later.
        mScore = GameUtil.getScore(this);
        mStars = GameUtil.getStars(this);
        mScoreTextView.setText(ViewUtil.getFormattedScore(mScore) + "");
        mStarsTextView.setText("x " + mStars);
    }

    private void shareWithPermissionCheck() {
        // Without storage write permission, a request is made and sharing continues in
        // onRequestPermissionsResult; with it, sharing happens at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        } else {
            shareBitmap();
        }
    }

    private void shareBitmap() {
        // The image is written to the shared media store, and its content URI is what gets sent,
        // so the receiving app reads the image from there.
        Bitmap bmp = new ShareView(this).drawOfflineGameBitmap(mScore, mStars);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                bmp, getString(R.string.app_name), null);
        // insertImage gives null when the store refuses the image, and there is then nothing to share.
        if (path == null) {
            Toast.makeText(this, "image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri bmpUri = Uri.parse(path);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        shareIntent.setType("image/png");
        // A chooser lets the user pick the target app each time.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // Searches the returned arrays for the storage permission; the length check covers
                // a result array shorter than the permission list, such as the empty arrays
                // returned when the request is interrupted.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults.length > i) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            shareBitmap();
                        } else {
                            Toast.makeText(this, "permission needed", Toast.LENGTH_SHORT).show();
                        }
                        // Stops at the first match, so one answer triggers at most one share or
                        // one toast.
                        break;
                    }
                }

            }
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        moreBoostersButton.setEnabled(true);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing a video, whether or not it was watched, starts loading the next one so the
        // button can become usable again.
        loadRewardedVideo();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Reloads first, then reads the booster count, raises it by one and writes it back before
        // showing it; a stored 3 becomes 4 and the label reads x 4.
        loadRewardedVideo();
        Toast.makeText(StartOfflineGameActivity.this, getString(R.string.booster_added), Toast.LENGTH_SHORT).show();
        PreferencesHelper.getInstance(this)
                .setBoosters(PreferencesHelper.getInstance(this).getBoosters() + 1);
        mBoostersTextView.setText("x " + PreferencesHelper.getInstance(this).getBoosters());
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

}
