/*
 * Tests Home, reached through MainActivity once a user is signed in. They cover copying the
 * profile into RB_User and the permission request that comes before sharing starts. They also
 * cover starting and stopping sharing, what a vendor's stop deletes, the messages shown offline or
 * before a profile exists, and the map link. allowLocation grants both location permissions and
 * plants a last known GPS fix; startColor reads the start button's text colour, green while
 * sharing and red once stopped.
 */
package com.lanlevo.ashoknagarcovidmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class HomeTest extends AppTest {
    public static final String UID = "uid9876543210";

    public void allowLocation(double lat, double lng) {
        // Both permissions are granted and then a fix is planted. Home later writes that fix under
        // LastLocation as lat and lng joined by a comma, for example 24.6,77.7.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    public int startColor(Home home) {
        return ((TextView) home.findViewById(R.id.startService)).getCurrentTextColor();
    }

    @Test
    public void homeDownloadsTheProfileIntoTheLocalTable() {
        // Empty fields arrive locally as NA. This user's empty organisation becomes column 6, and
        // the second user's empty reason also becomes NA in column 5.
        signedIn("uidQ", "Sunita", "Quarantine Person", "9876543211", "", "Returned from another state");
        follow(open(MainActivity.class));
        Cursor row = localRow("uidQ");
        assertEquals("Sunita", row.getString(1));
        assertEquals("Quarantine Person", row.getString(3));
        assertEquals("9876543211", row.getString(4));
        assertEquals("Returned from another state", row.getString(5));
        assertEquals("NA", row.getString(6));

        signedIn(UID, "Ravi", "Grocery", "9876543210", "", "");
        follow(open(MainActivity.class));
        row = localRow(UID);
        assertEquals("NA", row.getString(5));
        assertEquals("NA", row.getString(6));
    }

    @Test
    public void startAsksForLocationPermissionAndSharesOnceGranted() {
        signedIn(UID, "Sunita", "Quarantine Person", "9876543210", "", "Symptoms");
        Home home = follow(open(MainActivity.class));
        // Without permission the tap only asks: request code 0, coarse then fine, and no service
        // is started.
        tap(home, R.id.startService);
        assertEquals("Please provide permission for location", toast());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        assertNull(shadowOf(app).getNextStartedService());

        allowLocation(24.58, 77.73);
        // The result is delivered by hand with both permissions granted, as the system would after
        // its dialog. Only then does the service start and the planted fix get written under
        // LastLocation.
        home.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(LocationService.class, classOf(shadowOf(app).getNextStartedService()));
        assertEquals("24.58,77.73", read("User/" + UID + "/LastLocation"));
    }

    @Test
    public void startSharesAndStopEndsItForAQuarantinedPerson() {
        signedIn(UID, "Sunita", "Quarantine Person", "9876543210", "", "Symptoms");
        allowLocation(24.6, 77.7);
        Home home = follow(open(MainActivity.class));
        // Clears services started while the screen opened, so the next check sees only the one the
        // tap starts.
        shadowOf(app).clearStartedServices();
        tap(home, R.id.startService);
        assertEquals(LocationService.class, classOf(shadowOf(app).getNextStartedService()));
        assertEquals(Color.GREEN, startColor(home));
        assertEquals("24.6,77.7", read("User/" + UID + "/LastLocation"));

        tap(home, R.id.stopService);
        // For a quarantined person, stop stops LocationService yet leaves trackingActive true.
        // LocationServiceTest shows that with this flag set, no further readings are sent.
        assertEquals(LocationService.class, classOf(shadowOf(app).getNextStoppedService()));
        assertEquals(Color.RED, startColor(home));
        assertTrue(Home.trackingActive);
    }

    @Test
    public void stopDeletesAVendorsTrackingData() {
        signedIn(UID, "Ravi", "Grocery", "9876543210", "Ravi Stores", "");
        // Seeded in the same lat,lng&organisation&phone form that LocationService writes.
        write("Tracking/Grocery/" + UID + "/Data", "24.6,77.7&Ravi Stores&9876543210");
        allowLocation(24.6, 77.7);
        Home home = follow(open(MainActivity.class));
        tap(home, R.id.startService);
        assertEquals(Color.GREEN, startColor(home));
        tap(home, R.id.stopService);
        // For a vendor, stop removes the whole Tracking entry under the uid, and no stopped
        // service is recorded.
        assertNull(read("Tracking/Grocery/" + UID));
        assertNull(shadowOf(app).getNextStoppedService());
        assertEquals(Color.RED, startColor(home));
    }

    @Test
    public void startWithoutANetworkOrAProfileSaysWhy() {
        allowLocation(24.6, 77.7);
        signedIn(UID, "Ravi", "Grocery", "9876543210", "Ravi Stores", "");
        Home home = follow(open(MainActivity.class));
        // The network drops only after the screen has opened and fetched the profile, so the tap
        // reports the network rather than the download.
        online(false);
        tap(home, R.id.startService);
        assertEquals("No Internet Connection", toast());

        online(true);
        // This uid has no User record, so Home opens with no profile to copy; start then reports
        // the download and starts nothing.
        FirebaseAuth.getInstance().uid = "uidNew";
        home = follow(open(MainActivity.class));
        tap(home, R.id.startService);
        assertEquals("Downloading User Data", toast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void openMapOpensTheMap() {
        signedIn(UID, "Ravi", "Grocery", "9876543210", "Ravi Stores", "");
        Home home = follow(open(MainActivity.class));
        tap(home, R.id.openMap);
        assertEquals(MapsActivity.class, next(home));
    }
}
