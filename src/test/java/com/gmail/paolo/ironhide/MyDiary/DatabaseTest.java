/*
 * Checks each of the two SQLiteOpenHelpers on its own: after writing a small fixed set of rows,
 * every read must return only the matching rows and a delete must remove exactly one. The rows
 * differ from each other in one field at a time (date, month, year, or note), so a query that
 * ignored a field would return too much. The ID assertions expect an empty table when the test
 * starts, so the four inserts get IDs 1 to 4. Results are compared through col, which reads one
 * column in cursor order.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The two SQLiteOpenHelpers: reads, ID look-up and delete touch only the matching rows. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void calendarHelperReadsFindsAndDeletesOnlyMatchingRows() {
        DBOpenHelper h = new DBOpenHelper(ctx);
        SQLiteDatabase db = h.getWritableDatabase();
        // The first and last rows differ only in month and year. The third shares event and time
        // with the first but has another date.
        h.SaveEvent("Pill", "08:00", "2024-03-05", "March", "2024", "on", db);
        h.SaveEvent("Note", "09:00", "2024-03-06", "March", "2024", "off", db);
        h.SaveEvent("Pill", "08:00", "2024-04-05", "April", "2024", "off", db);
        h.SaveEvent("Pill", "08:00", "2025-03-05", "March", "2025", "off", db);

        assertEquals(Arrays.asList("2024-03-05"), col(h.ReadEvents("2024-03-05", db), "date"));
        assertEquals(Arrays.asList("2024-03-05", "2024-03-06"),
                col(h.ReadEventsperMonth("March", "2024", db), "date"));
        // The calendar helper takes date, event, time in this order. The third insert has ID 3.
        assertEquals(Arrays.asList("3"), col(h.ReadIdEvents("2024-04-05", "Pill", "08:00", db), "ID"));

        // Only the row matching event, date and time goes; the other "Pill" rows at 08:00 in April
        // and in 2025 remain.
        h.deleteEvent("Pill", "2024-03-05", "08:00", db);
        assertEquals(Arrays.asList("2024-03-06", "2024-04-05", "2025-03-05"),
                col(db.query("eventstable", null, null, null, null, null, "ID"), "date"));
        h.close();
    }

    @Test
    public void diaryHelperReadsFindsAndDeletesOnlyMatchingRows() {
        DBOpenHelperDiario h = new DBOpenHelperDiario(ctx);
        SQLiteDatabase db = h.getWritableDatabase();
        // The first two rows are the same apart from the note.
        h.SaveEvent("Day", "00:00AM", "2024-03-05", "March", "2024", "off", "first", db);
        h.SaveEvent("Day", "00:00AM", "2024-03-05", "March", "2024", "off", "second", db);
        h.SaveEvent("Trip", "00:00AM", "2024-03-20", "March", "2024", "off", "third", db);
        h.SaveEvent("Day", "00:00AM", "2024-04-05", "April", "2024", "off", "fourth", db);

        assertEquals(Arrays.asList("first", "second"), col(h.ReadEvents("2024-03-05", db), "nota"));
        assertEquals(Arrays.asList("first", "second", "third"),
                col(h.ReadEventsperMonth("March", "2024", db), "nota"));
        // The diary helper's ID look-up takes event, date, time, unlike the calendar helper's
        // date, event, time.
        assertEquals(Arrays.asList("3"), col(h.ReadIdEvents("Trip", "2024-03-20", "00:00AM", db), "ID"));

        // Same event, date and time: only the row with the given note goes.
        h.deleteEvent("Day", "2024-03-05", "00:00AM", "first", db);
        assertEquals(Arrays.asList("second", "third", "fourth"),
                col(db.query("diarytable", null, null, null, null, null, "ID"), "nota"));
        h.close();
    }

    /**
     * Reads every value as a string, which is why the ID is compared as "3". The cursor is closed
     * after the last row.
     */
    private static List<String> col(Cursor c, String name) {
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            out.add(c.getString(c.getColumnIndexOrThrow(name)));
        }
        c.close();
        return out;
    }
}
