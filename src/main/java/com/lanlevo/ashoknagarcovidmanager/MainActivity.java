/*
 * Shows the opening role chooser, or skips it when earlier state allows. Three text views lead to
 * UserSignup, UserLogin and Signup. Each opens its screen only when the internet check passes,
 * then finishes this one. After the views are wired, navigateToNextScreen sends a user with a
 * non-null auth.b() to Home. Otherwise it sends the device to MapsActivity when the local
 * RB_Citizen table has any row, and otherwise leaves the chooser showing. The database helper
 * opened in onCreate is closed in onDestroy.
 */
package com.lanlevo.ashoknagarcovidmanager;

import a.b.k.l;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.data.DatabaseHelper;

import com.google.firebase.auth.FirebaseAuth;

public class MainActivity extends l {
    public TextView vendorText, citizenText, quarantineText;
    public FirebaseAuth auth;
    public SQLiteDatabase database;
    public DatabaseHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Any exception during setup, including one from the redirect, shows a single generic
        // toast and leaves whatever was already set up in place.
        try {
            auth = FirebaseAuth.getInstance();
            dbHelper = new DatabaseHelper(this);
            database = dbHelper.getWritableDatabase();
            vendorText = findViewById(R.id.MAVender);
            citizenText = findViewById(R.id.MACitizen);
            quarantineText = findViewById(R.id.MAQuar);
            // Each role handler has the same shape: an internet check, then start and finish, with
            // any exception turned into a generic toast.
            quarantineText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        if(b.b.a.a.d.s.a_2.b(getApplicationContext())){
                            Intent intent = new Intent(getApplicationContext(), UserSignup.class);
                            startActivity(intent);
                            finish();
                        }
                        else{
                            b.b.a.a.d.s.a_2.a(getApplicationContext(), "No Internet Connection");
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        b.b.a.a.d.s.a_2.a(getApplicationContext(), "Error");
                    }
                }
            });
            citizenText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        if(b.b.a.a.d.s.a_2.b(getApplicationContext())) {
                            Intent intent = new Intent(getApplicationContext(), UserLogin.class);
                            startActivity(intent);
                            finish();
                        }
                        else{
                            b.b.a.a.d.s.a_2.a(getApplicationContext(), "No Internet Connection");
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        b.b.a.a.d.s.a_2.a(getApplicationContext(), "Error");
                    }
                }
            });
            vendorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        if(b.b.a.a.d.s.a_2.b(getApplicationContext())){
                            Intent intent = new Intent(getApplicationContext(), Signup.class);
                            startActivity(intent);
                            finish();
                        }
                        else{
                            b.b.a.a.d.s.a_2.a(getApplicationContext(), "No Internet Connection");
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        b.b.a.a.d.s.a_2.a(getApplicationContext(), "Error");
                    }
                }
            });
            // This runs after every listener is attached, so when no redirect happens the chooser
            // is already fully wired.
            navigateToNextScreen();
        }
        catch (Exception e){
            e.printStackTrace();
            b.b.a.a.d.s.a_2.a(getApplicationContext(), "Error in Loading UI");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        Intent intent;
        switch (item.getItemId()){
            case R.id.Video:
                intent = new Intent(getApplicationContext(), Video.class);
                startActivity(intent);
                return true;

            case R.id.Benefit:
                intent = new Intent(getApplicationContext(), Benifit.class);
                startActivity(intent);
                return true;

            case R.id.FAQ:
                intent = new Intent(getApplicationContext(), FAQ.class);
                startActivity(intent);
                return true;

            case R.id.About:
                intent = new Intent(getApplicationContext(), AboutUs.class);
                startActivity(intent);
                return true;

            default:
                // Unhandled items are delegated to the superclass.
                return super.onOptionsItemSelected(item);
        }
    }

    public void navigateToNextScreen() {
        Intent intent;
        // A non-null auth.b() takes priority over local citizen rows.
        if (auth.b() != null) {
            intent = new Intent(getApplicationContext(), Home.class);
        }
        else if (hasCitizenRecords()) {
            intent = new Intent(getApplicationContext(), MapsActivity.class);
        }
        else {
            // Returning without finish keeps the chooser on screen.
            return;
        }
        // finish removes the chooser, so going back from the next screen does not return to it.
        startActivity(intent);
        finish();
    }

    public boolean hasCitizenRecords() {
        String q = "SELECT * FROM RB_Citizen";
        // Only the row count is used, so the query passes no selection arguments.
        Cursor cr = database.rawQuery(q, null);
        boolean found = cr.getCount() > 0;
        // The cursor is closed before returning in both outcomes.
        cr.close();
        return found;
    }

    @Override
    public void onDestroy() {
        // This close pairs with the helper opened in onCreate.
        dbHelper.close();
        super.onDestroy();
    }
}
