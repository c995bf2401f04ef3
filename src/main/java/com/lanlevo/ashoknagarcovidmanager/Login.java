/*
 * Signs a registered user in with a one-time code sent to their phone. The Get OTP button takes a
 * 10-digit number. checkUserAndSendOtp confirms the number is stored under User/PhoneData, and
 * only then is the code requested for the number with a +91 prefix. The shared
 * verificationCallback stores the returned id and resend token and switches the screen to code
 * entry. The Verify button builds a credential from that id and a six-digit code, and
 * signInWithCredential opens Home on success. showPhoneInputState and showOtpInputState toggle the
 * same views between the two stages.
 */
package com.lanlevo.ashoknagarcovidmanager;

import a.b.k.l;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import b.b.a.a.l.c;
import b.b.a.a.l.g;
import b.b.b.e;
import b.b.b.k.a0;
import b.b.b.k.d;
import b.b.b.k.z;
import b.b.b.m.h;
import b.b.b.m.q;

import com.google.firebase.auth.FirebaseAuth;

import java.util.concurrent.TimeUnit;

public class Login extends l {
    public Button verifyOtpButton, resendButton, getOtpButton;
    public ProgressDialog progressDialog;
    public TextView newAccountText;
    public EditText phoneInput, otpInput;
    public String verificationId = "";
    public b.b.b.m.e firebaseDb;
    public FirebaseAuth auth;
    /**
     * Set by the code-sent callback; while it is null the resend button does nothing.
     */
    public a0.a_2 resendToken;

    @Override
    public void onBackPressed() {
        // Back opens a fresh MainActivity and finishes this screen instead of the default back
        // behaviour.
        System.gc();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
        g.a();
    }

    /**
     * On success this opens Home. On failure it restores the OTP entry state, with the field and
     * button enabled again, so the user can retry.
     */
    public void signInWithCredential(z credential) {
        auth.a(credential)
                .a(new c<d>() {
                    @Override
                    public void a(g<d> task) {
                        // The dialog is hidden first, so both outcomes leave the screen usable.
                        hideProgressDialog();
                        if (task.d()) {
                            Intent mainIntent = new Intent(getApplicationContext(), Home.class);
                            startActivity(mainIntent);
                            // finish removes the login screen, so going back from Home does not
                            // return here.
                            finish();
                        }
                        else {
                            showOtpInputState();
                            b.b.a.a.d.s.a_2.a(getApplicationContext(), "Login Failed");
                        }
                    }
                });
    }

    public void resendVerificationCode(String phone) {
        // Sends the same request as sendVerificationCode with a 60-second timeout; the caller
        // supplies the +91 prefix.
        a0.a().a(
                phone,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                verificationCallback);
    }

    /**
     * One callback object serves both the first send and a resend, so each code-sent event
     * overwrites verificationId and resendToken.
     */
    public a0.b_2 verificationCallback = new a0.b_2() {
        @Override
        public void a(String s, a0.a_2 forceResendingToken) {
            verificationId = s;
            hideProgressDialog();
            showOtpInputState();
            b.b.a.a.d.s.a_2.a(getApplicationContext(), "OTP Send");
            resendToken = forceResendingToken;
        }

        @Override
        public void a(e e) {
            // A failed send returns to phone entry, so another number can be tried.
            showPhoneInputState();
            e.printStackTrace();
            hideProgressDialog();
            b.b.a.a.d.s.a_2.a(getApplicationContext(), "Verification Failed.... Please try after sometime");
        }

        @Override
        public void a(z phoneAuthCredential) {
            // Here a credential arrives directly and is signed in at once. The code field and
            // Verify button are disabled first, so the button cannot start a second sign-in.
            otpInput.setEnabled(false);
            verifyOtpButton.setEnabled(false);
            signInWithCredential(phoneAuthCredential);
        }

        @Override
        public void a(String s) {
            // This single-String overload returns the screen to phone entry before the base
            // behaviour runs.
            showPhoneInputState();
            super.a(s);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        try {
            // initViews must run before the listeners are attached, because they go onto the views
            // it looks up. Any exception here is shown as a toast.
            initViews();

            getOtpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (b.b.a.a.d.s.a_2.b(getApplicationContext())) {
                        String phone = phoneInput.getText().toString();
                        // A length of exactly 10 already implies the number is non-empty. Any
                        // other length is ignored with no message and no dialog.
                        if (!phone.isEmpty() & phone.length() == 10) {
                            showProgressDialog();
                            checkUserAndSendOtp(phone);
                        }
                    }
                    else {
                        // Calling hideProgressDialog here does no harm, since it only dismisses a
                        // dialog that is showing.
                        hideProgressDialog();
                        b.b.a.a.d.s.a_2.a(getApplicationContext(), "NO INTERNET CONNECTION");
                    }
                }
            });
            resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (b.b.a.a.d.s.a_2.b(getApplicationContext())) {
                        // Without a token from an earlier send, a resend tap does nothing.
                        if(resendToken!=null) {
                            String phone = phoneInput.getText().toString().trim();
                            resendVerificationCode("+91" + phone);
                        }
                    }
                }
            });
            verifyOtpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (b.b.a.a.d.s.a_2.b(getApplicationContext())) {
                        String otp = otpInput.getText().toString().trim();
                        // Only a six-character code, after trimming, builds a credential. The
                        // progress dialog then stays open until the callback in
                        // signInWithCredential hides it.
                        if (otp.length() == 6) {
                            showProgressDialog();
                            z credential = a0.a(verificationId, otp);
                            signInWithCredential(credential);
                        }
                        else {
                            b.b.a.a.d.s.a_2.a(getApplicationContext(), "Please Enter correct OTP");
                        }
                    }
                    else
                        b.b.a.a.d.s.a_2.a(getApplicationContext(), "NO INTERNET CONNECTION");
                }
            });
            newAccountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish removes this screen, so going back from Signup does not land here.
                    Intent mainIntent = new Intent(getApplicationContext(), Signup.class);
                    startActivity(mainIntent);
                    finish();
                }
            });
        }
        catch (Exception e1) {
            hideProgressDialog();
            b.b.a.a.d.s.a_2.a(getApplicationContext(), e1.toString());
            e1.printStackTrace();
        }
    }

    /**
     * Looks up the number among the keys under User/PhoneData. A non-null value means the number
     * is registered, and only then is the OTP sent. A read error hides the progress dialog.
     */
    public void checkUserAndSendOtp(final String phone) {
        // The lookup key is the bare 10-digit number; +91 is added only when the code is sent.
        firebaseDb.b("User").b("PhoneData").a().a(phone).a(new q() {
            @Override
            public void a(b.b.b.m.a_2 snapshot) {
                if (snapshot.c() != null) {
                    b.b.a.a.d.s.a_2.a(getApplicationContext(), "Send for verification");
                    sendVerificationCode("+91" + phone);
                }
                else {
                    // Each failure path hides the dialog opened by the Get OTP button, since
                    // nothing else would close it.
                    hideProgressDialog();
                    b.b.a.a.d.s.a_2.a(getApplicationContext(), "You have not registered for Vender Account");
                }
            }
            @Override
            public void a(b.b.b.m.b_2 error) {
                hideProgressDialog();
                b.b.a.a.d.s.a_2.a(getApplicationContext(), "Verification Failed.... Please try after sometime");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        Intent intent;
        // Each handled item opens its screen on top without finishing this one, so back returns
        // here.
        switch (item.getItemId()){
            case R.id.Video:
                intent = new Intent(getApplicationContext(), Video.class);
                startActivity(intent);
                return true;

            case R.id.Benefit:
                intent = new Intent(getApplicationContext(), Benifit.class);
                startActivity(intent);
                return true;

            case R.id.FAQ:
                intent = new Intent(getApplicationContext(), FAQ.class);
                startActivity(intent);
                return true;

            case R.id.About:
                intent = new Intent(getApplicationContext(), AboutUs.class);
                startActivity(intent);
                return true;

            default:
                // Unhandled items are delegated to the superclass.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void sendVerificationCode(String phone) {
        // 60 with TimeUnit.SECONDS sets the timeout, and the results arrive on
        // verificationCallback.
        a0.a().a(
                phone,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                verificationCallback);
    }

    public void hideProgressDialog() {
        // The two checks let any failure path call this without knowing whether the dialog was
        // shown.
        if(progressDialog!=null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    public void showProgressDialog() {
        // runOnUiThread runs the block at once on the main thread and posts it from any other
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setTitle(R.string.app_name);
                    // The dialog cannot be cancelled, so only hideProgressDialog closes it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            }
        });
    }

    public void showOtpInputState() {
        verifyOtpButton.setVisibility(View.VISIBLE);
        getOtpButton.setVisibility(View.GONE);
        otpInput.setVisibility(View.VISIBLE);
        resendButton.setVisibility(View.GONE);
        // The number is locked while a code is pending, so the code is verified for the number it
        // was sent to.
        phoneInput.setEnabled(false);
        otpInput.setEnabled(true);
        verifyOtpButton.setEnabled(true);
    }

    public void initViews() {
        verifyOtpButton = findViewById(R.id.loginButton);
        phoneInput = findViewById(R.id.loginPhone);
        otpInput = findViewById(R.id.loginOtp);
        getOtpButton = findViewById(R.id.loginGetOtp);
        newAccountText = findViewById(R.id.newAccount);
        auth = FirebaseAuth.getInstance();
        firebaseDb = h.e().b();
        resendButton = findViewById(R.id.LoginResend);
        // The dialog exists only after this line; show and hide calls made earlier do nothing
        // because of their null checks.
        progressDialog = new ProgressDialog(this);
        // The screen always starts in phone entry.
        showPhoneInputState();
    }

    public void showPhoneInputState() {
        verifyOtpButton.setVisibility(View.GONE);
        getOtpButton.setVisibility(View.VISIBLE);
        otpInput.setVisibility(View.GONE);
        resendButton.setVisibility(View.GONE);
        // The code field is hidden, but its enabled flag is left as it was.
        phoneInput.setEnabled(true);
    }
}
