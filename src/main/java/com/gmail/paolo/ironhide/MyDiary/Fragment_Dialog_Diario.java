/*
 * Edits one diary entry per day in a dialog, starting from today and stepping one day back or
 * forward with the arrow images. Each move turns the day into the key used for the database, shows
 * a readable date, and loads that day's entry into the title and note fields. Save writes the
 * fields back, first deleting the loaded entry when it had both a title and a note. The calendar,
 * dates, Titl, Nota and check fields carry state between the listeners, and every database call
 * opens its own DBOpenHelperDiario and closes it before returning.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class Fragment_Dialog_Diario extends DialogFragment implements DialogInterface.OnDismissListener {
    Context context;
    Button Save;
    Button Cancel;
    ImageView next;
    ImageView prev;
    LinedEditText EditNota;
    EditText EditTitle;
    DBOpenHelperDiario dbOpenHelper;
    /**
     * Entries read for the day now shown; each load replaces this with a new list.
     */
    ArrayList<Events2> eventsList = new ArrayList<>();
    Events2 events2;
    /**
     * Set once a day with an entry has been loaded, so that Save replaces that day's entry.
     */
    boolean check = false;
    /**
     * Title and note of the loaded entry, kept as the old values so Save can name the row it
     * replaces; both are reset to empty when the day has no entry.
     */
    String Titl = "";
    String Nota = "";
    /**
     * Database key of the day shown, in the yyyy-MM-dd form that eventDateFormate produces; it
     * keys both the lookup and the saved row.
     */
    String dates;
    /**
     * The day being shown; next and prev move it, and Save takes the month and year from it.
     */
    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyy", Locale.getDefault());
    SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
    SimpleDateFormat yearFormate = new SimpleDateFormat("yyyy", Locale.getDefault());
    SimpleDateFormat eventDateFormate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    TextView DataNota;



    public Fragment_Dialog_Diario() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_dialog_diario_layout, container, false);
        context = getContext();
        Save = v.findViewById(R.id.BtnSave);
        Cancel = v.findViewById(R.id.BtnBack);
        next = v.findViewById(R.id.diario_next);
        prev = v.findViewById(R.id.diario_back);
        EditNota = v.findViewById(R.id.EditNota);
        EditTitle = v.findViewById(R.id.EditTitle);
        DataNota = v.findViewById(R.id.DataNota);

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 and matches the indexes of
        // DateFormatSymbols.getWeekdays(), whose slot 0 is empty, while Calendar.MONTH starts at 0
        // and matches getMonths() directly.
        final int daysofWeek = calendar.get(Calendar.DAY_OF_WEEK);
        final int daysofMonth = calendar.get(Calendar.DAY_OF_MONTH);
        final int monthsofString = calendar.get(Calendar.MONTH);
        final int years = calendar.get(Calendar.YEAR);

        eventsList.clear();
        // Takes a fresh instance of the current time instead of the calendar field; both hold
        // today at this point, so the key and the shown date agree.
        dates = eventDateFormate.format(Calendar.getInstance().getTime());
        String dayofWeeks = new DateFormatSymbols().getWeekdays()[daysofWeek];
        String months = new DateFormatSymbols().getMonths()[monthsofString];
        DataNota.setText(dayofWeeks + " , " + daysofMonth + " " + months + " " + years);
        eventsList = CollectEventByDate(dates);
        // With no entry the fields are blanked so the hints show and no text from an earlier day
        // remains.
        if (eventsList.isEmpty()) {
            EditTitle.setText("");
            EditTitle.setHint(context.getResources().getString(R.string.addTitle));
            EditNota.setText("");
            EditNota.setHint(context.getResources().getString(R.string.addNota));
            Nota = "";
            Titl = "";
        }

        // If several rows come back, each pass overwrites the fields, so the last row is the one
        // shown and the one Save would delete.
        for (int i = 0; i < eventsList.size(); i++) {
            check = true;
            Titl = eventsList.get(i).getEVENT();
            Nota = eventsList.get(i).getNOTA();
            EditTitle.setText(eventsList.get(i).getEVENT());
            EditNota.setText(eventsList.get(i).getNOTA());
        }

        Save.setOnClickListener(view -> {
            // The entry is filed under the month and year of the day shown, which next and prev move.
            String mese = new DateFormatSymbols().getMonths()[calendar.get(Calendar.MONTH)];
            String anno = String.valueOf(calendar.get(Calendar.YEAR));
            if (check) {
                Log.e("DATA", dates);
                // The delete runs only when both the old title and the old note are non-empty; the
                // old row is passed to deleteEvent with its title, date, the fixed time "00:00AM"
                // and note, and the edited text is then saved as a new row.
                if (!Nota.equalsIgnoreCase("") && !Titl.equalsIgnoreCase("")) {
                    Log.e("CANCELLO", "CANCELLO");
                    deleteCalendarEvent(Titl, dates, "00:00AM", "off", Nota);
                    SaveEvent(EditTitle.getText().toString(), "00:00AM", dates, mese, anno, "off", Objects.requireNonNull(EditNota.getText()).toString());
                } else {
                    Log.e("AGGIUNGI", "NON CANCELLO");
                    SaveEvent(EditTitle.getText().toString(), "00:00AM", dates, mese, anno, "off", Objects.requireNonNull(EditNota.getText()).toString());

                }
            }else {
                Log.e("AGGIUNGO", "NORMALE");
                SaveEvent(EditTitle.getText().toString(), "00:00AM", dates, mese, anno, "off", Objects.requireNonNull(EditNota.getText()).toString());


            }

            // Dismissing calls onDismiss, which puts the dashboard back in the main frame.
            dismiss();

        });

        Cancel.setOnClickListener(view -> {
            dismiss();

        });
        next.setOnClickListener(view -> {
            eventsList.clear();
            // Calendar.add rolls over month and year boundaries, so one day after the last day of
            // a month is the first of the next, with MONTH and YEAR updated.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            dates = eventDateFormate.format(calendar.getTime());
            // The added one and the one subtracted at the lookup cancel out, so the weekday index
            // is still DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday.
            final int daysofWeekNext = calendar.get(Calendar.DAY_OF_WEEK)+1;
            final int daysofMonthNext = calendar.get(Calendar.DAY_OF_MONTH);
            final int monthsofStringNext = calendar.get(Calendar.MONTH);
            final int yearsNext = calendar.get(Calendar.YEAR);
            String dayofWeeksNext = new DateFormatSymbols().getWeekdays()[daysofWeekNext - 1];
            String monthsNext = new DateFormatSymbols().getMonths()[monthsofStringNext];
            DataNota.setText(dayofWeeksNext + " , " + daysofMonthNext + " " + monthsNext + " " + yearsNext);
            // Loads the new day's entries; the blocks below repeat the reset and fill steps from
            // onCreateView.
            eventsList = CollectEventByDate(dates);

            if (eventsList.isEmpty()) {
                EditTitle.setText("");
                EditTitle.setHint(context.getResources().getString(R.string.addTitle));
                EditNota.setText("");
                EditNota.setHint(context.getResources().getString(R.string.addNota));
                Nota = "";
                Titl = "";
            }

            for (int i = 0; i < eventsList.size(); i++) {
                check = true;
                Titl = eventsList.get(i).getEVENT();
                Nota = eventsList.get(i).getNOTA();
                EditTitle.setText(eventsList.get(i).getEVENT());
                EditNota.setText(eventsList.get(i).getNOTA());
            }
        });

        prev.setOnClickListener(view -> {
            eventsList.clear();
            // Same as next but one day back; stepping back from the first of a month gives the
            // last day of the previous month.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            dates = eventDateFormate.format(calendar.getTime());
           final int daysofWeekNext = calendar.get(Calendar.DAY_OF_WEEK)+1;
            final int daysofMonthNext = calendar.get(Calendar.DAY_OF_MONTH);
            final int monthsofStringNext = calendar.get(Calendar.MONTH);
            final int yearsNext = calendar.get(Calendar.YEAR);
            String dayofWeeksNext = new DateFormatSymbols().getWeekdays()[daysofWeekNext - 1];
            String monthsNext = new DateFormatSymbols().getMonths()[monthsofStringNext];
            DataNota.setText(dayofWeeksNext + " , " + daysofMonthNext + " " + monthsNext + " " + yearsNext);
            eventsList = CollectEventByDate(dates);

            if (eventsList.isEmpty()) {
                EditTitle.setText("");
                EditTitle.setHint(context.getResources().getString(R.string.addTitle));
                EditNota.setText("");
                EditNota.setHint(context.getResources().getString(R.string.addNota));
                Nota = "";
                Titl = "";
            }

            for (int i = 0; i < eventsList.size(); i++) {
                check = true;
                Titl = eventsList.get(i).getEVENT();
                Nota = eventsList.get(i).getNOTA();
                EditTitle.setText(eventsList.get(i).getEVENT());
                EditNota.setText(eventsList.get(i).getNOTA());
            }
        });

        return v;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }

        // requireNonNull throws if the fragment is no longer attached; a new dashboard is created
        // on each dismissal.
        FragmentTransaction ft = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
        Fragment_Dashboard dashboard = new Fragment_Dashboard();
        ft.replace(R.id.content_main_frame, dashboard);
        ft.commit();


    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so the window is already full width, centered and closable
        // by a tap outside when the dialog resumes.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    /**
     * Opens a writable database through a new helper, hands all seven values to the helper's
     * SaveEvent, then closes it; this class always passes time as "00:00AM" and state as "off".
     */
    private void SaveEvent(String event, String time, String date, String month, String year, String state, String nota) {
        dbOpenHelper = new DBOpenHelperDiario(context);
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        dbOpenHelper.SaveEvent(event, time, date, month, year, state, nota, database);
        dbOpenHelper.close();
    }

    /**
     * Unlike CollectEventByDate, this clears the shared eventsList field and fills it in place
     * with every row the helper returns for the month and year.
     */
    private void CollectEventPerMonth2(String Month, String year) {
        eventsList.clear();
        dbOpenHelper = new DBOpenHelperDiario(context);
        SQLiteDatabase db2 = dbOpenHelper.getReadableDatabase();
        Cursor cursor = dbOpenHelper.ReadEventsperMonth(Month, year, db2);
        while (cursor.moveToNext()) {
            // getColumnIndex returns -1 for a column the cursor lacks, and getString then throws,
            // so the query must supply the columns event, time, date, month, year and nota.
            String event = cursor.getString(cursor.getColumnIndex("event"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            String month = cursor.getString(cursor.getColumnIndex("month"));
            String Year = cursor.getString(cursor.getColumnIndex("year"));
            String Nota = cursor.getString(cursor.getColumnIndex("nota"));
            Events2 events2 = new Events2(event, time, date, month, Year, Nota);
            eventsList.add(events2);
        }
        cursor.close();
        dbOpenHelper.close();
    }

    /**
     * Returns a new list with one Events2 per row the helper reads for the date key, empty when
     * there are none; the cursor and the helper are closed before it returns.
     */
    private ArrayList<Events2> CollectEventByDate(String date) {
        ArrayList<Events2> arrayList = new ArrayList<>();
        dbOpenHelper = new DBOpenHelperDiario(context);
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        Cursor cursor = dbOpenHelper.ReadEvents(date, database);
        while (cursor.moveToNext()) {
            String event = cursor.getString(cursor.getColumnIndex("event"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String date1 = cursor.getString(cursor.getColumnIndex("date"));
            String month = cursor.getString(cursor.getColumnIndex("month"));
            String Year = cursor.getString(cursor.getColumnIndex("year"));
            String nota = cursor.getString(cursor.getColumnIndex("nota"));
            Events2 events2 = new Events2(event, time, date1, month, Year, nota);
            arrayList.add(events2);

        }

        cursor.close();
        dbOpenHelper.close();
        return arrayList;
    }

    /**
     * Opens a writable database, asks the helper to delete the row given by title, date, time and
     * note, and closes the helper afterwards.
     */
    private void deleteCalendarEvent(String event, String date, String time, String state, String nota) {
        dbOpenHelper = new DBOpenHelperDiario(context);
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        dbOpenHelper.deleteEvent(event, date, time, nota, database);
        dbOpenHelper.close();
    }
}
