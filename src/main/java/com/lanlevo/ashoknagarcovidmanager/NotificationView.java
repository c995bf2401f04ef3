/*
 * Shows one stored notification text from the local RB_Notification table and refreshes it from a
 * remote "Notification" node reached through rootRef. On start, initViews fills the text view from
 * the table. Then, when the a_2.b check on the application context passes,
 * syncNotificationFromServer reads the remote "Time" value and compares it with column 0 of the
 * first stored row. If they differ, or the table is empty, it reads "Data", replaces the table
 * contents with one row and redraws. The refresh button repeats the sync, or only redraws from the
 * table when the check fails. rootRef, database and notificationText are set in initViews, so it
 * must run before any method that uses them.
 */
package com.lanlevo.ashoknagarcovidmanager;

import a.b.k.l;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.data.DatabaseHelper;

import b.b.b.m.e;
import b.b.b.m.h;
import b.b.b.m.q;

public class NotificationView extends l {

    /**
     * Root reference from h.e().b(), set in initViews; every remote read in the sync is built from
     * it with b(...) calls.
     */
    public e rootRef;
    public TextView notificationText;
    /**
     * Writable handle opened in initViews and shared by the read, replace and mark-seen queries.
     */
    public SQLiteDatabase database;
    public DatabaseHelper dbHelper;
    public Button refreshButton;

    @Override
    public void onBackPressed() {
        rootRef.a_4.q.c();
        g.a();
    }

    /**
     * Works in two steps: it fetches the remote Time key first, and fetches Data only when that
     * key differs from the stored one or nothing is stored. An unchanged notification therefore
     * costs one read. All writes and redraws happen inside callbacks, so this method returns
     * before any of them run.
     */
    public void syncNotificationFromServer(){
        rootRef.a_4.q.d();
        rootRef.b("Notification").b("Time").a(new q() {
            @Override
            public void a(b.b.b.m.a_2 dataSnapshot) {
                // Each sync reads once, so no listener outlives the screen and marks later
                // notifications seen.
                rootRef.b(this);
                // Final so the nested Data callbacks can store it; it becomes column 0 of the new
                // row and the key compared on the next sync.
                final String remoteKey = dataSnapshot.c().toString();

                // Only the first row is looked at, which is enough because every write below
                // deletes all rows before inserting one.
                Cursor cursor = database.rawQuery("SELECT * FROM RB_Notification ",null);
                if(cursor.getCount() > 0 ){
                    cursor.moveToFirst();
                    // Example: stored key "A" and remote "B" means Data is fetched and the row
                    // replaced; remote "A" means nothing more is fetched and the stored text
                    // stays.
                    if(!remoteKey.equals(cursor.getString(0))) {
                        rootRef.b("Notification").b("Data").a(new q() {
                            @Override
                            public void a(b.b.b.m.a_2 dataSnapshot) {
                                rootRef.b(this);
                                // Delete-then-insert keeps at most one row, which
                                // getLatestNotification relies on when it reads only the first
                                // row.
                                database.execSQL("DELETE FROM RB_Notification");
                                // Columns by position: key, notification text, then fixed literals
                                // for the last two columns.
                                String query = "INSERT INTO RB_Notification VALUES(?,?,'YES','M')";
                                database.execSQL(query, new Object[]{remoteKey, String.valueOf(dataSnapshot.c())});
                                updateNotificationView();
                            }

                            @Override
                            public void a(b.b.b.m.b_2 error) {

                            }
                        });
                    }

                }
                else {
                    // Empty table: Data is fetched without a key comparison, with the same
                    // replace-and-redraw as the changed-key branch.
                    rootRef.b("Notification").b("Data").a(new q() {
                        @Override
                        public void a(b.b.b.m.a_2 dataSnapshot) {
                            rootRef.b(this);
                            database.execSQL("DELETE FROM RB_Notification");
                            String query = "INSERT INTO RB_Notification VALUES(?,?,'YES','M')";
                            database.execSQL(query, new Object[]{remoteKey, String.valueOf(dataSnapshot.c())});
                            updateNotificationView();
                        }

                        @Override
                        public void a(b.b.b.m.b_2 error) {

                        }
                    });
                }
                // Closed after the Data callback is registered but before it runs; that callback
                // runs its own statements and never uses this cursor.
                cursor.close();

                // Redraws from what is stored now, which is still the old row while a Data fetch
                // is pending; that fetch's callback redraws again after it writes.
                updateNotificationView();

            }

            @Override
            public void a(b.b.b.m.b_2 error) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_view);

        initViews();

        // Refresh does a full sync when a_2.b passes; otherwise it only re-reads the local table.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (b.b.a.a.d.s.a_2.b(getApplicationContext())) {
                    syncNotificationFromServer();
                }
                else {
                    updateNotificationView();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.About:
                intent = new Intent(getApplicationContext(),AboutUs.class);
                break;
            case R.id.FAQ:
                intent = new Intent(getApplicationContext(),FAQ.class);
                break;
            case R.id.Benefit:
                intent = new Intent(getApplicationContext(),Benifit.class);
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
     * Returns column 1 of the first row, or "" when the table is empty; updateNotificationView
     * treats "" as no notification. The cursor is closed on both paths.
     */
    public String getLatestNotification() {
        Cursor cursor = database.rawQuery("SELECT * FROM RB_Notification ",null);
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            String text = cursor.getString(1);
            cursor.close();
            return text;
        }
        else {
            cursor.close();
            return "";
        }
    }

    /**
     * Order matters: the database must be open before updateNotificationView runs, and rootRef
     * must be set before syncNotificationFromServer.
     */
    public void initViews(){
        notificationText = findViewById(R.id.NotificationText);
        dbHelper = new DatabaseHelper(this);
        database = dbHelper.getWritableDatabase();
        refreshButton = findViewById(R.id.NotificationRefresh);

        rootRef = h.e().b();

        boolean isOnline = b.b.a.a.d.s.a_2.b(getApplicationContext());
        // Fills the screen from local data before any remote callback can arrive.
        updateNotificationView();
        if (isOnline) {
            syncNotificationFromServer();
        }
        // Runs at once, before the asynchronous sync has written anything, so it affects only the
        // rows present now; a row inserted later gets its value from the INSERT literal.
        markNotificationsSeen();
    }

    public void updateNotificationView(){
        // Queries the table twice, once for the emptiness test and once for the text to display.
        if(!getLatestNotification().isEmpty()) {
            notificationText.setText(getLatestNotification());
        } else {
            notificationText.setText("No Notification");
        }
    }

    public void markNotificationsSeen(){
        // No WHERE clause, so the Seen column is set on every row.
        database.execSQL("UPDATE RB_Notification SET Seen =\'Yes\'");
    }
}
