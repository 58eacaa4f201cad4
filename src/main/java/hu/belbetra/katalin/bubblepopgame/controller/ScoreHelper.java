/*
 * Gives a bonus that shrinks as more bubbles remain, looked up in a table built once when the
 * singleton is created.
 */
package hu.belbetra.katalin.bubblepopgame.controller;

public class ScoreHelper {

    private static ScoreHelper mInstance;

    private int[] mScoreArray = new int[20];

    private ScoreHelper() {
        mScoreArray[0] = 2000;
        for (int i = 1; i < mScoreArray.length; ++i) {
            // Each step drops by i * 10, so entries run 2000, 1990, 1970, 1940 and so on, down to
            // 100 at index 19.
            mScoreArray[i] = mScoreArray[i - 1] - i * 10;
        }
    }

    public static synchronized ScoreHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ScoreHelper();
        }
        return mInstance;
    }

    public int getBonusScore(int remainedBubblesCount) {
        // 20 or more remaining bubbles give no bonus.
        return remainedBubblesCount < mScoreArray.length ? mScoreArray[remainedBubblesCount] : 0;
    }
}
