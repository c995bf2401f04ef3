package com.google.firebase.auth;

import b.b.a.a.l.g;
import b.b.b.k.d;
import b.b.b.k.z;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Auth (a sign-in service): signs in the number a code was sent to when the
 * code typed is the one sent. A number (its last ten digits) always gets the same uid.
 */
public class FirebaseAuth {
    public static final FirebaseAuth INSTANCE = new FirebaseAuth();
    /** The signed-in uid, null while nobody is signed in. */
    public String uid;
    /** Verification id to {phone number, code} of each code sent. */
    public final Map<String, String[]> sentCodes = new HashMap<>();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public String b() {
        return uid;
    }

    public g<d> a(z credential) {
        g<d> task = new g<>();
        String[] sent = sentCodes.get(credential.verificationId);
        if (sent != null && sent[1].equals(credential.code)) {
            String digits = sent[0].replaceAll("\\D", "");
            uid = "uid" + digits.substring(Math.max(0, digits.length() - 10));
            task.complete(new d(uid), null);
        } else {
            task.complete(null, new b.b.b.e("The verification code is invalid"));
        }
        return task;
    }
}
