/*
 * Keeps diary entries in their own database file, apart from the calendar events, with the same
 * columns plus a note text column. Callers pass the database they opened from this helper into
 * each method. Lookups match stored strings exactly, by day, by month name and year, or by event,
 * day and time.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Diary entries: the calendar event columns plus the note text.
 */
public class DBOpenHelperDiario extends SQLiteOpenHelper {
    private static final String DB_NAME = "DIARY_DB";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "diarytable";

    public DBOpenHelperDiario(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The note column is TEXT like the rest. IDs are AUTOINCREMENT, so a deleted entry's ID is
        // never handed out again.
        db.execSQL("CREATE TABLE " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT, time TEXT, date TEXT, month TEXT, year TEXT, notify TEXT, nota TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void SaveEvent(String event, String time, String date, String month, String year, String notify, String nota, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("event", event);
        values.put("time", time);
        values.put("date", date);
        values.put("month", month);
        values.put("year", year);
        values.put("notify", notify);
        values.put("nota", nota);
        database.insert(TABLE, null, values);
    }

    public Cursor ReadEvents(String date, SQLiteDatabase database) {
        return database.query(TABLE, null, "date=?", new String[]{date}, null, null, null);
    }

    public Cursor ReadEventsperMonth(String month, String year, SQLiteDatabase database) {
        return database.query(TABLE, null, "month=? AND year=?", new String[]{month, year}, null, null, null);
    }

    /**
     * Arguments come in event, date, time order, unlike DBOpenHelper.ReadIdEvents, which takes the
     * date first.
     */
    public Cursor ReadIdEvents(String event, String date, String time, SQLiteDatabase database) {
        return database.query(TABLE, new String[]{"ID", "notify"}, "event=? AND date=? AND time=?", new String[]{event, date, time}, null, null, null);
    }

    public void deleteEvent(String event, String date, String time, String nota, SQLiteDatabase database) {
        // The note text must match as well, so entries that share event, day and time but have
        // different notes are kept.
        database.delete(TABLE, "event=? AND date=? AND time=? AND nota=?", new String[]{event, date, time, nota});
    }
}
