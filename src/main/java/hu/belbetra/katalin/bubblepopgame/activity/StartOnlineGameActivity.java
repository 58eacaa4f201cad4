/*
 * Shows the online start screen. It connects a Google API client while the activity is in the
 * foreground and blocks the screen with a non-cancelable progress dialog until the connection
 * succeeds or fails. On success it fetches the player's best score and ranking: if that works, the
 * score panel appears and the share button is bound to those values; if not, the panel stays
 * hidden. Other buttons close the screen, start a game or open the leaderboard, and
 * connection-resolution results come back through onActivityResult.
 */
package hu.belbetra.katalin.bubblepopgame.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.util.ActivityUtil;
import hu.belbetra.katalin.bubblepopgame.util.AdMobUtil;
import hu.belbetra.katalin.bubblepopgame.util.GoogleGameUtil;
import hu.belbetra.katalin.bubblepopgame.util.ViewUtil;
import hu.belbetra.katalin.bubblepopgame.view.ShareView;

public class StartOnlineGameActivity extends AppCompatActivity {
    /**
     * Request code handed to GoogleGameUtil when creating the client and passed again when
     * activity results return.
     */
    private static final int RESOULTION_REQUEST_CODE = 2;
    private GoogleApiClient mGoogleApiClient;
    private ProgressDialog mProgressDialog;

    private TextView mBestTextView;
    private TextView mRankingTextView;
    private LinearLayout mScoreLayout;
    private ImageView mShareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_online_game);

        AdMobUtil.addBanner(this, (RelativeLayout) findViewById(R.id.banner_container),
                getString(R.string.banner_start_online_game));

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Connecting...");
        // Non-cancelable, so only the connection listener's onConnected or onFailed can close it.
        mProgressDialog.setCancelable(false);
        mGoogleApiClient = GoogleGameUtil.createClient(this, findViewById(R.id.root), RESOULTION_REQUEST_CODE, new GoogleGameUtil.ConnectionListener() {
            @Override
            public void onConnected() {
                mProgressDialog.dismiss();
                // Score loading needs a connected client, so it starts only from this callback.
                loadBestScoreAndRanking();
            }

            @Override
            public void onSuspended() {

            }

            @Override
            public void onFailed() {
                mProgressDialog.dismiss();
            }
        });

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView playOnlineButton = (TextView) findViewById(R.id.play_button);
        playOnlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startPlayActivity(StartOnlineGameActivity.this);
            }
        });

        TextView scoreBoardButton = (TextView) findViewById(R.id.score_board_button);
        scoreBoardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same client, which is connected only between onResume and onPause.
                GoogleGameUtil.showLeaderBoard(StartOnlineGameActivity.this, mGoogleApiClient);
            }
        });

        mShareButton = (ImageView) findViewById(R.id.share);
        mBestTextView = (TextView) findViewById(R.id.best);
        mRankingTextView = (TextView) findViewById(R.id.ranking);
        mScoreLayout = (LinearLayout) findViewById(R.id.score_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden on every resume so old values stay out of sight until a fresh load succeeds.
        mScoreLayout.setVisibility(View.GONE);
        // Connecting here and disconnecting in onPause ties the connection to the foreground
        // period; the dialog stays up until a listener callback dismisses it.
        mGoogleApiClient.connect();
        mProgressDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGoogleApiClient.disconnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on with the resolution request code, so a resolution started
        // during connection can be completed there.
        GoogleGameUtil.onActivityResult(this, RESOULTION_REQUEST_CODE, requestCode, resultCode);
    }

    private void loadBestScoreAndRanking() {
        GoogleGameUtil.getScore(this, mGoogleApiClient, new GoogleGameUtil.ScoreListener() {
            @Override
            public void onSuccess(final int score, final int ranking) {
                // Score and ranking are captured by the share listener, so a share sends the
                // values from the most recent successful load; before the first success this code
                // sets no click handler.
                mScoreLayout.setVisibility(View.VISIBLE);
                mRankingTextView.setText(ranking + "");
                mBestTextView.setText(ViewUtil.getFormattedScore(score));
                mShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareBestScoreAndRanking(score, ranking);
                    }
                });
            }

            @Override
            public void onError() {
                mScoreLayout.setVisibility(View.GONE);
            }
        });
    }

    private void shareBestScoreAndRanking(final int bestScore, final int ranking) {
        // Draws the best score and ranking into an image, saves it in the media store and shares
        // its URI through a chooser; a null path from the store ends with a toast instead.
        Bitmap bmp = new ShareView(this).drawOnlineGameBitmap(bestScore, ranking);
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
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }
}
