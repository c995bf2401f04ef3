/*
 * Runs the home screen, which gates location tracking on location permission, a passing a_2.b
 * check and a local profile row. initViews sets up the views, FirebaseAuth, the database object
 * and the SQLite helper. It then calls checkLocalUser, which loads category from RB_User or, when
 * no row exists for the uid, calls fetchUserProfile to copy the remote User/uid fields into
 * RB_User and save the last known location. The shared category field decides the flow:
 * "Quarantine Person" starts and stops LocationService, while other categories clear their
 * Tracking data on stop.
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
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.data.DatabaseHelper;

import b.b.b.m.e;
import b.b.b.m.h;
import b.b.b.m.q;

import com.google.firebase.auth.FirebaseAuth;

import java.util.List;
import java.util.Objects;

public class Home extends l
{
    public TextView openMapButton,startButton,stopButton;
    public FirebaseAuth auth;
    public e database;
    public ProgressDialog fetchDialog;
    /**
     * Created by showDownloadDialog and never reset to null, so at most one instance exists per
     * activity.
     */
    public ProgressDialog downloadDialog;
    /**
     * Static, so every Home instance shares one value: true from onPause until the next onResume.
     */
    public static boolean paused = false;
    public DatabaseHelper dbHelper;
    public SQLiteDatabase sqliteDb;
    public LocationManager locationManager;
    /**
     * Static flag, set to false when the start button starts tracking and to true on a stop tap
     * that passes its checks.
     */
    public static boolean  trackingActive= false;
    /**
     * Starts empty and is filled from RB_User column 3 by checkLocalUser or from the remote
     * "Category" child by fetchUserProfile; "Quarantine Person" routes start and stop through
     * LocationService.
     */
    public String category="";


    @Override
    public void onResume()
    {
        paused=false;
        // The same a_4.q.d() call comes before each database read or write in this class.
        if (database!=null)
            database.a_4.q.d();
        super.onResume();
    }

    public void fetchUserProfile()
    {
        final String uid = auth.b();
        database.a_4.q.d();
        database.b("User").b(uid).a(new q() {
            @Override
            public void a(b.b.b.m.a_2 snapshot) {

                showDownloadDialog();
                String name="",reason="",org="",phone="",address="",cat="";
                // Each child is matched by its key from b(), and its value from c() is trimmed, so
                // "  abc " is stored as "abc". Unlisted keys are ignored, a repeated key keeps its
                // last value, and a "Category" child also sets the category field.
                for (b.b.b.m.a_2 child:snapshot.a()) {
                    if (Objects.requireNonNull(child.b()).equals("Name"))
                        name = Objects.requireNonNull(child.c()).toString().trim();
                    if (child.b().equals("Address"))
                        address = Objects.requireNonNull(child.c()).toString().trim();
                    if (child.b().equals("Phone"))
                        phone = Objects.requireNonNull(child.c()).toString().trim();
                    if (child.b().equals("Category")) {
                        cat = Objects.requireNonNull(child.c()).toString().trim();
                        category=cat;
                    }
                    if (child.b().equals("Organization"))
                        org = Objects.requireNonNull(child.c()).toString().trim();
                    if (child.b().equals("Reason"))
                        reason = Objects.requireNonNull(child.c()).toString().trim();
                }
                // An empty name counts as no usable profile: nothing is stored and only the dialog
                // is hidden.
                if (!name.isEmpty())
                {
                    String sql="SELECT * FROM RB_User WHERE UID=?";
                    Cursor mCursor = sqliteDb.rawQuery(sql, new String[]{String.valueOf(uid)});
                    // An existing row for this uid is reported by its column 1 (Name) and left
                    // unchanged; no location is saved on this path.
                    if (mCursor.getCount()>0)
                    {
                        mCursor.moveToFirst();
                        String existingName=mCursor.getString(1);
                        b.b.a.a.d.s.a_2.a(getApplicationContext(),"Already Exist "+existingName);
                    }
                    else
                    {
                        // Empty reason and organization are stored as "NA", while empty address,
                        // phone and category are stored as empty text.
                        if(reason.isEmpty())
                            reason="NA";
                        if (org.isEmpty())
                            org="NA";
                        // Values bind by position, so the array must follow the RB_User column
                        // order from DatabaseHelper; the Reason value lands in Purpose.
                        sql="INSERT INTO RB_User VALUES(?,?,?,?,?,?,?)";
                        sqliteDb.execSQL(sql, new Object[]{uid,name,address,cat,phone,reason,org});
                        hideDownloadDialog();
                        saveLastLocation();
                        Log.d("Local Database","Created");
                    }
                    mCursor.close();
                }
                // Runs on every path; hideDownloadDialog does nothing when the dialog is not
                // showing, so the repeat after an insert has no effect.
                hideDownloadDialog();

            }

            @Override
            public void a(b.b.b.m.b_2 error) {

            }
        });
    }

    /**
     * Writes the last known position as "lat,lng" text under User/uid/LastLocation, and needs fine
     * or coarse permission. A GPS fix is used whenever one exists, even if another provider holds
     * a more accurate fix. Otherwise the most accurate fix among enabled providers is used.
     */
    public void saveLastLocation()
    {
        // Get current user location
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            List<String> providers = locationManager.getProviders(true);
            Location bestLocation = null;
            for (String provider : providers)
            {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {

                }
                else
                {}
                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // A smaller getAccuracy value is a tighter estimate, so a fix at 20 replaces one
                // at 50 but not the reverse. The first non-null fix always becomes the starting
                // best.
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }

            if (locationGPS != null)
            {
                double lat = locationGPS.getLatitude();
                double longi = locationGPS.getLongitude();
                // Java joins the doubles as text, so 12.5 and 76.25 become "12.5,76.25".
                String location = lat + "," + longi;
                database.b("User").b(auth.b()).b("LastLocation").a((Object) location);
            }
            else if (bestLocation != null)
            {
                double lat = bestLocation.getLatitude();
                double longi = bestLocation.getLongitude();
                String location = lat + "," + longi;
                database.b("User").b(auth.b()).b("LastLocation").a((Object) location);
            }
            else
            {
                // Reached when no enabled provider, GPS included, has a last fix; nothing is
                // written.
                b.b.a.a.d.s.a_2.a(getApplicationContext(),"Failed to fetch location data");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // initViews must run first, because the handlers below use the buttons, auth, database and
        // category that it sets up.
        initViews();
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String message;
                // When permission is already held, this call also saves the last location and, on
                // Android M and later, starts LocationService for a Quarantine Person, all before
                // this handler goes on.
                boolean hasPermission = checkLocationPermission();
                if (hasPermission)
                {
                    if (b.b.a.a.d.s.a_2.b(getApplicationContext()))
                    {
                        // A false result means there is no local row yet; checkLocalUser has
                        // already called fetchUserProfile, so a later tap can pass once the row is
                        // written.
                        boolean allow = checkLocalUser();
                        if (allow)
                        {
                            trackingActive = false;
                            database.a_4.q.d();
                            // LocationService is started here for every category, and the green
                            // text marks tracking as started.
                            startTracking();
                            startButton.setTextColor(Color.GREEN);
                            return;
                        } else
                        {
                            message = "Downloading User Data";
                        }
                    }
                    else
                    {
                        message = "No Internet Connection";
                    }
                } else
                    {
                    message = "Please provide permission for location";
                }
                // Each failed check ends here with its own message: missing permission, a false
                // a_2.b result, or a profile still downloading.
                b.b.a.a.d.s.a_2.a(getApplicationContext(), message);
                return;
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasPermission=checkLocationPermission();
                if (hasPermission)
                {
                    if (b.b.a.a.d.s.a_2.b(getApplicationContext()))
                    {
                        Home.trackingActive=true;
                        // A Quarantine Person stops LocationService. Any other category gets null
                        // written at Tracking/category/uid/Data, and the Exception returned by the
                        // final a() call is printed when it is non-null.
                        if (category.equals("Quarantine Person"))
                        {
                            stopTracking();
                        }
                        else
                        {
                            database.a_4.q.d();
                            Exception exception = database.b("Tracking").b(category).b(Objects.requireNonNull(auth.b())).b("Data").a((Object) null).a();
                            if (exception != null)
                                exception.printStackTrace();
                        }
                        startButton.setTextColor(Color.RED);
                    }
                }
                else
                {
                    b.b.a.a.d.s.a_2.a(getApplicationContext(),"Please provide permission for location");
                }
            }
        });
        openMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mapIntent=new Intent(getApplicationContext(), MapsActivity.class);
                startActivity(mapIntent);
            }
        });
        // The delayed check runs about 1000 ms after creation and asks for permission if it is
        // missing.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkLocationPermission();
            }
        },1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;
        switch (item.getItemId())
        {
            case R.id.About:
                intent=new Intent(getApplicationContext(),AboutUs.class);
                break;
            case R.id.FAQ:
                intent=new Intent(getApplicationContext(),FAQ.class);
                break;
            case R.id.Benefit:
                intent=new Intent(getApplicationContext(),Benifit.class);
                break;
            case R.id.Video:
                intent=new Intent(getApplicationContext(),Video.class);
                break;
            default:
                // Unhandled items go to the options-menu superclass handler.
                return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    @Override
    public void onPause() {
        paused=true;
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the request code that checkLocationPermission passes; only the first result,
        // for coarse location, is checked.
        if (requestCode == 0)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // While category is still empty, a grant saves nothing and starts nothing here.
                if (!category.isEmpty() && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                {
                    saveLastLocation();
                    if (category!=null && category.equals("Quarantine Person"))
                        startTracking();
                }
            } else {
                // A denial, or an empty result as when the prompt is cancelled, leads straight to
                // another permission request.
                checkLocationPermission();
            }
        }
    }
    /**
     * Dismisses only a dialog that is showing and keeps the field set; showDownloadDialog creates
     * and shows a dialog only while the field is null.
     */
    public void hideDownloadDialog()
    {
        if (downloadDialog!=null && downloadDialog.isShowing())
        {
            downloadDialog.dismiss();
        }
    }

    public void showDownloadDialog()
    {
        // Posted through runOnUiThread so it can be called from the database callback. The user
        // cannot cancel the dialog; only hideDownloadDialog closes it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (downloadDialog==null)
                {
                    downloadDialog=new ProgressDialog(Home.this);
                    downloadDialog.setMessage("Downloading Your Data...");
                    downloadDialog.setTitle(R.string.app_name);
                    downloadDialog.setCancelable(false);
                    downloadDialog.show();
                }
            }
        });

    }

    /**
     * Returns true and loads category from column 3 when RB_User has a row for the current uid.
     * Otherwise it calls fetchUserProfile and returns false without waiting for a row to be
     * stored.
     */
    public boolean checkLocalUser()
    {
        boolean b=false;
        String currentUser=auth.b();
        String sql="SELECT * FROM RB_User WHERE UID=?";
        // String.valueOf turns a null uid into the text "null", which the query then looks for
        // literally.
        Cursor mCursor = sqliteDb.rawQuery(sql, new String[]{String.valueOf(currentUser)});
        if (mCursor.getCount()>0)
        {
            mCursor.moveToFirst();
            b=true;
            category=mCursor.getString(3);
        }
        else
        {
            fetchUserProfile();
        }
        mCursor.close();
        return b;
    }


    /**
     * Sets up the views, FirebaseAuth, the database object, the progress dialog, the SQLite helper
     * and the location manager. It then runs checkLocalUser, which needs auth and sqliteDb, so
     * that call must stay last.
     */
    public void initViews()
    {
        openMapButton=findViewById(R.id.openMap);
        startButton=findViewById(R.id.startService);
        startButton.setTextColor(Color.RED);
        stopButton=findViewById(R.id.stopService);
        auth= FirebaseAuth.getInstance();
        database=h.e().b();
        fetchDialog=new ProgressDialog(this);
        fetchDialog.setMessage("Fetching your Data");
        fetchDialog.setCancelable(false);
        dbHelper=new DatabaseHelper(this);
        // getWritableDatabase opens RB_AG and creates its tables through DatabaseHelper.onCreate
        // on first use.
        sqliteDb=dbHelper.getWritableDatabase();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        checkLocalUser();
    }

    /**
     * Checks only coarse location but requests both coarse and fine with request code 0. When
     * coarse is granted it returns true and, on Android M and later, starts LocationService for a
     * Quarantine Person and saves the last location. When coarse is missing it returns false after
     * starting the request.
     */
    public boolean checkLocationPermission()
    {
        boolean canProceed;
        if (a.h.e.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED)
        {
            a.h.d.ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},0);
            canProceed=false;
        }
        else
        {
             if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
            {
                if (category!=null && category.equals("Quarantine Person"))
                {
                    startTracking();
                }
                saveLastLocation();
            }
            canProceed=true;
        }
        return canProceed;
    }

    public void startTracking()
    {
        Intent service=new Intent(getApplicationContext(),LocationService.class);
        startService(service);
    }

    public void stopTracking()
    {
        Intent service=new Intent(getApplicationContext(),LocationService.class);
        stopService(service);
    }


}
