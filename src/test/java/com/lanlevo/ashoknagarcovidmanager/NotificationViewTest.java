/*
 * Drives NotificationView through the AppTest helpers and checks two things against each other:
 * the NotificationText label on screen and the first row of the local RB_Notification table. A
 * notification's time and text are written under Notification before the screen opens. The three
 * cases cover a row that is already stored, a fresh sync followed by a refresh, and a refresh
 * while offline.
 */
package com.lanlevo.ashoknagarcovidmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import app.data.DatabaseHelper;

import b.b.b.m.h;

import org.junit.Test;

public class NotificationViewTest extends AppTest {
    public static String text(NotificationView view) {
        return ((TextView) view.findViewById(R.id.NotificationText)).getText().toString();
    }

    /**
     * Returns the given column of the first RB_Notification row, or null when the table is empty;
     * the tests read column 0 as the time, 1 as the text and 2 as the seen mark.
     */
    public String stored(int column) {
        Cursor row = new DatabaseHelper(app).getReadableDatabase().rawQuery("SELECT * FROM RB_Notification", null);
        return row.moveToFirst() ? row.getString(column) : null;
    }

    public static void notify(String time, String data) {
        write("Notification/Data", data);
        write("Notification/Time", time);
    }

    @Test
    public void theStoredNotificationShowsAndIsMarkedSeen() {
        notify("01:04:2020 10:00:00", "Shops open 8 to 11");
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        // The row is seeded with NO in column 2, so the later check that it reads Yes shows that
        // opening the view marks the notification seen.
        db.execSQL("INSERT INTO RB_Notification VALUES('01:04:2020 10:00:00','Shops open 8 to 11','NO','M')");
        NotificationView view = open(NotificationView.class);
        assertEquals("Shops open 8 to 11", text(view));
        assertEquals("Yes", stored(2));
    }

    @Test
    public void itSyncsAndShowsTheNotificationAndRefreshSyncsAgain() {
        notify("01:04:2020 10:00:00", "Shops open 8 to 11");
        NotificationView view = open(NotificationView.class);
        assertEquals("01:04:2020 10:00:00", stored(0));
        assertEquals("Shops open 8 to 11", stored(1));
        assertEquals("Shops open 8 to 11", text(view));

        notify("02:04:2020 10:00:00", "Curfew from 7 pm");
        tap(view, R.id.NotificationRefresh);
        assertEquals("Curfew from 7 pm", text(view));
        assertEquals("02:04:2020 10:00:00", stored(0));
        // After the refresh no value listener is left registered on the database stub h.
        assertTrue(h.e().listeners.isEmpty());
    }

    @Test
    public void withoutANetworkRefreshOnlyRedraws() {
        online(false);
        notify("01:04:2020 10:00:00", "Shops open 8 to 11");
        NotificationView view = open(NotificationView.class);
        assertEquals("No Notification", text(view));
        tap(view, R.id.NotificationRefresh);
        assertEquals("No Notification", text(view));
        // Offline, nothing reaches the local table, so its first row is still absent.
        assertEquals(null, stored(0));
    }
}
