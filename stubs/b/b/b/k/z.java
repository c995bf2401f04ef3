package b.b.b.k;

/** Stand-in for Firebase Auth's PhoneAuthCredential: a verification id and the code typed for it. */
public class z {
    public final String verificationId;
    public final String code;

    public z(String verificationId, String code) {
        this.verificationId = verificationId;
        this.code = code;
    }
}
