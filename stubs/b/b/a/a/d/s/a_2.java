package b.b.a.a.d.s;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import b.b.a.a.h.CameraUpdate;
import b.b.a.a.h.h.BitmapDescriptor;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the play-services and maps helpers every screen calls: network check, toast,
 * spherical distance, marker icon and camera update factories.
 */
public class a_2 {
    public static final double EARTH_RADIUS = 6371009;

    /** True with a connected network. */
    public static boolean b(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shows a short toast. */
    public static void a(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Great-circle distance in metres. */
    public static double a(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude), lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    public static BitmapDescriptor a(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }

    public static CameraUpdate a(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
