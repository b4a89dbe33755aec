/*
 * Tests MainActivity's first-launch setup dialog and the timed redirect on later launches. Each
 * setup test types a cycle length into editextdurata and period days into editextultimo, then
 * picks a start day through the Material date picker in text-input mode. It then compares the rows
 * written to eventstable, in ID order, with a list built from the same day. Confirm is checked for
 * the values it stores in the default SharedPreferences and for whether it starts DashBoard. One
 * test reruns the main case with the default time zone west of UTC.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Default preferences, read after confirm to see what the setup stored.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void firstLaunchStoresTheCycleAndConfirmOpensDashBoard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog setup = ShadowDialog.getLatestDialog();
        ((EditText) setup.findViewById(R.id.editextdurata)).setText("28");
        ((EditText) setup.findViewById(R.id.editextultimo)).setText("5");
        // The 10th of the current month. The rows are written as soon as the picker is confirmed,
        // before the confirm button is pressed.
        Calendar day = pick(activity, setup, Calendar.getInstance().get(Calendar.MONTH), 10);

        // With 28 and 5 the test expects 22 rows: start on day 0, period days 1–4, end of cycle on
        // day 5, fertility days 6–20, and the next cycle on day 28.
        List<String> expected = new ArrayList<>();
        expected.add(context.getString(R.string.inizio_ciclo) + " " + format(day, 0));
        for (int i = 1; i <= 4; i++) {
            expected.add(context.getString(R.string.ciclo_mestruale) + " " + format(day, i));
        }
        expected.add(context.getString(R.string.fine_ciclo) + " " + format(day, 5));
        for (int i = 6; i <= 20; i++) {
            expected.add(context.getString(R.string.fertility) + " " + format(day, i));
        }
        expected.add(context.getString(R.string.nextcycle) + " " + format(day, 28));
        assertEquals(expected, storedEvents());

        // Confirm must store the first-access flag and both numbers, start DashBoard and finish
        // this activity.
        setup.findViewById(R.id.confermaBtn).performClick();
        assertEquals("no", prefs.getString("firstaccess", null));
        assertEquals("5", prefs.getString("giorniciclo", null));
        assertEquals("28", prefs.getString("meseciclo", null));
        assertEquals(DashBoard.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void westOfUtcThePickedDayIsStoredAsThatDay() {
        // The default zone is restored in finally so later tests do not run in New York time. The
        // picker works in UTC midnights, which here fall on the previous local evening, yet the
        // stored dates must still start on the picked day.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            firstLaunchStoresTheCycleAndConfirmOpensDashBoard();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void withTheIntervalEmptyAllButTheNextCycleIsStoredAndConfirmKeepsTheDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog setup = ShadowDialog.getLatestDialog();
        ((EditText) setup.findViewById(R.id.editextultimo)).setText("5");
        Calendar day = pick(activity, setup, Calendar.getInstance().get(Calendar.MONTH), 10);
        List<String> events = storedEvents();
        // With no cycle length, the same list as with 28 is expected minus the next-cycle row: 21
        // rows, the last being fertility on day 20.
        assertEquals(21, events.size());
        assertEquals(context.getString(R.string.fertility) + " " + format(day, 20), events.get(20));

        setup.findViewById(R.id.confermaBtn).performClick();
        assertTrue(setup.isShowing());
    }

    @Test
    public void withThePeriodDaysEmptyOnlyTheStartIsStoredAndConfirmKeepsTheDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog setup = ShadowDialog.getLatestDialog();
        ((EditText) setup.findViewById(R.id.editextdurata)).setText("28");
        // With no period days, only the start row is expected.
        Calendar day = pick(activity, setup, Calendar.getInstance().get(Calendar.MONTH), 10);
        List<String> expected = new ArrayList<>();
        expected.add(context.getString(R.string.inizio_ciclo) + " " + format(day, 0));
        assertEquals(expected, storedEvents());

        // Confirm must keep the dialog open, leave firstaccess unset and start nothing.
        setup.findViewById(R.id.confermaBtn).performClick();
        assertTrue(setup.isShowing());
        assertFalse(prefs.contains("firstaccess"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void periodDaysPast31DecemberAreStoredInJanuaryOfTheNextYear() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog setup = ShadowDialog.getLatestDialog();
        ((EditText) setup.findViewById(R.id.editextdurata)).setText("30");
        ((EditText) setup.findViewById(R.id.editextultimo)).setText("4");
        // From 30 December with 4 period days, period rows fall on days 1–3: 31 December, then 1
        // and 2 January. Their month and year columns must roll over to January of the next year.
        int year = pick(activity, setup, Calendar.DECEMBER, 30).get(Calendar.YEAR);
        List<String> expected = new ArrayList<>();
        expected.add(year + "-12-31 December " + year);
        for (int d = 1; d <= 2; d++) {
            expected.add((year + 1) + "-01-0" + d + " January " + (year + 1));
        }
        List<String> rows = new ArrayList<>();
        DBOpenHelper helper = new DBOpenHelper(context);
        // Only the period rows are selected. The try block closes the cursor even if a read fails.
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT date, month, year FROM eventstable WHERE event=? ORDER BY ID",
                new String[]{context.getString(R.string.ciclo_mestruale)})) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
            }
        }
        helper.close();
        assertEquals(expected, rows);
    }

    @Test
    public void laterLaunchOpensDashBoardAfter1200ms() {
        // firstaccess "no" makes the launch skip the setup dialog.
        prefs.edit().putString("firstaccess", "no").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        // Nothing is started at 1199 ms and DashBoard is started one millisecond later, which pins
        // the delay to exactly 1200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1199));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(DashBoard.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the date picker from the setup dialog, types the given day of this year in its text
     * input and confirms; returns that day's midnight in the default time zone.
     */
    private Calendar pick(MainActivity activity, Dialog setup, int month, int dayOfMonth) {
        // Clicking the period field opens the picker, which is then found under an empty tag.
        setup.findViewById(R.id.editexperiodo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) activity.getSupportFragmentManager().findFragmentByTag("");
        // The picker's selection is a UTC midnight, so the requested day of the current year is
        // built in UTC.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.set(utc.get(Calendar.YEAR), month, dayOfMonth, 0, 0, 0);
        utc.set(Calendar.MILLISECOND, 0);
        // The header toggle switches the picker from the calendar grid to the text field.
        picker.getView().findViewById(com.google.android.material.R.id.mtrl_picker_header_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text input takes the locale's short date pattern without spaces, read in UTC.
        SimpleDateFormat input = new SimpleDateFormat(((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT))
                .toLocalizedPattern().replaceAll("\\s+", ""), Locale.getDefault());
        // Formatting in UTC makes the typed text name the requested day whatever the default zone.
        input.setTimeZone(utc.getTimeZone());
        TextInputLayout field = picker.getView().findViewById(com.google.android.material.R.id.mtrl_picker_text_input_date);
        field.getEditText().setText(input.format(utc.getTime()));
        picker.getView().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // clear() zeroes hours and milliseconds, so the result is local midnight of that day,
        // which format() then shifts by days.
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(utc.get(Calendar.YEAR), month, dayOfMonth);
        return day;
    }

    private static String format(Calendar day, int plusDays) {
        // Cloned so the caller's calendar stays unchanged. add rolls into the next month or year.
        Calendar c = (Calendar) day.clone();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    private List<String> storedEvents() {
        List<String> events = new ArrayList<>();
        DBOpenHelper helper = new DBOpenHelper(context);
        // ORDER BY ID returns events in the order the activity inserted them.
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT event, date FROM eventstable ORDER BY ID", null)) {
            while (c.moveToNext()) {
                events.add(c.getString(0) + " " + c.getString(1));
            }
        }
        helper.close();
        return events;
    }
}
