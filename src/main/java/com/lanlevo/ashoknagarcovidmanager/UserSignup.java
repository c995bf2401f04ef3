/*
 * Runs a two-stage phone sign-up. The OTP button validates reason, name, phone and address, copies
 * them into the pending fields, and asks checkPhoneAvailable whether the phone already has an
 * entry; if snapshot.c() is null, the number with +91 in front goes to startPhoneVerification.
 * verificationCallbacks either switch the form to the OTP stage or, in a(z), call createAccount
 * straight away with the pending values. The sign-up button re-validates the form plus a
 * six-character OTP and builds a credential from the stored verificationId. createAccount passes
 * the credential to firebaseAuth.a, and when that succeeds, saveUser writes the fields remotely
 * and mirrors them into the local RB_User table before opening Home.
 */
package com.lanlevo.ashoknagarcovidmanager;

import a.b.k.l;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.data.DatabaseHelper;

import b.b.a.a.d.s.a_2;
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

public class UserSignup extends l {
    //UI
    public EditText nameInput, phoneInput, addressInput, otpInput;
    public Spinner reasonSpinner;
    public Button signupButton, sendOtpButton;
    public TextView loginLink;
    public ProgressDialog progressDialog;
    /**
     * Set only by the first a callback. signupButton stays hidden until that same callback calls
     * showOtpStage, so a sign-up click normally finds this set.
     */
    public String verificationId;
    /**
     * The pending fields are copies taken when the OTP is requested. The a(z) callback reads them
     * because it has no access to the form values at that moment.
     */
    public String pendingName = "";
    public String pendingPhone = "";
    public String pendingReason = "";
    public String pendingAddress = "";
    //db
    public FirebaseAuth firebaseAuth;
    public b.b.b.m.e databaseReference;
    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;

    //spinner
    public ArrayAdapter reasonAdapter;

    //phone auth

    public a0.b_2 verificationCallbacks = new a0.b_2() {

        @Override
        public void a(String verificationId, a0.a_2 forceResendingToken) {
            UserSignup.this.verificationId = verificationId;
            showOtpStage();
            hideProgress();
            a_2.a(getApplicationContext(), "OTP send");
        }

        @Override
        public void a(z phoneAuthCredential) {
            // Disabling the button stops a manual sign-up from starting a second createAccount
            // while this one runs. createAccount enables it again if its task fails.
            signupButton.setEnabled(false);
            // The category is always the fixed text Quarantine Person; the manual sign-up path
            // passes the same value.
            createAccount(phoneAuthCredential, pendingName, pendingPhone, "Quarantine Person", pendingAddress, pendingReason);
            a_2.a(getApplicationContext(), "Number Verified");
        }

        @Override
        public void a(e e) {
            // Going back to the first stage unlocks name and phone so the user can correct them
            // and request a new OTP.
            resetForm();
            e.printStackTrace();
            hideProgress();
            a_2.a(getApplicationContext(), "Failed");
        }

        @Override
        public void a(String verificationId) {
            hideProgress();
            a_2.a(getApplicationContext(), "Time Out");
            // The parent's handling runs after the toast, so any behaviour the base class has for
            // this case is kept.
            super.a(verificationId);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_signup);
        try {
            initViews();
            signupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        String msg = "";
                        if (!a_2.b(getApplicationContext())) {
                            msg = "NO INTERNET CONNECTION";
                        } else {
                            final String name = nameInput.getText().toString().trim();
                            final String phone = phoneInput.getText().toString().trim();
                            String otp = otpInput.getText().toString().trim();
                            String address = addressInput.getText().toString().trim();
                            // The spinner entry whose text is exactly "Please Select Reason"
                            // counts as no choice, and it is checked before the other fields.
                            String purpose = reasonSpinner.getSelectedItem().toString();
                            if (purpose.equals("Please Select Reason")) {
                                msg = "Please select proper reason";
                            } else if (name.length() <= 3) {
                                msg = "Name required";
                            } else if (phone.length() != 10) {
                                msg = "Email is required";
                            } else if (otp.length() != 6) {
                                msg = "Password is required";
                            } else if (!address.isEmpty() && address.length()>10) {
                                showProgress();
                                // The credential is built from the verificationId saved by the
                                // first callback and the typed code. The dialog shown just before
                                // is hidden by createAccount or saveUser.
                                createAccount(a0.a(verificationId, otp), name, phone, "Quarantine Person", address, purpose);
                            } else {
                                msg = "Confirm Password is required";
                            }
                        }
                        if (!msg.equals(""))
                            a_2.a(getApplicationContext(), msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            sendOtpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        String msg = "";
                        if (!a_2.b(getApplicationContext())) {
                            msg = "NO INTERNET CONNECTION";
                        } else {
                            final String name = nameInput.getText().toString().trim();
                            final String phone = phoneInput.getText().toString().trim();
                            String address = addressInput.getText().toString().trim();
                            String purpose = reasonSpinner.getSelectedItem().toString();
                            if (purpose.equals("Please Select Reason")) {
                                msg = "Please select proper reason";
                            } else if (name.length() <= 3) {
                                msg = "Name required";
                            } else if (phone.length() != 10) {
                                msg = "Please Enter correct Phone Number";
                            } else if (!address.isEmpty() && address.length()>10) {
                                showProgress();
                                pendingName = name;
                                pendingPhone = phone;
                                pendingAddress = address;
                                pendingReason = purpose;
                                checkPhoneAvailable(phone);
                            } else {
                                msg = "Please Enter Correct Address";
                            }
                        }
                        if (!msg.equals(""))
                            a_2.a(getApplicationContext(), msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            loginLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), Login.class);
                    startActivity(intent);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkPhoneAvailable(final String phone) {
        // The lookup starts at the same User and PhoneData keys under which saveUser records each
        // phone's UID.
        databaseReference.b("User").b("PhoneData").a().a(phone).a(new q() {
            @Override
            public void a(b.b.b.m.a_2 snapshot) {
                // A non-null value means some earlier sign-up already saved a UID for this phone,
                // so verification is not started and the dialog is hidden here.
                if (snapshot.c() != null) {
                    hideProgress();
                    a_2.a(getApplicationContext(), "Account already exist with number " + phone);
                } else {
                    // The form holds ten digits with no prefix, so +91 is added here, giving for
                    // example +91 followed by the ten digits.
                    startPhoneVerification("+91" + phone);
                }
            }

            @Override
            public void a(b.b.b.m.b_2 error) {
                hideProgress();
                a_2.a(getApplicationContext(), "Failed");
            }
        });
    }

    public void startPhoneVerification(String phoneNumber) {
        // The 60-second duration, this activity and verificationCallbacks are passed together.
        // Every later step of the flow continues from those callbacks.
        a0.a().a(phoneNumber, 60L, TimeUnit.SECONDS, this, verificationCallbacks);
    }

    /**
     * Seven separate writes share databaseReference, but only the last one, Category, gets a
     * listener, so the other six are not checked. A new user's Status always starts as NotAllowed.
     */
    public void saveUser(final String uid, final String name, final String address, final String category, final String phone, final String reason) {
        // Stores the phone-to-UID entry that checkPhoneAvailable looks up, so the next sign-up
        // with this phone is refused.
        databaseReference.b("User").b("PhoneData").b(phone).b("UID").a((Object) uid);
        databaseReference.b("User").b(uid).b("Name").a((Object) name);
        databaseReference.b("User").b(uid).b("Phone").a((Object) phone);
        databaseReference.b("User").b(uid).b("Address").a((Object) address);
        databaseReference.b("User").b(uid).b("Reason").a((Object) reason);
        databaseReference.b("User").b(uid).b("Status").a((Object) "NotAllowed");
        databaseReference.b("User").b(uid).b("Category").a((Object) category)
                .a(new c<Void>() {
                    @Override
                    public void a(g<Void> task) {
                        try {

                            if (task.d()) {
                                // The local table is checked by UID, so a user already stored on
                                // this device is reported by name instead of being inserted again.
                                String query = "SELECT * FROM RB_User WHERE UID=?";
                                Cursor c = database.rawQuery(query, new String[]{uid});
                                if (c.getCount() > 0) {
                                    hideProgress();
                                    c.moveToFirst();
                                    // Column index 1 is the second column, which the insert below
                                    // fills with the name.
                                    String existingName = c.getString(1);
                                    a_2.a(getApplicationContext(), "Already Exist " + existingName);
                                } else {
                                    // There are seven values in column order: uid, name, address,
                                    // category, phone, reason, and the literal NA last.
                                    query = "INSERT INTO RB_User VALUES(?,?,?,?,?,?,'NA')";
                                    database.execSQL(query, new Object[]{uid, name, address, category, phone, reason});
                                    hideProgress();
                                    Log.d("Local Database", "Created");
                                    Intent intent = new Intent(getApplicationContext(), Home.class);
                                    startActivity(intent);
                                    finish();
                                }
                                c.close();
                            } else {
                                // requireNonNull throws if task.a() is null; the catch below then
                                // shows that exception's text instead.
                                String errorMessage = Objects.requireNonNull(task.a()).toString();
                                Log.e("Firebase Error", errorMessage);
                                a_2.a(getApplicationContext(), errorMessage);
                            }
                            // This second hideProgress is harmless after the earlier ones, because
                            // of the isShowing guard.
                            hideProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                            a_2.a(getApplicationContext(), e.toString());
                            hideProgress();
                        }
                    }
                });

    }

    public final void createAccount(z credential, final String name, final String phone, final String category, final String address, final String reason) {
        firebaseAuth.a(credential).a(new c<d>() {
            @Override
            public void a(g<d> task) {
                if (task.d()) {
                    a_2.a(getApplicationContext(), "Success");
                    // firebaseAuth.b() is used as the uid, so every key saveUser writes under User
                    // depends on that value.
                    saveUser(firebaseAuth.b(), name, address, category, phone,reason);
                } else {
                    hideProgress();
                    // Enabling the button again undoes the disable done in the a(z) callback, so
                    // the user can retry by hand.
                    signupButton.setEnabled(true);
                    task.a().printStackTrace();
                    a_2.a(getApplicationContext(), "Failed to CreateAccount");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        System.gc();
        // Pressing back always opens MainActivity and finishes this screen instead of the default
        // behaviour.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
        g.a();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.Benefit:
                intent = new Intent(getApplicationContext(), Benifit.class);
                break;
            case R.id.FAQ:
                intent = new Intent(getApplicationContext(), FAQ.class);
                break;
            case R.id.About:
                intent = new Intent(getApplicationContext(), AboutUs.class);
                break;
            case R.id.Video:
                intent = new Intent(getApplicationContext(), Video.class);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    public void hideProgress() {
        // The guard makes repeated calls harmless, and several paths do call this more than once.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * This is the first stage: name and phone can be edited, the OTP field and sign-up button are
     * hidden, and the OTP button is shown.
     */
    public void resetForm() {
        nameInput.setEnabled(true);
        phoneInput.setEnabled(true);
        otpInput.setVisibility(View.GONE);
        sendOtpButton.setVisibility(View.VISIBLE);
        signupButton.setVisibility(View.GONE);
    }

    public void showProgress() {
        // The dialog is shown on the main thread and cannot be cancelled, so the user cannot leave
        // it while account creation is pending.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage("Creating Account...");
                progressDialog.setTitle(R.string.app_name);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    public void showOtpStage() {
        // Locking name and phone keeps the values re-read on sign-up the same as the number that
        // received the code.
        nameInput.setEnabled(false);
        phoneInput.setEnabled(false);
        otpInput.setVisibility(View.VISIBLE);
        sendOtpButton.setVisibility(View.GONE);
        signupButton.setVisibility(View.VISIBLE);
    }

    public void initViews() {
        nameInput = findViewById(R.id.USName);
        phoneInput = findViewById(R.id.USPhone);
        otpInput = findViewById(R.id.USotpet);
        sendOtpButton = findViewById(R.id.USotp);
        firebaseAuth = FirebaseAuth.getInstance();

        signupButton = findViewById(R.id.QuarSignIn);
        addressInput = findViewById(R.id.USAddress);
        databaseReference = h.e().b();
        dbHelper = new DatabaseHelper(this);
        database = dbHelper.getWritableDatabase();
        reasonSpinner = findViewById(R.id.USPspinner);
        reasonAdapter = new ArrayAdapter(getApplicationContext(), R.layout.text, getResources().getStringArray(R.array.Quarantine_Pur));
        reasonAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        reasonSpinner.setAdapter(reasonAdapter);
        progressDialog = new ProgressDialog(this);
        loginLink = findViewById(R.id.USLogin);
        // This runs last because it touches views that must already be assigned by the lookups
        // above.
        resetForm();
    }

    @Override
    public void onDestroy() {
        // Closing the helper releases the database handle that saveUser's listener writes through.
        dbHelper.close();
        super.onDestroy();
    }
}
