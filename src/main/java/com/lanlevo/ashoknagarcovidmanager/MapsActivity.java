/*
 * Shows map markers for one selectable category of places and lets the user dial the number stored
 * with a marker. The places come from entries under Tracking/<category>. A spinner choice goes
 * through fetchCategory to one fetch method. That method's callback rebuilds the category's list,
 * keeps only entries whose a_2.a value against a fixed point, divided by 1000, is at most 60, and
 * hands the list to plotMarkers, which fills clusterManager and installs a fresh MarkerRenderer.
 * Two Handler loops repeat the work: refreshRunnable re-fetches the current category, and
 * notificationRunnable re-runs fetchNotifications, which mirrors the Notification entries into the
 * RB_Notification SQLite table. The fetch callbacks need googleMap and clusterManager, which
 * onMapReady assigns, and the lifecycle methods cancel, re-post and remove the loops and
 * listeners.
 */
package com.lanlevo.ashoknagarcovidmanager;

import a.b.k.l;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import b.b.a.a.h.OnMapReadyCallback;
import b.b.a.a.h.GoogleMap;
import b.b.a.a.h.h.Marker;
import b.b.a.a.h.h.BitmapDescriptor;
import b.b.a.a.d.s.a_2;
import b.b.b.m.e;
import b.b.b.m.h;
import b.b.b.m.q;
import b.b.c.a.e.ClusterManager;
import b.b.c.a.e.e.ClusterRenderer;
import b.b.c.a.e.e.DefaultClusterRenderer;
import a.h.e.ContextCompat;
import a.h.d.ActivityCompat;

import app.data.DatabaseHelper;
import app.data.MapItem;
import app.data.MapsStatusListener;
import app.data.MarkerRenderer;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Most state sits in public fields shared between callbacks. The spinner handler writes
 * selectedCategory and refreshRunnable reads it. Each fetch callback writes one category list and
 * noDataShown. The marker and cluster click listeners write phoneNumber, which
 * onRequestPermissionsResult reads after the user answers the permission request.
 */
public class MapsActivity extends l implements OnMapReadyCallback {

    /**
     * Its items come from R.array.MapCatogery in initViews. The chosen text becomes
     * selectedCategory and has to match a case label in fetchCategory and in refreshRunnable's
     * delay table.
     */
    public Spinner categorySpinner;
    public ArrayAdapter categoryAdapter;
    /**
     * mapAlertIcon starts GONE in initViews. fetchNotifications makes it visible while the stored
     * notification row has 'NO' in its third column, and tapping mapNotificationIcon hides it
     * again.
     */
    public ImageView mapAlertIcon,mapNotificationIcon;
    /**
     * refreshRunnable re-fetches selectedCategory and notificationRunnable re-runs
     * fetchNotifications, each on its own Handler. Every post after the first ones in onCreate
     * comes after removeCallbacks on the same runnable, so only one copy of each waits at a time.
     */
    public Runnable refreshRunnable, notificationRunnable;
    /**
     * These are the handles returned when listeners are registered. Each one is passed to
     * firebaseDatabase.b before its replacement is registered, and again in onDestroy.
     */
    public q trackingListener, notificationListener, notificationDataListener;
    /**
     * Assigned only in onMapReady. plotMarkers and the spinner handler use it, so they depend on
     * the map having been delivered first.
     */
    public ClusterManager<MapItem> clusterManager;
    public DatabaseHelper dbHelper;
    public e firebaseDatabase;
    public GoogleMap googleMap;
    public android.os.Handler refreshHandler, notificationHandler;
    /**
     * Opened once in initViews. It holds the RB_Notification table, which fetchNotifications reads
     * and rewrites, and the RB_Citizen table, which getCitizenId reads.
     */
    public SQLiteDatabase sqlDatabase;
    /**
     * There is one list per category. Only its own fetch method's callback clears and refills it,
     * and the list is then passed to plotMarkers. Entries are raw strings that plotMarkers parses
     * as lat,lon&title&snippet.
     */
    public ArrayList<String> groceryItems, hospitalItems, medicalItems, localBodyItems, quarantineItems, vegetableItems, milkItems,telemedicineItems,mobileMedicineItems;
    /**
     * phoneNumber keeps the last tapped number so onRequestPermissionsResult can dial it once
     * CALL_PHONE is granted. selectedCategory is the spinner text that the refresh loop fetches
     * again on each run.
     */
    public String phoneNumber = "", selectedCategory = "";
    /**
     * Set after the first 'No Data to Show' message and reset on each spinner selection. Refresh
     * cycles that keep finding nothing therefore report it once per selection, not on every cycle.
     */
    public boolean noDataShown = false;
    /**
     * A string flag holding "YES" or "NO", changed only by disableRefresh and enableRefresh. The
     * refresh, notification and spinner paths call a_4.q.d() only while it equals "YES".
     */
    public String refreshEnabled = "YES";
    // Creating Progress dialog to show dialog with user message.
    public ProgressDialog progressDialog;

    /**
     * Index of the last spinner choice accepted by onItemSelected. It is restored when a_2.b
     * returns false, so the spinner goes back to the category that was actually fetched.
     */
    public int selectedPosition = 0;

    // Method to call a Number.
    public void callNumber(String number) {
        // Builds an ACTION_CALL intent for tel:<number>. If CALL_PHONE is not granted it returns
        // without dialing. Callers therefore go through checkCallPermission first, which requests
        // the permission and leaves the retry to onRequestPermissionsResult with phoneNumber.
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number));
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) !=  PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            a_2.a(getApplicationContext(), "Error while calling : " + number);
        }
    }

    // Method to Fetch Grocery.
    public void fetchGrocery(String category) {
        // The listener stays attached to Tracking/<category> until the next fetch replaces it, so
        // every server change runs onDataChange again. Each run rebuilds the list from scratch.
        trackingListener = firebaseDatabase.b("Tracking").b(category).a(new q() {
            @Override
            public void a(b.b.b.m.a_2 snapshot) {
                // Any exception that escapes the per-entry catch, including one thrown by
                // plotMarkers, lands in the outer catch, which dismisses the dialog and reports
                // 'Error in Fetching Data'. If it is thrown before the postDelayed below, this run
                // schedules no new refresh.
                try {
                    // If there is already data, remove it.
                    if (!groceryItems.isEmpty()) groceryItems.clear();
                    // Walks two levels: every child of the snapshot, then every grandchild whose
                    // b() equals "Data". That grandchild's c() value, as a string, is one entry.
                    // requireNonNull throws on a null name or value, and because the outer catch
                    // handles it, the whole pass ends there.
                    for (b.b.b.m.a_2 user : snapshot.a()) {
                        for (b.b.b.m.a_2 child : user.a()) {
                            if (Objects.requireNonNull(child.b()).equals("Data")) {
                                String item = Objects.requireNonNull(child.c()).toString();
                                // An entry identical to one already kept in this pass is skipped,
                                // so duplicate strings are plotted once.
                                if (!groceryItems.contains(item)) {
                                    try {
                                        // Worked example: for "24.6,77.7&Shop&12345", tempLocation
                                        // is "24.6,77.7". The first comma is at index 4 in both
                                        // item and tempLocation, because tempLocation is a prefix
                                        // of item, so latString is "24.6" and lonString is "77.7".
                                        // A missing comma makes indexOf return -1 and substring
                                        // throw. A non-numeric part makes Double.valueOf throw.
                                        // Both cases land in the inner catch and drop only that
                                        // entry.
                                        String tempLocation = item.split("&")[0];
                                        String latString = tempLocation.substring(0, item.indexOf(","));
                                        String lonString = tempLocation.substring(item.indexOf(",") + 1);
                                        double lat = Double.valueOf(latString);
                                        double lon = Double.valueOf(lonString);
                                        LatLng position = new LatLng(lat, lon);
                                        LatLng center = new LatLng(24.571760, 77.734999);
                                        // a_2.a receives the entry's point and the fixed reference
                                        // point. Its result is divided by 1000, and any entry
                                        // above 60 is skipped by continue before it can be added.
                                        double dis = a_2.a(position, center);
                                        dis = dis / 1000;
                                        if (dis > 60) continue;
                                        else groceryItems.add(item);
                                    } catch (Exception ex) {
                                        // A bad entry dismisses the progress dialog and reports
                                        // 'Database Fetching Error', but the loop goes on with the
                                        // next entry. One pass can therefore report several errors
                                        // and still plot the good entries.
                                        dismissProgress();
                                        ex.printStackTrace();
                                        a_2.a(getApplicationContext(), "Database Fetching Error");
                                    }
                                }
                            }
                        }
                    }

                    // Continue the loop to update Data.
                    refreshHandler.removeCallbacks(refreshRunnable);
                    //Duration = 25sec
                    refreshHandler.postDelayed(refreshRunnable, 25000);
                    // A non-empty list goes to plotMarkers with the label "Grocery", which picks
                    // the grocery icon there. An empty list means no entry survived the filter:
                    // googleMap.a() runs, the dialog is dismissed, and the message is gated by
                    // noDataShown.
                    if (!groceryItems.isEmpty()) plotMarkers(groceryItems, "Grocery");
                    else {
                        dismissProgress();
                        googleMap.a();
                        if (!noDataShown) {
                            a_2.a(getApplicationContext(), "No Data to Show");
                            noDataShown = true;
                        }
                    }
                } catch (Exception e) {
                    a_2.a(getApplicationContext(), "Error in Fetching Data");
                    dismissProgress();
                    e.printStackTrace();
                }
            }

            @Override
            public void a(b.b.b.m.b_2 e) {
                dismissProgress();
                a_2.a(getApplicationContext(), "Error in Fetching Data");
            }
        });
    }

    // Method to Fetch Hospitals.
    public void fetchHospital(String category) {
        // The same two-level pass and filter as fetchGrocery, over Tracking/<category>, filling
        // hospitalItems. It re-posts refreshRunnable after 60000 ms (60 s) and plots with the
        // label "Hospital". On an empty list, googleMap.a() runs before the dialog is dismissed.
        trackingListener = firebaseDatabase.b("Tracking").b(category).a(new q() {
            @Override
            public void a(b.b.b.m.a_2 snapshot) {
                try {
                    // If there is already data, remove it.
                    if (!hospitalItems.isEmpty()) hospitalItems.clear();
                    for (b.b.b.m.a_2 user : snapshot.a()) {
                        for (b.b.b.m.a_2 child : user.a()) {
                            if (Objects.requireNonNull(child.b()).equals("Data")) {
                                String item = Objects.requireNonNull(child.c()).toString();
                                if (!hospitalItems.contains(item)) {
                                    try {
                                        String tempLocation = item.split("&")[0];
                                        String latString = tempLocation.substring(0, item.indexOf(","));
                                        String lonString = tempLocation.substring(item.indexOf(",") + 1);
                                        double lat = Double.valueOf(latString);
                                        double lon = Double.valueOf(lonString);
                                        LatLng position = new LatLng(lat, lon);
                                        LatLng center = new LatLng(24.571760, 77.734999);
                                        double dis = a_2.a(position, center);
                                        dis = dis / 1000;
                                        if (dis > 60) continue;
                                        else hospitalItems.add(item);
                                    } catch (Exception ex) {
                                        dismissProgress();
                                        ex.printStackTrace();
                                        a_2.a(getApplicationContext(), "Database Fetching Error");
                                    }
                                }
                            }
                        }
                    }

                    // Continue the loop to update Data.
                    refreshHandler.removeCallbacks(refreshRunnable);
                    // Duration = 60sec
                    refreshHandler.postDelayed(refreshRunnable, 60000);
                    if (!hospitalItems.isEmpty()) plotMarkers(hospitalItems, "Hospital");
                    else {
                        googleMap.a();
                        dismissProgress();
                        if (!noDataShown) {
                            a_2.a(getApplicationContext(), "No Data to Show");
                            noDataShown = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgress();
                    a_2.a(getApplicationContext(), "Error in Fetching Data");
                }
            }
            @Override
            public void a(b.b.b.m.b_2 e) {
                dismissProgress();
                a_2.a(getApplicationContext(), "Error in Fetching Data");
            }
        });
    }

    // Method to Fetch Medical Stores.
    public void fetchMedical(String category) {
        // The same pass and filter as fetchGrocery, filling medicalItems. refreshRunnable is
        // re-posted after 60000 ms, and the list is plotted with "Medical", which plotMarkers
        // turns into the 'Medical Store' label and the medical_store icon.
        trackingListener = firebaseDatabase.b("Tracking").b(category).a(new q() {
            @Override
            public void a(b.b.b.m.a_2 snapshot) {
                try {
                    // If there is already data, remove it.
                    if (!medicalItems.isEmpty()) medicalItems.clear();
                    for (b.b.b.m.a_2 user : snapshot.a()) {
                        for (b.b.b.m.a_2 child : user.a()) {
                            if (Objects.requireNonNull(child.b()).equals("Data")) {
                                String item = Objects.requireNonNull(child.c()).toString();
                                if (!medicalItems.contains(item)) {
                                    try {
                                        String tempLocation = item.split("&")[0];
                                        String latString = tempLocation.substring(0, item.indexOf(","));
                                        String lonString = tempLocation.substring(item.indexOf(",") + 1);
                                        double lat = Double.valueOf(latString);
                                        double lon = Double.valueOf(lonString);
                                        LatLng position = new LatLng(lat, lon);
                                        LatLng center = new LatLng(24.571760, 77.734999);
                                        double dis = a_2.a(position, center);
                                        dis = dis / 1000;
                                        if (dis > 60) continue;
                                        else medicalItems.add(item);
                                    } catch (Exception ex) {
                                        dismissProgress();
                                        ex.printStackTrace();
                                        a_2.a(getApplicationContext(), "Database Fetching Error");
                                    }
                                }
                            }
                        }
                    }

                    // Continue the loop to update Data.
                    refreshHandler.removeCallbacks(refreshRunnable);
                    // Duration = 60sec
                    refreshHandler.postDelayed(refreshRunnable, 60000);
                    if (!medicalItems.isEmpty()) plotMarkers(medicalItems, "Medical");
                    else {
                        googleMap.a();
                        dismissProgress();
                        if (!noDataShown) {
                            a_2.a(getApplicationContext(), "No Data to Show");
                            noDataShown = true;
                        }
                    }
                } catch (Exception e) {
                    dismissProgress();
                    e.printStackTrace();
                    a_2.a(getApplicationContext(), "Error in Fetching Data");
                }
            }
            @Override
            public void a(b.b.b.m.b_2 e) {
                dismissProgress();
                a_2.a(getApplicationContext(), "Error in Fetching Data");
            }
        });
    }

    // Method to Fetch Milk Suppliers.
    public void fetchMilk(String category) {
        // The same pass and filter as fetchGrocery, filling milkItems. It re-posts refreshRunnable
        // after 15000 ms and plots with "Milk", which plotMarkers maps to the 'Milk Dairy' label
        // and the milk_dairy icon.
        trackingListener = firebaseDatabase.b("Tracking").b(category).a(new q() {
            @Override
            public void a(b.b.b.m.a_2 snapshot) {
                try {
                    // If there is already data, remove it.
                    if (!milkItems.isEmpty()) milkItems.clear();
                    for (b.b.b.m.a_2 user : snapshot.a()) {
                        for (b.b.b.m.a_2 child : user.a()) {
                            if (Objects.requireNonNull(child.b()).equals("Data")) {
                                String item = Objects.requireNonNull(child.c()).toString();
                                if (!milkItems.contains(item)) {
                                    try {
                                        String tempLocation = item.split("&")[0];
                                        String latString = tempLocation.substring(0, item.indexOf(","));
                                        String lonString = tempLocation.substring(item.indexOf(",") + 1);
                                        double lat = Double.valueOf(latString);
                                        double lon = Double.valueOf(lonString);
                                        LatLng position = new LatLng(lat, lon);
                                        LatLng center = new LatLng(24.571760, 77.734999);
                                        double dis = a_2.a(position, center);
                                        dis = dis / 1000;
                                        if (dis > 60) continue;
                                        else milkItems.add(item);
                                    } catch (Exception ex) {
                                        dismissProgress();
                                        ex.printStackTrace();
                                        a_2.a(getApplicationContext(), "Database Fetching Error");
                                    }
                                }
                            }
                        }
                    }

                    // Continue the loop to update Data.
                    refreshHandler.removeCallbacks(refreshRunnable);
                    // Duration = 15sec
                    refreshHandler.postDelayed(refreshRunnable, 15000);
                    if (!milkItems.isEmpty()) plotMarkers(milkItems, "Milk");
                    else {
                        googleMap.a();
                        dismissProgress();
                        if (!noDataShown) {
                            a_2.a(getApplicationContext(), "No Data to Show");
                            noDataShown = true;
                        }
                    }
                } catch (Exception e) {
                    dismissProgress();
                    e.printStackTrace();
                    a_2.a(getApplicationContext(), "Error in Fetching Data");
                }
            }
            @Override
            public void a(b.b.b.m.b_2 e) {
                dismissProgress();
                a_2.a(getApplicationContext(), "Error in Fetching Data");
            }
        });
    }

    // Method to Fetch Mobile Medicine.
    public void fetchMobileMedicine(String category) {
        // The same pass and filter as fetchGrocery, filling mobileMedicineItems, and plotted with
        // "MobileMedicine", which plotMarkers maps to 'Medical Mobile Unit' and the ambulance
        // icon. refreshRunnable posts 15000 ms for this category. When this callback runs after
        // that post, the 60000 ms post here replaces it.
        trackingListener = firebaseDatabase.b("Tracking").b(category).a(new q() {
            @Override
            public void a(b.b.b.m.a_2 snapshot) {
                try {
                    // If there is already data, remove it.
                    if (!mobileMedicineItems.isEmpty()) mobileMedicineItems.clear();
                    for (b.b.b.m.a_2 user : snapshot.a()) {
                        for (b.b.b.m.a_2 child : user.a()) {
                            if (Objects.requireNonNull(child.b()).equals("Data")) {
                                String item = Objects.requireNonNull(child.c()).toString();
                                if (!mobileMedicineItems.contains(item)) {
                                    try {
                                        String tempLocation = item.split("&")[0];
                                        String latString = tempLocation.substring(0, item.indexOf(","));
                                        String lonString = tempLocation.substring(item.indexOf(",") + 1);
                                        double lat = Double.valueOf(latString);
                                        double lon = Double.valueOf(lonString);
                                        LatLng position = new LatLng(lat, lon);
                                        LatLng center = new LatLng(24.571760, 77.734999);
                                        double dis = a_2.a(position, center);
                                        dis = dis / 1000;
                                        if (dis > 60) continue;
                                        else mobileMedicineItems.add(item);
                                    } catch (Exception ex) {
                                        dismissProgress();
                                        ex.printStackTrace();
                                        a_2.a(getApplicationContext(), "Database Fetching Error");
                                    }
                                }
                            }
                        }
                    }

                    // Continue the loop to update Data.
                    refreshHandler.removeCallbacks(refreshRunnable);
                    // Duration = 60sec
                    refreshHandler.postDelayed(refreshRunnable, 60000);
                    if (!mobileMedicineItems.isEmpty()) plotMarkers(mobileMedicineItems, "MobileMedicine");
                    else {
                        googleMap.a();
                        dismissProgress();
                        if (!noDataShown) {
                            a_2.a(getApplicationContext(), "No Data to Show");
                            noDataShown = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgress();
                    a_2.a(getApplicationContext(), "Error in Fetching Data");
                }
            }

            @Override
            public void a(b.b.b.m.b_2 e) {
                dismissProgress();
                a_2.a(getApplicationContext(), "Error in Fetching Data");
            }
        });
    }

    // Method to Fetch LocalBody.
    public void fetchLocalBody(String category) {
        // The same pass and filter as fetchGrocery, filling localBodyItems and plotted with
        // "LocalBody". This is the longest delay in the class: refreshRunnable is re-posted after
        // 600000 ms, which is 10 minutes, matching the 'Local Body' case in refreshRunnable's own
        // table.
        trackingListener = firebaseDatabase.b("Tracking").b(category).a(new q() {
            @Override
            public void a(b.b.b.m.a_2 snapshot) {
                try {
                    // If there is already data, remove it.
                    if (!localBodyItems.isEmpty()) localBodyItems.clear();
                    for (b.b.b.m.a_2 user : snapshot.a()) {
                        for (b.b.b.m.a_2 child : user.a()) {
                            if (Objects.requireNonNull(child.b()).equals("Data")) {
                                String item = Objects.requireNonNull(child.c()).toString();
                                if (!localBodyItems.contains(item)) {
                                    try {
                                        String tempLocation = item.split("&")[0];
                                        String latString = tempLocation.substring(0, item.indexOf(","));
                                        String lonString = tempLocation.substring(item.indexOf(",") + 1);
                                        double lat = Double.valueOf(latString);
                                        double lon = Double.valueOf(lonString);
                                        LatLng position = new LatLng(lat, lon);
                                        LatLng center = new LatLng(24.571760, 77.734999);
                                        double dis = a_2.a(position, center);
                                        dis = dis / 1000;
                                        if (dis > 60) continue;
                                        else localBodyItems.add(item);
                                    } catch (Exception ex) {
                                        dismissProgress();
                                        ex.printStackTrace();
                                        a_2.a(getApplicationContext(), "Database Fetching Error");
                                    }
                                }
                            }
                        }
                    }

                    // Continue the loop to update Data.
                    refreshHandler.removeCallbacks(refreshRunnable);
                    // Duration = 600sec
                    refreshHandler.postDelayed(refreshRunnable, 600000);
                    if (!localBodyItems.isEmpty()) plotMarkers(localBodyItems, "LocalBody");
                    else {
                        googleMap.a();
                        dismissProgress();
                        if (!noDataShown) {
                            a_2.a(getApplicationContext(), "No Data to Show");
                            noDataShown = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgress();
                    a_2.a(getApplicationContext(), "Error in Fetching Data");
                }
            }
            @Override
            public void a(b.b.b.m.b_2 e) {
                dismissProgress();
                a_2.a(getApplicationContext(), "Error in Fetching Data");
            }
        });
    }

    // Method to Fetch Quarantine.
    public void fetchQuarantine(String category) {
        // The same pass and filter as fetchGrocery, filling quarantineItems, with a 15000 ms
        // re-post. The label "Quar" makes plotMarkers give these items an empty snippet, and the
        // cluster item click listener skips them by their 'Quarantine Person' title.
        trackingListener = firebaseDatabase.b("Tracking").b(category).a(new q() {
            @Override
            public void a(b.b.b.m.a_2 snapshot) {
                try {
                    // If there is already data, remove it.
                    if (!quarantineItems.isEmpty()) quarantineItems.clear();
                    for (b.b.b.m.a_2 user : snapshot.a()) {
                        for (b.b.b.m.a_2 child : user.a()) {
                            if (Objects.requireNonNull(child.b()).equals("Data")) {
                                String item = Objects.requireNonNull(child.c()).toString();
                                if (!quarantineItems.contains(item)) {
                                    try {
                                        String tempLocation = item.split("&")[0];
                                        String latString = tempLocation.substring(0, item.indexOf(","));
                                        String lonString = tempLocation.substring(item.indexOf(",") + 1);
                                        double lat = Double.valueOf(latString);
                                        double lon = Double.valueOf(lonString);
                                        LatLng position = new LatLng(lat, lon);
                                        LatLng center = new LatLng(24.571760, 77.734999);
                                        double dis = a_2.a(position, center);
                                        dis = dis / 1000;
                                        if (dis > 60) continue;
                                        else quarantineItems.add(item);
                                    } catch (Exception ex) {
                                        dismissProgress();
                                        ex.printStackTrace();
                                        a_2.a(getApplicationContext(), "Database Fetching Error");
                                    }
                                }
                            }
                        }
                    }
                    // Continue the loop to update Data.
                    refreshHandler.removeCallbacks(refreshRunnable);
                    // Duration = 15sec
                    refreshHandler.postDelayed(refreshRunnable, 15000);
                    if (!quarantineItems.isEmpty()){
                        plotMarkers(quarantineItems, "Quar");
                    } else {
                        googleMap.a();
                        dismissProgress();
                        if (!noDataShown) {
                            a_2.a(getApplicationContext(), "No Data to Show");
                            noDataShown = true;
                        }
                    }
                } catch (Exception e) {
                    dismissProgress();
                    e.printStackTrace();
                    a_2.a(getApplicationContext(), "Error in Fetching Data");
                }
            }
            @Override
            public void a(b.b.b.m.b_2 e) {
                dismissProgress();
                a_2.a(getApplicationContext(), "Error in Fetching Data");
            }
        });
    }

    // Method to Fetch Telemedicine Data.
    public void fetchTelemedicine(String category) {
        // The same pass and filter as fetchGrocery, filling telemedicineItems and plotted with
        // "Telemedicine". The re-post here uses 60000 ms, while refreshRunnable's table gives
        // 15000 ms for this category. Each post removes the other first, so the later of the two
        // decides the delay.
        trackingListener = firebaseDatabase.b("Tracking").b(category).a(new q() {
            @Override
            public void a(b.b.b.m.a_2 snapshot) {
                try {
                    // If there is already data, remove it.
                    if (!telemedicineItems.isEmpty()) telemedicineItems.clear();
                    for (b.b.b.m.a_2 user : snapshot.a()) {
                        for (b.b.b.m.a_2 child : user.a()) {
                            if (Objects.requireNonNull(child.b()).equals("Data")) {
                                String item = Objects.requireNonNull(child.c()).toString();
                                if (!telemedicineItems.contains(item)) {
                                    try {
                                        String tempLocation = item.split("&")[0];
                                        String latString = tempLocation.substring(0, item.indexOf(","));
                                        String lonString = tempLocation.substring(item.indexOf(",") + 1);
                                        double lat = Double.valueOf(latString);
                                        double lon = Double.valueOf(lonString);
                                        LatLng position = new LatLng(lat, lon);
                                        LatLng center = new LatLng(24.571760, 77.734999);
                                        double dis = a_2.a(position, center);
                                        dis = dis / 1000;
                                        if (dis > 60) continue;
                                        else telemedicineItems.add(item);
                                    } catch (Exception ex) {
                                        dismissProgress();
                                        ex.printStackTrace();
                                        a_2.a(getApplicationContext(), "Database Fetching Error");
                                    }
                                }
                            }
                        }
                    }
                    // Continue the loop to update Data.
                    refreshHandler.removeCallbacks(refreshRunnable);
                    // Duration = 60sec
                    refreshHandler.postDelayed(refreshRunnable, 60000);
                    if (!telemedicineItems.isEmpty()){
                        plotMarkers(telemedicineItems, "Telemedicine");
                    } else {
                        googleMap.a();
                        dismissProgress();
                        if (!noDataShown) {
                            a_2.a(getApplicationContext(), "No Data to Show");
                            noDataShown = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgress();
                    a_2.a(getApplicationContext(), "Error in Fetching Data");
                }
            }
            @Override
            public void a(b.b.b.m.b_2 e) {
                dismissProgress();
                a_2.a(getApplicationContext(), "Error in Fetching Data");
            }
        });
    }

    // Method to Fetch Vegetable.
    public void fetchVegetable(String category) {
        // The same pass and filter as fetchGrocery, filling vegetableItems, with a 15000 ms
        // re-post and the label "Vegetable". In its per-entry catch the dialog is not dismissed;
        // the error is only logged and reported, and the dialog closes later in plotMarkers or in
        // the empty-list branch.
        trackingListener = firebaseDatabase.b("Tracking").b(category).a(new q() {
            @Override
            public void a(b.b.b.m.a_2 snapshot) {
                try {
                    // If there is already data, remove it.
                    if (!vegetableItems.isEmpty()) vegetableItems.clear();
                    for (b.b.b.m.a_2 user : snapshot.a()) {
                        for (b.b.b.m.a_2 child : user.a()) {
                            if (Objects.requireNonNull(child.b()).equals("Data")) {
                                String item = Objects.requireNonNull(child.c()).toString();
                                if (!vegetableItems.contains(item)) {
                                    try {
                                        String tempLocation = item.split("&")[0];
                                        String latString = tempLocation.substring(0, item.indexOf(","));
                                        String lonString = tempLocation.substring(item.indexOf(",") + 1);
                                        double lat = Double.valueOf(latString);
                                        double lon = Double.valueOf(lonString);
                                        LatLng position = new LatLng(lat, lon);
                                        LatLng center = new LatLng(24.571760, 77.734999);
                                        double dis = a_2.a(position, center);
                                        dis = dis / 1000;
                                        if (dis > 60) continue;
                                        else vegetableItems.add(item);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        a_2.a(getApplicationContext(), "Database Fetching Error");
                                    }
                                }
                            }
                        }
                    }
                    // Continue the loop to update Data.
                    refreshHandler.removeCallbacks(refreshRunnable);
                    // Duration = 15sec
                    refreshHandler.postDelayed(refreshRunnable, 15000);
                    if (!vegetableItems.isEmpty()){
                        plotMarkers(vegetableItems, "Vegetable");
                    } else {
                        googleMap.a();
                        dismissProgress();
                        if (!noDataShown) {
                            a_2.a(getApplicationContext(), "No Data to Show");
                            noDataShown = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgress();
                    a_2.a(getApplicationContext(), "Error in Fetching Data");
                }
            }
            @Override
            public void a(b.b.b.m.b_2 e) {
                dismissProgress();
                a_2.a(getApplicationContext(), "Error in Fetching Data");
            }
        });
    }

    // Method to call Category Fetching Methods.
    public void fetchCategory(String category) {
        // The case labels must match the strings in R.array.MapCatogery exactly. An unmatched
        // label falls to default and fetches nothing. The previous category's listener goes first.
        if (trackingListener != null) firebaseDatabase.b(trackingListener);
        // Worked example: "Milk Dairy" calls fetchMilk("Milk Dairy"), so the Tracking child that
        // is read is the full spinner text, not the shorter label "Milk" that plotMarkers
        // receives. Each fetch method overwrites trackingListener, so the handle has to be passed
        // to firebaseDatabase.b above before that happens, or it is lost.
        switch (category) {
            case "Local Body":
                fetchLocalBody(category);
                break;
            case "Medical Store":
                fetchMedical(category);
                break;
            case "Vegetable":
                fetchVegetable(category);
                break;
            case "Grocery":
                fetchGrocery(category);
                break;
            case "Milk Dairy":
                fetchMilk(category);
                break;
            case "Quarantine Person":
                fetchQuarantine(category);
                break;
            case "Hospital":
                fetchHospital(category);
                break;
            case "Telemedicine":
                fetchTelemedicine(category);
                break;
            case "Medical Mobile Unit":
                fetchMobileMedicine(category);
                break;
            // The default branch registers nothing. trackingListener still holds the handle that
            // was already passed to firebaseDatabase.b above.
            default:
                break;
        }
    }

    // Method to disable RefreshData, Called when Map is paused.
    public void disableRefresh() {
        // Called from onPause. The "NO" flag stops the refresh, notification and spinner paths
        // from calling a_4.q.d() until enableRefresh sets it back, and a_4.q.c() is called at
        // once.
        refreshEnabled = "NO";
        firebaseDatabase.a_4.q.c();
    }

    // Method to enable RefreshData, Called when Map is Resumed.
    public void enableRefresh() {
        // Called from onResume after both loops are re-posted. It restores the flag and calls
        // a_4.q.d(), the call that disableRefresh and the end of plotMarkers pair with c().
        refreshEnabled = "YES";
        firebaseDatabase.a_4.q.d();
    }

    // Method to show Progress Dialog.
    public void showProgress() {
        // Wrapped in runOnUiThread so callers on any thread can use it. The dialog is not
        // cancelable, so only dismissProgress closes it, once a fetch callback plots, finds
        // nothing or fails.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    // Setting dialog message.
                    progressDialog.setMessage("Downloading Map Data...");
                    progressDialog.setTitle(R.string.app_name);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            }
        });
    }

    // To Dismiss Progress Dialog.
    public void dismissProgress() {
        // The null and isShowing checks let this run when the dialog was never shown or is already
        // closed. That happens when a bad entry and then plotMarkers both call it in one pass.
        // Unlike showProgress, it runs on the calling thread.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    // Custom Notifications.
    public void fetchNotifications() {
        // Enabling Data Refresh.
        if (refreshEnabled.equals("YES")) firebaseDatabase.a_4.q.d();
        // Fetching Time. The listener of the previous run is replaced.
        if (notificationListener != null) firebaseDatabase.b(notificationListener);
        // Flow: the Time value is compared with column 0 of the first RB_Notification row. If they
        // differ, or the table is empty, a listener on Notification/Data replaces the table with
        // one row (time, data, 'NO', 'M') and shows the alert icon. Example: stored "t1" and
        // server "t2" give a new Data listener whose callback stores ("t2", data, 'NO', 'M').
        // Equal times register nothing new.
        notificationListener = firebaseDatabase.b("Notification").b("Time").a(new q() {
            @Override
            public void a(b.b.b.m.a_2 snapshot) {
                // requireNonNull throws when the Time value is null. No try block in this callback
                // catches it, so the rest of the callback is skipped.
                String time = Objects.requireNonNull(snapshot.c()).toString().trim();
                // Fetching Notification if there is already a record in SQLite Database.
                Cursor cursor = sqlDatabase.rawQuery("SELECT * FROM RB_Notification ", null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Column 0 holds the time because both INSERT statements below write time as
                    // their first value.
                    String notTime = cursor.getString(0);
                    // Checking the difference.
                    if (!time.equals(notTime)) {
                        // Fetching data and update SQLite Database.
                        if (notificationDataListener != null) firebaseDatabase.b(notificationDataListener);
                        notificationDataListener = firebaseDatabase.b("Notification").b("Data").a(new q() {
                            @Override
                            public void a(b.b.b.m.a_2 snapshot) {
                                // Updating SQLite with the latest Notification.
                                sqlDatabase.execSQL("DELETE FROM RB_Notification");
                                // The DELETE runs first so the table keeps a single row. The
                                // first-row reads in the outer callback then see the row written
                                // here.
                                String query = "INSERT INTO RB_Notification VALUES(?,?,'NO','M')";
                                // time is the value captured when the outer callback created this
                                // listener. If this Data listener fires again without a new Time
                                // event, the new data is stored under that same time.
                                sqlDatabase.execSQL(query, new Object[]{time, String.valueOf(snapshot.c())});
                                mapAlertIcon.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void a(b.b.b.m.b_2 error) {
                            }
                        });
                    }
                } else {
                    // If there is no record in SQLite Database then fetch the notification and store it in the database.
                    if (notificationDataListener != null) firebaseDatabase.b(notificationDataListener);
                    notificationDataListener = firebaseDatabase.b("Notification").b("Data").a(new q() {
                        @Override
                        public void a(b.b.b.m.a_2 snapshot) {
                            try {
                                // Add the Notification to the SQLite Database..
                                sqlDatabase.execSQL("DELETE FROM RB_Notification");
                                // The same replace-and-insert as in the branch above. Here the row
                                // is read back and the icon is shown only if its third column is
                                // 'NO', which the insert just wrote.
                                String query = "INSERT INTO RB_Notification VALUES(?,?,'NO','M')";
                                sqlDatabase.execSQL(query, new Object[]{time, String.valueOf(snapshot.c())});
                                // Check if any new Notification is added after the storing it for the first time.
                                Cursor cNoti = sqlDatabase.rawQuery("SELECT * FROM RB_Notification ", null);
                                if (cNoti.getCount() > 0) {
                                    cNoti.moveToFirst();
                                    if (cNoti.getString(2).equals("NO"))
                                        mapAlertIcon.setVisibility(View.VISIBLE);
                                }
                                cNoti.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void a(b.b.b.m.b_2 error) {

                        }
                    });
                }
                // The first cursor is closed before the read-back below opens a new one on the
                // same table.
                cursor.close();
                // Check if any new Notification is added after it is stored for the first time.
                Cursor c = sqlDatabase.rawQuery("SELECT * FROM RB_Notification ", null);
                // This runs on every Time event, whether or not a Data listener was just
                // registered. While the current row keeps 'NO' in column 2, each notification
                // cycle makes the icon visible again, even after a tap hid it.
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    if (c.getString(2).equals("NO")) mapAlertIcon.setVisibility(View.VISIBLE);
                }
                c.close();
            }
            @Override
            public void a(b.b.b.m.b_2 error) {
            }
        });
    }

    // Method to get the stored Citizen id from SQLite.
    public String getCitizenId() {
        // Returns column 0 of the first RB_Citizen row, or "" when the table is empty, and closes
        // the cursor on both paths. onCreate treats a non-empty result as a logged-in user.
        Cursor c = sqlDatabase.rawQuery("SELECT * FROM RB_Citizen", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            String id = c.getString(0);
            c.close();
            return id;
        }
        c.close();
        return "";
    }

    // Method to Add Marker to the Map.
    public void plotMarkers(ArrayList items, String category) throws InterruptedException {
        // clusterManager.a() runs before the list is walked. The entries are parsed without a try
        // of their own: one with fewer than three &-separated fields makes split(...)[1] or [2]
        // throw ArrayIndexOutOfBoundsException, which leaves this method and reaches the caller's
        // outer catch, so no later entry is added.
        clusterManager.a();
        for (Object object : items) {
            String data = object.toString();
            String tempLocation = data.split("&")[0];
            // Thread.sleep(1) pauses the calling thread for one millisecond per entry. It is why
            // the method declares InterruptedException, which the fetch callbacks catch in their
            // outer catch.
            Thread.sleep(1);
            // Example: "24.6,77.7&Shop&12345" gives title "Shop" and snippet "12345". Most
            // categories pass "Shop : 12345" to MapItem. The click listeners in onMapReady split
            // their text on ':' and dial the trimmed second part, "12345".
            String title = data.split("&")[1];
            String snippet = data.split("&")[2];
            // Unlike the fetch filter, this reads the comma position from tempLocation itself, not
            // from the whole entry.
            String latString = tempLocation.substring(0, tempLocation.indexOf(","));
            String lonString = tempLocation.substring(tempLocation.indexOf(",") + 1);
            double lat = Double.valueOf(latString);
            double lon = Double.valueOf(lonString);

            // The category strings are all distinct, so at most one of these independent checks
            // matches. A string matching none adds nothing for the entry, but the map and renderer
            // steps after the loop still run.
            if (category.equals("Medical")) {
                BitmapDescriptor icon = a_2.a(getScaledIcon(R.drawable.medical_store));
                MapItem offsetItem = new MapItem(lat, lon, "Medical Store", title + " : " + snippet, icon);
                clusterManager.a(offsetItem);
            }
            if (category.equals("LocalBody")) {
                BitmapDescriptor icon = a_2.a(getScaledIcon(R.drawable.local_body));
                MapItem offsetItem = new MapItem(lat, lon, "Local Body", title + " : " + snippet, icon);
                clusterManager.a(offsetItem);
            }
            if (category.equals("Food")) {
                BitmapDescriptor icon = a_2.a(getScaledIcon(R.drawable.grocery));
                MapItem offsetItem = new MapItem(lat, lon, "Food Truck", title + " : " + snippet, icon);
                clusterManager.a(offsetItem);
            }
            if (category.equals("Vegetable")) {
                BitmapDescriptor icon = a_2.a(getScaledIcon(R.drawable.vegetables));
                MapItem offsetItem = new MapItem(lat, lon, "Vegetable", title + " : " + snippet, icon);
                clusterManager.a(offsetItem);
            }
            if (category.equals("Milk")) {
                BitmapDescriptor icon = a_2.a(getScaledIcon(R.drawable.milk_dairy));
                MapItem offsetItem = new MapItem(lat, lon, "Milk Dairy", title + " : " + snippet, icon);
                clusterManager.a(offsetItem);
            }
            if (category.equals("Hospital")) {
                BitmapDescriptor icon = a_2.a(getScaledIcon(R.drawable.hospital));
                MapItem offsetItem = new MapItem(lat, lon, "Hospital", title + " : " + snippet, icon);
                clusterManager.a(offsetItem);
            }
            if (category.equals("Grocery")) {
                BitmapDescriptor icon = a_2.a(getScaledIcon(R.drawable.grocery));
                MapItem offsetItem = new MapItem(lat, lon, "Grocery", title + " : " + snippet, icon);
                clusterManager.a(offsetItem);
            }
            // Quarantine items get an empty fourth argument instead of "title : snippet", so no
            // number is attached to them.
            if (category.equals("Quar")) {
                BitmapDescriptor icon = a_2.a(getScaledIcon(R.drawable.quarantine));
                MapItem offsetItem = new MapItem(lat, lon, "Quarantine Person", "", icon);
                clusterManager.a(offsetItem);
            }
            if (category.equals("Telemedicine")) {
                BitmapDescriptor icon = a_2.a(getScaledIcon(R.drawable.telemedicine));
                MapItem offsetItem = new MapItem(lat, lon, "Telemedicine", title + " : " + snippet, icon);
                clusterManager.a(offsetItem);
            }
            if (category.equals("MobileMedicine")) {
                BitmapDescriptor icon = a_2.a(getScaledIcon(R.drawable.ambulance));
                MapItem offsetItem = new MapItem(lat, lon, "Medical Mobile Unit", title + " : " + snippet, icon);
                clusterManager.a(offsetItem);
            }
        }
        // Clear Map Data.
        googleMap.a();
        // The dialog closes only after every entry has been added, so it covers the whole list.
        dismissProgress();
        Thread.sleep(1);
        // Replace the Cluster Manager's renderer.
        // The new MarkerRenderer takes over from the current renderer. The old renderer's
        // listeners and marker collections are detached first, so it no longer reacts to the map.
        ClusterRenderer<MapItem> renderer = new MarkerRenderer(this, googleMap, clusterManager);
        ((DefaultClusterRenderer) clusterManager.e).a((ClusterManager.c_2) null);
        ((DefaultClusterRenderer) clusterManager.e).a((ClusterManager.e) null);
        clusterManager.c.a();
        clusterManager.b.a();
        // The casts require clusterManager.e to be a DefaultClusterRenderer both before and after
        // the swap. Because a MarkerRenderer is put there, it has to be one too, or the next cast
        // throws ClassCastException.
        ClusterManager rendererManager = ((DefaultClusterRenderer) clusterManager.e).c_3;
        b.b.c.a.f.b_2.a_2 itemMarkerCollection = rendererManager.b;
        itemMarkerCollection.d = null;
        itemMarkerCollection.c = null;
        b.b.c.a.f.b_2.a_2 clusterMarkerCollection = rendererManager.c;
        clusterMarkerCollection.d = null;
        clusterMarkerCollection.c = null;
        // From here on, clusterManager.e is the new renderer. Every step below acts on it, not on
        // the old one.
        clusterManager.e = renderer;
        ((DefaultClusterRenderer) clusterManager.e).a();
        ((DefaultClusterRenderer) clusterManager.e).a((ClusterManager.c_2) null);
        ((DefaultClusterRenderer) clusterManager.e).a((ClusterManager.d) null);
        ((DefaultClusterRenderer) clusterManager.e).a((ClusterManager.e) null);
        // clusterManager.j holds the item click listener set in onMapReady. It is handed to the new
        // renderer so tapping a marker still dials after each replot.
        ((DefaultClusterRenderer) clusterManager.e).a(clusterManager.j);

        // clusterManager.b() runs only after the new renderer has its click listener. a_4.q.c()
        // follows, the same call disableRefresh makes, and the next refresh calls a_4.q.d() again
        // while refreshEnabled is "YES".
        clusterManager.b();
        firebaseDatabase.a_4.q.c();
    }

    // Create Scaled Bitmap image to matching the Marker Image size.
    public Bitmap getScaledIcon(int resource) {
        // The cast needs the resource to be a BitmapDrawable, or ClassCastException is thrown. The
        // bitmap is scaled to exactly 100 by 100 pixels without filtering, so a non-square image
        // is stretched, and each plotted entry scales its icon again.
        Drawable d = getResources().getDrawable(resource);
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return Bitmap.createScaledBitmap(b, 100, 100, false);
    }

    // Initializing views, Firebase, lists and database; called in onCreate().
    public void initViews() {
        // Must run before anything else in onCreate. getCitizenId needs sqlDatabase, the runnables
        // use both Handlers, and the fetch callbacks call isEmpty and clear on the lists, which
        // would throw while they are still null.
        mapAlertIcon = findViewById(R.id.Mapalert);
        mapNotificationIcon = findViewById(R.id.Mapnotification);
        mapAlertIcon.setVisibility(View.GONE);

        // firebaseDatabase is obtained once here and used for every listener registration and
        // removal in the class.
        firebaseDatabase = h.e().b();
        FirebaseAuth.getInstance();
        medicalItems = new ArrayList<>();
        localBodyItems = new ArrayList<>();
        groceryItems = new ArrayList<>();
        hospitalItems = new ArrayList<>();
        quarantineItems = new ArrayList<>();
        vegetableItems = new ArrayList<>();
        milkItems = new ArrayList<>();

        telemedicineItems = new ArrayList<>();
        mobileMedicineItems = new ArrayList<>();

        categorySpinner = findViewById(R.id.Mapspinner);
        categoryAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.text, getResources().getStringArray(R.array.MapCatogery));
        categoryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
        // Both Handlers are built with the no-argument constructor on the thread running onCreate,
        // so their runnables run on that thread's Looper.
        notificationHandler = new android.os.Handler();
        refreshHandler = new android.os.Handler();
        dbHelper = new DatabaseHelper(MapsActivity.this);
        sqlDatabase = dbHelper.getWritableDatabase();
        progressDialog = new ProgressDialog(MapsActivity.this);
    }

    // Method to check Call Permission.
    public boolean checkCallPermission() {
        // Returns true only when CALL_PHONE is already granted. Otherwise it requests the
        // permission with request code 0 and returns false. The call is then made by
        // onRequestPermissionsResult using phoneNumber, which callers set before calling this.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MapsActivity.this, new String[] {Manifest.permission.CALL_PHONE}, 0);
            return false;
        }
        return true;
    }

    // Handling Permission result.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled, matching checkCallPermission. An empty grantResults is
        // treated as a denial, so the message is shown and nothing is dialed.
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callNumber(phoneNumber);
                } else {
                    a_2.a(getApplicationContext(), "Please Grant Permission to Make call");
                }
                return;
            }
        }
    }

    // Initializing activity in onCreate() Method
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. initViews fills the fields used below. The first notification run is
        // posted after 1000 ms and the first refresh after 500 ms, and getMapAsync is requested in
        // between. The fetch callbacks need googleMap and clusterManager, which only onMapReady
        // assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        initViews();
        // Fetch Status It will work Only When user Log In.
        if (getCitizenId().length() > 0) {
            // getCitizenId runs a second query here. The status listener is attached only for a
            // non-empty id, and its handle is not kept in a field, so onDestroy does not pass it
            // to firebaseDatabase.b.
            firebaseDatabase.b("Citizen").b(getCitizenId()).b("Status").a(new  MapsStatusListener(MapsActivity.this));
        }
        // Updating Home page flag.
        Home.paused = true;
        // The spinner's initial item seeds selectedCategory, so the first refreshRunnable run has
        // a category before the user picks one.
        selectedCategory = categorySpinner.getSelectedItem().toString().trim();
        notificationRunnable = new Runnable() {
            @Override
            public void run() {
                // A failure in fetchNotifications is caught before the re-post. One bad run
                // therefore ends this loop until onResume posts it again.
                try {
                    fetchNotifications();
                    notificationHandler.removeCallbacks(notificationRunnable);
                    // Duration = 500sec
                    notificationHandler.postDelayed(notificationRunnable, 500000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        notificationHandler.postDelayed(notificationRunnable, 1000);

        // Load Map
        mapFragment.getMapAsync(this);

        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // Each run repeats fetchCategory, which passes the old Tracking listener handle to
                // firebaseDatabase.b and registers a new listener.
                if (refreshEnabled.equals("YES")) firebaseDatabase.a_4.q.d();
                fetchCategory(selectedCategory);
                refreshHandler.removeCallbacks(refreshRunnable);
                // Example: "Local Body" waits 600000 ms (10 minutes), and an unmatched category
                // keeps the 15000 ms default. If the fetch callback runs after this post, its own
                // removeCallbacks and postDelayed replace it. For "Telemedicine" and "Medical
                // Mobile Unit", the 15000 ms posted here can become 60000 ms that way.
                int duration = 15000;
                switch (selectedCategory) {
                    case "Local Body":
                        duration = 600000;
                        break;
                    case "Medical Store":
                        // Duration = 60sec
                        duration = 60000;
                        break;
                    case "Vegetable":
                        // Duration = 15sec
                        duration = 15000;
                        break;
                    case "Grocery":
                        // Duration = 25sec
                        duration = 25000;
                        break;
                    case "Milk Dairy":
                        // Duration = 15sec
                        duration = 15000;
                        break;
                    case "Quarantine Person":
                        // Duration = 15sec
                        duration = 15000;
                        break;
                    case "Hospital":
                        // Duration = 60sec
                        duration = 60000;
                        break;
                    case "Telemedicine":
                        // Duration = 15sec
                        duration = 15000;
                        break;
                    case "Medical Mobile Unit":
                        // Duration = 15sec
                        duration = 15000;
                        break;
                    default:
                        break;
                }
                refreshHandler.postDelayed(refreshRunnable, duration);
            }
        };
        // onResume follows onCreate and removes and re-posts both runnables, with 10000 ms and
        // 5000 ms. Those posts replace the 500 ms and 1000 ms posts made here unless these have
        // already run.
        refreshHandler.postDelayed(refreshRunnable, 500);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // When a_2.b returns false, the spinner goes back to selectedPosition and nothing
                // is fetched. Otherwise the selection resets noDataShown, cancels the waiting
                // refresh and shows the dialog before fetching. The new category's first result
                // then comes from this fetchCategory call, not from the loop.
                if (a_2.b(getApplicationContext())) {
                    // Getting selected category
                    String value = categorySpinner.getItemAtPosition(i).toString();
                    selectedPosition = i;
                    selectedCategory = value;
                    if (refreshEnabled.equals("YES")) firebaseDatabase.a_4.q.d();
                    refreshHandler.removeCallbacks(refreshRunnable);
                    noDataShown = false;
                    showProgress();
                    // The same clusterManager.a() call that plotMarkers starts with, made here
                    // before the fetch.
                    clusterManager.a();
                    fetchCategory(selectedCategory);
                    // The camera goes to the fixed reference point that the fetch filter measures
                    // against, with 13.0F passed to a_2.a.
                    LatLng center = new LatLng(24.571760 , 77.734999);
                    googleMap.a(a_2.a(center , 13.0F));
                } else {
                    categorySpinner.setSelection(selectedPosition);
                    a_2.a(getApplicationContext(), "NO INTERNET CONNECTION");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        mapNotificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding alert icon.
                mapAlertIcon.setVisibility(View.GONE);
                Intent myIntent = new Intent(getApplicationContext(), NotificationView.class);
                startActivity(myIntent);
            }
        });
    }

    // Used OnMapReady Method to start with the map functionality.
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Assigning googleMap here, and clusterManager below, is what lets the fetch callbacks and
        // plotMarkers run. Anything that reaches them earlier finds null.
        this.googleMap = googleMap;
        // Marker listener: calls the number in the Marker's text.
        this.googleMap.a(new GoogleMap.c() {
            @Override
            public void a(Marker marker) {
                // Example: the text "Shop : 12345" splits on ':' into "Shop " and " 12345", and
                // the trimmed "12345" is dialed. It is stored in phoneNumber before the permission
                // check so that a granted request can still dial it.
                String data = marker.b();
                // Getting phone number.
                String number = data.split(":")[1].trim();
                phoneNumber = number;
                // Checking Call Permission.
                if (checkCallPermission()) callNumber(number);
            }
        });

        // Cluster Manager
        clusterManager = new ClusterManager<>(this, this.googleMap);
        this.googleMap.a((GoogleMap.b_3) clusterManager);
        // The listener is stored in clusterManager.j as well as set on the current renderer.
        // plotMarkers replaces the renderer on every plot and gives clusterManager.j to each new
        // one.
        ClusterManager.f<MapItem> itemClick = clusterManager.j = new ClusterManager.f<MapItem>() {
            @Override
            public void a(MapItem offSetItem) {
                // Quarantine Person items carry no number, so they are excluded from dialing here.
                if (!offSetItem.title.equals("Quarantine Person")) {
                    String data = offSetItem.snippet;
                    String number = data.split(":")[1].trim();
                    phoneNumber = number;
                    if (checkCallPermission()) callNumber(number);
                }
            }
        };
        ((DefaultClusterRenderer) clusterManager.e).a(itemClick);
        // Cluster Manager Ends here
        // Move camera to the default location.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without fine or coarse location permission the method returns here and skips the camera
        // call below. The click listeners above are already installed by then.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        double tempLat = Double.valueOf("24.571760");
        // substring(10) drops the ten characters "24.571760," and leaves " 77.734999".
        // Double.valueOf ignores the leading space and gives 77.734999, the same pair that the
        // spinner handler and the fetch filter use.
        double tempLon = Double.valueOf("24.571760, 77.734999".substring(10));
        LatLng position = new LatLng(tempLat, tempLon);
        // 5.0F is passed here, while the spinner handler passes 13.0F for the same point.
        this.googleMap.a(a_2.a(position, 5.0F));
    }

    // Creating menu.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu inflated from R.menu.home be shown.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    // Method Called on click on menu icons.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent myIntent;
        int id = item.getItemId();
        // Each handled id opens one screen and returns true, which consumes the event. finish() is
        // not called, so this activity stays on the back stack.
        switch (id) {
            case R.id.About:
                myIntent = new Intent(getApplicationContext(), AboutUs.class);
                startActivity(myIntent);
                return true;
            case R.id.FAQ:
                myIntent = new Intent(getApplicationContext(), FAQ.class);
                startActivity(myIntent);
                return true;
            case R.id.Video:
                myIntent = new Intent(getApplicationContext(), Video.class);
                startActivity(myIntent);
                return true;
            case R.id.Benefit:
                myIntent = new Intent(getApplicationContext(), Benifit.class);
                startActivity(myIntent);
                return true;
            default:
                break;
        }
        // Any item not handled above is passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Both loops are cancelled and disableRefresh is called. The stored listener handles are
        // passed to firebaseDatabase.b only in onDestroy and fetchCategory, not here. The null
        // checks cover a pause before initViews has built the Handlers.
        if (refreshHandler != null) refreshHandler.removeCallbacks(refreshRunnable);
        if (notificationHandler != null ) notificationHandler.removeCallbacks(notificationRunnable);
        // Home.paused is set true in onCreate and false here; onResume does not set it again.
        Home.paused = false;
        disableRefresh();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unlike onPause, this makes no null checks on the Handlers. All three stored listener
        // handles are passed to firebaseDatabase.b. The Citizen status listener from onCreate has
        // no stored handle and is not among them.
        refreshHandler.removeCallbacks(refreshRunnable);
        notificationHandler.removeCallbacks(notificationRunnable);
        if (trackingListener != null) firebaseDatabase.b(trackingListener);
        if (notificationListener != null) firebaseDatabase.b(notificationListener);
        if (notificationDataListener != null) firebaseDatabase.b(notificationDataListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The null checks skip a post when its runnable has not been built. Each Handler is
        // cleared first so that a re-post does not start a second copy of the loop. enableRefresh
        // runs only after both posts.
        if (refreshRunnable != null) {
            // Duration = 10sec
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler.postDelayed(refreshRunnable, 10000);
        }
        if(notificationRunnable != null) {
            // Duration = 5sec
            notificationHandler.removeCallbacks(notificationRunnable);
            notificationHandler.postDelayed(notificationRunnable, 5000);
        }
        enableRefresh();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called. g.a() is the only action taken on back press.
        g.a();
    }
}
