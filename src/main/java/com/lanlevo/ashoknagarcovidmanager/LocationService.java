/*
 * Runs as a foreground service that sends the device's location fixes to a remote database. Each
 * start command opens the local database, reads the signed-in user's row, registers one listener
 * on both the GPS and network providers, and uploads a last known fix right away. A fix is dropped
 * when the distance value computed against a fixed reference point, divided by 1000, exceeds 60.
 * Otherwise uploadLocation writes the fix only when the user's Status entry reads Allowed and
 * Home.trackingActive is not set. userType, displayName and userPhone are shared state that
 * loadUserData must fill before any fix is formatted.
 */
package com.lanlevo.ashoknagarcovidmanager;

import a.h.d.f;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import app.data.DatabaseHelper;

import b.b.a.a.l.c;
import b.b.a.a.l.g;
import b.b.b.m.b_2;
import b.b.b.m.e;
import b.b.b.m.h;
import b.b.b.m.q;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

public class LocationService extends Service {
    public LocationManager locationManager;
    public LocationListener locationListener;
    /**
     * These fields stay empty when loadUserData finds no row. Uploaded terms then carry an empty
     * name and phone, and userType matches no branch, so updates use the 5 m distance.
     */
    public String userType="", userName="", userPhone="", displayName ="";
    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;
    public FirebaseAuth auth;
    public e firebaseDb;
    /**
     * Counts fixes skipped while Home.paused is set and is reset to 0 on every live upload.
     */
    public int updateCount=0;

    public LocationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Every start command rebuilds the database, auth and listener state; the helper and the
     * listener of an earlier start are released first.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (dbHelper != null) dbHelper.close();
        dbHelper = new DatabaseHelper(this);
        database = dbHelper.getWritableDatabase();
        auth = FirebaseAuth.getInstance();
        firebaseDb = h.e().b();

        // User data must be loaded before startLocationUpdates, because userType picks the update
        // distance and displayName and userPhone go into every uploaded term.
        loadUserData();
        // locationManager must be assigned before startLocationUpdates, because that method calls
        // removeUpdates and requestLocationUpdates on it.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        startLocationUpdates();
        b.b.a.a.d.s.a_2.a(getApplicationContext(),"Location Sharing Started");
        return super.onStartCommand(intent, flags, startId);
    }

    public void startLocationUpdates(){
        // Removing the earlier listener first keeps a repeated start command from leaving two
        // listeners registered, which would double the uploads.
        if (locationListener != null) locationManager.removeUpdates(locationListener);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location loc) {
                // firebaseDb.a_4.q.d() runs on every fix, before the distance check and before the
                // paused counter.
                firebaseDb.a_4.q.d();
                Double latitude = loc.getLatitude();
                Double longitude = loc.getLongitude();
                // Upload format is "lat,lng&displayName&userPhone", for example
                // "24.5,77.7&Name&9876543210".
                String term = latitude + "," + longitude +"&"+displayName+"&"+userPhone;
                LatLng myCurrentLatLng = new LatLng(latitude,longitude);
                Double lat = Double.valueOf("24.571760");
                // substring(10) cuts at the space after the comma and gives " 77.734999".
                // Double.valueOf ignores the leading space, so the reference point is 24.571760,
                // 77.734999.
                Double lng = Double.valueOf("24.571760, 77.734999".substring(10));
                LatLng hospitalLatLng = new LatLng(lat,lng);
                double distanceInKm = b.b.a.a.d.s.a_2.a(myCurrentLatLng,hospitalLatLng)/1000;
                // A fix past the limit returns before updateCount is touched, so far-away fixes do
                // not count toward the paused cadence.
                if(distanceInKm>60){
                    return;
                }
                if(Home.paused) {
                    // Trace from 0 while paused: fixes one to five raise the counter to 5 without
                    // uploading. The sixth finds 5, uploads, and resets then increments to 1, so
                    // after that every fifth fix uploads.
                    if (updateCount == 5) {
                        uploadLocation(term);
                        updateCount = 0;
                    }
                    updateCount++;
                }
                else{
                    // When not paused, each accepted fix uploads and the counter restarts, so a
                    // later pause begins a fresh count.
                    uploadLocation(term);
                    updateCount = 0;
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }
            @Override
            public void onProviderEnabled(String provider) {
            }
            @Override
            public void onProviderDisabled(String provider) {
                // Only a disabled provider gives the user any feedback; enabling one does nothing
                // here.
                b.b.a.a.d.s.a_2.a(getApplicationContext(), "Please enable your location in setting");
            }
        };
        // Without either permission, nothing is registered and no initial fix is sent, but the
        // service keeps running and the new listener is still stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Neither location permission has been granted
            return;
        }
        try {
            String term;
            // Quarantine users get a 1 m minimum displacement and others get 5 m. Both use a 15000
            // ms minimum interval, and both providers feed the same listener, so fixes can arrive
            // from each.
            if(userType.equals("Quarantine Person")) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15000, 1, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 15000, 1, locationListener);
            }
            else{
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15000, 5, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 15000, 5, locationListener);
            }
            // The GPS last fix wins even when another provider's fix is more accurate; the loop's
            // result is used only when GPS has none.
            Location gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location bestLastKnownLocation = null;
            for (String provider : locationManager.getProviders(true)) {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                }
                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // A lower getAccuracy means a tighter radius, so the loop keeps the most accurate
                // non-null last fix among the enabled providers.
                if (bestLastKnownLocation == null || l.getAccuracy() < bestLastKnownLocation.getAccuracy()) {
                    bestLastKnownLocation = l;
                }
            }
            if(gpsLoc!=null){
                Double latitude = gpsLoc.getLatitude();
                Double longitude = gpsLoc.getLongitude();
                LatLng myCurrentLatLng = new LatLng(latitude,longitude);
                Double lat = Double.valueOf("24.571760");
                Double lng = Double.valueOf("24.571760, 77.734999".substring(10));
                LatLng hospitalLatLng = new LatLng(lat,lng);
                double distanceInKm = b.b.a.a.d.s.a_2.a(myCurrentLatLng,hospitalLatLng)/1000;
                // The initial fix skips the paused counter and goes straight to uploadLocation,
                // subject only to the same limit of 60.
                if(distanceInKm>60){
                    return;
                }
                term = latitude + "," + longitude +"&"+displayName+"&"+userPhone;
                uploadLocation(term);
            }
            else if(bestLastKnownLocation !=null){
                Double latitude = bestLastKnownLocation.getLatitude();
                Double longitude = bestLastKnownLocation.getLongitude();
                LatLng myCurrentLatLng = new LatLng(latitude,longitude);
                Double lat = Double.valueOf("24.571760");
                Double lng = Double.valueOf("24.571760, 77.734999".substring(10));
                LatLng hospitalLatLng = new LatLng(lat,lng);
                double distanceInKm = b.b.a.a.d.s.a_2.a(myCurrentLatLng,hospitalLatLng)/1000;
                if(distanceInKm>60){
                    return;
                }
                term = latitude + "," + longitude +"&"+displayName+"&"+userPhone;
                uploadLocation(term);
            }
            else {
                // Shown when no enabled provider has any last fix; the live updates registered
                // above stay active.
                b.b.a.a.d.s.a_2.a(getApplicationContext(), "Failed to fetch location data");
            }
        }
        catch (Exception e){
            e.printStackTrace();
            b.b.a.a.d.s.a_2.a(getApplicationContext(), e.toString());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android O and later a foreground notification needs a channel, so one is created
        // before the notification is built; creating the same channel again only updates it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "com.example.simpleapp";
            String channelName ="My Background Service";

            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            f notificationBuilder = new f(this, NOTIFICATION_CHANNEL_ID);
            notificationBuilder.a(Notification.FLAG_ONGOING_EVENT, true);
            notificationBuilder.N.icon = R.drawable.ic_person_pin_black_24dp;
            notificationBuilder.a("App is running in background");
            notificationBuilder.a(Notification.PRIORITY_HIGH);
            notificationBuilder.A = Notification.CATEGORY_SERVICE;
            Notification notification = notificationBuilder.a();

            // startForeground ties the service to this ongoing notification. The ids 2 and 1
            // differ per branch and only need to be non-zero.
            startForeground(2, notification);
        }
        else{
            startForeground(1, new Notification());
        }
    }

    /**
     * Reads the signed-in user's row from RB_User by column index: 1 is the name, 3 the type, 4
     * the phone, and 6 the display name for non-quarantine users. If no row matches, the
     * empty-string defaults stay.
     */
    public void loadUserData() {
        String sql = "SELECT * FROM RB_User WHERE UID=?";
        // On a later start command, a missing row leaves the fields holding the previous start's
        // values rather than empty strings.
        Cursor cr = database.rawQuery(sql, new String[]{String.valueOf(auth.b())});
        if (cr.getCount() > 0) {
            cr.moveToFirst();
            userType = cr.getString(3);
            userName = cr.getString(1);
            userPhone = cr.getString(4);
            if(userType.equals("Quarantine Person")){
                displayName = userName;
            }
            else{
                displayName = cr.getString(6);
                // Column 6 holding the literal NA falls back to the user name, so NA is never
                // uploaded as a display name.
                if(displayName.equals("NA")){
                    displayName = userName;
                }
            }
        }
        cr.close();
    }

    public void uploadLocation(final String data){
        // Objects.requireNonNull throws at once when auth.b() is null, before any read. The read
        // follows the key chain User, that id, Status.
        firebaseDb.b("User").b(Objects.requireNonNull(auth.b())).b("Status").a(new q() {
            @Override
            public void a(b.b.b.m.a_2 snapshot) {
                // A user without a Status node never uploads.
                if("Allowed".equals(snapshot.c())){
                    // Nothing is written while Home.trackingActive is set, even for an Allowed
                    // user.
                    if(!Home.trackingActive) {
                        // The term is written under Tracking, then userType, then the id, then
                        // Data, so users of each type sit in separate branches.
                        // firebaseDb.a_4.q.c() runs only when task.d() is true.
                        firebaseDb.b("Tracking").b(userType).b(auth.b()).b("Data").a((Object) data).a(new c<Void>() {
                            @Override
                            public void a(g<Void> task) {
                                if (task.d()) {
                                    firebaseDb.a_4.q.c();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void a(b_2 error) {

            }
        });
    }

    @Override
    public void onDestroy() {
        b.b.a.a.d.s.a_2.a(getApplicationContext(),"Location Sharing Stopped");
        // locationManager is null only when no start command ran, and in that case removal is
        // skipped.
        if(locationManager!=null){
            locationManager.removeUpdates(locationListener);
        }
        // This close pairs with the helper reopened in every onStartCommand.
        if (dbHelper != null) dbHelper.close();
        super.onDestroy();
    }
}
