/*
 * Tests LocationService on its own. start inserts the local RB_User row, sets the remote Status,
 * grants fine location and starts the service; fix then moves the clock and feeds a GPS reading. A
 * reading goes up under Tracking/category/uid/Data as lat,lng&label&phone, where the label is the
 * organisation, or the user's name when that is NA. Cases cover the foreground notification and
 * request settings, Status gating, a jump of over 60 km, the two Home flags, and a single request
 * however many starts arrive.
 */
package com.lanlevo.ashoknagarcovidmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.SystemClock;

import app.data.DatabaseHelper;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

public class LocationServiceTest extends AppTest {
    public static final String UID = "uid9876543210";
    /**
     * Set by start and used by fix, so start must run first.
     */
    public ShadowLocationManager locations;

    /** A signed-in user with a local row, location permission, and the service started. */
    public ServiceController<LocationService> start(String category, String organisation, String status) {
        FirebaseAuth.getInstance().uid = UID;
        // The column order here matches what HomeTest reads back: UID, name, address, category,
        // phone, reason, organisation.
        new DatabaseHelper(app).getWritableDatabase().execSQL("INSERT INTO RB_User VALUES(?,?,?,?,?,?,?)",
                new Object[]{UID, "Ravi", "12 Station Road", category, "9876543210", "NA", organisation});
        write("User/" + UID + "/Status", status);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // One start command with start id 1; aSecondStart sends id 2 to the same service.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        idle();
        return service;
    }

    public void fix(double lat, double lng) {
        // Moving the clock 16000 ms first places each reading beyond the 15000 ms interval the
        // service requests, measured from the previous reading.
        idleFor(16000);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locations.simulateLocation(location);
        idle();
    }

    public Object shared(String category) {
        return read("Tracking/" + category + "/" + UID + "/Data");
    }

    @Test
    public void aFixGoesUpWhileAllowedUnderTheForegroundNotification() {
        ServiceController<LocationService> service = start("Grocery", "Ravi Stores", "Allowed");
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The service runs in the foreground with an ongoing notification under id 2, and asks GPS
        // for updates every 15000 ms with a 5 m minimum distance.
        assertEquals(2, shadowOf(service.get()).getLastForegroundNotificationId());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        LocationRequest request = locations.getLocationRequests(LocationManager.GPS_PROVIDER).get(0);
        assertEquals(15000, request.getIntervalMillis());
        assertEquals(5, request.getMinUpdateDistanceMeters(), 0);

        fix(24.6, 77.7);
        assertEquals("24.6,77.7&Ravi Stores&9876543210", shared("Grocery"));
    }

    @Test
    public void aQuarantinedPersonOrAVendorWithoutOrganisationIsShownByName() {
        ServiceController<LocationService> service = start("Quarantine Person", "NA", "Allowed");
        // For a quarantined person the request goes to the network provider, with a 1 m minimum
        // distance instead.
        assertEquals(1, locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).get(0).getMinUpdateDistanceMeters(), 0);
        fix(24.6, 77.7);
        assertEquals("24.6,77.7&Ravi&9876543210", shared("Quarantine Person"));
        service.destroy();

        // The first row is removed so the second start inserts the only row for this UID.
        new DatabaseHelper(app).getWritableDatabase().execSQL("DELETE FROM RB_User");
        start("Hospital", "NA", "Allowed");
        fix(24.6, 77.7);
        assertEquals("24.6,77.7&Ravi&9876543210", shared("Hospital"));
    }

    @Test
    public void nothingGoesUpWhileNotAllowedOrWithoutAStatus() {
        start("Telemedicine", "Tele Care", "NotAllowed");
        fix(24.6, 77.7);
        // NotAllowed blocks the upload, and so does removing Status altogether.
        assertNull(shared("Telemedicine"));
        write("User/" + UID + "/Status", null);
        fix(24.6, 77.7);
        assertNull(shared("Telemedicine"));
    }

    @Test
    public void aFixOver60KmAwayIsDropped() {
        start("Grocery", "Ravi Stores", "Allowed");
        fix(24.6, 77.7);
        // Going from 24.6 to 23.2 is 1.4 degrees of latitude, about 155 km, so this reading is
        // dropped and the first value stays.
        fix(23.2, 77.4);
        assertEquals("24.6,77.7&Ravi Stores&9876543210", shared("Grocery"));
    }

    @Test
    public void nothingGoesUpOnceSharingIsStopped() {
        start("Grocery", "Ravi Stores", "Allowed");
        // The flag is set after start and still holds the next reading back, so it is checked for
        // each reading rather than only once.
        Home.trackingActive = true;
        fix(24.6, 77.7);
        assertNull(shared("Grocery"));
    }

    @Test
    public void whileHomeIsPausedOnlyEverySixthFixGoesUp() {
        start("Grocery", "Ravi Stores", "Allowed");
        Home.paused = true;
        // Five readings, each 0.01 degree further east, are all held back; the sixth, at 77.76, is
        // the one sent.
        for (int i = 1; i <= 5; i++) {
            fix(24.6, 77.7 + i / 100.0);
            assertNull(shared("Grocery"));
        }
        fix(24.6, 77.76);
        assertEquals("24.6,77.76&Ravi Stores&9876543210", shared("Grocery"));
    }

    @Test
    public void aSecondStartKeepsOneRequestAndDestroyingTheServiceStopsIt() {
        // The second start command goes to the same service and must not add a second GPS request.
        // destroy then removes the only request and shows a toast.
        ServiceController<LocationService> service = start("Grocery", "Ravi Stores", "Allowed").startCommand(0, 2);
        assertEquals(1, locations.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        service.destroy();
        assertTrue(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals("Location Sharing Stopped", toast());
    }
}
