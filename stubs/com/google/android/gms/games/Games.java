// Stand-in for Google Play Games' entry point (a game's leaderboard server that can't be had here).
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    /**
     * Plain markers here; Play Games uses Api and Scope types.
     */
    public static final Object API = new Object();
    public static final Object SCOPE_GAMES = new Object();
    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {
    }
}
