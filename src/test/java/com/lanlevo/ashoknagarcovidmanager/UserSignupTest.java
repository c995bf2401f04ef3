/*
 * Drives UserSignup, opened by MainActivity's MAQuar button, for a person in quarantine. A reason,
 * name, phone and address are filled, USotp requests a code, and the code read back for the +91
 * number is typed into USotpet before QuarSignIn opens Home. The account is stored with category
 * Quarantine Person and status NotAllowed. Wrong fields, an already registered number and a denied
 * lookup each end in a toast.
 */
package com.lanlevo.ashoknagarcovidmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.Spinner;

import org.junit.Test;

public class UserSignupTest extends AppTest {
    /**
     * An address the form accepts; the shorter Ward 4 is refused.
     */
    public static final String ADDRESS = "Ward 4, Gandhi Nagar, Ashoknagar";

    public UserSignup openUserSignup() {
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.MAQuar);
        return follow(main);
    }

    /**
     * Reason index 0 is refused as no reason; index 2 is stored as Returned from another state.
     */
    public void fill(UserSignup signup, int reason, String name, String phone, String address) {
        ((Spinner) signup.findViewById(R.id.USPspinner)).setSelection(reason);
        type(signup, R.id.USName, name);
        type(signup, R.id.USPhone, phone);
        type(signup, R.id.USAddress, address);
    }

    @Test
    public void aQuarantinedPersonSignsUpAndGoesHome() {
        UserSignup signup = openUserSignup();
        fill(signup, 2, "Sunita Devi", "9876543211", ADDRESS);
        tap(signup, R.id.USotp);
        assertTrue(shown(signup, R.id.QuarSignIn));
        type(signup, R.id.USotpet, smsCode("+919876543211"));
        tap(signup, R.id.QuarSignIn);
        assertEquals(Home.class, next(signup));

        String uid = String.valueOf(read("User/PhoneData/9876543211/UID"));
        assertEquals("Quarantine Person", read("User/" + uid + "/Category"));
        assertEquals("NotAllowed", read("User/" + uid + "/Status"));
        assertEquals("Returned from another state", read("User/" + uid + "/Reason"));
        // In the local row, column 5 holds the reason and column 6 the organisation, NA here.
        Cursor row = localRow(uid);
        assertEquals("Returned from another state", row.getString(5));
        assertEquals("NA", row.getString(6));
    }

    @Test
    public void eachWrongFieldHasItsOwnMessageAndARegisteredNumberIsRefused() {
        UserSignup signup = openUserSignup();
        // Rows give the reason index, name, phone, address and expected toast. Each row has one
        // bad field: no reason, the three-letter name Sun, nine digits, or a short address.
        Object[][] cases = {
                {0, "Sunita", "9876543211", ADDRESS, "Please select proper reason"},
                {1, "Sun", "9876543211", ADDRESS, "Name required"},
                {1, "Sunita", "987654321", ADDRESS, "Please Enter correct Phone Number"},
                {1, "Sunita", "9876543211", "Ward 4", "Please Enter Correct Address"},
        };
        for (Object[] c : cases) {
            fill(signup, (Integer) c[0], (String) c[1], (String) c[2], (String) c[3]);
            tap(signup, R.id.USotp);
            assertEquals(c[4], toast());
        }
        // Registering the phone under User/PhoneData makes the next code request fail as a
        // duplicate.
        write("User/PhoneData/9876543211/UID", "uidOther");
        fill(signup, 1, "Sunita", "9876543211", ADDRESS);
        tap(signup, R.id.USotp);
        assertEquals("Account already exist with number 9876543211", toast());
        assertNull(smsCode("9876543211"));
    }

    @Test
    public void aDeniedLookupClosesTheProgress() {
        UserSignup signup = openUserSignup();
        fill(signup, 1, "Sunita", "9876543211", ADDRESS);
        signup.findViewById(R.id.USotp).performClick();
        deny();
        assertFalse(signup.progressDialog.isShowing());
        assertEquals("Failed", toast());
    }

    @Test
    public void theLoginLinkOpensLogin() {
        UserSignup signup = openUserSignup();
        tap(signup, R.id.USLogin);
        assertEquals(Login.class, next(signup));
    }
}
