package a.b.k;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Stand-in for AndroidX's AppCompatActivity: the base of every screen, a platform Activity with the
 * two members the app uses.
 */
public class l extends Activity {
    /** The back dispatcher: its a() does the default back action. */
    public final BackAction g = new BackAction();

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    public class BackAction {
        public void a() {
            // Only finishes. Unlike AndroidX's dispatcher, it runs no registered back callbacks.
            finish();
        }
    }
}
