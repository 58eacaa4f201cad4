/*
 * Runs an online bubble-popping round: it builds a square board of randomly colored bubbles and
 * randomly placed blocks, and pops same-colored connected groups on click. It then lets the
 * remaining bubbles settle and, when no move is left, submits the score to a Google Play Games
 * leaderboard. Board state lives in the shared BubbleController and StageController singletons,
 * and this activity updates grid indexes there and animates the views. A valid click scores the
 * group, flood-fills it, pops its views, removes them after 200 ms and reorganizes the grid after
 * 300 ms. The game client connects on every resume behind a non-cancelable progress dialog.
 */
package hu.belbetra.katalin.bubblepopgame.activity;

import android.animation.LayoutTransition;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.controller.BubbleController;
import hu.belbetra.katalin.bubblepopgame.controller.ScoreHelper;
import hu.belbetra.katalin.bubblepopgame.controller.StageController;
import hu.belbetra.katalin.bubblepopgame.db.PreferencesHelper;
import hu.belbetra.katalin.bubblepopgame.dialog.PlayDialog;
import hu.belbetra.katalin.bubblepopgame.model.Bubble;
import hu.belbetra.katalin.bubblepopgame.model.Stage;
import hu.belbetra.katalin.bubblepopgame.util.AdMobUtil;
import hu.belbetra.katalin.bubblepopgame.util.AnimationUtil;
import hu.belbetra.katalin.bubblepopgame.util.DialogUtil;
import hu.belbetra.katalin.bubblepopgame.util.GoogleGameUtil;
import hu.belbetra.katalin.bubblepopgame.util.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OnlineGameActivity extends AppCompatActivity {

    /**
     * Current stage from StageController; it supplies the grid size, block count and the color
     * pool that getRandomColor consumes.
     */
    public Stage mStage;
    private FrameLayout mFrameLayout;
    /**
     * Group being popped, rebuilt on each valid click and read later by the delayed removeBubbles
     * call.
     */
    private List<Bubble> mSelectedBubbles;
    private TextView mScoreTextView;
    private TextView mPlusScoreTextView;
    private TextView mHighScoreTextView;
    private int mScore;
    private int mBubbleSize;
    /**
     * Bounding box of the last popped group, set in updateSelectedBubbles and read by updateLayout
     * to limit which columns are rechecked.
     */
    private int mMaxRow;
    private int mMaxCol;
    private int mMinCol;
    private int mMinRow;
    /**
     * Indexed [column][row]; true marks a cell that holds a block instead of a colored bubble.
     */
    private boolean[][] mBlockIndex;
    private List<Bubble> mAnimBubble;
    private MediaPlayer mMediaPlayer;
    private ViewGroup mHighScoreTable;
    private ProgressDialog mProgressDialog;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Passed to the Google client for connection resolution and matched again in onActivityResult.
     */
    private static final int RESOULTION_REQUEST_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_game);

        AdMobUtil.addBanner(this, (RelativeLayout) findViewById(R.id.banner_container),
                getString(R.string.banner_online_game));

        // Not cancelable, so the player waits until a connection callback dismisses it; onResume
        // and onSuspended show it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Connecting...");
        mProgressDialog.setCancelable(false);

        initGoogleApi();

        // Music is prepared only when sounds are enabled; otherwise mMediaPlayer stays null and
        // removeBubbles and onDestroy skip it.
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

        // Must run before initGame, which uses mFrameLayout and the score views found here.
        findViews();
        initGame();

        ImageView replay = (ImageView) findViewById(R.id.replay_button);
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts only after confirmation; initGame resets the score and rebuilds the
                // board.
                DialogUtil.showConfirmRestartDialog(OnlineGameActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        initGame();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProgressDialog.show();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The client disconnects on every pause and reconnects in onResume, so onConnected
        // refreshes the high score each time the screen returns.
        mGoogleApiClient.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    private void initGoogleApi() {
        mGoogleApiClient = GoogleGameUtil.createClient(this, findViewById(R.id.root), RESOULTION_REQUEST_CODE,
                new GoogleGameUtil.ConnectionListener() {
                    @Override
                    public void onConnected() {
                        mProgressDialog.dismiss();
                        updateHighScore();
                    }

                    @Override
                    public void onSuspended() {
                        mProgressDialog.show();
                    }

                    @Override
                    public void onFailed() {
                        mProgressDialog.dismiss();
                        // A failed connection closes the screen, since this mode relies on the
                        // leaderboard.
                        finish();
                    }
                });
    }

    private void findViews() {
        mFrameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        mHighScoreTextView = (TextView) findViewById(R.id.hight_score);
        mScoreTextView = (TextView) findViewById(R.id.score);
        mPlusScoreTextView = (TextView) findViewById(R.id.plus_score);
        mHighScoreTable = (ViewGroup) findViewById(R.id.high_score_layout);
        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showConfirmExitDialog(OnlineGameActivity.this);
            }
        });
        TextView scoreBoardButton = (TextView) findViewById(R.id.score_board);
        scoreBoardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleGameUtil.showLeaderBoard(OnlineGameActivity.this, mGoogleApiClient);
            }
        });
    }

    private void initGame() {
        // A fresh stage is fetched for each game, including replays.
        mStage = StageController.getInstance().getStage();
        mFrameLayout.removeAllViews();
        mScore = 0;
        initBlockIndexes();
        updateHighScore();

        // Disabling the appearing and disappearing types keeps the container from animating bubble
        // views as they are added or removed.
        LayoutTransition lt = new LayoutTransition();
        lt.disableTransitionType(LayoutTransition.DISAPPEARING);
        lt.disableTransitionType(LayoutTransition.APPEARING);
        mFrameLayout.setLayoutTransition(lt);

        // Bubble size depends on the frame width, which is known only after layout; the listener
        // removes itself after its first call so later layouts don't rebuild the board. Each
        // replay registers a new one-shot listener.
        mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFrameLayout.getLayoutParams();
                // Height is set to the width so the board is square.
                params.height = mFrameLayout.getWidth();
                mFrameLayout.setLayoutParams(params);

                onLayoutCreate();

                // removeOnGlobalLayoutListener exists only from API 16; older devices use the
                // deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private void onLayoutCreate() {
        // Integer division, e.g. 720 px over 8 columns gives 90 px per bubble; any remainder stays
        // unused.
        mBubbleSize = mFrameLayout.getWidth() / mStage.getNumOfColumns();
        initBubbleList();
        initBubbleViews();
        updateScore();
    }

    private void initBlockIndexes() {
        // Requires the stage's block count to be at most columns times rows, because the retry
        // loop below draws until it finds a free cell.
        mBlockIndex = new boolean[mStage.getNumOfColumns()][mStage.getNumOfRows()];
        Random random = new Random();
        for (int i = 0; i < mStage.getNumOfBlocks(); i++) {
            int col = random.nextInt(mStage.getNumOfColumns());
            int row = random.nextInt(mStage.getNumOfRows());
            while (mBlockIndex[col][row]) {
                col = random.nextInt(mStage.getNumOfColumns());
                row = random.nextInt(mStage.getNumOfRows());
            }
            mBlockIndex[col][row] = true;
        }
    }

    private void initBubbleList() {
        // Decoded once and shared by every colored bubble.
        Bitmap face1 = BitmapFactory.decodeResource(getResources(), R.drawable.face_1);
        Bitmap face2 = BitmapFactory.decodeResource(getResources(), R.drawable.face_2);
        Bitmap face3 = BitmapFactory.decodeResource(getResources(), R.drawable.face_3);
        List<Bubble> bubbleList = new ArrayList<>();
        // Must run before the getRandomColor calls, which remove colors from this pool as each one
        // fills up.
        mStage.initColors();

        // The list is filled column by column, so the bubble at column c, row r sits at index c
        // times rows plus r.
        for (int i = 0; i < mStage.getNumOfColumns(); i++) {
            for (int j = 0; j < mStage.getNumOfRows(); j++) {
                Bubble bubble;

                if (mBlockIndex[i][j]) {
                    // Blocks get no faces and no click listener.
                    bubble = new Bubble(this, mBubbleSize, i, j, true);
                } else {
                    bubble = new Bubble(this, mBubbleSize, getRandomColor(), i, j);
                    bubble.setFaces(face1, face2, face3);

                    final Bubble clickedBubble = bubble;
                    bubble.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBubbleClicked(clickedBubble);
                        }
                    });
                }

                bubbleList.add(bubble);
            }
        }

        BubbleController.getInstance().init(mStage.getNumOfColumns(), mStage.getNumOfRows(), bubbleList);
    }

    private void onBubbleClicked(Bubble bubble) {
        // A bubble with no same-colored neighbour does nothing.
        List<Bubble> nearbyBubbles = BubbleController.getInstance().getSameColoredBubblesNearby(bubble);

        if (nearbyBubbles != null && !nearbyBubbles.isEmpty()) {
            // Clicks stay off until the updateLayout animation callback turns them back on.
            BubbleController.getInstance().setBubblesEnabled(false);
            mSelectedBubbles = new ArrayList<>();
            getSelectedBubbles(bubble);

            // updatePlusScore adds to mScore, so it must run before updateScore displays it.
            updatePlusScore();
            updateScore();
            updateSelectedBubbles();

            // Runs after removeBubbles, which fires 200 ms after the pop.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLayout();
                }
            }, 300);
        }
    }

    /**
     * Recursive flood fill over same-colored neighbours. Neighbours are read before this bubble is
     * removed from the controller, so a saved neighbour list may still hold a bubble that was
     * reached through another path; such a bubble is neither added nor searched again.
     */
    private void getSelectedBubbles(Bubble selectedBubble) {
        if (mSelectedBubbles.contains(selectedBubble)) {
            return;
        }
        mSelectedBubbles.add(selectedBubble);

        List<Bubble> nearbyBubbles = BubbleController.getInstance().getSameColoredBubblesNearby(selectedBubble);
        BubbleController.getInstance().remove(selectedBubble);

        if (nearbyBubbles != null) {
            for (Bubble bubble : nearbyBubbles) {
                getSelectedBubbles(bubble);
            }
        }
    }

    private void updateScore() {
        mScoreTextView.setText(ViewUtil.getFormattedScore(mScore));
    }

    /**
     * Asynchronous; the high score table is hidden when the lookup fails.
     */
    private void updateHighScore() {
        GoogleGameUtil.getScore(this, mGoogleApiClient, new GoogleGameUtil.ScoreListener() {
            @Override
            public void onSuccess(int score, int ranking) {
                mHighScoreTable.setVisibility(View.VISIBLE);
                mHighScoreTextView.setText(ViewUtil.getFormattedScore(score));
            }

            @Override
            public void onError() {
                mHighScoreTable.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void updateSelectedBubbles() {
        // Minimums start at the last index and maximums at zero so the first bubble sets them; a
        // group in columns 2 to 3 and rows 0 to 4 gives mMinCol 2, mMaxCol 3, mMinRow 0, mMaxRow
        // 4.
        mMaxRow = 0;
        mMaxCol = 0;
        mMinCol = mStage.getNumOfColumns() - 1;
        mMinRow = mStage.getNumOfRows() - 1;

        for (Bubble bubble : mSelectedBubbles) {
            // Popped views remain in the frame until removeBubbles runs.
            bubble.pop();

            if (bubble.getRowIndex() < mMinRow) {
                mMinRow = bubble.getRowIndex();
            }

            if (bubble.getRowIndex() > mMaxRow) {
                mMaxRow = bubble.getRowIndex();
            }

            if (bubble.getColumnIndex() > mMaxCol) {
                mMaxCol = bubble.getColumnIndex();
            }

            if (bubble.getColumnIndex() < mMinCol) {
                mMinCol = bubble.getColumnIndex();
            }
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeBubbles();
            }
        }, 200);
    }

    private void removeBubbles() {
        for (Bubble bubble : mSelectedBubbles) {
            // Only bubbles still attached to a FrameLayout are detached.
            if (bubble != null && bubble.getParent() != null && bubble.getParent() instanceof FrameLayout) {
                ((FrameLayout) bubble.getParent()).removeView(bubble);
            }
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    private void updateLayout() {
        int targetRow;
        int targetColumn;
        List<Bubble> bubblesInColumn;
        mAnimBubble = new ArrayList<>();

        // Let bubbles in the affected columns drop into the emptied places
        for (int i = mMinCol; i <= mMaxCol; i++) {
            List<Bubble> bubblesInCol = BubbleController.getInstance().getBubblesInColumn(i, mMinRow);
            for (Bubble bic : bubblesInCol) {
                targetRow = bic.getRowIndex();
                while (BubbleController.getInstance().getBubbleBelow(bic.getColumnIndex(), targetRow) == null) {
                    if (targetRow <= 0) {
                        break;
                    }
                    targetRow--;
                }

                if (targetRow != bic.getRowIndex()) {
                    // The controller records the new row, and each bubble joins the animation list
                    // only once.
                    BubbleController.getInstance().updateRowIndex(bic, targetRow);
                    if (!mAnimBubble.contains(bic)) {
                        mAnimBubble.add(bic);
                    }
                }
            }
        }

        // Shift columns left over empty columns
        for (int i = mMinCol + 1; i < mStage.getNumOfColumns(); i++) {
            targetColumn = i;
            while (targetColumn > 0 && BubbleController.getInstance().isEmptyColumn(targetColumn - 1)) {
                targetColumn--;
            }

            if (targetColumn != i) {
                bubblesInColumn = BubbleController.getInstance().getBubblesInColumn(i);

                for (Bubble b : bubblesInColumn) {
                    BubbleController.getInstance().updateColIndex(b, targetColumn);
                    if (!mAnimBubble.contains(b)) {
                        mAnimBubble.add(b);
                    }
                }
            }
        }

        // The callback re-enables clicks before checking whether the game has ended.
        AnimationUtil.animateBubbles(mAnimBubble, new AnimationUtil.AnimationListener() {
            @Override
            public void onFinished(boolean update) {
                BubbleController.getInstance().setBubblesEnabled(true);
                finishStage();
            }
        });
    }

    private void finishStage() {
        if (checkFinish()) {
            // The bonus depends on how many bubbles remain when no move is left.
            int bonusScore = ScoreHelper.getInstance().getBonusScore(BubbleController.getInstance().getNumOfBubbles());
            if (bonusScore > 0) {
                mScore += bonusScore;
                Toast.makeText(this, "+ " + bonusScore + " score", Toast.LENGTH_SHORT).show();
                updateScore();
            }

            // The score is submitted first, then the high score is refreshed and the replay dialog
            // shown.
            GoogleGameUtil.setScore(this, mGoogleApiClient, mScore);
            updateHighScore();
            showPlayDialog(mScore);
        }
    }

    private void showPlayDialog(int currentScore) {
        PlayDialog.getInstance(currentScore, new PlayDialog.ButtonListener() {
            @Override
            public void onReplaySelected() {
                initGame();
            }
        }).show(getSupportFragmentManager(), null);
    }

    private boolean checkFinish() {
        // The game ends when no non-block bubble has a same-colored neighbour; null entries are
        // skipped.
        for (Bubble bubble : BubbleController.getInstance().getBubbleList()) {
            if (bubble == null || bubble.isBlock()) {
                continue;
            }

            List<Bubble> sameColoredBubblesNearby = BubbleController.getInstance().getSameColoredBubblesNearby(bubble);
            if (sameColoredBubblesNearby != null && !sameColoredBubblesNearby.isEmpty()) {
                return false;
            }
        }

        return true;
    }

    private int getRandomColor() {
        int randomColorIndex = new Random().nextInt(mStage.getColors().size());
        int randomColor = mStage.getColors().get(randomColorIndex);

        // Cap per color; the float cast keeps the fraction, so 50 bubbles over 3 colors gives
        // 16.67, rounded up to 17.
        int maxPiecesOfColor = (int) Math.ceil((float) mStage.getNumOfBubbles() / mStage.getNumOfColors());

        // Draws again while the chosen color has reached its cap.
        while (mStage.getBubblesByColor(randomColor) >= maxPiecesOfColor) {
            randomColorIndex = new Random().nextInt(mStage.getColors().size());
            randomColor = mStage.getColors().get(randomColorIndex);
        }

        mStage.addBubbleToColor(randomColor);
        if (mStage.getBubblesByColor(randomColor) == maxPiecesOfColor) {
            // Integer.valueOf selects remove(Object), so the color value is removed rather than
            // the element at that index.
            mStage.getColors().remove(Integer.valueOf(randomColor));
        }

        return randomColor;
    }

    private void initBubbleViews() {
        for (Bubble bubble : BubbleController.getInstance().getBubbleList()) {
            if (bubble != null) {
                mFrameLayout.addView(bubble);
            }
        }

        // Clicks stay off during the falling animation and are re-enabled in its callback.
        BubbleController.getInstance().setBubblesEnabled(false);

        AnimationUtil.animateBubbleFall(BubbleController.getInstance().getBubbleListForFall(), new AnimationUtil.AnimationListener() {
            @Override
            public void onFinished(boolean update) {
                BubbleController.getInstance().setBubblesEnabled(true);
            }
        }, mFrameLayout.getWidth() + mBubbleSize, -mBubbleSize);
    }

    protected void updatePlusScore() {
        if (mSelectedBubbles != null) {
            // Points grow with the square of the group size: 4 bubbles give 4 × 4 × 5 = 80.
            int plusScore = mSelectedBubbles.size() * mSelectedBubbles.size() * 5;
            updatePlusScore(plusScore);
            mScore += plusScore;
        }
    }

    protected void updatePlusScore(int plusScore) {
        mPlusScoreTextView.setText(String.format("+ %s", plusScore));
        AnimationUtil.animShowAndHide(mPlusScoreTextView);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing at once.
        DialogUtil.showConfirmExitDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result with the resolution request code so the client can resume
        // connecting.
        GoogleGameUtil.onActivityResult(this, RESOULTION_REQUEST_CODE, requestCode, resultCode);
    }

}
