/*
 * Drives the calendar under Robolectric the way a user would. Each test builds DashBoard, taps the
 * calendar button and then clicks grid cells, type cards and buttons. It checks the results in the
 * events table, in the grid cells and in the shadow AlarmManager and NotificationManager. The
 * helpers share the activity, calendar view and grid that open() sets, so open() must run before
 * any helper that reads them. seed() writes through the application context and so can run first,
 * letting the grid load those rows when it is built. idle() drains the main looper after steps
 * that post work.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar dialog of DashBoard: the month grid, adding events, alarms and the day's event list. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * These three fields are set by open() and are null until it runs.
     */
    private DashBoard activity;
    private CustomCalendarView calendarView;
    private GridView grid;

    @Test
    public void showsCurrentMonthIn42CellsFromTheSundayBeforeThe1st() {
        open();
        assertEquals(title(0), text(calendarView, R.id.currentdate));
        assertEquals(42, grid.getAdapter().getCount());
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday = 1, so stepping back DAY_OF_WEEK - 1 days lands on the
        // Sunday. A 1st on Wednesday (4) goes back three days, and a 1st on Sunday stays put. The
        // 42 cells are six weeks of seven days.
        first.add(Calendar.DAY_OF_MONTH, 1 - first.get(Calendar.DAY_OF_WEEK));
        assertEquals(ymd(first), ymd(dateAt(0)));
    }

    @Test
    public void arrowsAndHorizontalSwipesChangeTheMonth() {
        open();
        calendarView.findViewById(R.id.Btnnext).performClick();
        assertEquals(title(1), text(calendarView, R.id.currentdate));
        calendarView.findViewById(R.id.Btnprev).performClick();
        assertEquals(title(0), text(calendarView, R.id.currentdate));

        // A 300-pixel swipe to the right shows the previous month and one to the left shows the
        // next. A purely vertical drag leaves the month unchanged.
        View area = calendarView.findViewById(R.id.L_Calendario);
        swipe(area, 300, 0);
        assertEquals(title(-1), text(calendarView, R.id.currentdate));
        swipe(area, -300, 0);
        assertEquals(title(0), text(calendarView, R.id.currentdate));
        swipe(area, 0, 300);
        assertEquals(title(0), text(calendarView, R.id.currentdate));
    }

    @Test
    public void dayWithStoredCycleEventIsMarked() {
        // One seeded cycle-start row on day 10 should bring the cycle icon and a count of one,
        // while day 11 has no rows.
        seed(str(R.string.inizio_ciclo), "", day(10));
        open();
        View marked = cell(day(10));
        assertEquals(View.VISIBLE, marked.findViewById(R.id.ico_nextcycle).getVisibility());
        assertEquals("1 " + str(R.string.events), text(marked, R.id.events_id));
        View plain = cell(day(11));
        assertEquals(View.GONE, plain.findViewById(R.id.ico_nextcycle).getVisibility());
        assertEquals("", text(plain, R.id.events_id));
        // The grid hands a scrolled-off cell on to another day.
        View reused = grid.getAdapter().getView(position(day(11)), marked, grid);
        // A reused cell must reset its icon, count and day colour rather than keep day 10's. Day
        // 11 lies in the shown month, and its text is expected to be black.
        assertEquals(View.GONE, reused.findViewById(R.id.ico_nextcycle).getVisibility());
        assertEquals("", text(reused, R.id.events_id));
        assertEquals(Color.BLACK, ((TextView) reused.findViewById(R.id.calendar_day)).getCurrentTextColor());
    }

    @Test
    public void addingNoteStoresRowWithTypedName() {
        open();
        Dialog form = openForm(day(10), R.id.eventnota);
        ((EditText) form.findViewById(R.id.eventname)).setText("Dentist");
        form.findViewById(R.id.addevent).performClick();
        idle();
        // Adding closes the form and writes exactly one row on day 10, holding the typed name.
        assertFalse(form.isShowing());
        assertEquals(Collections.singletonList("Dentist"), eventsOn(day(10)));
    }

    @Test
    public void addingPillStoresDayAndCopy28DaysLater() {
        open();
        // No name is typed here; the add button alone stores the pill.
        openForm(day(10), R.id.eventpillola).findViewById(R.id.addevent).performClick();
        List<String> pill = Collections.singletonList(str(R.string.pillola));
        assertEquals(pill, eventsOn(day(10)));
        // day(38) is day 10 plus 28 days and rolls into the next month; in a 30-day month it is
        // the 8th.
        assertEquals(pill, eventsOn(day(38)));
        // Exactly two rows exist in the whole table, so no other day received a pill.
        assertEquals(2, ids().size());
    }

    @Test
    public void addingCycleStartStoresStartNextCycleAndPeriodDays() {
        // With a 5-day period the start is stored on day 10 and four period rows on days 11 to 14.
        // The next cycle comes 28 days after the start, on day 38, making six rows in all.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("giorniciclo", "5").commit();
        open();
        openForm(day(10), R.id.eventciclo).findViewById(R.id.addevent).performClick();
        assertEquals(Collections.singletonList(str(R.string.inizio_ciclo)), eventsOn(day(10)));
        for (int d = 11; d <= 14; d++) {
            assertEquals("day " + d, Collections.singletonList(str(R.string.ciclo_mestruale)), eventsOn(day(d)));
        }
        assertEquals(Collections.singletonList(str(R.string.nextcycle)), eventsOn(day(38)));
        assertEquals(1 + 4 + 1, ids().size());
    }

    @Test
    public void addingCycleEndStoresEndAndFifteenFertilityDays() {
        open();
        openForm(day(10), R.id.eventfineciclo).findViewById(R.id.addevent).performClick();
        assertEquals(Collections.singletonList(str(R.string.fine_ciclo)), eventsOn(day(10)));
        // Ending on day 10 adds fifteen fertility rows on the following days, 11 through 25, for
        // sixteen rows counting the end itself.
        for (int d = 11; d <= 25; d++) {
            assertEquals("day " + d, Collections.singletonList(str(R.string.fertility)), eventsOn(day(d)));
        }
        assertEquals(1 + 15, ids().size());
    }

    @Test
    public void alarmedNoteSchedulesAlarmWhoseIntentPostsNotification() {
        open();
        Dialog form = openForm(day(10), R.id.eventnota);
        ((EditText) form.findViewById(R.id.eventname)).setText("Dentist");
        // The alarm switch goes on first; the time button then opens a TimePickerDialog, which
        // becomes the latest dialog.
        form.findViewById(R.id.alarme).performClick();
        form.findViewById(R.id.seteventtime).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Calendar at = day(10);
        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 30);
        // Pattern k:mm a counts hours from 1 to 24, so 9:30 reads "9:30 AM" in an English locale.
        String time = new SimpleDateFormat("k:mm a", Locale.getDefault()).format(at.getTime());
        assertEquals(time, ((TextView) form.findViewById(R.id.eventtime)).getText().toString());
        form.findViewById(R.id.addevent).performClick();
        idle();

        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Exactly one alarm must exist: an RTC_WAKEUP broadcast due on day 10 at 9:30 local time.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        // Only date, hour and minute are compared; seconds and milliseconds are ignored.
        assertEquals(ymd(at) + " 9:30", ymd(trigger) + " " + trigger.get(Calendar.HOUR_OF_DAY) + ":" + trigger.get(Calendar.MINUTE));
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("Dentist", intent.getStringExtra("event"));
        assertEquals(time, intent.getStringExtra("time"));
        int id = intent.getIntExtra("id", -1);
        // The alarm's id extra is the stored row's ID, the same value EventRecyclerAdapter later
        // uses as the request code to cancel it.
        assertEquals(Collections.singletonList(id), ids("Dentist"));

        // Delivering the saved intent by hand must post a notification under that same id, titled
        // with the event and showing the time.
        new AlarmReceiver().onReceive(activity, intent);
        Notification n = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(id);
        assertEquals("Dentist", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(time, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void alarmedPillAndCycleEndKeepTheirOwnAlarms() {
        open();
        // A pill on day 10 and a cycle end on day 12 each get the alarm switch with no time
        // picked. Two alarms must remain, each carrying its own row's ID.
        for (int card : new int[]{R.id.eventpillola, R.id.eventfineciclo}) {
            Dialog form = openForm(day(card == R.id.eventpillola ? 10 : 12), card);
            form.findViewById(R.id.alarme).performClick();
            form.findViewById(R.id.addevent).performClick();
            idle();
        }
        List<String> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            alarms.add(intent.getStringExtra("event") + "|" + intent.getIntExtra("id", -1));
        }
        // Sorting keeps the check independent of the order in which the shadow keeps its alarms.
        Collections.sort(alarms);
        // There are two pill rows, day 10 and its copy, and the pill alarm must carry the first ID
        // returned.
        assertEquals(Arrays.asList(str(R.string.fine_ciclo) + "|" + ids(str(R.string.fine_ciclo)).get(0),
                str(R.string.pillola) + "|" + ids(str(R.string.pillola)).get(0)), alarms);
    }

    @Test
    public void longPressListsDayEventsDeleteRemovesOneAndCloseRebuildsGrid() {
        // Day 10 gets two rows, one with no time and one at 8:00 AM.
        seed(str(R.string.inizio_ciclo), "", day(10));
        seed(str(R.string.pillola), "8:00 AM", day(10));
        open();
        int pos = position(day(10));
        // The grid's long-click listener is called directly, with no cell view.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, pos, pos);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.EventsRV);
        // findViewHolderForAdapterPosition finds rows only after a measure and layout pass.
        layout(list);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        View pillRow = null;
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(row, R.id.rowevent) + "|" + text(row, R.id.rowtime));
            if (text(row, R.id.rowevent).equals(str(R.string.pillola))) pillRow = row;
        }
        // Row order from the database is not part of the check, so the rows are compared sorted.
        Collections.sort(rows);
        assertEquals(Arrays.asList(str(R.string.inizio_ciclo) + "|", str(R.string.pillola) + "|8:00 AM"), rows);

        pillRow.findViewById(R.id.delete).performClick();
        layout(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Collections.singletonList(str(R.string.inizio_ciclo)), eventsOn(day(10)));
        // A freshly built cell still counts two, because the grid's data is rebuilt only when the
        // day dialog closes, as the close below confirms.
        assertEquals("2 " + str(R.string.events), text(cell(day(10)), R.id.events_id));

        dialog.findViewById(R.id.close).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("1 " + str(R.string.events), text(cell(day(10)), R.id.events_id));
    }

    @Test
    public void cycleStartOnTheGrey29DecemberCellRunsIntoJanuaryOfTheNextYear() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("giorniciclo", "4").commit();
        open();
        // Cell 0 is at most six days before the 1st, so cell 7 always falls in the shown month and
        // the inner loop stops on a January. The outer loop goes on until that January's grid
        // starts with grey December days reaching back to the 29th. That needs a 1st falling on
        // Wednesday through Saturday.
        do {
            do calendarView.findViewById(R.id.Btnnext).performClick();
            while (dateAt(7).get(Calendar.MONTH) != Calendar.JANUARY);
        } while (dateAt(0).get(Calendar.MONTH) != Calendar.DECEMBER || dateAt(0).get(Calendar.DAY_OF_MONTH) > 29);
        Calendar day = dateAt(0);
        day.set(Calendar.DAY_OF_MONTH, 29);
        // A 4-day period starting on 29 December puts period rows on the 30th, the 31st and 1
        // January of the next year.
        openForm(day, R.id.eventciclo).findViewById(R.id.addevent).performClick();
        for (int d = 1; d <= 3; d++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            assertEquals(ymd(day), Collections.singletonList(str(R.string.ciclo_mestruale)), eventsOn(day));
        }
        // The January cell counts one event, so that row was stored under the new year's month
        // name and year.
        assertEquals("1 " + str(R.string.events), text(cell(day), R.id.events_id));
    }

    @Test
    public void deletingAnAlarmedEventFromTheDayListCancelsOnlyItsAlarm() {
        open();
        // Two alarmed notes on days 10 and 12 get different request codes. Deleting day 10's note
        // from its day list must cancel only that alarm.
        for (int d : new int[]{10, 12}) {
            Dialog form = openForm(day(d), R.id.eventnota);
            ((EditText) form.findViewById(R.id.eventname)).setText("Flu shot " + d);
            form.findViewById(R.id.alarme).performClick();
            form.findViewById(R.id.addevent).performClick();
            idle();
        }
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        assertEquals(2, alarms.getScheduledAlarms().size());
        int pos = position(day(10));
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, pos, pos);
        idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.EventsRV);
        layout(list);
        // Day 10 has a single row, so position 0 is its note.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        assertEquals(Collections.emptyList(), eventsOn(day(10)));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("Flu shot 12", shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("event"));
    }

    // --- helpers ---

    private void open() {
        // setup() runs create, start and resume. With no PIN setting stored, the dashboard shows
        // at once without the credential screen.
        activity = Robolectric.buildActivity(DashBoard.class).setup().get();
        activity.findViewById(R.id.BtnCalendario).performClick();
        idle();
        // The tag is the one DashBoard uses when showing the calendar dialog.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("calendario");
        calendarView = fragment.getView().findViewById(R.id.customc_alendar_view);
        grid = calendarView.findViewById(R.id.calendario);
    }

    /** Taps the day, picks the type card and returns the event form dialog. */
    private Dialog openForm(Calendar day, int card) {
        int pos = position(day);
        // The day tap opens a dialog of type cards, and the card click opens the form, which is
        // then the latest dialog.
        grid.performItemClick(null, pos, pos);
        idle();
        ShadowDialog.getLatestDialog().findViewById(card).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void swipe(View view, float dx, float dy) {
        // Events are fed straight to the view's touch listener, with no real touch dispatch.
        View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        float x = 400, y = 400;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // f runs 0, 0.5, 1, 1, so for dx 300 the x positions are 400, 550, 700 and 700, with
            // events 10 ms apart.
            float f = Math.min(i, 2) / 2f;
            MotionEvent e = MotionEvent.obtain(t, t + 10L * i, actions[i], x + dx * f, y + dy * f, 0);
            listener.onTouch(view, e);
            e.recycle();
        }
    }

    private static void layout(View view) {
        // The view is exactly 480 wide and at most 2000 high, enough room for the rows to get view
        // holders.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    /** The given day of the current month; days past the month's end roll into the next one. */
    private static Calendar day(int dayOfMonth) {
        // The time of day stays the current one. In a 31-day month, day(38) is the 7th of the next
        // month.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.DAY_OF_MONTH, dayOfMonth - 1);
        return c;
    }

    private static String title(int monthsFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, monthsFromNow);
        // Uses the default locale, like the header text it is compared against.
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(c.getTime());
    }

    private static String ymd(Calendar c) {
        // Days are compared through this string, so the time of day never matters.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    private Calendar dateAt(int position) {
        Calendar c = Calendar.getInstance();
        // The grid adapter's items are Date objects, one per cell.
        c.setTime((java.util.Date) grid.getAdapter().getItem(position));
        return c;
    }

    private int position(Calendar day) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (ymd(dateAt(i)).equals(ymd(day))) return i;
        }
        // Fails the test instead of returning an index when the day is not among the grid's cells.
        throw new AssertionError("not in grid: " + ymd(day));
    }

    private View cell(Calendar day) {
        // A null convertView makes the adapter build a fresh cell from its current data.
        return grid.getAdapter().getView(position(day), null, grid);
    }

    private String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void seed(String event, String time, Calendar day) {
        // Uses the application context, so it works before open().
        DBOpenHelper helper = new DBOpenHelper(RuntimeEnvironment.getApplication());
        // Writes the row the way the app stores rows: a yyyy-MM-dd date, the month name in the
        // default locale, the year as a string and notify off.
        helper.SaveEvent(event, time, ymd(day), new SimpleDateFormat("MMMM", Locale.getDefault()).format(day.getTime()),
                String.valueOf(day.get(Calendar.YEAR)), "off", helper.getWritableDatabase());
        helper.close();
    }

    /** Events stored on the day, read as the grid reads them: by the day's month name and year. */
    private List<String> eventsOn(Calendar day) {
        List<String> events = new ArrayList<>();
        DBOpenHelper helper = new DBOpenHelper(activity);
        // The month query returns the whole month, and the date check below keeps only the one
        // day.
        try (Cursor c = helper.ReadEventsperMonth(new SimpleDateFormat("MMMM", Locale.getDefault()).format(day.getTime()),
                String.valueOf(day.get(Calendar.YEAR)), helper.getReadableDatabase())) {
            while (c.moveToNext()) {
                if (c.getString(c.getColumnIndexOrThrow("date")).equals(ymd(day))) {
                    events.add(c.getString(c.getColumnIndexOrThrow("event")));
                }
            }
        }
        helper.close();
        return events;
    }

    /** IDs of the stored rows, optionally only those with the given event name. */
    private List<Integer> ids(String... event) {
        List<Integer> ids = new ArrayList<>();
        DBOpenHelper helper = new DBOpenHelper(activity);
        // The name array doubles as the selection arguments; it is empty when no name is given,
        // which matches the query without a placeholder.
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT ID FROM eventstable"
                + (event.length > 0 ? " WHERE event=?" : ""), event)) {
            while (c.moveToNext()) ids.add(c.getInt(0));
        }
        helper.close();
        return ids;
    }
}
