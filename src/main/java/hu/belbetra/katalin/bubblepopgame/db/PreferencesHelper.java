/*
 * Keeps per-stage records, the local user and settings in the private SharedPreferences file
 * "prefs", through one instance built from the first Context passed to getInstance. Numbers and
 * flags go through small typed helpers that write with apply, and the user is stored as a Gson
 * JSON string.
 */
package hu.belbetra.katalin.bubblepopgame.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import hu.belbetra.katalin.bubblepopgame.model.BubblesUser;

public class PreferencesHelper {

    /**
     * Used as a prefix together with the stage number; stage 3 gives the key "hight_score3".
     * KEY_PERCENT works the same way.
     */
    private static final String KEY_HIGH_SCORE = "hight_score";
    private static final String KEY_PERCENT = "percent";
    private static final String PREFS_NAME = "prefs";
    private static final String KEY_FINISHED_STAGE = "finished_stage";
    private static final String KEY_USER = "user";
    private static final String KEY_SOUNDS = "sounds";
    private static final String KEY_BOOSTERS = "boosters";


    private static PreferencesHelper mInstance;
    private SharedPreferences mPreferences;
    /**
     * One editor is kept and reused. Each save puts one value and calls apply, which updates the
     * in-memory values at once and writes to disk in the background.
     */
    private SharedPreferences.Editor mEditor;
    private Gson mGson;

    private PreferencesHelper(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
        mGson = new Gson();
    }

    /**
     * Later calls ignore their context and return the first instance.
     */
    public static synchronized PreferencesHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PreferencesHelper(context);
        }
        return mInstance;
    }

    private void saveInt(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.apply();
    }

    private int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    private void saveBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.apply();
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    // Records

    public int getHighScore(int stage) {
        // Stages with no saved record read as 0.
        return getInt(KEY_HIGH_SCORE + stage, 0);
    }

    public void saveHighScore(int stage, int highScore) {
        saveInt(KEY_HIGH_SCORE + stage, highScore);
    }

    public int getPercent(int stage) {
        return getInt(KEY_PERCENT + stage, 0);
    }

    public void savePercent(int stage, int percent) {
        saveInt(KEY_PERCENT + stage, percent);
    }

    public int getFinishedStage() {
        return getInt(KEY_FINISHED_STAGE, 0);
    }

    public void saveFinishedStage(int finishedStage) {
        saveInt(KEY_FINISHED_STAGE, finishedStage);
    }

    // User

    public void saveUser(BubblesUser user) {
        String userJson = mGson.toJson(user, BubblesUser.class);
        mEditor.putString(KEY_USER, userJson).apply();
    }

    /**
     * Before any saveUser the stored JSON is null, Gson returns null for it, and callers get null.
     */
    public BubblesUser getUser() {
        String userJson = mPreferences.getString(KEY_USER, null);
        return mGson.fromJson(userJson, BubblesUser.class);
    }

    // Settings

    public void setSoundsEnabled(boolean soundsEnabled) {
        saveBoolean(KEY_SOUNDS, soundsEnabled);
    }

    /**
     * Sounds count as on until a value has been saved.
     */
    public boolean isSoundsEnabled() {
        return getBoolean(KEY_SOUNDS, true);
    }

    /**
     * Read-modify-write; with nothing stored, getBoosters returns -1, so the first addBooster
     * stores 0.
     */
    public void addBooster(){
        setBoosters(getBoosters() + 1);
    }

    public void setBoosters(int boosters) {
        saveInt(KEY_BOOSTERS, boosters);
    }

    public int getBoosters() {
        return getInt(KEY_BOOSTERS, -1);
    }
}
