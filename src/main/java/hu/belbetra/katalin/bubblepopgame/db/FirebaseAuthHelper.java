/*
 * Holds one lazily made wrapper around the FirebaseAuth instance and hands out its signed-in user.
 */
package hu.belbetra.katalin.bubblepopgame.db;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class FirebaseAuthHelper {

    private static FirebaseAuthHelper mInstance;

    private FirebaseAuth mFirebaseAuth;

    private FirebaseAuthHelper() {
        mFirebaseAuth = FirebaseAuth.getInstance();
    }

    /**
     * Synchronized, so two threads calling first at once cannot each build an instance; every
     * later call returns the same object.
     */
    public static synchronized FirebaseAuthHelper getInstance() {
        if (mInstance == null) {
            mInstance = new FirebaseAuthHelper();
        }
        return mInstance;
    }

    /**
     * The signed-in user, or null when no one is signed in.
     */
    public FirebaseUser getCurrentUser() {
        return mFirebaseAuth.getCurrentUser();
    }
}
