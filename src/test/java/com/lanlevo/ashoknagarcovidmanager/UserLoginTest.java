/*
 * Drives UserLogin, opened from MainActivity's MACitizen button: a name and phone are typed and
 * the button is pressed. A valid login opens MapsActivity and writes Status, Name and Date under
 * Citizen/<phone>. A bad name, a bad phone or no network shows a toast and keeps the user on the
 * screen.
 */
package com.lanlevo.ashoknagarcovidmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import app.data.DatabaseHelper;

import org.junit.Test;

public class UserLoginTest extends AppTest {
    public UserLogin openUserLogin() {
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.MACitizen);
        return follow(main);
    }

    public void login(UserLogin login, String name, String phone) {
        type(login, R.id.ULName, name);
        type(login, R.id.ULPhone, phone);
        tap(login, R.id.button);
    }

    @Test
    public void aCitizenLogsInAndSeesTheMap() {
        UserLogin login = openUserLogin();
        login(login, "Amit Jain", "9876543212");
        assertEquals(MapsActivity.class, next(login));
        assertEquals("YES", read("Citizen/9876543212/Status"));
        assertEquals("Amit Jain", read("Citizen/9876543212/Name"));
        // The date is stored as dd:dd:dddd hh:mm:ss, for example 01:04:2020 10:00:00.
        assertTrue(String.valueOf(read("Citizen/9876543212/Date")).matches("\\d\\d:\\d\\d:\\d{4} \\d\\d:\\d\\d:\\d\\d"));

        // A second citizen logs in, yet RB_Citizen still holds one row, the first phone.
        login = openUserLogin();
        login(login, "Neha Jain", "9876543213");
        Cursor rows = new DatabaseHelper(app).getReadableDatabase().rawQuery("SELECT * FROM RB_Citizen", null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("9876543212", rows.getString(0));
    }

    @Test
    public void aWrongFieldOrNoNetworkKeepsTheCitizenHere() {
        UserLogin login = openUserLogin();
        // Ami, three letters, is refused as a name; below, 98765 is refused as a phone.
        login(login, "Ami", "9876543212");
        assertEquals("Please enter correct name", toast());
        login(login, "Amit", "98765");
        assertEquals("Enter Correct Phone Number", toast());
        online(false);
        login(login, "Amit", "9876543212");
        assertEquals("NO INTERNET CONNECTION", toast());
        assertNull(read("Citizen"));
        assertNull(next(login));
    }
}
