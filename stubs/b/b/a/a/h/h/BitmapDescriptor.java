package b.b.a.a.h.h;

import android.graphics.Bitmap;

/** Stand-in for Google Maps' BitmapDescriptor: a marker icon. */
public class BitmapDescriptor {
    public final Bitmap bitmap;

    public BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
