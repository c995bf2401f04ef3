/*
 * Launches the activity named by the package's launch intent, as a launcher would, and lets the
 * main looper run its queued work. It then prints the activity's class name and the text of every
 * visible TextView in its window, depth first. There are no assertions, so the test fails only
 * when something throws.
 */
package com.lanlevo.ashoknagarcovidmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher would and prints what its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws ClassNotFoundException {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();
        // Runs the tasks posted during setup, such as stub callbacks queued on the main looper, so
        // the printed text shows their effect.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first; isShown skips a TextView that is hidden by itself or by any
     * ancestor.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
