/*
 * Base for the Robolectric tests. Before each test it sets the media info the shadow player
 * reports, and clears PreferencesHelper's static instance by reflection so that prefs() builds a
 * fresh one on the current application. The helpers start activities and idle the main looper for
 * three seconds after every start or click, so assertions see the settled state. Others read text,
 * find dialogs by tag or without one, register a content provider that refuses image data, read
 * private fields, and rebuild a game board from a text picture through BubbleController.
 */
package hu.belbetra.katalin.bubblepopgame;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

import hu.belbetra.katalin.bubblepopgame.controller.BubbleController;
import hu.belbetra.katalin.bubblepopgame.db.PreferencesHelper;
import hu.belbetra.katalin.bubblepopgame.model.Bubble;

/**
 * What the tests share: fresh preferences and the host's media info before each test, and short
 * ways to start screens, let time pass and find views and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    @Before
    public void resetHost() throws Exception {
        // Every data source reports 1000 ms with no preparation delay, so the shadow player can
        // prepare and play the sounds through.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The singleton outlives the test's application and would keep the last test's preferences
        Field instance = PreferencesHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // A static field takes a null target; the next getInstance call then builds a new helper.
        instance.set(null, null);
    }

    protected static PreferencesHelper prefs() {
        // Bound to the current test's application, which matches the freshly reset helper.
        return PreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    /** Lets the main looper run for three seconds: animations, delays and stand-in callbacks. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    protected static void click(Activity activity, int id) {
        // performClick calls the listener directly and skips touch handling; the idle afterwards
        // lets animations and posted work finish.
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if no
        // view has it.
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    protected static View dialogView(AppCompatActivity activity, String tag, int id) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails with the tag in the message when no fragment has it, before getDialog could throw.
        assertNotNull("dialog " + tag, dialog);
        // Searches the dialog's own window, since a dialog fragment's views are not in the
        // activity's layout.
        return dialog.getDialog().findViewById(id);
    }

    /** The stage and play dialogs are shown without a tag. */
    protected static DialogFragment untaggedDialog(AppCompatActivity activity) {
        // Returns the first untagged dialog fragment in the manager's list order, or null when the
        // manager has none.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getTag() == null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /** The image store then takes a new entry but no data, so that insertImage gives null. */
    protected static void refuseImageStore() {
        // Registers the provider under the media store authority for the rest of the test, so
        // later image inserts reach it.
        Robolectric.setupContentProvider(RefusingImageStore.class, MediaStore.AUTHORITY);
    }

    public static class RefusingImageStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns a URI, but the provider has no openFile, so opening that URI for writing
            // fails.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Gives no rows for any query.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    protected static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass is not found.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Replaces a game's board with one of its bubbles, moved to (0,0), and new bubbles, given
     * column by column from the bottom: 's' the colour of that bubble, 'o' another colour, '.' an
     * empty cell. Returns the game's bubble, which keeps its click listener.
     */
    protected static Bubble arrange(Activity game, String... columns) {
        // The controller is a singleton, so this edits the board that the running game shows.
        BubbleController controller = BubbleController.getInstance();
        Bubble clicked = null;
        for (Bubble bubble : controller.getBubbleList()) {
            // Takes the first non-null bubble that isn't a block, in list order; if there is none,
            // clicked stays null and the next line throws.
            if (clicked == null && bubble != null && !bubble.isBlock()) {
                clicked = bubble;
            }
        }
        clicked.setColumnIndex(0);
        clicked.setRowIndex(0);
        // New bubbles take its size, so they fit the same cells.
        int size = clicked.getSize();
        java.util.List<Bubble> bubbles = new java.util.ArrayList<>();
        bubbles.add(clicked);
        for (int col = 0; col < columns.length; col++) {
            for (int row = 0; row < columns[col].length(); row++) {
                char cell = columns[col].charAt(row);
                // Skips (0,0), which the reused bubble fills whatever character the first column
                // starts with.
                if (cell != '.' && (col != 0 || row != 0)) {
                    // 'o' takes colour 1 when the reused bubble's colour is 0 and colour 0
                    // otherwise, so it always differs: colour 2 gives 0, colour 0 gives 1.
                    int color = cell == 's' ? clicked.getColor() : (clicked.getColor() == 0 ? 1 : 0);
                    // Column first, then row, as in the strings: "sos" in column 1 puts rows 0 and
                    // 2 in the reused bubble's colour.
                    bubbles.add(new Bubble(game, size, color, col, row));
                }
            }
        }
        // Keeps the row count from the current list length: 36 entries on a size of 6 give 6 rows.
        int numOfRows = controller.getBubbleList().size() / controller.getSize();
        // Rebuilds the board from only these bubbles, with the same dimensions as before.
        controller.init(controller.getSize(), numOfRows, bubbles);
        return clicked;
    }
}
