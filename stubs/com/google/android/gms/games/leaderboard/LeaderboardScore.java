// Stand-in for Google Play Games' LeaderboardScore (a game's leaderboard server that can't be had here).
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final long mRawScore;
    private final long mRank;

    public LeaderboardScore(long rawScore, long rank) {
        mRawScore = rawScore;
        mRank = rank;
    }

    public long getRawScore() {
        return mRawScore;
    }

    public long getRank() {
        return mRank;
    }
}
