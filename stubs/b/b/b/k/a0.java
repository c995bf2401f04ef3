package b.b.b.k;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;

import java.security.SecureRandom;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Firebase Auth's PhoneAuthProvider. No SMS is sent: the code for a number is written
 * to the log (tag "SMS"), and FirebaseAuth checks the code typed against it.
 */
public class a0 {
    public static final a0 INSTANCE = new a0();
    public final SecureRandom random = new SecureRandom();

    public static a0 a() {
        return INSTANCE;
    }

    public static z a(String verificationId, String code) {
        return new z(verificationId, code);
    }

    public void a(String phone, long timeout, TimeUnit unit, Activity activity, final b_2 callbacks) {
        final String code = String.format("%06d", random.nextInt(1000000));
        final String verificationId = UUID.randomUUID().toString();
        FirebaseAuth.getInstance().sentCodes.put(verificationId, new String[]{phone, code});
        Log.i("SMS", "Verification code for " + phone + ": " + code);
        Handler handler = new Handler(Looper.getMainLooper());
        // The completed and failed callbacks never run here, while Firebase calls them on instant
        // verification or errors.
        handler.post(() -> callbacks.a(verificationId, new a_2()));
        handler.postDelayed(() -> callbacks.a(verificationId), unit.toMillis(timeout));
    }

    /** The resend token. */
    public static class a_2 {
    }

    /** The verification callbacks. */
    public abstract static class b_2 {
        /** The code was sent. */
        public void a(String verificationId, a_2 token) {
        }

        /** The code was not read from an SMS in time. */
        public void a(String verificationId) {
        }

        public abstract void a(z credential);

        public abstract void a(b.b.b.e error);
    }
}
