/*
 * Tests MainActivity as the entry screen. With a network, each role link opens its sign-up or
 * login screen and finishes MainActivity; offline it shows a toast and stays. A signed-in user is
 * sent to Home and a citizen stored in RB_Citizen to the map, while the options menu opens each
 * information screen.
 */
package com.lanlevo.ashoknagarcovidmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.data.DatabaseHelper;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

public class MainActivityTest extends AppTest {
    @Test
    public void eachRoleLinkOpensItsScreenWithANetwork() {
        int[] links = {R.id.MAQuar, R.id.MACitizen, R.id.MAVender};
        Class<?>[] screens = {UserSignup.class, UserLogin.class, Signup.class};
        for (int i = 0; i < links.length; i++) {
            // A fresh screen is opened each round, because a link finishes the screen it was
            // tapped on.
            MainActivity main = open(MainActivity.class);
            tap(main, links[i]);
            assertEquals(screens[i], next(main));
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void withoutANetworkARoleLinkStays() {
        online(false);
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.MAVender);
        assertEquals("No Internet Connection", toast());
        assertNull(next(main));
    }

    @Test
    public void aSignedInUserGoesToHomeAndAStoredCitizenToTheMap() {
        // Setting only the uid is enough for the redirect; no profile is needed.
        FirebaseAuth.getInstance().uid = "uid1";
        assertEquals(Home.class, next(open(MainActivity.class)));

        FirebaseAuth.getInstance().uid = null;
        // With nobody signed in, a single RB_Citizen row routes to MapsActivity.
        new DatabaseHelper(app).getWritableDatabase().execSQL("INSERT INTO RB_Citizen VALUES('9876543210','Ravi')");
        assertEquals(MapsActivity.class, next(open(MainActivity.class)));
    }

    @Test
    public void theMenuOpensTheInformationScreens() {
        int[] items = {R.id.Video, R.id.Benefit, R.id.FAQ, R.id.About};
        Class<?>[] screens = {Video.class, Benifit.class, FAQ.class, AboutUs.class};
        MainActivity main = open(MainActivity.class);
        // The screen stays open between items, so each next call takes the intent that belongs to
        // that item.
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            assertEquals(screens[i], next(main));
        }
    }
}
