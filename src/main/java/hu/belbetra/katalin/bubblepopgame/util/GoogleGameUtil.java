/*
 * Wraps Google Play Games services: builds a GoogleApiClient for the Games API, reads and submits
 * the player's score on the leaderboard named by R.string.leaderboard_id, and opens the
 * leaderboard screen. Connection events go to a ConnectionListener. A failure that has a
 * resolution is started under the caller's request code, and the caller must pass the result to
 * onActivityResult with that same code. Score and leaderboard calls need a connected client and
 * otherwise report an error or a Toast.
 */
package hu.belbetra.katalin.bubblepopgame.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import hu.belbetra.katalin.bubblepopgame.R;

/**
 * Class for Google Play Game Services
 */

public class GoogleGameUtil {
    /**
     * Request code for the leaderboard screen; a caller's resolution code should differ from it,
     * or onActivityResult would take the closing of the leaderboard as a resolution result.
     */
    private static final int REQUEST_LEADERBOARD = 1;

// ---------------------------- Public static methods ------------------------------------------------

    public static GoogleApiClient createClient(final Activity activity, View popupView, final int requestCode,
                                            final ConnectionListener connectionListener) {
        // The client is only built here, not connected; the callbacks below fire once the caller
        // connects it.
        GoogleApiClient gameClient = new GoogleApiClient.Builder(activity)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .setViewForPopups(popupView)
                .build();

        gameClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                connectionListener.onConnected();
            }

            @Override
            public void onConnectionSuspended(int i) {
                // An unlisted cause keeps the reason empty, so the Toast shows only "Connection
                // suspended ".
                String reason = "";
                switch (i) {
                    case GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST:
                        reason = ": Network is lost.";
                        break;
                    case GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED:
                        reason = ": Service is disconnected";
                        break;
                }

                Toast.makeText(activity, "Connection suspended " + reason, Toast.LENGTH_SHORT).show();
                connectionListener.onSuspended();
            }
        });

        gameClient.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                // Without a resolution the error code and message are shown and onFailed is
                // reported; no retry is made.
                if (!connectionResult.hasResolution()) {
                    Toast.makeText(activity, "connection failed " +
                            connectionResult.getErrorCode() + " " +
                            connectionResult.getErrorMessage(),
                            Toast.LENGTH_SHORT).show();

                    connectionListener.onFailed();
                    return;
                }

                try {
                    // The resolution's outcome comes back to the activity's onActivityResult under
                    // requestCode. On RESULT_OK, onActivityResult here does nothing, so
                    // reconnecting is left to the caller.
                    connectionResult.startResolutionForResult(activity, requestCode);
                } catch (IntentSender.SendIntentException e) {
                    Toast.makeText(activity, "failed to request resolution", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();

                    connectionListener.onFailed();
                }
            }
        });

        return gameClient;
    }

    public static void getScore(final Context context, final GoogleApiClient gameClient, final ScoreListener scoreListener) {
        // A null or disconnected client reports onError at once, with no request made.
        if(gameClient == null || !gameClient.isConnected()) {
            scoreListener.onError();
            return;
        }


        // Loads the current player's all-time public score; the callback runs later,
        // asynchronously.
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
                gameClient,
                context.getString(R.string.leaderboard_id),
                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                LeaderboardVariant.COLLECTION_PUBLIC)
                .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                    @Override
                    public void onResult(@NonNull Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
                        // A null score is reported as onError. Raw score and rank are longs cast
                        // to int, so values beyond int range wrap.
                        if(loadPlayerScoreResult.getScore() != null) {
                            scoreListener.onSuccess((int) loadPlayerScoreResult.getScore().getRawScore(),
                                (int) loadPlayerScoreResult.getScore().getRank());
                        } else {
                            scoreListener.onError();
                        }
                    }
                });
    }


    public static void setScore(final Context context, GoogleApiClient gameClient, int score) {

        // When not connected the score is dropped after a Toast; it is not kept for later.
        if(gameClient == null || !gameClient.isConnected()) {
            Toast.makeText(context, "not connected", Toast.LENGTH_SHORT).show();
            return;
        }

        // No result callback is registered, so the outcome of the submission is not reported to
        // the caller.
        Games.Leaderboards.submitScore(gameClient, context.getString(R.string.leaderboard_id), score);
    }

    public static void showLeaderBoard(Activity activity, GoogleApiClient gameClient) {

        if(gameClient == null || !gameClient.isConnected()) {
            Toast.makeText(activity, "not connected", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent i = Games.Leaderboards.getLeaderboardIntent(gameClient, activity.getString(R.string.leaderboard_id) );
        activity.startActivityForResult(i, REQUEST_LEADERBOARD);
    }

    /**
     * Acts only when requestCode equals the resolution code: RESULT_OK does nothing, and any other
     * response is shown as a Toast and finishes the activity. For example, a cancelled resolution
     * shows "operation is cancelled" and closes the screen.
     */
    public static void onActivityResult(Activity activity, int resolutionRequestCode, int requestCode, int responseCode) {
        if (requestCode == resolutionRequestCode) {
            if (responseCode != Activity.RESULT_OK) {
                String message = "";
                switch (responseCode){
                    case GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED:
                        message = "reconnect required";
                        break;
                    case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
                        message = "app misconfigured";
                        break;
                    case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
                        message = "license failed";
                        break;
                    case GamesActivityResultCodes.RESULT_LEFT_ROOM:
                        message = "left room";
                        break;
                    case GamesActivityResultCodes.RESULT_NETWORK_FAILURE:
                        message = "network failure";
                        break;
                    case GamesActivityResultCodes.RESULT_INVALID_ROOM:
                        message = "invalid room";
                        break;
                    case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
                        message = "signing in failed";
                        break;
                    case Activity.RESULT_CANCELED:
                        message = "operation is cancelled";
                        break;
                    case GamesActivityResultCodes.RESULT_SEND_REQUEST_FAILED:
                        message = "sending request failed";
                        break;
                    default:
                        message = "error " + responseCode;
                        break;
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }

// --------------------------------------------------------------------------------------------

    public interface ConnectionListener {
        /**
         * onSuspended is called after the suspension Toast; onFailed is called when there is no
         * resolution or it could not be started.
         */
        void onConnected();
        void onSuspended();
        void onFailed();
    }

    /**
     * Receives getScore's outcome: score and rank on success, onError when disconnected or no
     * score came back.
     */
    public interface ScoreListener {
        void onSuccess(int score, int rank);
        void onError();
    }

}
