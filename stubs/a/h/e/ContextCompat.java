package a.h.e;

import android.content.Context;

/** Stand-in for AndroidX's ContextCompat: asks the platform whether a permission is granted. */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
