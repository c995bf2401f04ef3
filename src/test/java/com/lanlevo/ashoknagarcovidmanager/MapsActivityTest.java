/*
 * Tests MapsActivity as a citizen reaches it. The Before method stores a notification, marks the
 * citizen YES and inserts the RB_Citizen row that makes MainActivity open the map. vendor writes
 * Tracking entries, openMap picks a category by spinner position, and markers copies the markers
 * off googleMap. Cases cover nearby filtering, clustering, an empty category, calling from an info
 * window, and which paths stay watched after switching. They also cover a refused read, the
 * new-notification alert, and cutting off a citizen whose Status turns NO.
 */
package com.lanlevo.ashoknagarcovidmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Spinner;

import app.data.DatabaseHelper;
import app.data.MapsStatusListener;

import b.b.a.a.h.h.Marker;
import b.b.b.m.Query;
import b.b.b.m.h;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class MapsActivityTest extends AppTest {
    public static final String PHONE = "9876543212";

    @Before
    public void citizen() {
        // No RB_Notification row is marked Seen yet, so the map treats this notification as new;
        // aNewNotification changes that by hand.
        write("Notification/Time", "01:04:2020 10:00:00");
        write("Notification/Data", "Shops open 8 to 11");
        write("Citizen/" + PHONE + "/Status", "YES");
        new DatabaseHelper(app).getWritableDatabase().execSQL("INSERT INTO RB_Citizen VALUES(?,?)", new Object[]{PHONE, "Amit"});
    }

    /** A vendor's phone shares its place, as LocationService does. */
    public static void vendor(String category, String uid, double lat, double lng, String name, String phone) {
        // Written as lat,lng&name&phone, which the map turns into a position and a name : phone
        // snippet.
        write("Tracking/" + category + "/" + uid + "/Data", lat + "," + lng + "&" + name + "&" + phone);
    }

    public MapsActivity openMap(int category) {
        // MainActivity finds the RB_Citizen row and starts the map, which follow then builds.
        MapsActivity map = follow(open(MainActivity.class));
        ((Spinner) map.findViewById(R.id.Mapspinner)).setSelection(category);
        idle();
        return map;
    }

    public static List<Marker> markers(MapsActivity map) {
        // Copied so later updates cannot change a list a test already holds.
        return new ArrayList<>(map.googleMap.markers);
    }

    @Test
    public void aCategoryShowsItsNearbyEntriesAsMarkers() {
        vendor("Grocery", "uid1", 24.5721, 77.7352, "Ravi Stores", "9876543210");
        vendor("Grocery", "uid2", 24.6500, 77.8000, "Jain Kirana", "9876543211");
        // About 155 km from the other two, so it is left out and only two of the three Grocery
        // entries appear.
        vendor("Grocery", "uid3", 23.2000, 77.4000, "Far Mart", "9876543219");
        // This entry is in another category, so position 1 does not show it.
        vendor("Hospital", "uid4", 24.5721, 77.7352, "District Hospital", "9876543214");
        MapsActivity map = openMap(1);
        List<Marker> markers = markers(map);
        assertEquals(2, markers.size());
        for (Marker marker : markers) {
            assertEquals("Grocery", marker.title);
            assertTrue(marker.icon.bitmap.getWidth() == 100);
        }
        assertTrue(markers.get(0).snippet.equals("Ravi Stores : 9876543210") || markers.get(1).snippet.equals("Ravi Stores : 9876543210"));
        assertEquals(13.0F, map.googleMap.zoom, 0);

        // A write after opening adds a marker without any refresh.
        vendor("Grocery", "uid5", 24.5800, 77.7000, "New Store", "9876543215");
        assertEquals(3, markers(map).size());
    }

    @Test
    public void fiveOrMoreCloseEntriesShowAsOneCluster() {
        for (int i = 0; i < 5; i++) {
            // Five entries 0.0001 degree of latitude apart, about 11 m, merge into one marker
            // titled with the count, 5.
            vendor("Milk Dairy", "uid" + i, 24.5721 + i / 10000.0, 77.7352, "Dairy " + i, "987654320" + i);
        }
        MapsActivity map = openMap(3);
        assertEquals(1, markers(map).size());
        assertEquals("5", markers(map).get(0).title);

        // Removing one leaves four, below the five needed to cluster, so each shows alone under
        // its category title.
        write("Tracking/Milk Dairy/uid0", null);
        idle();
        assertEquals(4, markers(map).size());
        assertEquals("Milk Dairy", markers(map).get(0).title);
    }

    @Test
    public void anEmptyCategorySaysSoOnce() {
        MapsActivity map = openMap(2);
        assertEquals("No Data to Show", toast());
        ShadowToast.reset();
        // After 16 s the message has not appeared again, so an empty category says so only once.
        idleFor(16000);
        assertFalse("No Data to Show".equals(toast()));
        assertTrue(markers(map).isEmpty());
    }

    @Test
    public void tappingAnInfoWindowCallsOnceCallsArePermitted() {
        vendor("Hospital", "uid4", 24.5721, 77.7352, "District Hospital", "9876543214");
        MapsActivity map = openMap(4);
        // Calls the registered info-window handler directly with the first marker. Without
        // CALL_PHONE the map only asks for the permission.
        map.googleMap.infoWindowClick.a(markers(map).get(0));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(next(map));

        // A denial gives a toast. A grant, with the permission actually held, places a call to the
        // marker's phone.
        map.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please Grant Permission to Make call", toast());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        map.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543214", call.getDataString());
    }

    @Test
    public void tappingAQuarantinedPersonCallsNobody() {
        vendor("Quarantine Person", "uidQ", 24.5721, 77.7352, "Sunita", "9876543211");
        // For this category no permission is asked and nothing starts, even though the entry has a
        // phone.
        MapsActivity map = openMap(8);
        Marker marker = markers(map).get(0);
        assertEquals("Quarantine Person", marker.title);
        map.googleMap.infoWindowClick.a(marker);
        assertNull(shadowOf(map).getLastRequestedPermission());
        assertNull(next(map));
    }

    public static int watching(String path) {
        int count = 0;
        for (Object[] listener : h.e().listeners) {
            // Counts listeners whose query path, joined with slashes, starts with the prefix, so
            // Tracking matches every category.
            if (String.join("/", ((Query) listener[0]).path).startsWith(path)) count++;
        }
        return count;
    }

    @Test
    public void onlyTheShownCategoryAndTheNotificationTimeAreWatched() {
        vendor("Hospital", "uid4", 24.5721, 77.7352, "District Hospital", "9876543214");
        MapsActivity map = openMap(1);
        ((Spinner) map.findViewById(R.id.Mapspinner)).setSelection(4);
        // Twenty minutes, 1200000 ms, give any repeated refresh time to run. Afterwards only one
        // Tracking listener remains, so the Grocery one was removed when the category changed.
        idleFor(1200000);
        // A Grocery write after switching to Hospital must not add a marker.
        vendor("Grocery", "uid1", 24.5721, 77.7352, "Ravi Stores", "9876543210");
        assertEquals(1, markers(map).size());
        assertEquals("Hospital", markers(map).get(0).title);
        assertEquals(1, watching("Tracking"));
        assertEquals(1, watching("Notification/Time"));
    }

    @Test
    public void aDeniedReadClosesTheProgressWithAMessage() {
        // Stepping one task at a time stops as soon as the progress shows, so the read is still
        // open when deny refuses it.
        MapsActivity map = follow(open(MainActivity.class));
        ((Spinner) map.findViewById(R.id.Mapspinner)).setSelection(4);
        while (!map.progressDialog.isShowing()) shadowOf(Looper.getMainLooper()).runOneTask();
        deny();
        assertFalse(map.progressDialog.isShowing());
        assertEquals("Error in Fetching Data", toast());
    }

    @Test
    public void aNewNotificationShowsTheAlertAndTheIconOpensIt() {
        MapsActivity map = openMap(0);
        // After 5 s the alert for the unseen notification is visible. Tapping the icon then hides
        // it and opens NotificationView.
        idleFor(5000);
        assertTrue(shown(map, R.id.Mapalert));
        tap(map, R.id.Mapnotification);
        assertFalse(shown(map, R.id.Mapalert));
        assertEquals(NotificationView.class, next(map));

        // Once the stored notification is marked seen, a reopened map does not alert until a new
        // Time value is written.
        new DatabaseHelper(app).getWritableDatabase().execSQL("UPDATE RB_Notification SET Seen='Yes'");
        map = openMap(0);
        idleFor(5000);
        assertFalse(shown(map, R.id.Mapalert));
        write("Notification/Data", "Shops open 9 to 12");
        write("Notification/Time", "02:04:2020 10:00:00");
        assertTrue(shown(map, R.id.Mapalert));
    }

    @Test
    public void aCitizenTurnedToNoIsCutOff() {
        vendor("Grocery", "uid1", 24.5721, 77.7352, "Ravi Stores", "9876543210");
        MapsActivity map = openMap(1);
        assertEquals(1, markers(map).size());
        // A NO status clears the markers, sets refreshEnabled to NO, sets online false on h.e().q
        // and drops the status listener. After that the icon handles no click, and a minute later
        // no markers have returned.
        write("Citizen/" + PHONE + "/Status", "NO");
        assertEquals("NO", map.refreshEnabled);
        assertTrue(markers(map).isEmpty());
        assertFalse(h.e().q.online);
        for (Object[] listener : h.e().listeners) {
            assertFalse(listener[1] instanceof MapsStatusListener);
        }
        assertFalse(map.findViewById(R.id.Mapnotification).performClick());
        idleFor(60000);
        assertTrue(markers(map).isEmpty());
    }
}
