// Stand-in for Google Play Games' Leaderboards (a game's leaderboard server that can't be had
// here). It keeps the best score of each leaderboard for this process; the local player is the
// only player, so a kept score ranks first.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
    private static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    private static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    private final Map<String, Long> mBestScores = new HashMap<>();

    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Long best = mBestScores.get(leaderboardId);
        // A higher score always wins here; Play Games also has leaderboards where a lower score is
        // better.
        if (best == null || score > best) {
            mBestScores.put(leaderboardId, score);
        }
    }

    /**
     * client, timeSpan and collection are ignored here, and no network request is made.
     */
    public synchronized PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(
            GoogleApiClient client, String leaderboardId, int timeSpan, int collection) {
        Long best = mBestScores.get(leaderboardId);
        final LeaderboardScore score = best == null ? null : new LeaderboardScore(best, 1);
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
            @Override
            public LeaderboardScore getScore() {
                return score;
            }
        });
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public interface LoadPlayerScoreResult {
        LeaderboardScore getScore();
    }
}
