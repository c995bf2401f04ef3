/*
 * Opens the local SQLite database "RB_AG" at version 1 and defines three tables: user profiles
 * keyed by UID, citizens keyed by Phone and notifications keyed by Date. On an upgrade all three
 * tables are dropped.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
    public DatabaseHelper(Context context)
    {
        super(context, "RB_AG", null, 1);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String create;
        // Home reads this table by position, with column 1 as Name and column 3 as Category, and
        // inserts seven unnamed values, so the column order must stay UID, Name, Address,
        // Category, Phone, Purpose, Organization.
        create = "CREATE TABLE RB_User(UID text primary key,Name text,Address text,Category text,Phone text,Purpose text,Organization text )";
        db.execSQL(create);

        create = "CREATE TABLE RB_Citizen(Phone text primary key,Name text)";
        db.execSQL(create);

        create = "CREATE TABLE RB_Notification(Date text PRIMARY KEY,Data text ,Seen text,Log text)";
        db.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        String drop = "DROP TABLE IF EXISTS RB_User";
        db.execSQL(drop);

        drop = "DROP TABLE IF EXISTS RB_Citizen";
        db.execSQL(drop);

        drop = "DROP TABLE IF EXISTS RB_Notification";
        db.execSQL(drop);

    }
}
