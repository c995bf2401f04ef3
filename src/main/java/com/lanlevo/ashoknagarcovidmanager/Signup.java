/*
 * Registers a new user by phone number. Get OTP validates the form, saves it into the pending*
 * fields and asks checkPhoneAvailable whether the number already has a PhoneData entry. If it does
 * not, sendOtp calls a0.a().a(...) with verificationCallback. The code-sent overload of that
 * callback stores verificationId and resendToken and switches the form to OTP entry. A credential,
 * either built from the typed OTP or delivered straight to the callback, goes to
 * createFirebaseAccount, then to saveUserData, which writes the profile remotely, copies it into
 * RB_User and opens Home. The Create Account button depends on verificationId, so the code-sent
 * callback must have run before it.
 */
package com.lanlevo.ashoknagarcovidmanager;

import a.b.k.l;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.data.DatabaseHelper;

import b.b.a.a.l.c;
import b.b.a.a.l.g;
import b.b.b.e;
import b.b.b.k.a0;
import b.b.b.k.d;
import b.b.b.k.z;
import b.b.b.m.h;
import b.b.b.m.q;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class Signup extends l {

    public EditText otpField, nameField,phoneField,addressField,organisationField;
    public Button getOtpButton,createAccountButton,resendOtpButton;
    public TextView loginLink;
    public FirebaseAuth auth;
    public b.b.b.m.e rootRef;
    public DatabaseHelper dbHelper;
    public ProgressDialog progressDialog;
    /**
     * Set only by the code-sent callback; enableResendAfterTimeout checks it for null before
     * revealing the resend button.
     */
    public a0.a_2 resendToken;
    public SQLiteDatabase database;
    public Spinner categorySpinner;
    public ArrayAdapter categoryAdapter;

    /**
     * Goes to MainActivity and finishes this screen, so pressing back from there does not return
     * to the half-filled form.
     */
    @Override
    public void onBackPressed() {
        System.gc();
        Intent signupToMainActivity = new Intent(getApplicationContext(),MainActivity.class);
        startActivity(signupToMainActivity);
        finish();
        g.a();
    }

    /**
     * Keeps its initial value until the code-sent callback stores the id; completeSignUp pairs it
     * with the typed OTP.
     */
    public String verificationId = "";

    /**
     * Builds a credential from the stored verificationId and the typed OTP with a0.a, then passes
     * it and the form values to createFirebaseAccount. That method takes name, phone, category,
     * address, organisation, which is not the order saveUserData uses, so arguments must be kept
     * in position.
     */
    public static void completeSignUp(Signup signup, String otp, String name,
                                      String phoneNumber,String categoryName,
                                      String address, String organisation) {
        signup.createFirebaseAccount(a0.a(signup.verificationId, otp),
                name,
                phoneNumber,
                categoryName,
                address,
                organisation);
    }

    /**
     * Passed to every sendOtp and resendOtp call. Its three overloads differ by parameter type:
     * (String, token) handles a sent code, (z) receives a credential without typing, and (e)
     * handles failure.
     */
    public a0.b_2 verificationCallback = new a0.b_2() {
        @Override
        public void a(String s, a0.a_2 forceResendingToken) {
            // verificationId is kept for a manually typed OTP, and resendToken acts as the flag
            // that later allows the resend button.
            verificationId = s;
            resendToken = forceResendingToken;
            dismissProgress();
            // Switches to OTP entry first, then starts the 60-second timer that may swap the
            // create button for the resend button.
            showOtpEntryState();
            enableResendAfterTimeout();
            b.b.a.a.d.s.a_2.a(getApplicationContext(),"OTP Send");
        }

        @Override
        public void a(z phoneAuthCredential) {
            // Disabled so a tap cannot start a second account creation while this one runs;
            // createFirebaseAccount re-enables it only on failure.
            createAccountButton.setEnabled(false);
            // Uses the pending* values saved when Get OTP was pressed, because this callback
            // receives no form values.
            createFirebaseAccount(
                    phoneAuthCredential,
                    pendingName,
                    pendingPhone,
                    pendingCategory,
                    pendingAddress,
                    pendingOrganisation
            );
            b.b.a.a.d.s.a_2.a(getApplicationContext(),"Number Verified");
        }

        @Override
        public void a(e e) {
            // Returns to phone entry so the number can be corrected and a new OTP requested.
            showPhoneEntryState();
            e.printStackTrace();
            dismissProgress();
            b.b.a.a.d.s.a_2.a(getApplicationContext(),"Failed");
        }
    };

    /**
     * Passes the credential to auth.a. In the completion callback, when task.d() is true, it
     * continues to saveUserData with the uid from auth.b(). Otherwise it clears the progress
     * dialog and re-enables the create button so another attempt is possible.
     */
    public final void createFirebaseAccount(z authCredential,
                                       String name,
                                       String phone,
                                       String category,
                                       String address,
                                       String organisation
    ){
        auth.a(authCredential).a(new c<d>() {
            @Override
            public void a(g<d> task) {
                if(task.d()){
                    b.b.a.a.d.s.a_2.a(getApplicationContext(),"Success");
                    String uid = auth.b();
                    // Argument order here is uid, name, address, category, phone, organisation,
                    // matching saveUserData rather than this method's own parameter order.
                    saveUserData(uid,
                            name,
                            address,
                            category,
                            phone,
                            organisation);
                }
                else {
                    dismissProgress();
                    createAccountButton.setEnabled(true);
                    task.a().printStackTrace();
                    b.b.a.a.d.s.a_2.a(getApplicationContext(),"Failed to CreateAccount");
                }

            }
        });
    }

    /**
     * Form values captured when Get OTP is pressed; the direct-credential callback reads them.
     * pendingOrganisation becomes "NA" when the field was left empty.
     */
    public String pendingName = "";
    public String pendingPhone = "";
    public String pendingCategory = "";
    public String pendingOrganisation = "";
    public String pendingAddress = "";

    public void checkPhoneAvailable(final String phone){
        // Looks the raw 10-digit phone up under the PhoneData reference. A non-null c() means an
        // account already uses the number, so no OTP is sent and the dialog is cleared.
        rootRef.b("User").b("PhoneData").a().a(phone).a(new q() {
            @Override
            public void a(b.b.b.m.a_2 dataSnapshot) {
                if(dataSnapshot.c() != null){
                    dismissProgress();
                    b.b.a.a.d.s.a_2.a(getApplicationContext(),"Account already exist with number " +phone );
                }
                else {
                    // India country code
                    sendOtp("+91" + phone);
                }
            }

            @Override
            public void a(b.b.b.m.b_2 error) {
                dismissProgress();
                b.b.a.a.d.s.a_2.a(getApplicationContext(),"Failed");
            }
        });
    }

    public void saveUserData(
            final String uid,
            final String name,
            final String address,
            final String category,
            final String phone,
            final String organisation
    ) {
        // This PhoneData entry, keyed by the 10-digit phone without the +91 prefix, is what
        // checkPhoneAvailable finds for a later sign-up with the same number. These writes are not
        // awaited; only the final Category write has a listener.
        rootRef.b("User").b("PhoneData").b(phone).b("UID").a((Object)uid);
        rootRef.b("User").b(uid).b("Name").a((Object)name);
        rootRef.b("User").b(uid).b("Phone").a((Object)phone);
        rootRef.b("User").b(uid).b("Address").a((Object)address);
        rootRef.b("User").b(uid).b("Organization").a((Object)organisation);

        // These three categories start with Status "NotAllowed", and every other category gets
        // "Allowed". Example: "Telemedicine" gives NotAllowed, while any other spinner entry gives
        // Allowed.
        if(category.equals("Medical Mobile Unit") || category.equals("Telemedicine") || category.equals("Quarantine Person") ) {
            rootRef.b("User").b(uid).b("Status").a((Object)"NotAllowed");
        } else {
            rootRef.b("User").b(uid).b("Status").a((Object)"Allowed");
        }

        // Only this write's completion is observed, so the local copy and the move to Home depend
        // solely on this task's result.
        rootRef.b("User").b(uid).b("Category").a((Object)category).a(new c<Void>() {
            @Override
            public void a(g<Void> task) {
                try {
                    if(task.d()){
                        String sql = "SELECT * FROM RB_User WHERE UID=?";
                        Cursor cr = database.rawQuery(sql,new String[]{uid});
                        // An existing local row for this uid shows its name and keeps the user on
                        // this screen; only a new uid is inserted and leads to Home.
                        if(cr.getCount()>0){
                            dismissProgress();
                            cr.moveToFirst();
                            String existingName = cr.getString(1);
                            b.b.a.a.d.s.a_2.a(getApplicationContext(),"Already Exist "+existingName);
                        }
                        else {
                            // Seven values by position: uid, name, address, category, phone, the
                            // literal 'NA', then organisation. They must follow RB_User's column
                            // order because no column list is given.
                            String query = "INSERT INTO RB_User VALUES(?,?,?,?,?,'NA',?)";
                            database.execSQL(query, new Object[]{uid, name, address, category, phone, organisation});
                            dismissProgress();
                            Intent signUpToHome = new Intent(getApplicationContext(),Home.class);
                            startActivity(signUpToHome);
                            // finish() so pressing back from Home does not reopen the signup form.
                            finish();
                            Log.d("Local Database","Created");
                        }
                        cr.close();
                    }
                    else {
                        // requireNonNull makes a failed task with no exception throw a
                        // NullPointerException, which the catch below handles by printing it and
                        // clearing the dialog.
                        String e = Objects.requireNonNull(task.a()).toString();
                        Log.e("Firebase Error",e);

                        b.b.a.a.d.s.a_2.a(getApplicationContext(),e);
                    }
                    // Runs after both branches, so the dialog is cleared after the duplicate-user
                    // message or a failed write too.
                    dismissProgress();
                }
                catch (Exception e){
                    e.printStackTrace();
                    dismissProgress();
                }
            }
        });
    }

    /**
     * Same arguments as sendOtp: the number, 60 with TimeUnit.SECONDS, this activity and
     * verificationCallback. The result arrives in the same three overloads and restarts the resend
     * timer.
     */
    public void resendOtp(String phoneNumber){
        a0.a().a(
                phoneNumber,
                60,
                TimeUnit.SECONDS,
                Signup.this,
                verificationCallback
        );
    }

    /**
     * Called from checkPhoneAvailable once no entry was found; the number arrives with the +91
     * prefix already added.
     */
    public void sendOtp(String phoneNumber){
        a0.a().a(
                phoneNumber,
                60,
                TimeUnit.SECONDS,
                Signup.this,
                verificationCallback
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // Covers view setup and listener wiring; if any of it throws, the error is printed, the
        // dialog cleared, and the handlers after the failing step stay unset.
        try {
            initViews();

            // Opens Login only when a_2.b passes, and finishes this screen.
            loginLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (b.b.a.a.d.s.a_2.b(getApplicationContext())) {
                        Intent signUpToLogin = new Intent(getApplicationContext(), Login.class);
                        startActivity(signUpToLogin);
                        finish();
                    }
                    else {
                        b.b.a.a.d.s.a_2.a(getApplicationContext(),"NO INTERNET CONNECTION");
                    }
                }
            });

            // Checks run in this order: category, name, phone of exactly 10 characters, address
            // longer than 10 characters, and organisation either empty or at least 5 characters.
            // The first failing check shows its message and stops. Example: organisation "ABC" is
            // rejected, while an empty one is stored as "NA".
            getOtpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (b.b.a.a.d.s.a_2.b(getApplicationContext())) {
                        String name = nameField.getText().toString().trim();
                        String organisation = organisationField.getText().toString().trim();
                        String category = categorySpinner.getSelectedItem().toString();
                        String phone = phoneField.getText().toString().trim();
                        String address = addressField.getText().toString().trim();
                        if(!category.equals("Choose your Category")) {
                        if (!name.isEmpty()) {
                                // Non-short-circuit & evaluates both sides; the result matches &&
                                // here because length() == 10 already implies non-empty.
                                if (!phone.isEmpty() & phone.length() == 10) {
                                    if(!address.isEmpty() & address.length() > 10){
                                        if(!organisation.isEmpty()){
                                            if(organisation.length() >=5){
                                                pendingName = name;
                                                pendingCategory = category;
                                                pendingPhone = phone;
                                                pendingAddress = address;
                                                pendingOrganisation = organisation;

                                                showProgress();
                                                checkPhoneAvailable(phone);
                                            } else {
                                                b.b.a.a.d.s.a_2.a(getApplicationContext(), "Please Enter correct Organisation Name");
                                            }
                                        } else {
                                            pendingName = name;
                                            pendingCategory = category;
                                            pendingPhone = phone;
                                            pendingAddress = address;
                                            pendingOrganisation = "NA";

                                            showProgress();
                                            checkPhoneAvailable(phone);
                                        }
                                    } else {
                                        b.b.a.a.d.s.a_2.a(getApplicationContext(), "Please Enter Correct Address");
                                    }
                                } else {
                                    b.b.a.a.d.s.a_2.a(getApplicationContext(), "Please Enter Correct Phone Number");
                                }
                            } else {
                            b.b.a.a.d.s.a_2.a(getApplicationContext(), "Name is Required");
                        }
                    } else {
                            b.b.a.a.d.s.a_2.a(getApplicationContext(), "Please Choose Appropriate Category");
                        }
                    } else {
                        b.b.a.a.d.s.a_2.a(getApplicationContext(), "Please check your internet connection");
                    }
                }
            });

            // Repeats the same checks plus a 6-character OTP, reading the form afresh, so edits
            // made after Get OTP are what gets saved. The phone field is disabled in OTP state, so
            // it still holds the number the OTP was sent to.
            createAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (b.b.a.a.d.s.a_2.b(getApplicationContext())) {
                        String name = nameField.getText().toString().trim();
                        String organisation = organisationField.getText().toString().trim();
                        String category = categorySpinner.getSelectedItem().toString();
                        String phone = phoneField.getText().toString().trim();
                        String otpToSet = otpField.getText().toString().trim();
                        String address = addressField.getText().toString().trim();

                        if(!category.equals("Choose your Category")) {
                            if (!name.isEmpty()) {
                                if (phone.length() == 10) {
                                    if (!address.isEmpty() & address.length() > 10) {
                                        if (otpToSet.length() == 6) {
                                            // Shown before the organisation check, which is why
                                            // the too-short branch dismisses it again.
                                            showProgress();
                                            if(!organisation.isEmpty()){
                                                if(organisation.length() >= 5){
                                                    completeSignUp(Signup.this, otpToSet,name,phone,category,address,organisation);
                                                } else {
                                                    dismissProgress();
                                                    b.b.a.a.d.s.a_2.a(getApplicationContext(), "Please Enter correct Organisation Name");
                                                }
                                            } else {
                                                completeSignUp(Signup.this, otpToSet,name,phone,category,address,"NA");
                                            }
                                        } else {
                                            b.b.a.a.d.s.a_2.a(getApplicationContext(), "Please Write Correct OTP");
                                        }
                                    } else {
                                        b.b.a.a.d.s.a_2.a(getApplicationContext(), "Please Enter Correct Address");
                                    }
                                } else {
                                    b.b.a.a.d.s.a_2.a(getApplicationContext(), "Please Enter Correct Phone Number");
                                }
                            } else {
                                b.b.a.a.d.s.a_2.a(getApplicationContext(), "Name is Required");
                            }
                        } else {
                            b.b.a.a.d.s.a_2.a(getApplicationContext(), "Please Choose Appropriate Category");
                        }
                    } else {
                        b.b.a.a.d.s.a_2.a(getApplicationContext(), "Please check your internet connection");
                    }
                }
            });

            // Resends to +91 plus the phone field, which stays disabled in OTP state and so still
            // holds the number used for Get OTP.
            resendOtpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (b.b.a.a.d.s.a_2.b(getApplicationContext())) {
                        String phone = phoneField.getText().toString().trim();
                        resendOtp("+91" + phone);
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
            dismissProgress();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.About:
                intent = new Intent(getApplicationContext(),AboutUs.class);
                break;
            case R.id.Benefit:
                intent = new Intent(getApplicationContext(),Benifit.class);
                break;
            case R.id.FAQ:
                intent = new Intent(getApplicationContext(),FAQ.class);
                break;
            case R.id.Video:
                intent = new Intent(getApplicationContext(),Video.class);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    /**
     * Handles a null dialog or one that is not showing, so every failure path can call it without
     * checking first.
     */
    public void dismissProgress(){
        if(progressDialog!=null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    /**
     * State set by initViews and after a verification failure: phone editable, only Get OTP
     * visible, OTP field and create/resend buttons hidden.
     */
    public void showPhoneEntryState(){
        createAccountButton.setVisibility(View.GONE);
        otpField.setVisibility(View.GONE);
        phoneField.setEnabled(true);
        getOtpButton.setVisibility(View.VISIBLE);
        resendOtpButton.setVisibility(View.GONE);
    }

    /**
     * Locks the phone so the number the OTP went to cannot change; resend visibility is left to
     * enableResendAfterTimeout.
     */
    public void showOtpEntryState(){
        createAccountButton.setVisibility(View.VISIBLE);
        getOtpButton.setVisibility(View.GONE);
        otpField.setVisibility(View.VISIBLE);
        phoneField.setEnabled(false);
    }

    /**
     * Posted to the UI thread so callbacks can call it; does nothing if initViews has not yet
     * created the dialog.
     */
    public void showProgress(){

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog != null ){
                    progressDialog.setMessage("Creating Account...");
                    progressDialog.setTitle(R.string.app_name);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            }
        });
    }

    public void initViews(){
        categorySpinner = findViewById(R.id.Catogery);
        nameField= findViewById(R.id.SName);
        addressField= findViewById(R.id.SAddress);
        otpField = findViewById(R.id.SOTPT);
        organisationField = findViewById(R.id.SignupOrganisation);
        getOtpButton = findViewById(R.id.SOTPB);
        phoneField = findViewById(R.id.SPhone);
        resendOtpButton = findViewById(R.id.SignupResend);
        createAccountButton = findViewById(R.id.SignupCreateAccount);

        // Spinner entries come from R.array.Catogery; both buttons treat the entry "Choose your
        // Category" as no choice.
        categoryAdapter = new ArrayAdapter(getApplicationContext(),
                R.layout.text,
                getResources().getStringArray(R.array.Catogery)
        );
        categoryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);

        auth = FirebaseAuth.getInstance();
        rootRef = h.e().b();
        dbHelper = new DatabaseHelper(this);
        database = dbHelper.getWritableDatabase();
        loginLink = findViewById(R.id.SignupLogin);

        // Created before showPhoneEntryState; the show and dismiss helpers both tolerate it being
        // null.
        progressDialog = new ProgressDialog(this);

        showPhoneEntryState();
    }

    /**
     * After 60 * 1000 = 60000 ms, matching the 60-second timeout given to sendOtp, it hides Create
     * Account and shows Resend, but only if a resendToken was received. Each code-sent callback
     * posts another such timer.
     */
    public void enableResendAfterTimeout(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(resendToken != null){
                    createAccountButton.setVisibility(View.GONE);
                    resendOtpButton.setVisibility(View.VISIBLE);
                }
            }
        },60*1000);
    }

    @Override
    public void onDestroy() {
        // Closes the DatabaseHelper opened in initViews before the activity itself is destroyed.
        dbHelper.close();
        super.onDestroy();
    }
}
