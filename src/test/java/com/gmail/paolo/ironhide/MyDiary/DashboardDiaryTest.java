/*
 * Tests the dashboard's data-driven views and the diary dialog against the real SQLite databases
 * in the Robolectric application context. Rows are written through the app's own helpers, using a
 * yyyy-MM-dd date, the default-locale month name and the year as a string. A fresh DashBoard is
 * then started so its views load that data. Results are read back either from the RecyclerViews
 * after forcing a layout, or directly from diarytable. Every date is taken relative to today, and
 * the expected texts are built with the same small helpers, so the tests pass on any day.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard (fertility card, today's events, this month's diary) and the diary dialog. */
@RunWith(RobolectricTestRunner.class)
public class DashboardDiaryTest {
    /**
     * Application context shared by every database helper in these tests.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void fertilityCardFollowsThisMonthsCycleEvent() {
        // An end-of-cycle event from last month plus a pill on the 10th of this month must leave
        // the fertility card hidden, so only this month's end-of-cycle event counts.
        Calendar lastMonth = day(0);
        lastMonth.add(Calendar.MONTH, -1);
        saveEvent(ctx.getString(R.string.fine_ciclo), "00:00AM", lastMonth);
        Calendar d10 = day(0);
        d10.set(Calendar.DAY_OF_MONTH, 10);
        saveEvent(ctx.getString(R.string.pillola), "08:00", d10);
        assertEquals(View.GONE, start().findViewById(R.id.carview_fertitlita).getVisibility());

        // Once an end-of-cycle event exists on the 10th, the card appears. The test expects the
        // window to open on day 11, the day after the event, and to close on day 25 of the same
        // month and year.
        saveEvent(ctx.getString(R.string.fine_ciclo), "00:00AM", d10);
        DashBoard a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.carview_fertitlita).getVisibility());
        // The start field holds only the day number. The end text carries something before its
        // date, hence endsWith with a leading space.
        assertEquals("11", text(a.findViewById(R.id.inizio_fertilita)));
        assertTrue(text(a.findViewById(R.id.finefertilita))
                .endsWith(" 25 " + month(d10) + " " + d10.get(Calendar.YEAR)));
    }

    @Test
    public void todaysEventsListShowsOnlyToday() {
        // Tomorrow's event may even fall in next month; a count of 1 shows the list is filtered to
        // today's date.
        saveEvent("Pill", "08:30", day(0));
        saveEvent("Doctor", "10:00", day(1));
        RecyclerView rv = start().findViewById(R.id.eventdashRV);
        assertEquals(1, rv.getAdapter().getItemCount());
        // row() forces a layout, because the RecyclerView binds no view holder until it has been
        // measured.
        View row = row(rv);
        assertEquals("Pill", text(row.findViewById(R.id.rowevent)));
        assertEquals("08:30", text(row.findViewById(R.id.rowtime)));
    }

    @Test
    public void diaryRowOpensReadOnlyDialogAndDeletes() {
        // The entry from last month must not appear, so the diary list holds only this month's
        // entries.
        Calendar prev = day(0);
        prev.add(Calendar.MONTH, -1);
        saveDiary("Old", "old note", prev);
        saveDiary("Today", "today note", day(0));
        RecyclerView rv = start().findViewById(R.id.Diario_recclerview);
        assertEquals(1, rv.getAdapter().getItemCount());

        // Tapping a row's card opens a dialog. The test expects it to be read-only: title and note
        // disabled, Save hidden.
        row(rv).findViewById(R.id.cardview_eventDash).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.EditTitle), nota = dialog.findViewById(R.id.EditNota);
        assertEquals("Today", text(title));
        assertEquals("today note", text(nota));
        assertFalse(title.isEnabled() || nota.isEnabled());
        assertEquals(View.GONE, dialog.findViewById(R.id.BtnSave).getVisibility());
        dialog.dismiss();

        // The same RecyclerView is reused, so the delete must update the adapter in place. Only
        // last month's entry remains in the table, which shows that just the tapped row was
        // removed.
        row(rv).findViewById(R.id.delete).performClick();
        idle();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Old|old note"), diaryRows(null));
    }

    @Test
    public void diaryDialogSavesReplacesAndBrowsesDays() {
        DashBoard a = start();
        // Captured so the later assertNotSame can show that saving put in a new Fragment_Dashboard
        // instance instead of keeping the old one.
        Fragment before = a.getSupportFragmentManager().findFragmentById(R.id.content_main_frame);
        View v = openDiary(a);
        assertEquals(header(day(0)), text(v.findViewById(R.id.DataNota)));
        ((TextView) v.findViewById(R.id.EditTitle)).setText("Title");
        ((TextView) v.findViewById(R.id.EditNota)).setText("first");
        v.findViewById(R.id.BtnSave).performClick();
        idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("diario"));
        Fragment after = a.getSupportFragmentManager().findFragmentById(R.id.content_main_frame);
        assertTrue(after instanceof Fragment_Dashboard);
        assertNotSame(before, after);
        // Exactly one row for today, holding the typed title and note.
        assertEquals(Arrays.asList("Title|first"), diaryRows(ymd(day(0))));

        // Reopening loads today's saved entry into the fields. Saving again with a new note must
        // replace that row, so the list for today stays at one element.
        v = openDiary(a);
        assertEquals("Title", text(v.findViewById(R.id.EditTitle)));
        assertEquals("first", text(v.findViewById(R.id.EditNota)));
        ((TextView) v.findViewById(R.id.EditNota)).setText("second");
        v.findViewById(R.id.BtnSave).performClick();
        idle();
        assertEquals(Arrays.asList("Title|second"), diaryRows(ymd(day(0))));

        // Written straight to the database while no dialog is open. Pressing next must then show
        // tomorrow's header and entry, and back must return to today's edited note.
        saveDiary("Tomorrow", "next note", day(1));
        v = openDiary(a);
        v.findViewById(R.id.diario_next).performClick();
        assertEquals(header(day(1)), text(v.findViewById(R.id.DataNota)));
        assertEquals("Tomorrow", text(v.findViewById(R.id.EditTitle)));
        assertEquals("next note", text(v.findViewById(R.id.EditNota)));
        v.findViewById(R.id.diario_back).performClick();
        assertEquals(header(day(0)), text(v.findViewById(R.id.DataNota)));
        assertEquals("second", text(v.findViewById(R.id.EditNota)));
    }

    @Test
    public void savingAnotherMonthsEntryReplacesItUnderThatMonth() {
        Calendar first = day(0);
        first.add(Calendar.MONTH, 1);
        first.set(Calendar.DAY_OF_MONTH, 1);
        saveDiary("Later", "old", first);
        View v = openDiary(start());
        while (!text(v.findViewById(R.id.DataNota)).equals(header(first))) {
            v.findViewById(R.id.diario_next).performClick();
        }
        ((TextView) v.findViewById(R.id.EditNota)).setText("new");
        v.findViewById(R.id.BtnSave).performClick();
        // Besides the replaced note, the month query for that month name and year must return one
        // row. This shows the entry is filed under its own month, not under today's.
        assertEquals(Arrays.asList("Later|new"), diaryRows(ymd(first)));
        DBOpenHelperDiario h = new DBOpenHelperDiario(ctx);
        Cursor c = h.ReadEventsperMonth(month(first), "" + first.get(Calendar.YEAR), h.getReadableDatabase());
        assertEquals(1, c.getCount());
        c.close();
        h.close();
    }

    /**
     * setup() takes the activity to resumed. The extra idle runs work it posted, such as fragment
     * commits.
     */
    private DashBoard start() {
        DashBoard a = Robolectric.buildActivity(DashBoard.class).setup().get();
        idle();
        return a;
    }

    private View openDiary(DashBoard a) {
        a.findViewById(R.id.BtnDiario).performClick();
        idle();
        // If no dialog with tag "diario" is attached, the lookup yields null and the test fails
        // here.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("diario")).requireView();
    }

    private static View row(RecyclerView rv) {
        idle();
        // The exact 1080×1920 size gives the list room to bind position 0. Without measure and
        // layout, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        // add rolls over into the next month or year, so day(1) on the last day of a month is the
        // 1st of the next.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    private static String ymd(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    private static String month(Calendar c) {
        // Calendar.MONTH is zero-based, as is the array from getMonths, so January maps to index
        // 0.
        return new DateFormatSymbols().getMonths()[c.get(Calendar.MONTH)];
    }

    private static String header(Calendar c) {
        // getWeekdays is indexed by DAY_OF_WEEK, which starts at 1 for Sunday. A result looks like
        // "<weekday> , 5 <month> 2024".
        return new DateFormatSymbols().getWeekdays()[c.get(Calendar.DAY_OF_WEEK)] + " , "
                + c.get(Calendar.DAY_OF_MONTH) + " " + month(c) + " " + c.get(Calendar.YEAR);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private void saveEvent(String name, String time, Calendar c) {
        DBOpenHelper h = new DBOpenHelper(ctx);
        // Arguments go in the helper's order: name, time, date, month name, year, "off", database.
        h.SaveEvent(name, time, ymd(c), month(c), "" + c.get(Calendar.YEAR), "off", h.getWritableDatabase());
        h.close();
    }

    private void saveDiary(String title, String nota, Calendar c) {
        DBOpenHelperDiario h = new DBOpenHelperDiario(ctx);
        // Diary entries always get time "00:00AM" here; the note comes after the "off" argument.
        h.SaveEvent(title, "00:00AM", ymd(c), month(c), "" + c.get(Calendar.YEAR), "off", nota,
                h.getWritableDatabase());
        h.close();
    }

    /** "event|nota" of the diary rows for a date, or of all rows when date is null. */
    private List<String> diaryRows(String date) {
        DBOpenHelperDiario h = new DBOpenHelperDiario(ctx);
        // A null date means no selection, so every row is returned. Ordering by ID keeps insertion
        // order.
        Cursor c = h.getReadableDatabase().query("diarytable", null, date == null ? null : "date=?",
                date == null ? null : new String[]{date}, null, null, "ID");
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            out.add(c.getString(c.getColumnIndexOrThrow("event")) + "|" + c.getString(c.getColumnIndexOrThrow("nota")));
        }
        c.close();
        // Closing cursor and helper after each read leaves no connection open when the next
        // activity opens the database.
        h.close();
        return out;
    }
}
