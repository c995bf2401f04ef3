/*
 * Tests vendor login. openLogin types a number and asks for a code, which is sent only when
 * User/PhoneData holds a UID for that number. Typing the logged code signs the user in and opens
 * Home. A short code, a wrong code, a failed automatic sign-in and a refused lookup each leave a
 * message and a screen that still works. It also checks the sign-up link, and that back goes to
 * MainActivity.
 */
package com.lanlevo.ashoknagarcovidmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import b.b.b.k.a0;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

public class LoginTest extends AppTest {
    public Login openLogin(String phone) {
        Login login = open(Login.class);
        type(login, R.id.loginPhone, phone);
        tap(login, R.id.loginGetOtp);
        return login;
    }

    @Test
    public void aRegisteredVendorLogsInWithTheCode() {
        // The lookup key is the number without a prefix, while the code is logged under the +91
        // form.
        write("User/PhoneData/9876543210/UID", "uid9876543210");
        Login login = openLogin("9876543210");
        assertTrue(shown(login, R.id.loginOtp));
        type(login, R.id.loginOtp, smsCode("+919876543210"));
        tap(login, R.id.loginButton);
        assertEquals(Home.class, next(login));
        assertEquals("uid9876543210", FirebaseAuth.getInstance().b());
    }

    @Test
    public void anUnregisteredNumberGetsNoCode() {
        openLogin("9876543210");
        assertEquals("You have not registered for Vender Account", toast());
        assertNull(smsCode("9876543210"));
    }

    @Test
    public void aWrongCodeFailsAndTheCodeEntryStays() {
        write("User/PhoneData/9876543210/UID", "uid9876543210");
        Login login = openLogin("9876543210");
        // Five digits fail the length check before any sign-in is tried; the six-digit mismatch
        // below fails only at sign-in.
        type(login, R.id.loginOtp, "12345");
        tap(login, R.id.loginButton);
        assertEquals("Please Enter correct OTP", toast());

        type(login, R.id.loginOtp, wrongCode("9876543210"));
        tap(login, R.id.loginButton);
        assertEquals("Login Failed", toast());
        assertTrue(shown(login, R.id.loginOtp));
        assertTrue(shown(login, R.id.loginButton));
        assertNull(next(login));
        assertNull(FirebaseAuth.getInstance().b());
    }

    @Test
    public void aFailedAutomaticSignInLeavesTheCodeEntryUsable() {
        write("User/PhoneData/9876543210/UID", "uid9876543210");
        Login login = openLogin("9876543210");
        // Hands verificationCallback what a0.a builds from the stored verificationId and a wrong
        // code, as an automatic verification would.
        login.verificationCallback.a(a0.a(login.verificationId, wrongCode("9876543210")));
        idle();
        assertEquals("Login Failed", toast());
        assertTrue(login.findViewById(R.id.loginOtp).isEnabled());
        assertTrue(login.findViewById(R.id.loginButton).isEnabled());
    }

    @Test
    public void aDeniedLookupClosesTheProgress() {
        Login login = open(Login.class);
        type(login, R.id.loginPhone, "9876543210");
        // This is clicked without tap, so nothing idles; the lookup is still open and deny can
        // refuse it.
        login.findViewById(R.id.loginGetOtp).performClick();
        deny();
        assertFalse(login.progressDialog.isShowing());
        assertEquals("Verification Failed.... Please try after sometime", toast());
    }

    @Test
    public void theSignupLinkAndBackLeaveTheScreen() {
        Login login = open(Login.class);
        tap(login, R.id.newAccount);
        assertEquals(Signup.class, next(login));
        login = open(Login.class);
        // Back opens MainActivity and finishes Login, instead of just returning.
        login.onBackPressed();
        assertEquals(MainActivity.class, next(login));
        assertTrue(login.isFinishing());
    }
}
