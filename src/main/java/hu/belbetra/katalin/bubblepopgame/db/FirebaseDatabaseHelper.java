/*
 * Reads and writes game user records under bubbles/users/<id> in the Firebase Realtime Database,
 * through one shared instance handed out by getInstance. Every public call first checks
 * connectivity with NetworkUtil and, when offline, reports "offline" to its listener without
 * touching the database. Otherwise it shows a progress dialog from ProgressBarUtil and starts one
 * asynchronous write or one-shot read. The completion callback reports to a SuccessListener,
 * UserListener or UsersListener and dismisses the dialog. Whole users are written by saveUser and
 * single fields by the modify methods, while the whole users node is read both to list users and
 * to test whether a display name is free.
 */
package hu.belbetra.katalin.bubblepopgame.db;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import hu.belbetra.katalin.bubblepopgame.model.BubblesUser;
import hu.belbetra.katalin.bubblepopgame.util.NetworkUtil;
import hu.belbetra.katalin.bubblepopgame.util.ProgressBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FirebaseDatabaseHelper {

    /**
     * Child keys of a user node. getUsers and checkDisplayName read the raw map by these keys,
     * while saveUser writes through the BubblesUser object, so the keys have to match the property
     * names that object is stored under.
     */
    private static final String USER_ID = "id";
    private static final String DISPLAYNAME = "displayName";
    private static final String EMAIL = "email";
    private static final String PASSWORD = "password";
    private static final String HIGHSCORE = "highScore";
    private static final String FACEBOOK_PICTURE = "facebookPicture";
    private static final String HIGHSCOREDATE = "highScoreDate";



    /**
     * Root child of all data this class touches; users live under bubbles/users.
     */
    private static final String REFERENCE = "bubbles";
    private static final String USERS = "users";

    /**
     * Created lazily by getInstance; the synchronized method keeps two threads from each building
     * one.
     */
    private static FirebaseDatabaseHelper mInstance;

    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;

    /**
     * Private, so the only instance comes from getInstance; the reference to bubbles is resolved
     * once here and reused by every call.
     */
    private FirebaseDatabaseHelper() {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference(REFERENCE);
    }

    public static synchronized FirebaseDatabaseHelper getInstance() {
        if (mInstance == null) {
            mInstance = new FirebaseDatabaseHelper();
        }
        return mInstance;
    }

    /**
     * Replaces the whole node bubbles/users/<user id> with the serialized user, so stored fields
     * that the object does not carry are removed; user.getId() chooses the node.
     */
    public void saveUser(Activity activity, BubblesUser user, final SuccessListener successListener) {
        // No internet access
        if (!NetworkUtil.isOnline(activity)) {
            successListener.onError("offline");
            return;
        }

        // The dialog is created only after the offline check, so the offline path never shows it.
        final ProgressDialog progressDialog = ProgressBarUtil.createProgressDialog(activity);
        progressDialog.show();

        mDatabaseReference.child(USERS).child(user.getId()).setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // The dialog is dismissed before either listener call, on success and on failure
                // alike.
                progressDialog.dismiss();
                if (task.isSuccessful()) {
                    successListener.onSuccess();
                } else {
                    // On failure the task's exception message becomes the error text.
                    successListener.onError(task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Reads bubbles/users/<userID> once. If no node exists, getValue returns null and onComplete
     * receives null, not onCancelled.
     */
    public void getUser(AppCompatActivity appCompatActivity, final String userID,final UserListener userListener)
    {
        // No internet access
        if (!NetworkUtil.isOnline(appCompatActivity)) {
            userListener.onCancelled("offline");
            return;
        }

        final ProgressDialog progressDialog = ProgressBarUtil.createProgressDialog(appCompatActivity);
        // A failure to show the dialog is only printed; the read still starts.
        try {
            progressDialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }

        // A single-value listener fires once and then detaches, so later changes to the node do
        // not call back.
        mDatabaseReference.child(USERS).child(userID)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        BubblesUser user = dataSnapshot.getValue(BubblesUser.class);
                        userListener.onComplete(user);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        userListener.onCancelled(databaseError.getMessage());
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Looks up the signed-in user through FirebaseAuthHelper. Both a missing signed-in user and a
     * missing node end in onCancelled with "guest", which lets callers tell the guest case apart
     * from network errors by that text.
     */
    public void getUser(AppCompatActivity appCompatActivity, final UserListener userListener) {
        // No internet access
        if (!NetworkUtil.isOnline(appCompatActivity)) {
            userListener.onCancelled("offline");
            return;
        }

        final ProgressDialog progressDialog = ProgressBarUtil.createProgressDialog(appCompatActivity);
        progressDialog.show();

        FirebaseUser currentFirebaseUser = FirebaseAuthHelper.getInstance().getCurrentUser();

        // The dialog is already showing, so this early exit has to dismiss it itself.
        if (currentFirebaseUser == null) {
            userListener.onCancelled("guest");
            progressDialog.dismiss();
            return;
        }

        mDatabaseReference.child(USERS).child(currentFirebaseUser.getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        BubblesUser user = dataSnapshot.getValue(BubblesUser.class);
                        if (user != null) {
                            userListener.onComplete(user);
                        } else {
                            userListener.onCancelled("guest");
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        userListener.onCancelled(databaseError.getMessage());
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Sets only the displayName child of the user's node and leaves the other stored fields as
     * they are; if the node is absent, it is created holding just this field.
     */
    public void modifyDisplayName(Context context, String userID, String newDisplayName, final SuccessListener successListener) {
        // No internet access
        if (!NetworkUtil.isOnline(context)) {
            successListener.onError("offline");
            return;
        }

        final ProgressDialog progressDialog = ProgressBarUtil.createProgressDialog(context);
        progressDialog.show();

        mDatabaseReference.child(USERS).child(userID).child(DISPLAYNAME).setValue(newDisplayName)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        progressDialog.dismiss();
                        if (task.isSuccessful()) {
                            successListener.onSuccess();
                        } else {
                            successListener.onError(task.getException().getMessage());
                        }
                    }

                });
    }

    /**
     * Same flow as modifyDisplayName, writing only the email child.
     */
    public void modifyEmail(Context context, String userID, String newEmail, final SuccessListener successListener) {
        // No internet access
        if (!NetworkUtil.isOnline(context)) {
            successListener.onError("offline");
            return;
        }

        final ProgressDialog progressDialog = ProgressBarUtil.createProgressDialog(context);
        progressDialog.show();

        mDatabaseReference.child(USERS).child(userID).child(EMAIL).setValue(newEmail)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        progressDialog.dismiss();
                        if (task.isSuccessful()) {
                            successListener.onSuccess();
                        } else {
                            successListener.onError(task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * Same flow as modifyDisplayName, writing the given string as-is into the password child.
     */
    public void modifyPassword(Context context, String userID, String newPassword, final SuccessListener successListener) {
        // No internet access
        if (!NetworkUtil.isOnline(context)) {
            successListener.onError("offline");
            return;
        }

        final ProgressDialog progressDialog = ProgressBarUtil.createProgressDialog(context);
        progressDialog.show();

        mDatabaseReference.child(USERS).child(userID).child(PASSWORD).setValue(newPassword)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        progressDialog.dismiss();
                        if (task.isSuccessful()) {
                            successListener.onSuccess();
                        } else {
                            successListener.onError(task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * Writes the int score into highScore. The database hands it back as a Long, which getUsers
     * narrows with intValue.
     */
    public void modifyHighScore(Context context, String userID, int newHighScore, final SuccessListener successListener) {
        // No internet access
        if (!NetworkUtil.isOnline(context)) {
            successListener.onError("offline");
            return;
        }

        final ProgressDialog progressDialog = ProgressBarUtil.createProgressDialog(context);
        progressDialog.show();

        mDatabaseReference.child(USERS).child(userID).child(HIGHSCORE).setValue(newHighScore)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Unlike the name, email and password writers, this one calls the listener
                        // before dismissing the dialog.
                        if (task.isSuccessful()) {
                            successListener.onSuccess();
                        } else {
                            successListener.onError(task.getException().getMessage());
                        }
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Stores the date as a long in highScoreDate; getUsers reads a missing value as 0.
     */
    public void modifyHighScoreDate(Context context, String userID, long newHighScoreDate, final SuccessListener successListener) {
        // No internet access
        if (!NetworkUtil.isOnline(context)) {
            successListener.onError("offline");
            return;
        }

        final ProgressDialog progressDialog = ProgressBarUtil.createProgressDialog(context);
        progressDialog.show();

        mDatabaseReference.child(USERS).child(userID).child(HIGHSCOREDATE).setValue(newHighScoreDate)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            successListener.onSuccess();
                        } else {
                            successListener.onError(task.getException().getMessage());
                        }
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Reports success only when no stored user has exactly this displayName. The comparison is
     * case-sensitive, so "Ann" and "ann" count as different names. The check downloads the whole
     * users node.
     */
    public void checkDisplayName(Context context, final String displayName, final SuccessListener displayNameListner) {
        // No internet access
        if (!NetworkUtil.isOnline(context)) {
            displayNameListner.onError("offline");
            return;
        }

        // The dialog is shown before the empty-name check, so that branch dismisses it before
        // returning.
        final ProgressDialog progressDialog = ProgressBarUtil.createProgressDialog(context);
        progressDialog.show();

        // TextUtils.isEmpty is true for both a null name and a zero-length one.
        if (TextUtils.isEmpty(displayName)) {
            displayNameListner.onError("username is empty");
            progressDialog.dismiss();
            return;
        }

        mDatabaseReference.child(USERS).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("***", "display name check: users read");
                // A users node with children arrives as a map keyed by user id. If there is no
                // data at all, the value is null and the name is treated as free.
                if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getValue() instanceof HashMap) {
                    HashMap<String, Object> users = (HashMap<String, Object>) dataSnapshot.getValue();
                    boolean nameissueless = true;
                    Iterator usersKeyIterator = users.keySet().iterator();
                    while (usersKeyIterator.hasNext()) {
                        String key = (String) usersKeyIterator.next();
                        // Each value is taken to be one user's field map. A user without
                        // displayName yields null, which never equals the non-empty name.
                        HashMap<String, String> userMap = (HashMap<String, String>) users.get(key);
                        if (displayName.equals(userMap.get(DISPLAYNAME))) {
                            nameissueless = false;
                            displayNameListner.onError("username is already taken");
                            // The first match ends the loop, so onError fires at most once.
                            break;
                        }
                    }
                    // The flag keeps success from being reported after a match was found.
                    if (nameissueless) {
                        displayNameListner.onSuccess();
                    }
                } else {
                    displayNameListner.onSuccess();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                displayNameListner.onError(databaseError.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds BubblesUser objects by hand from the raw map rather than through
     * getValue(BubblesUser.class), and passes them on in the map's iteration order, unsorted. An
     * absent users node gives an empty list, not an error.
     */
    public void getUsers(Context context, final UsersListener usersListener) {

        // No internet access
        if (!NetworkUtil.isOnline(context)) {
            usersListener.onError("offline");
            return;
        }

        final ProgressDialog progressDialog = ProgressBarUtil.createProgressDialog(context);
        progressDialog.show();

        mDatabaseReference.child(USERS).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<BubblesUser> users = new ArrayList<>();

                if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getValue() instanceof HashMap) {

                    HashMap<String, Object> usersMap = (HashMap<String, Object>) dataSnapshot.getValue();

                    Iterator usersMapKeys = usersMap.keySet().iterator();

                    while (usersMapKeys.hasNext()) {
                        String key = (String) usersMapKeys.next();
                        HashMap<String, Object> user = (HashMap<String, Object>) usersMap.get(key);
                        BubblesUser bubblesUser = new BubblesUser();
                        bubblesUser.setId((String) user.get(USER_ID));
                        bubblesUser.setDisplayName((String) user.get(DISPLAYNAME));
                        bubblesUser.setEmail((String) user.get(EMAIL));
                        bubblesUser.setPassword((String) user.get(PASSWORD));
                        // Firebase returns whole numbers as Long, so highScore must be present and
                        // is narrowed to int; for example, 1500L becomes 1500. A missing
                        // highScoreDate becomes 0.
                        bubblesUser.setHighScore(((Long) user.get(HIGHSCORE)).intValue());
                        bubblesUser.setHighScoreDate((user.get(HIGHSCOREDATE)==null)?0:((Long) user.get(HIGHSCOREDATE)));
                        bubblesUser.setFacebookPicture((String) user.get(FACEBOOK_PICTURE));
                        users.add(bubblesUser);
                    }
                }

                // The listener gets the list before the dialog is dismissed.
                usersListener.onComplete(users);
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                usersListener.onError(databaseError.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Result of getUsers: onComplete may receive an empty list, and onError receives "offline" or
     * the database error message.
     */
    public interface UsersListener {
        void onComplete(List<BubblesUser> users);
        void onError(String errorMessage);
    }

    /**
     * Result of getUser: onCancelled gets "offline", a database error message, or "guest" (the
     * last only from the signed-in variant); onComplete may get null from the by-id variant.
     */
    public interface UserListener {
        void onComplete(BubblesUser user);
        void onCancelled(String errorMessage);
    }
}
