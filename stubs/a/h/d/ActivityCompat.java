package a.h.d;

import android.app.Activity;

/** Stand-in for AndroidX's ActivityCompat: asks the platform for the permissions. */
public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
