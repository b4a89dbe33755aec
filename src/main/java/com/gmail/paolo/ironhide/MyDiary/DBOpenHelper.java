/*
 * Stores calendar events in one SQLite table and answers lookups by exact day, by month name and
 * year, or by the event, day and time triple. Callers open the database through this helper, pass
 * it into each method and close the helper themselves. Every filter is plain string equality on
 * the stored text.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Calendar events: one row per event, with the date as yyyy-MM-dd, the month as its name and
 * notify as "on" or "off".
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "EVENTS_DB";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "eventstable";

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except ID is TEXT, so year and date compare as strings. AUTOINCREMENT keeps
        // the IDs of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT, time TEXT, date TEXT, month TEXT, year TEXT, notify TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void SaveEvent(String event, String time, String date, String month, String year, String notify, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("event", event);
        values.put("time", time);
        values.put("date", date);
        values.put("month", month);
        values.put("year", year);
        values.put("notify", notify);
        database.insert(TABLE, null, values);
    }

    public Cursor ReadEvents(String date, SQLiteDatabase database) {
        return database.query(TABLE, null, "date=?", new String[]{date}, null, null, null);
    }

    public Cursor ReadEventsperMonth(String month, String year, SQLiteDatabase database) {
        return database.query(TABLE, null, "month=? AND year=?", new String[]{month, year}, null, null, null);
    }

    /**
     * Several rows may share one triple; callers that walk this cursor keep the last row's values.
     */
    public Cursor ReadIdEvents(String date, String event, String time, SQLiteDatabase database) {
        return database.query(TABLE, new String[]{"ID", "notify"}, "date=? AND event=? AND time=?", new String[]{date, event, time}, null, null, null);
    }

    /**
     * Removes every row that matches the triple, not just one.
     */
    public void deleteEvent(String event, String date, String time, SQLiteDatabase database) {
        database.delete(TABLE, "event=? AND date=? AND time=?", new String[]{event, date, time});
    }
}
