/*
 * Runs the main menu. It shows a banner, starts endless floating animations on the decorative
 * bubbles, the logo and five menu buttons, and routes taps to the game, competitive, settings,
 * help or info screens. Touches reach onTouchEvent, which checks each MainButton in
 * mainButtonList. A press activates and enlarges buttons under the finger, a move re-scales them,
 * and a release runs the action of an active button still under it. A MediaPlayer holding a sound
 * asset is prepared only when sounds are enabled, and onDestroy releases it.
 */
package hu.belbetra.katalin.bubblepopgame.activity;

import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.db.PreferencesHelper;
import hu.belbetra.katalin.bubblepopgame.dialog.QuestionDialog;
import hu.belbetra.katalin.bubblepopgame.model.MainButton;
import hu.belbetra.katalin.bubblepopgame.util.ActivityUtil;
import hu.belbetra.katalin.bubblepopgame.util.AdMobUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Main2Activity extends AppCompatActivity {

    @BindView(R.id.logo)
    protected ImageView logo;

    @BindView(R.id.play)
    protected ImageView playButton;

    @BindView(R.id.competitive)
    protected ImageView competitiveButton;

    @BindView(R.id.settings)
    protected ImageView settingsButton;

    @BindView(R.id.tutorial)
    protected ImageView tutorialButton;

    @BindView(R.id.info)
    protected ImageView infoButton;

    @BindView(R.id.big_bubble_1)
    protected ImageView bigBubble1;
    @BindView(R.id.big_bubble_2)
    protected ImageView bigBubble2;
    @BindView(R.id.big_bubble_3)
    protected ImageView bigBubble3;

    @BindView(R.id.normal_bubble_1)
    protected ImageView normalBubble1;
    @BindView(R.id.normal_bubble_2)
    protected ImageView normalBubble2;
    @BindView(R.id.normal_bubble_3)
    protected ImageView normalBubble3;

    @BindView(R.id.small_bubble_1)
    protected ImageView smallBubble1;
    @BindView(R.id.small_bubble_2)
    protected ImageView smallBubble2;
    @BindView(R.id.small_bubble_3)
    protected ImageView smallBubble3;

    @BindView(R.id.blurred_bubble_1)
    protected ImageView blurredBubble1;
    @BindView(R.id.blurred_bubble_2)
    protected ImageView blurredBubble2;
    @BindView(R.id.blurred_bubble_3)
    protected ImageView blurredBubble3;
    @BindView(R.id.blurred_bubble_4)
    protected ImageView blurredBubble4;
    @BindView(R.id.blurred_bubble_5)
    protected ImageView blurredBubble5;
    @BindView(R.id.blurred_bubble_6)
    protected ImageView blurredBubble6;

    private int screenWidth;
    private int screenHeight;

    /**
     * Buttons are held in the order play, competitive, settings, tutorial, info. Every touch
     * handler walks the whole list, so more than one button can react to the same point.
     */
    private List<MainButton> mainButtonList;

    /**
     * Null when sounds were disabled at creation; each use checks it for null first.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        AdMobUtil.addBanner(this, (RelativeLayout) findViewById(R.id.banner_container), getString(R.string.banner_main));

        // Binding must come before the animations and the MainButton setup below, which read the
        // bound ImageView fields.
        ButterKnife.bind(this);

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // The setting is read once here. Turning sounds on later creates no player until the
        // activity is created again.
        if (PreferencesHelper.getInstance(this).isSoundsEnabled()) {
            mMediaPlayer = new MediaPlayer();
            try {
                // The offset and length are passed because an opened asset may sit inside the
                // packaged file rather than be a file of its own.
                AssetFileDescriptor afd = getAssets().openFd("all-eyes-on-me.mp3");
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor can be closed once setDataSource has taken it. prepare then loads
                // the audio synchronously.
                afd.close();
                mMediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Each bubble gets a different duration, so with identical motion they drift out of step
        // instead of bobbing together.
        startAnimation(bigBubble1, 0, 1700);
        startAnimation(bigBubble2, 0, 1800);
        startAnimation(bigBubble3, 0, 1900);
        startAnimation(normalBubble1, 0, 1400);
        startAnimation(normalBubble2, 0, 1500);
        startAnimation(normalBubble3, 0, 1600);
        startAnimation(smallBubble1, 0, 1100);
        startAnimation(smallBubble2, 0, 1200);
        startAnimation(smallBubble3, 0, 1300);

        startAnimation(blurredBubble1, 0, 600);
        startAnimation(blurredBubble2, 0, 700);
        startAnimation(blurredBubble3, 0, 800);
        startAnimation(blurredBubble4, 0, 900);
        startAnimation(blurredBubble5, 0, 1000);
        startAnimation(blurredBubble6, 0, 1100);

        // The menu buttons start 100 ms apart, from 0 to 400 ms, with durations rising from 1000
        // to 1400 ms.
        startAnimation(playButton, 0, 1000);
        startAnimation(competitiveButton, 100, 1100);
        startAnimation(settingsButton, 200, 1200);
        startAnimation(tutorialButton, 300, 1300);
        startAnimation(infoButton, 400, 1400);

        startAnimation(logo, 0, 1500);

        mainButtonList = new ArrayList<>();
        // Each MainButton pairs a view with two drawables and the Runnable that clickButton runs
        // when that button is clicked.
        MainButton playMainButton = new MainButton(playButton, R.drawable.btn_play, R.drawable.btn_play_active, new Runnable() {
            @Override
            public void run() {
                ActivityUtil.startOfflineGamePage(Main2Activity.this);
            }
        });
        MainButton competitiveMainButton = new MainButton(competitiveButton, R.drawable.btn_competitive, R.drawable.btn_competitive_active, new Runnable() {
            @Override
            public void run() {
                ActivityUtil.startOnlineGamePage(Main2Activity.this);
            }
        });

        mainButtonList.add(playMainButton);
        mainButtonList.add(competitiveMainButton);
        mainButtonList.add(new MainButton(settingsButton, R.drawable.btn_settings, R.drawable.btn_settings_active, new Runnable() {
            @Override
            public void run() {
                ActivityUtil.startSettingsActivity(Main2Activity.this);
            }
        }));
        mainButtonList.add(new MainButton(tutorialButton, R.drawable.btn_tutorial, R.drawable.btn_tutorial_active, new Runnable() {
            @Override
            public void run() {
                showHelpDialog();
            }
        }));
        mainButtonList.add(new MainButton(infoButton, R.drawable.btn_info, R.drawable.btn_info_active, new Runnable() {
            @Override
            public void run() {
                ActivityUtil.startInfoActivity(Main2Activity.this);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    /**
     * The end Y is a fraction of the view's own height: 1 / (h / 20) = 20 / h for intrinsic
     * drawable height h. With h = 200 the view travels 0.1 of its height, which is 20 px when it
     * is drawn at that height. REVERSE repeat with a linear interpolator makes it glide down and
     * back at constant speed.
     */
    private void startAnimation(final ImageView view, long delay, long duration) {
        // Endless up-and-down floating, started after the given delay
        final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, //startX
                Animation.RELATIVE_TO_SELF, 0.0f, //endX
                Animation.RELATIVE_TO_SELF, 0.0f, //startY
                Animation.RELATIVE_TO_SELF,
                1f / ((float) view.getDrawable().getIntrinsicHeight() / 20)); //endY
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());
        // Keeps the last transformation applied if the animation ever ends.
        translateAnimation.setFillAfter(true);

        // A new Handler posts to the main thread's looper because onCreate runs there. Even a
        // delay of 0 defers the start until after onCreate returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(translateAnimation);
            }
        }, delay);
    }

    /**
     * Receives only touches that no child view consumed, and passes raw screen coordinates to the
     * MainButton checks. Other actions, such as cancel, are ignored, and the event is still handed
     * to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Activation happens only on the down event, so a press that starts outside a
                // button and slides onto it can enlarge that button but not activate it.
                activateButton(x, y);
                scaleButton(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                scaleButton(x, y);
                break;
            case MotionEvent.ACTION_UP:
                clickButton(x, y);
                break;
        }

        return super.onTouchEvent(event);
    }

    private void setupTouchListener(final ImageView button, final int res, final int resActive, final Runnable onClick) {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    button.setImageResource(resActive);
                    button.animate().scaleY(1.2f).scaleX(1.2f).setDuration(300);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Rect r = new Rect(button.getLeft(), button.getTop(), button.getRight(), button.getBottom());
                    if (r.contains((int) event.getRawX(), (int) event.getRawY())) {
                        if ( mMediaPlayer != null ) {
                            mMediaPlayer.start();
                        }
                        onClick.run();
                    }
                    button.setImageResource(res);
                    button.animate().scaleY(1f).scaleX(1f).setDuration(300);
                    return true;
                }
                return false;
            }
        });
    }

    private boolean isButton(int x, int y) {
        Rect r = new Rect(playButton.getLeft(), playButton.getTop(), playButton.getRight(), playButton.getBottom());
        return r.contains(x, y);
    }

    private void activateButton(int x, int y) {
        for(MainButton button : mainButtonList) {
            if(button.contains(x, y)) {
                button.setActive(true);
            }
        }
    }

    /**
     * Enlarges every button under the point and shrinks all the others, so moving off a button
     * undoes its enlargement.
     */
    private void scaleButton(int x, int y) {
        for(MainButton button : mainButtonList) {
            if(button.contains(x, y)) {
                button.scaleUp();
            } else {
                button.scaleDown();
            }
        }
    }

    /**
     * A button fires only when the release point lies inside it and it was activated. The sound
     * plays before the action, and every button is shrunk afterwards either way.
     */
    private void clickButton(int x, int y) {
        for(MainButton button : mainButtonList) {
            if(button.contains(x, y) && button.isActive()) {
                // The setting is checked again, so if sounds were turned off while the player
                // exists, the click stays silent.
                if(PreferencesHelper.getInstance(this).isSoundsEnabled() && mMediaPlayer != null) {
                    mMediaPlayer.start();
                }
                button.getOnClick().run();
                button.scaleDown();
            } else {
                button.scaleDown();
            }
        }
    }

    private void showHelpDialog() {
        // Shows the help message in a QuestionDialog with an OK label, tagged "help" in the
        // fragment manager.
        QuestionDialog dialog = QuestionDialog.getInstance(getString(R.string.help_msg), null, "OK", null);
        dialog.show(getSupportFragmentManager(), "help");
    }
}
