package hu.belbetra.katalin.bubblepopgame.activity;

import android.Manifest;
import android.animation.LayoutTransition;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.controller.BubbleController;
import hu.belbetra.katalin.bubblepopgame.controller.ScoreHelper;
import hu.belbetra.katalin.bubblepopgame.controller.StageController;
import hu.belbetra.katalin.bubblepopgame.db.PreferencesHelper;
import hu.belbetra.katalin.bubblepopgame.dialog.StageDialogFragment;
import hu.belbetra.katalin.bubblepopgame.model.Bubble;
import hu.belbetra.katalin.bubblepopgame.model.Stage;
import hu.belbetra.katalin.bubblepopgame.util.ActivityUtil;
import hu.belbetra.katalin.bubblepopgame.util.AdMobUtil;
import hu.belbetra.katalin.bubblepopgame.util.AnimationUtil;
import hu.belbetra.katalin.bubblepopgame.util.DialogUtil;
import hu.belbetra.katalin.bubblepopgame.util.GameUtil;
import hu.belbetra.katalin.bubblepopgame.util.ViewUtil;
import hu.belbetra.katalin.bubblepopgame.view.Grenade;
import hu.belbetra.katalin.bubblepopgame.view.ShareView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Activity that handles and shows the gaming mechanism
 */
public class OfflineGameActivity extends AppCompatActivity implements StageDialogFragment.ButtonListener {

    public static final int PERMISSION_REQUEST_CODE = 1;
    private FrameLayout mFrameLayout;
    private TextView mStageTextView;
    private TextView mBubbleCounterTextView;
    private TextView mHighScoreTextView;
    private TextView mHighScorePercentTextView;
    private TextView mPlusScoreTextView;
    private TextView mScoreTextView;
    private int mBubbleSize;
    private int mScore;

    public Stage mStage;
    //list of selected bubbles after bubble click (same coloured matches)
    private List<Bubble> mSelectedBubbles;
    private MediaPlayer mMediaPlayer;
    //bounds to update bubble positions
    private int mMinCol;
    private int mMaxCol;
    private int mMinRow;
    private int mMaxRow;
    private boolean[][] mBlockIndex;
    private ImageView mHsStar0;
    private ImageView mHsStar1;
    private ImageView mHsStar2;
    private ImageView mProgressStar0;
    private ImageView mProgressStar1;
    private ImageView mProgressStar2;
    private ViewGroup mHighScoreTable;
    private boolean mHasStar1;
    private boolean mHasStar2;
    private List<Bubble> mAnimBubble;
    private RelativeLayout mBoosterLayout;
    private TextView mBoosterCounterTextView;
    private Grenade mBoosterView;
    private boolean mIsBoosterUsingMode;
    private TextView mBoosterButtonTextView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_game);
        // The player exists only when sounds are enabled, which is why removeBubbles checks it for
        // null. If preparing fails, the stack trace is printed and the activity goes on.
        if (PreferencesHelper.getInstance(this).isSoundsEnabled()) {
            mMediaPlayer = new MediaPlayer();
            try {
                AssetFileDescriptor afd = getAssets().openFd("all-eyes-on-me.mp3");
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mMediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AdMobUtil.addBanner(this, (RelativeLayout) findViewById(R.id.banner_container), getString(R.string.banner_offline_game));
        findViews();

        //get stage number from intent
        int stageNumber = getIntent().getIntExtra(ActivityUtil.EXTRA_STAGE, 0);
        //initialize game
        initGame(stageNumber);

        ImageView shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWithPermissionCheck();
            }
        });

        ImageView restartButton = (ImageView) findViewById(R.id.restart);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showConfirmRestartDialog(OfflineGameActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        //restart the stage
                        initGame(mStage.getNumber());
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    private void shareWithPermissionCheck() {
        // Sharing writes the image to the media store, so the storage permission is asked for
        // first. The result arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(OfflineGameActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        } else
            shareBitmap();
    }

    private void shareBitmap() {
        int stage = mStage.getNumber();
        int best = PreferencesHelper.getInstance(OfflineGameActivity.this).getHighScore(stage);
        int percent = PreferencesHelper.getInstance(OfflineGameActivity.this).getPercent(stage);
        int stars = GameUtil.getNumOfStarsByPercent(percent);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), new ShareView(OfflineGameActivity.this).drawLevelBitmap(stage, best, percent, stars), getString(R.string.app_name), null);
        // insertImage gives null when the store refuses the image, and there is then nothing to share.
        if (path == null) {
            Toast.makeText(this, "image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri bmpUri = Uri.parse(path);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Opens the chooser's target in a new task.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        shareIntent.setType("image/png");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    /**
     * Initializes view components, set listeners.
     */
    private void findViews() {
        mFrameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        mStageTextView = (TextView) findViewById(R.id.stage_number);
        mHighScoreTextView = (TextView) findViewById(R.id.hight_score);
        mScoreTextView = (TextView) findViewById(R.id.score);
        mPlusScoreTextView = (TextView) findViewById(R.id.plus_score);
        mHighScorePercentTextView = (TextView) findViewById(R.id.highscore_percent);
        mBubbleCounterTextView = (TextView) findViewById(R.id.bubble_counter);
        mHsStar0 = (ImageView) findViewById(R.id.highscore_star_0);
        mHsStar1 = (ImageView) findViewById(R.id.highscore_star_1);
        mHsStar2 = (ImageView) findViewById(R.id.highscore_star_2);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressStar0 = (ImageView) findViewById(R.id.progress_star_0);
        mProgressStar1 = (ImageView) findViewById(R.id.progress_star_1);
        mProgressStar2 = (ImageView) findViewById(R.id.progress_star_2);
        mHighScoreTable = (ViewGroup) findViewById(R.id.high_score_layout);
        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mBoosterView = (Grenade) findViewById(R.id.booster);
        mBoosterCounterTextView = (TextView) findViewById(R.id.booster_counter);
        mBoosterLayout = (RelativeLayout) findViewById(R.id.booster_layout);
        mBoosterButtonTextView = (TextView) findViewById(R.id.booster_button);
        // Starts every game outside booster mode. This also refreshes the booster counter.
        updateBooesterMode(false);
    }

    private void updateBooesterMode(boolean isUsing) {
        mIsBoosterUsingMode = isUsing;
        if (isUsing) {
            mBoosterView.setVisibility(View.GONE);
            mBoosterCounterTextView.setText(getString(R.string.pop_a_bubble));
            mBoosterButtonTextView.setText(getString(R.string.cancel));
            mBoosterButtonTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateBooesterMode(false);
                }
            });
        } else {
            mBoosterView.setVisibility(View.VISIBLE);
            mBoosterButtonTextView.setText(getString(R.string.use_booster));
            mBoosterButtonTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateBooesterMode(true);
                }
            });
            updateBoosters();
        }
    }


    /**
     * Initializes game mechanism. Creates boundaries by creating blocks
     * Also initializes bubble lists
     *
     * @param stageNumber stage to initialize the game with (may vary if restarts level)
     */
    private void initGame(int stageNumber) {
        //get stage entity
        mStage = StageController.getInstance().getStage(stageNumber);
        //clear previous bubbles
        mFrameLayout.removeAllViews();
        //reset score
        mScore = 0;
        //initialize block indexes (boundaries)
        initBlockIndexes();
        //display stage number
        updateStageNumber();
        //display high score
        updateHighScore();
        //initialize progress bar
        initProgressBar();
        // animate Layout changes
        LayoutTransition layoutTransition = new LayoutTransition();
        // Only the CHANGE transitions stay enabled. Bubbles that are added or removed show or
        // vanish at once, while their siblings animate into new positions.
        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
        layoutTransition.disableTransitionType(LayoutTransition.APPEARING);
        mFrameLayout.setLayoutTransition(layoutTransition);
        //init bubble list
        mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) mFrameLayout
                        .getLayoutParams();
                // Makes the board square, with height equal to width. The cast assumes the frame's
                // parent is a LinearLayout.
                frameParams.height = mFrameLayout.getWidth();
                mFrameLayout.setLayoutParams(frameParams);
                // The listener is removed after its first call. Without that, setLayoutParams
                // would trigger another layout pass and build the bubbles again.
                onLayoutCreate();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        updateBoosters();
    }

    private void initProgressBar() {
        mProgressBar.setMax(mStage.getNumOfBubbles());
        mProgressBar.setProgress(0);
        mProgressStar0.setImageResource(R.drawable.ic_star_empty_white);
        mProgressStar1.setImageResource(R.drawable.ic_star_empty_white);
        mProgressStar2.setImageResource(R.drawable.ic_star_empty_white);
        mHasStar1 = false;
        mHasStar2 = false;
    }

    /**
     * Performs on layout create actions: initBubbleList list
     */
    private void onLayoutCreate() {
        // Integer division, so for example 1080 / 9 gives 120 per bubble, and any remainder is
        // left unused on the right.
        mBubbleSize = mFrameLayout.getWidth() / mStage.getNumOfColumns();
        initBubbleList();
        initBubbleViews();
        updateBubbleCounter();
        updateScore();
    }

    /**
     * Initializes block index array. Generates random plots on the play field to block with blocks
     * Positions of the blocks (squares) won't change after initializng them.
     */
    private void initBlockIndexes() {
        // Indexed [col][row], with every cell false.
        mBlockIndex = new boolean[mStage.getNumOfColumns()][mStage.getNumOfRows()];
        Random random = new Random();
        for (int i = 0; i < mStage.getNumOfBlocks(); i++) {
            int col = random.nextInt(mStage.getNumOfColumns());
            int row = random.nextInt(mStage.getNumOfRows());
            // Redraws until it finds a free cell, so every block lands on a distinct cell. The
            // loop ends only if the stage has no more blocks than cells.
            while (mBlockIndex[col][row]) {
                col = random.nextInt(mStage.getNumOfColumns());
                row = random.nextInt(mStage.getNumOfRows());
            }
            mBlockIndex[col][row] = true;
        }
    }

    /**
     * Initializes bubble list.
     * Blocks are empty bubbles (set to block mode)
     * Sets the three faces on the other bubbles
     * Sets onClick listener that removes selected bubbles on click
     */
    private void initBubbleList() {
        // Each face is decoded once per build and shared by all bubbles.
        Bitmap face1 = BitmapFactory.decodeResource(getResources(), R.drawable.face_1);
        Bitmap face2 = BitmapFactory.decodeResource(getResources(), R.drawable.face_2);
        Bitmap face3 = BitmapFactory.decodeResource(getResources(), R.drawable.face_3);
        List<Bubble> bubbleList = new ArrayList<Bubble>();
        // Must run before getRandomColor, which draws from and shrinks mStage.getColors().
        mStage.initColors();
        //add all bubbles to list
        for (int i = 0; i < mStage.getNumOfColumns(); i++) {
            for (int j = 0; j < mStage.getNumOfRows(); j++) {
                Bubble bubble;
                // Block cells get no faces and no click listener.
                if (mBlockIndex[i][j]) {
                    bubble = new Bubble(this, mBubbleSize, i, j, true);
                } else {
                    bubble = new Bubble(this, mBubbleSize, getRandomColor(), i, j);
                    bubble.setFaces(face1, face2, face3);
                    final Bubble clickedBubble = bubble;
                    bubble.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // In booster mode a single bubble is removed whether or not it has
                            // matching neighbours. One booster is then spent, and the mode is
                            // turned off.
                            if (mIsBoosterUsingMode) {
                                removeSingleBubble(clickedBubble);
                                PreferencesHelper.getInstance(OfflineGameActivity.this).setBoosters(PreferencesHelper.getInstance(OfflineGameActivity.this).getBoosters() - 1);
                                updateBooesterMode(false);
                            } else
                                onBubbleClicked(clickedBubble);
                        }
                    });
                }

                bubbleList.add(bubble);
            }
        }


        BubbleController.getInstance().init(mStage.getNumOfColumns(), mStage.getNumOfRows(), bubbleList);


    }

    private void updateBoosters() {
        int coins = PreferencesHelper.getInstance(this).getBoosters();
        // With no boosters, the whole booster area is hidden, including the button that turns
        // booster mode on.
        if (coins == 0) {
            mBoosterLayout.setVisibility(View.GONE);
        } else {
            mBoosterLayout.setVisibility(View.VISIBLE);
            mBoosterCounterTextView.setText("x " + coins);
        }
    }

    /**
     * Performs bubble pop action after click
     *
     * @param bubble clicked bubble
     */
    private void onBubbleClicked(Bubble bubble) {
        // A bubble with no same-coloured neighbour cannot be popped. The click is then ignored,
        // and the bubbles stay enabled.
        List<Bubble> bubbles = BubbleController.getInstance().getSameColoredBubblesNearby(bubble);
        if (bubbles != null && !bubbles.isEmpty()) {
            //disable all bubbles to avoid touch event
            BubbleController.getInstance().setBubblesEnabled(false);
            mSelectedBubbles = new ArrayList<Bubble>();
            //get bubbles in link
            getSelectedBubbles(bubble);
            //increase score by points
            updatePlusScore();
            //display score
            updateScore();
            //update bubble counter
            updateBubbleCounter();

            updateSelectedBubbles();
            // Must stay longer than the 200 ms removal delay in updateSelectedBubbles. Otherwise
            // bubbles would shift while the popped views are still attached.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLayout();
                }
            }, 300);
        }
    }

    private void removeSingleBubble(Bubble bubble) {
        //disable all bubbles to avoid touch event
        BubbleController.getInstance().setBubblesEnabled(false);
        mSelectedBubbles = new ArrayList<Bubble>();
        //only the clicked bubble is selected
        mSelectedBubbles.add(bubble);
        BubbleController.getInstance().remove(bubble);
        //increase score by points
        updatePlusScore();
        //display score
        updateScore();
        //update bubble counter
        updateBubbleCounter();

        updateSelectedBubbles();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLayout();
            }
        }, 300);
    }

    /**
     * Recursive method for getting selected bubbles in link (same colors in line)
     * Removes bubbles from bubble list upon processing (instead of mSelectedBubbles)
     *
     * @param selectedBubble bubble to add to the selection along with its same coloured neighbours
     */
    private void getSelectedBubbles(Bubble selectedBubble) {
        // A bubble already reached through another path (a group with a cycle, such as a 2x2
        // square) is neither added nor searched again.
        if (mSelectedBubbles.contains(selectedBubble)) {
            return;
        }
        // The bubble is added before its neighbours, so mSelectedBubbles starts with the clicked
        // bubble.
        mSelectedBubbles.add(selectedBubble);
        List<Bubble> bubbles = BubbleController.getInstance().getSameColoredBubblesNearby(selectedBubble);
        // The bubble is removed from the controller before its neighbours are visited, so those
        // neighbours no longer find it. A neighbour list read earlier may still hold it; the check
        // above skips it then.
        BubbleController.getInstance().remove(selectedBubble);
        if (bubbles != null) {
            for (Bubble b : bubbles) {
                getSelectedBubbles(b);
            }
        }
    }


    /**
     * Update stage number then animate it
     */
    private void updateStageNumber() {
        mStageTextView.setText(mStage.getNumber() + "");
        AnimationUtil.animScale(mStageTextView);
    }

    /**
     * Displays score
     */
    private void updateScore() {
        mScoreTextView.setText(ViewUtil.getFormattedScore(mScore));
    }

    /**
     * Sets high score for the score, updates high score percent
     */
    private void updateHighScore() {
        int highScore = PreferencesHelper.getInstance(this).getHighScore(mStage.getNumber());
        // A stored high score of 0 is treated as "no record", and the table is hidden.
        if (highScore == 0) {
            mHighScoreTable.setVisibility(View.GONE);
        } else {
            mHighScoreTable.setVisibility(View.VISIBLE);
            mHighScoreTextView.setText(ViewUtil.getFormattedScore(highScore));
            updateHighScorePercent();
        }
    }

    /**
     * Sets percent of high score, there is three stars to achieve by percent (by default they are
     * empty stars). If a given high score percent reaches 60%-80%-100% the actual
     * star image will be changed to a filled star
     */
    private void updateHighScorePercent() {
        int percent = PreferencesHelper.getInstance(this).getPercent(mStage.getNumber());
        mHighScorePercentTextView.setText(percent + " %");
        mHsStar0.setImageResource(R.drawable.ic_star_empty_white);
        mHsStar1.setImageResource(R.drawable.ic_star_empty_white);
        mHsStar2.setImageResource(R.drawable.ic_star_empty_white);
        if (percent >= 60)
            mHsStar0.setImageResource(R.drawable.ic_star_filled_white);
        if (percent >= 80)
            mHsStar1.setImageResource(R.drawable.ic_star_filled_white);
        // The third star needs exactly 100%, the first two need 60% and 80%.
        if (percent == 100)
            mHsStar2.setImageResource(R.drawable.ic_star_filled_white);
    }

    /**
     * Rebuilds bubble counter: (current number of bubbles)/(number of bubbles)
     */
    private void updateBubbleCounter() {
        // Progress counts removed bubbles, which fits the max set in initProgressBar.
        mProgressBar.setProgress(mStage.getNumOfBubbles() - BubbleController.getInstance().getNumOfBubbles());
        int percent = getCurrentPercent();
        // The flags make the first two stars fill and animate once per game. The third star has no
        // flag, so it is set and animated on every call while the percent is 100.
        if (percent >= 60 && !mHasStar1) {
            mProgressStar0.setImageResource(R.drawable.ic_star_filled_white);
            AnimationUtil.animateStar(mProgressStar0);
            mHasStar1 = true;
        }
        if (percent >= 80 && !mHasStar2) {
            mProgressStar1.setImageResource(R.drawable.ic_star_filled_white);
            AnimationUtil.animateStar(mProgressStar1);
            mHasStar2 = true;
        }
        if (percent == 100) {
            mProgressStar2.setImageResource(R.drawable.ic_star_filled_white);
            AnimationUtil.animateStar(mProgressStar2);

        }
        mBubbleCounterTextView.setText(BubbleController.getInstance().getNumOfBubbles() + "/" + mStage.getNumOfBubbles());
    }

    /**
     * Updates selected bubbles
     * Sets row and column range for drop down
     * Pops selected bubbles
     * Waits 200 ms before removing bubbles for animations
     */
    private void updateSelectedBubbles() {
        //reset bubble boundaries for refill
        mMaxRow = 0;
        mMaxCol = 0;
        mMinCol = mStage.getNumOfColumns() - 1;
        mMinRow = mStage.getNumOfRows() - 1;

        for (Bubble b : mSelectedBubbles) {
            //start bubble animations
            b.pop();
            //update bubble range for refill
            //minimum row and column values to start refill with
            if (b.getRowIndex() < mMinRow) {
                mMinRow = b.getRowIndex();
            }
            if (b.getRowIndex() > mMaxRow) {
                mMaxRow = b.getRowIndex();
            }

            if (b.getColumnIndex() > mMaxCol) {
                mMaxCol = b.getColumnIndex();
            }
            if (b.getColumnIndex() < mMinCol) {
                mMinCol = b.getColumnIndex();
            }

        }

        Handler handler = new Handler();
        // Views are removed after 200 ms so the pop animation can play. The 300 ms delay before
        // updateLayout comes later, so the views are gone before anything drops.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeBubbles();
            }
        }, 200);
    }

    private void removeBubbles() {
        for (Bubble b : mSelectedBubbles) {
            // Only views still attached to a FrameLayout are removed, so a bubble that was already
            // detached is skipped.
            if (b != null && b.getParent() != null && b.getParent() instanceof FrameLayout) {
                ((FrameLayout) b.getParent()).removeView(b);
            }
        }
        if (mMediaPlayer != null)
            mMediaPlayer.start();
    }


    /**
     * Drop down bubbles
     * First drops bubbles in the affected columns, then moves columns left into empty columns
     * Fill rows: refill bubble by going through the range of min-max columns from the min row
     */
    private void updateLayout() {
        mAnimBubble = new ArrayList<Bubble>();
        for (int col = mMinCol; col <= mMaxCol; col++) {
            // Only bubbles from the lowest popped row upward can have space opened below them.
            List<Bubble> bubbles = BubbleController.getInstance().getBubblesInColumn(col, mMinRow);
            for (Bubble b : bubbles) {
                int row = b.getRowIndex();
                // Moves down while the cell below is empty and row 0 has not been reached. Row 0
                // is the lowest row a bubble can fall to. A block below stops the fall, since
                // blocks are bubbles too.
                while (BubbleController.getInstance().getBubbleBelow(b.getColumnIndex(), row) == null && row > 0) {
                    row--;
                }
                if (row != b.getRowIndex()) {
                    BubbleController.getInstance().updateRowIndex(b, row);
                    if (!mAnimBubble.contains(b))
                        mAnimBubble.add(b);
                }
            }
        }
        // Columns left of the leftmost popped column cannot have gained an empty neighbour, so the
        // shift starts one column to the right of it.
        for (int col = mMinCol + 1; col < mStage.getNumOfColumns(); col++) {
            int index = col;
            //move col to the left while the column before it is empty
            while (index > 0 && BubbleController.getInstance().isEmptyColumn(index - 1)) {
                index--;
            }
            if (index != col) {
                List<Bubble> bubbles = BubbleController.getInstance().getBubblesInColumn(col);
                for (Bubble cb : bubbles) {
                    BubbleController.getInstance().updateColIndex(cb, index);
                    if (!mAnimBubble.contains(cb))
                        mAnimBubble.add(cb);
                }
            }
        }

        AnimationUtil.animateBubbles(mAnimBubble, new AnimationUtil.AnimationListener() {
            @Override
            public void onFinished(boolean update) {
                BubbleController.getInstance().setBubblesEnabled(true);
                //check whether stage is finished or not
                finishStage();
            }
        });
    }

    private int getCurrentPercent() {
        // Share of the stage's bubbles already removed, rounded to a whole percent. For example,
        // 40 bubbles with 10 left gives 100 - 25 = 75. The float cast keeps the division from
        // truncating to 0.
        return Math.round(100 - ((float) BubbleController.getInstance().getNumOfBubbles() / mStage.getNumOfBubbles()) * 100);
    }

    /**
     * Checks whether the level is finished. If not, then returns
     * If the stage is finished, calculates bonus points (based on number of remaining bubbles)
     * Opens stage finish dialog
     */
    private void finishStage() {

        if (checkFinish()) {
            // The bonus depends on the number of bubbles still left when no moves remain.
            int bonusScore = ScoreHelper.getInstance().getBonusScore(BubbleController.getInstance().getNumOfBubbles());
            if (bonusScore > 0) {
                mScore += bonusScore;
                updatePlusScore(bonusScore);
                updateScore();

            }
            final int percent = getCurrentPercent();
            int currentPercent = PreferencesHelper.getInstance(this).getPercent(mStage.getNumber());

            int finishStage = PreferencesHelper.getInstance(this).getFinishedStage();
            //finished stage will be unlocked from 1st star
            if ((percent >= 60 || currentPercent >= 60) && mStage.getNumber() > finishStage) {
                PreferencesHelper.getInstance(this).saveFinishedStage(mStage.getNumber());
            }
            // Only a better result is saved, so the booster for 100% is given only the first time
            // that stage reaches 100%.
            if (percent > currentPercent) {
                PreferencesHelper.getInstance(this).savePercent(mStage.getNumber(), percent);
                if (percent == 100) {
                    Toast.makeText(this, getString(R.string.booster_added), Toast.LENGTH_SHORT).show();
                    PreferencesHelper.getInstance(this).addBooster();
                }

            }
            // Waits 1 s so the bonus "+" animation shows before the dialog covers it.
            if (bonusScore > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showStageDialog(percent);
                    }
                }, 1000);
            } else
                showStageDialog(percent);

        }
    }

    private void showStageDialog(int percent) {
        // The activity is the listener, so that a dialog restored with a new activity reaches it too.
        StageDialogFragment.getInstance(mStage.getNumber(), mScore, percent, this).show(getSupportFragmentManager(), null);
    }

    @Override
    public void onReplaySelected() {
        initGame(mStage.getNumber());
    }

    @Override
    public void onNextSelected() {
        //next stage in list
        if (mStage.getNumber() < StageController.getInstance().getStageList().size())
            initGame(mStage.getNumber() + 1);
        else
            finish();
    }

    /**
     * Updates vertically:
     * moves bubbles in range to the empty space of their column
     */
    private void updateVertical() {
        List<Bubble> bubbles = BubbleController.getInstance().getBubblesInRangeForRow(mMinCol, mMaxCol, mMinRow, mStage.getNumOfRows() - 1);
        for (Bubble b : bubbles) {
            int emptyRow = BubbleController.getInstance().getEmptySpaceInColumn(b);
            // -1 means the column has no empty space for this bubble.
            if (emptyRow > -1 && emptyRow != b.getRowIndex()) {
                BubbleController.getInstance().updateRowIndex(b, emptyRow);
                if (!mAnimBubble.contains(b))
                    mAnimBubble.add(b);
            }
        }
    }

    /**
     * Updates horizontally
     * by going right, empty column
     */
    private void updateHorizontal() {
        for (int i = mMinCol; i < mStage.getNumOfColumns(); i++)
            updateColumn(i);

    }

    /**
     * Updates a specific column
     * If it is empty, moves the bubbles of the next column to the left
     *
     * @param col columns index will be updated this way
     */
    private void updateColumn(int col) {
        //move next column to the left if col is empty
        if (BubbleController.getInstance().isEmptyColumn(col) && col < mStage.getNumOfColumns() - 1) {
            int rightCol = col + 1;
            //bubbles of the next column
            List<Bubble> bubbles = BubbleController.getInstance().getBubblesInColumn(rightCol);
            if (bubbles != null) {
                int emptyIndex = rightCol - 1;
                // Scans left to find the lowest-index empty column, where the right column's
                // bubbles will be moved.
                for (int i = emptyIndex; i >= 0; i--) {
                    if (BubbleController.getInstance().isEmptyColumn(i)
                            && i < emptyIndex) {
                        //lowest index is the index of the empty column
                        emptyIndex = i;
                    }
                }
                for (Bubble b : bubbles) {
                    if (b.getColumnIndex() != emptyIndex) {
                        BubbleController.getInstance().updateColIndex(b, emptyIndex);
                        if (!mAnimBubble.contains(b))
                            mAnimBubble.add(b);
                    }
                }
            }
        }
    }


    /**
     * Checks stage finished condition: There is no bubble (other than blocks) that has a same coloured neighbour
     *
     * @return true if stage is finished, otherwise false
     */
    private boolean checkFinish() {
        List<Bubble> bubblesToCheck = BubbleController.getInstance().getBubbleList();
        for (Bubble b : bubblesToCheck) {
            // Null slots and blocks are skipped, because blocks can never be matched.
            if (b != null && !b.isBlock()) {
                List<Bubble> bubbles = BubbleController.getInstance().getSameColoredBubblesNearby(b);
                if (bubbles != null && !bubbles.isEmpty())
                    return false;
            }
        }
        return true;
    }


    /**
     * Returns a random color of available colors
     *
     * @return color id
     */
    private int getRandomColor() {
        Random random = new Random();
        int index = random.nextInt(mStage.getColors().size());
        int result = mStage.getColors().get(index);
        // Each colour may be used at most ceil(bubbles / colours) times, so the colours stay as
        // even as the board allows. For example, 50 bubbles and 3 colours give a cap of
        // ceil(16.67) = 17.
        int neededNumberOfSameColor = (int) Math.ceil((float) mStage.getNumOfBubbles() / mStage.getNumOfColors());
        // Redraws while the drawn colour has reached its cap. The loop only ends while the colour
        // list still holds a colour below its cap.
        while (mStage.getBubblesByColor(result) >= neededNumberOfSameColor) {
            index = random.nextInt(mStage.getColors().size());
            result = mStage.getColors().get(index);
        }
        mStage.addBubbleToColor(result);
        if (neededNumberOfSameColor == mStage.getBubblesByColor(result)) {
            // A colour that reaches its cap leaves the list, so later draws cannot pick it. The
            // cast to Integer makes this remove by value rather than by position.
            mStage.getColors().remove((Integer) result);
        }
        return result;
    }


    /**
     * Adds all bubble view to layout. Sets their enabled state to false to start animation.
     * Starts animation to drop all bubbles from the top of the screen.
     * Sets their enabled state to true on animation end
     */
    private void initBubbleViews() {
        // Null slots in the controller's list have no view to add.
        for (Bubble b : BubbleController.getInstance().getBubbleList()) {
            if (b != null)
                mFrameLayout.addView(b);
        }
        //don't interract while animating
        BubbleController.getInstance().setBubblesEnabled(false);
        //animate fall
        AnimationUtil.animateBubbleFall(BubbleController.getInstance().getBubbleListForFall(),
                new AnimationUtil.AnimationListener() {
                    @Override
                    public void onFinished(boolean update) {
                        //enable interaction again
                        BubbleController.getInstance().setBubblesEnabled(true);
                    }
                }, mFrameLayout.getWidth() + mBubbleSize, -mBubbleSize);

    }


    /**
     * Updates score by last popped bubbles number
     */
    protected void updatePlusScore() {
        if (mSelectedBubbles != null) {
            // Score grows with the square of the group size. A group of 4 gives 4 * 4 * 5 = 80,
            // and a single booster pop gives 5.
            int plusScore = mSelectedBubbles.size() * mSelectedBubbles.size() * 5;
            updatePlusScore(plusScore);
            mScore += plusScore;
        }
    }

    /**
     * Shows and updates score animated
     *
     * @param plusScore points to add
     */
    protected void updatePlusScore(int plusScore) {
        mPlusScoreTextView.setText("+ " + ViewUtil.getFormattedScore(plusScore));
        AnimationUtil.animShowAndHide(mPlusScoreTextView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];

                    // Only the storage permission is acted on. The length check keeps a short
                    // result array from throwing.
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults.length > i) {
                        // If it's the right one, see if it granted it
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            shareBitmap();
                        } else {
                            Toast.makeText(this, "permission needed", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }
        }
    }


    @Override
    public void onBackPressed() {
        DialogUtil.showConfirmExitDialog(this);
    }
}
