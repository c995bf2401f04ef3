/*
 * Base for the screen and service tests. Before each test it clears the shared state behind h.e(),
 * the FirebaseAuth instance and the static Home flags, then marks the network connected. Tests
 * store data with write and signedIn, drive screens with open, type, tap and follow, and check
 * results with read, next, toast, shown and localRow. Work that a screen posts runs only when idle
 * or idleFor steps the main looper. deny fails every open read at once, and smsCode takes codes
 * back out of the SMS log.
 */
package com.lanlevo.ashoknagarcovidmanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.data.DatabaseHelper;

import b.b.b.m.b_2;
import b.b.b.m.h;
import b.b.b.m.q;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared set-up: a clean database, nobody signed in, a connected network. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set again in clean before each test, for the helpers here and in subclasses that need a
     * Context.
     */
    public Application app;

    @Before
    public void clean() {
        app = RuntimeEnvironment.getApplication();
        // Cleared here so that listeners, stored values and sent codes left by an earlier test
        // cannot fire or answer in this one.
        h.e().listeners.clear();
        h.e().q.d();
        // This is the same a call that write ends with, made on the unwalked reference with null,
        // the value tests use to remove a path.
        h.e().b().a((Object) null);
        FirebaseAuth.getInstance().uid = null;
        FirebaseAuth.getInstance().sentCodes.clear();
        // LocationServiceTest sets these static flags directly, so they are reset to keep a paused
        // or stopped state from carrying over.
        Home.paused = false;
        Home.trackingActive = false;
        // Tests run online unless they call online(false) themselves.
        online(true);
    }

    public void online(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When connected is true this sets a connected Wi-Fi network; otherwise null leaves no
        // active network, which the tests use as the offline case.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static void idle() {
        // Runs every task that is already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Moves the main looper clock forward by millis and runs what falls due in that time, such
        // as delayed or repeating work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static <T extends Activity> T open(Class<T> screen) {
        // setup creates, starts and resumes the activity; idling afterwards lets work posted
        // during those steps finish before the test looks at the screen.
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen the activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // This takes the next intent off the queue of from, so from must have started an activity.
        // The target class is built with that same intent, so its extras reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity((Class<T>) classOf(intent), intent).setup().get();
        idle();
        return activity;
    }

    /** Writes a value as the app (or an admin at the console) does. */
    public static void write(String path, Object value) {
        // Each slash-separated segment is applied in turn through b, starting from h.e().b(). a
        // then receives the value, and idling lets listeners react before the caller asserts.
        b.b.b.m.e ref = h.e().b();
        for (String key : path.split("/")) {
            ref = ref.b(key);
        }
        ref.a(value);
        idle();
    }

    /** A signed-in user whose profile an admin can see under User/uid. */
    public static void signedIn(String uid, String name, String category, String phone, String organisation, String reason) {
        // The uid is set before the writes. Status is always Allowed, and empty organisation or
        // reason strings are stored exactly as given.
        FirebaseAuth.getInstance().uid = uid;
        write("User/" + uid + "/Name", name);
        write("User/" + uid + "/Category", category);
        write("User/" + uid + "/Phone", phone);
        write("User/" + uid + "/Address", "12 Station Road, Ashoknagar");
        write("User/" + uid + "/Organization", organisation);
        write("User/" + uid + "/Reason", reason);
        write("User/" + uid + "/Status", "Allowed");
    }

    /** The signed-up user's row in the local RB_User table. */
    public Cursor localRow(String uid) {
        // Callers read columns by index, in the order LocationServiceTest inserts them: UID, name,
        // address, category, phone, reason, organisation. The assert fails the test when no row
        // exists; otherwise the cursor is left on the first match.
        Cursor row = new DatabaseHelper(app).getReadableDatabase().rawQuery("SELECT * FROM RB_User WHERE UID=?", new String[]{uid});
        assertTrue(row.moveToFirst());
        return row;
    }

    /** The server refuses every read still open, as its rules do: each listener is told and dropped. */
    public static void deny() {
        // This iterates over a copy because each entry is removed from the live list inside the
        // loop. Each entry holds the query at index 0; the listener at index 1 gets a b_2 carrying
        // the refusal text.
        for (Object[] listener : new ArrayList<>(h.e().listeners)) {
            h.e().listeners.remove(listener);
            ((q) listener[1]).a(new b_2("Permission denied"));
        }
    }

    public static Object read(String path) {
        // Splits the path the same way write does. The result is null where nothing is stored,
        // which tests use to confirm deletions.
        return h.e().get(List.of(path.split("/")));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        // Clicks and then idles, so whatever the click posts has run before the next assert.
        activity.findViewById(id).performClick();
        idle();
    }

    public static boolean shown(Activity activity, int id) {
        // Returns false for both INVISIBLE and GONE.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String toast() {
        // Only the most recent toast is returned, and ShadowToast.reset clears it.
        return ShadowToast.getTextOfLatestToast();
    }

    public static Class<?> next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // This consumes the next started intent. It returns null when nothing was started or when
        // the intent names no component, as with an implicit view or call intent.
        return intent == null ? null : intent.getComponent() == null ? null : classOf(intent);
    }

    public static Class<?> classOf(Intent intent) {
        try {
            // A missing class becomes an AssertionError, so callers need no throws clause.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The last code the SMS stand-in logged for a number. */
    public static String smsCode(String phone) {
        String code = null;
        // Keeps the last INFO entry whose message contains the number. The final six characters of
        // that entry are the code, and the result is null when nothing matches. Matching is by
        // substring, so a number without its +91 prefix still finds a message logged with it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMS")) {
            if (item.type == Log.INFO && item.msg.contains(phone)) {
                code = item.msg.substring(item.msg.length() - 6);
            }
        }
        return code;
    }

    /** A code of the right length that is not the last one sent to the number. */
    public static String wrongCode(String phone) {
        // If the last code was 000000 this returns 111111; otherwise it returns 000000. Either has
        // six digits, so it passes the length check and fails only as a mismatch.
        return smsCode(phone).equals("000000") ? "111111" : "000000";
    }
}
