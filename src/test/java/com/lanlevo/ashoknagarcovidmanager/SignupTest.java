/*
 * Exercises the Signup screen, reached from MainActivity's MAVender button. The form is filled,
 * SOTPB requests a code, the code read back through smsCode is typed into SOTPT, and
 * SignupCreateAccount creates the account and opens Home. Afterwards the tests read the stored
 * user under User/<uid> and its local row. They also check each validation message, the refusal of
 * a number already under User/PhoneData, a wrong code followed by a resent one, and that the
 * progress dialog closes on failures.
 */
package com.lanlevo.ashoknagarcovidmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.Spinner;

import org.junit.Test;

public class SignupTest extends AppTest {
    public Signup openSignup() {
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.MAVender);
        return follow(main);
    }

    /**
     * Category is a spinner index: 0 is refused as no category, 2 is stored as Grocery, and 8
     * gives the NotAllowed status that waits for the admin.
     */
    public void fill(Signup signup, int category, String name, String phone, String address, String organisation) {
        ((Spinner) signup.findViewById(R.id.Catogery)).setSelection(category);
        type(signup, R.id.SName, name);
        type(signup, R.id.SPhone, phone);
        type(signup, R.id.SAddress, address);
        type(signup, R.id.SignupOrganisation, organisation);
    }

    /** Fills the form, gets the code and creates the account; returns the uid. */
    public String signUp(int category, String phone, String organisation) {
        Signup signup = openSignup();
        fill(signup, category, "Ravi Stores", phone, "12 Station Road, Ashoknagar", organisation);
        tap(signup, R.id.SOTPB);
        assertTrue(shown(signup, R.id.SignupCreateAccount));
        // The code is read back for the number with its +91 prefix, which is the form the code is
        // requested for.
        type(signup, R.id.SOTPT, smsCode("+91" + phone));
        tap(signup, R.id.SignupCreateAccount);
        assertEquals(Home.class, next(signup));
        // The new account's uid is found through the phone index under User/PhoneData/<phone>/UID.
        return String.valueOf(read("User/PhoneData/" + phone + "/UID"));
    }

    @Test
    public void aVendorSignsUpWithTheCodeAndGoesHome() {
        String uid = signUp(2, "9876543210", "");
        assertEquals("Ravi Stores", read("User/" + uid + "/Name"));
        assertEquals("9876543210", read("User/" + uid + "/Phone"));
        assertEquals("12 Station Road, Ashoknagar", read("User/" + uid + "/Address"));
        // An empty organisation is stored as NA.
        assertEquals("NA", read("User/" + uid + "/Organization"));
        assertEquals("Grocery", read("User/" + uid + "/Category"));
        assertEquals("Allowed", read("User/" + uid + "/Status"));
        // In the local row, column 3 holds the category and column 6 the organisation.
        Cursor row = localRow(uid);
        assertEquals("Grocery", row.getString(3));
        assertEquals("NA", row.getString(6));
    }

    @Test
    public void medicalUnitsAndTelemedicineWaitForTheAdmin() {
        String uid = signUp(8, "9876500001", "City Ambulance");
        assertEquals("NotAllowed", read("User/" + uid + "/Status"));
        assertEquals("City Ambulance", read("User/" + uid + "/Organization"));
    }

    @Test
    public void eachWrongFieldHasItsOwnMessage() {
        Signup signup = openSignup();
        String address = "12 Station Road, Ashoknagar";
        // Each row gives the category index, name, phone, address, organisation and expected
        // toast. Only one field per row is bad, so each toast is tied to that field alone: no
        // category, an empty name, a nine-digit phone, the five-letter address Short, or the
        // organisation Abc.
        Object[][] cases = {
                {0, "Ravi", "9876543210", address, "", "Please Choose Appropriate Category"},
                {2, "", "9876543210", address, "", "Name is Required"},
                {2, "Ravi", "987654321", address, "", "Please Enter Correct Phone Number"},
                {2, "Ravi", "9876543210", "Short", "", "Please Enter Correct Address"},
                {2, "Ravi", "9876543210", address, "Abc", "Please Enter correct Organisation Name"},
        };
        for (Object[] c : cases) {
            fill(signup, (Integer) c[0], (String) c[1], (String) c[2], (String) c[3], (String) c[4]);
            tap(signup, R.id.SOTPB);
            assertEquals(c[5], toast());
        }
        assertNull(smsCode("9876543210"));
    }

    @Test
    public void aRegisteredNumberIsRefused() {
        write("User/PhoneData/9876543210/UID", "uidOther");
        Signup signup = openSignup();
        fill(signup, 2, "Ravi", "9876543210", "12 Station Road, Ashoknagar", "");
        tap(signup, R.id.SOTPB);
        assertEquals("Account already exist with number 9876543210", toast());
        assertNull(smsCode("9876543210"));
    }

    @Test
    public void aWrongCodeFailsAndALateOneCanBeSentAgain() {
        Signup signup = openSignup();
        fill(signup, 2, "Ravi", "9876543210", "12 Station Road, Ashoknagar", "");
        tap(signup, R.id.SOTPB);
        // wrongCode gives a code other than the one sent, so account creation fails and no next
        // screen opens.
        type(signup, R.id.SOTPT, wrongCode("9876543210"));
        tap(signup, R.id.SignupCreateAccount);
        assertEquals("Failed to CreateAccount", toast());
        assertNull(next(signup));

        assertFalse(shown(signup, R.id.SignupResend));
        // Sixty seconds of idle time make the resend button appear and hide the create-account
        // button.
        idleFor(60000);
        assertTrue(shown(signup, R.id.SignupResend));
        assertFalse(shown(signup, R.id.SignupCreateAccount));
        tap(signup, R.id.SignupResend);
        // Resending produces a new code for the same +91 number, and that code succeeds.
        String second = smsCode("+919876543210");
        assertNotNull(second);
        type(signup, R.id.SOTPT, second);
        tap(signup, R.id.SignupCreateAccount);
        assertEquals(Home.class, next(signup));
    }

    @Test
    public void theProgressClosesOnADeniedLookupAndOnAShortOrganisation() {
        Signup signup = openSignup();
        fill(signup, 2, "Ravi", "9876543210", "12 Station Road, Ashoknagar", "");
        signup.findViewById(R.id.SOTPB).performClick();
        deny();
        assertFalse(signup.progressDialog.isShowing());
        assertEquals("Failed", toast());

        tap(signup, R.id.SOTPB);
        // The organisation is made too short after the code was sent, so it is checked again at
        // account creation, and the dialog must close there too.
        type(signup, R.id.SignupOrganisation, "Abc");
        type(signup, R.id.SOTPT, smsCode("9876543210"));
        tap(signup, R.id.SignupCreateAccount);
        assertEquals("Please Enter correct Organisation Name", toast());
        assertFalse(signup.progressDialog.isShowing());
    }

    @Test
    public void theLoginLinkAndBackLeaveTheScreen() {
        Signup signup = openSignup();
        tap(signup, R.id.SignupLogin);
        assertEquals(Login.class, next(signup));
        signup = openSignup();
        // Back goes to MainActivity and finishes Signup.
        signup.onBackPressed();
        assertEquals(MainActivity.class, next(signup));
        assertTrue(signup.isFinishing());
    }
}
