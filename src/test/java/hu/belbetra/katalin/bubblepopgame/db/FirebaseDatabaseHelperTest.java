/*
 * Exercises FirebaseDatabaseHelper's player records: saving, changing single fields, reading one
 * or all players, and checking whether a display name is free. It also covers the offline and
 * guest answers, PasswordUtil's new-password checks, the sign-out confirmation and the user kept
 * in prefs. Callbacks write into the results and users lists, so each test asserts the whole
 * sequence of outcomes. idle() runs between batches, before any later call or assert depends on
 * earlier answers.
 */
package hu.belbetra.katalin.bubblepopgame.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.TestSupport;
import hu.belbetra.katalin.bubblepopgame.model.BubblesUser;
import hu.belbetra.katalin.bubblepopgame.util.DialogUtil;
import hu.belbetra.katalin.bubblepopgame.util.PasswordUtil;

public class FirebaseDatabaseHelperTest extends TestSupport {

    private AppCompatActivity activity;
    /**
     * Holds "ok" for each success and the message for each error or cancel, in arrival order.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Holds the users delivered by getUser and getUsers, in arrival order.
     */
    private final List<BubblesUser> users = new ArrayList<>();

    private final SuccessListener success = new SuccessListener() {
        @Override
        public void onSuccess() {
            results.add("ok");
        }

        @Override
        public void onError(String errorMessage) {
            results.add(errorMessage);
        }
    };

    private final FirebaseDatabaseHelper.UserListener userListener = new FirebaseDatabaseHelper.UserListener() {
        @Override
        public void onComplete(BubblesUser user) {
            users.add(user);
        }

        @Override
        public void onCancelled(String errorMessage) {
            results.add(errorMessage);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * The email is built from the id and the high score is always 1200, so listed players can be
     * checked against that value.
     */
    private static BubblesUser user(String id, String name) {
        BubblesUser user = new BubblesUser();
        user.setId(id);
        user.setDisplayName(name);
        user.setEmail(id + "@example.org");
        user.setPassword("secret");
        user.setHighScore(1200);
        return user;
    }

    @Test
    public void savesReadsChangesAndListsPlayerRecords() {
        FirebaseDatabaseHelper db = FirebaseDatabaseHelper.getInstance();
        db.saveUser(activity, user("u1", "Kati"), success);
        db.saveUser(activity, user("u2", "Bela"), success);
        idle();
        db.modifyDisplayName(activity, "u1", "Katalin", success);
        db.modifyEmail(activity, "u1", "new@example.org", success);
        db.modifyPassword(activity, "u1", "other", success);
        db.modifyHighScore(activity, "u1", 5000, success);
        db.modifyHighScoreDate(activity, "u1", 1234567890123L, success);
        idle();
        db.getUser(activity, "u1", userListener);
        idle();
        // users.get(0) is this single read, because nothing was added to users before it.
        BubblesUser read = users.get(0);
        assertEquals("Katalin", read.getDisplayName());
        assertEquals("new@example.org", read.getEmail());
        assertEquals("other", read.getPassword());
        assertEquals(5000, read.getHighScore());
        assertEquals(1234567890123L, read.getHighScoreDate());

        db.checkDisplayName(activity, "Bela", success);
        db.checkDisplayName(activity, "Nobody", success);
        // The answers arrive as empty, taken, ok. The empty name is rejected ahead of the two
        // earlier lookups, and Bela is already taken by u2.
        db.checkDisplayName(activity, "", success);
        idle();
        db.getUsers(activity, new FirebaseDatabaseHelper.UsersListener() {
            @Override
            public void onComplete(List<BubblesUser> list) {
                users.addAll(list);
            }

            @Override
            public void onError(String errorMessage) {
                results.add(errorMessage);
            }
        });
        idle();
        // The three are the one read user plus the two listed players, u1 and u2.
        assertEquals(3, users.size());
        // The list order of u1 and u2 is not fixed, so u2 is looked for in either slot.
        BubblesUser listed = users.get(1).getId().equals("u2") ? users.get(1) : users.get(2);
        assertEquals("Bela", listed.getDisplayName());
        assertEquals(1200, listed.getHighScore());
        // The seven oks come from the two saves and the five modifications.
        assertEquals("[ok, ok, ok, ok, ok, ok, ok, username is empty, username is already taken, ok]",
                results.toString());

        // A player without a display name yet takes none
        results.clear();
        db.saveUser(activity, user("u5", null), success);
        idle();
        db.checkDisplayName(activity, "Nobody", success);
        idle();
        // The save and the check both succeed.
        assertEquals("[ok, ok]", results.toString());
    }

    @Test
    public void answersOfflineWithoutNetworkAndGuestWithoutSignedInUser() {
        FirebaseDatabaseHelper db = FirebaseDatabaseHelper.getInstance();
        // With no signed-in user, getUser without an id answers through onCancelled with "guest".
        db.getUser(activity, userListener);
        idle();
        assertEquals("guest", results.remove(0));

        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Without a network each call reports "offline" straight away, before any idle(), and
        // getUser delivers no user.
        db.saveUser(activity, user("u3", "Offline"), success);
        db.getUser(activity, "u3", userListener);
        db.modifyHighScore(activity, "u3", 1, success);
        db.checkDisplayName(activity, "Offline", success);
        assertEquals("[offline, offline, offline, offline]", results.toString());
    }

    @Test
    public void newPasswordsSignOutAndStoredUser() {
        // The first password is checked for emptiness before the second, and then the two must
        // match exactly. They fail here because abC differs in case.
        assertFalse(PasswordUtil.checkNewPasswords(activity, "", "a"));
        assertEquals("password 1 is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(PasswordUtil.checkNewPasswords(activity, "a", null));
        assertEquals("password 2 is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(PasswordUtil.checkNewPasswords(activity, "abc", "abC"));
        assertEquals("passwords are not matching", ShadowToast.getTextOfLatestToast());
        assertTrue(PasswordUtil.checkNewPasswords(activity, "abc", "abc"));

        // The Runnable runs only when the right button of the sign_out dialog is clicked.
        DialogUtil.showConfirmSignOutDialog(activity, new Runnable() {
            @Override
            public void run() {
                results.add("signed out");
            }
        });
        idle();
        dialogView(activity, "sign_out", R.id.right_button).performClick();
        assertEquals("[signed out]", results.toString());

        // Prefs hold no user until one is saved.
        assertNull(prefs().getUser());
        prefs().saveUser(user("u4", "Stored"));
        assertEquals("Stored", prefs().getUser().getDisplayName());
    }
}
