/*
 * Handles the login form: it takes a name and a ten-digit phone and, when a_2.b on the application
 * context is true, writes Status, Date and Name for that phone through databaseReference under the
 * Citizen key. When the Name write's task reports d() true, the phone and name go into the local
 * RB_Citizen table if it is empty, then MapsActivity opens and this activity finishes. initViews
 * must run first, because the other methods use the reference, SQLite handle and dialog it
 * creates.
 */
package com.lanlevo.ashoknagarcovidmanager;

import a.b.k.l;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.data.DatabaseHelper;

import b.b.a.a.d.s.a_2;
import b.b.a.a.l.c;
import b.b.a.a.l.g;
import b.b.b.m.e;
import b.b.b.m.h;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UserLogin extends l {
    public EditText nameInput,phoneInput;
    public Button loginButton;
    public e databaseReference;
    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;
    public ProgressDialog progressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        initViews();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = nameInput.getText().toString().trim();
                final String phone = phoneInput.getText().toString().trim();
                String msg="";
                // Names of three or fewer characters after trimming are rejected, so four is the
                // shortest length accepted; the length test already covers the empty case.
                if(name.isEmpty()||name.length()<=3){
                    msg = "Please enter correct name";
                }else if(phone.length()!=10){
                    msg = "Enter Correct Phone Number";
                }else{
                    if(a_2.b(getApplicationContext())){
                    showProgress();
                    recordLogin(phone,name);
                    }else{
                        msg = "NO INTERNET CONNECTION";
                    }

                }
                if(!msg.equals("")){
                    a_2.a(getApplicationContext(),msg);
                }
            }
        });
    }
    /**
     * Status, Date and Name are three separate writes under the same Citizen and phone keys. Only
     * the Name write gets a listener, so the outcome of the first two is never looked at.
     */
    public void recordLogin(final String phone, final String name){
        databaseReference.b("Citizen")
                .b(phone).b("Status").a((Object) "YES");
        // The timestamp uses the device's default time zone and the pattern day:month:year
        // hour:minute:second, with colons throughout.
        databaseReference.b("Citizen")
                .b(phone).b("Date").a((Object) new SimpleDateFormat("dd:MM:yyyy HH:mm:ss")
                        .format(Calendar.getInstance().getTime()));
        databaseReference.b("Citizen")
                .b(phone).b("Name").a((Object) name).a(new c<Void>() {
            @Override
            public void a(g<Void> task) {
                try {
                    // Hiding the dialog first removes it on both the d() true and d() false
                    // branches.
                    hideProgress();
                    if(task.d()){
                        Cursor c = database.rawQuery("SELECT * FROM RB_Citizen",null);
                        // A row is inserted only when RB_Citizen has no rows at all. Once one
                        // login is stored, later logins with another phone leave the table
                        // unchanged.
                        if(c.getCount()<=0){
                            String query = "INSERT INTO RB_Citizen VALUES(?,?)";
                            database.execSQL(query, new Object[]{phone, name});
                        }
                        c.close();
                        Intent intent = new Intent(getApplicationContext(),MapsActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so pressing back in
                        // MapsActivity does not return here.
                        finish();
                    }else{
                        a_2.a(getApplicationContext(),"Login Failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * runOnUiThread makes sure the dialog is touched on the main thread. The dialog is not
     * cancelable, so the user cannot dismiss it while the writes are pending.
     */
    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage("Downloading Your Data...");
                progressDialog.setTitle(R.string.app_name);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }
    public void hideProgress(){
        // The isShowing guard makes calling this twice, or with no visible dialog, do nothing.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }


    @Override
    public void onBackPressed() {
        System.gc();
        startActivity(new Intent(getApplicationContext(),MainActivity.class));
        finish();
        g.a();
    }

    /**
     * This must run before any click, because recordLogin and both progress methods use the
     * reference, database and dialog created here.
     */
    public void initViews() {
        databaseReference = h.e().b();
        nameInput = findViewById(R.id.ULName);
        phoneInput = findViewById(R.id.ULPhone);
        loginButton = findViewById(R.id.button);
        dbHelper = new DatabaseHelper(this);
        database = dbHelper.getWritableDatabase();
        progressDialog = new ProgressDialog(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        switch (item.getItemId()){
            case R.id.Benefit: intent = new Intent(getApplicationContext(), Benifit.class);break;
            case R.id.FAQ: intent = new Intent(getApplicationContext(), FAQ.class);break;
            case R.id.About: intent = new Intent(getApplicationContext(), AboutUs.class);break;
            case R.id.Video: intent = new Intent(getApplicationContext(), Video.class);break;
            default: return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    @Override
    public void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }
}
