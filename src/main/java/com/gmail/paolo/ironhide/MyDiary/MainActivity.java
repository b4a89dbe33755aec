/*
 * Sets up first-launch cycle tracking and then hands off to DashBoard. onCreate reads the default
 * SharedPreferences, and on first launch shows a dialog that collects a cycle length, an interval
 * and a start date. Picking a date in showcalendario writes a series of events through SaveEvent
 * and DBOpenHelper: the start day, the following cycle days, an end day, 15 fertility days and the
 * next cycle start. These rows are written as soon as a date is picked, before confirm, using
 * whatever the two fields hold at that moment. Confirm stores the preferences and opens DashBoard;
 * on later launches DashBoard opens after a short delay.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * The first-launch setup dialog; it is created only when firstaccess is still "si".
     */
    AlertDialog alertDialog;

    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    RelativeLayout relativeLayout;

    /**
     * These views are bound only while the first-launch dialog is built, so showcalendario depends
     * on onCreate having taken that branch.
     */
    EditText intervallociclo, giorniciclo;
    Button conferma, ultimociclo;
    DBOpenHelper dbOpenHelper;
    /**
     * Cycle length in days, parsed again from giorniciclo on each date pick.
     */
    int giorniciclo1 = 0;
    /**
     * Holds the last generated cycle day as yyyy-MM-dd; each loop iteration copies it into date so
     * the next day is built from it.
     */
    String date2;

    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyy", Locale.getDefault());
    SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
    SimpleDateFormat yearFormate = new SimpleDateFormat("yyyy", Locale.getDefault());
    SimpleDateFormat eventDateFormate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        date2 = "";
        relativeLayout = findViewById(R.id.mainsfondo);

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as "si", so a fresh install counts as a first launch; only the
        // confirm button writes "no".
        final String firstaccesso = sharedPref.getString("firstaccess", "si");
        String giorni = sharedPref.getString("giorniciclo", "no");
        final String mesi = sharedPref.getString("meseciclo", "no");

        if (firstaccesso.equals("si")) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            // Dismissing the dialog leaves firstaccess at "si", so the dialog appears again on the
            // next launch.
            builder.setCancelable(true);
            View v = LayoutInflater.from(MainActivity.this).inflate(R.layout.information_event_layout, null, false);
            intervallociclo = v.findViewById(R.id.editextdurata);
            giorniciclo = v.findViewById(R.id.editextultimo);
            ultimociclo = v.findViewById(R.id.editexperiodo);
            conferma = v.findViewById(R.id.confermaBtn);
            // Choosing a date saves events right away, whether or not confirm is pressed later.
            ultimociclo.setOnClickListener(v1 -> MainActivity.this.showcalendario());
            conferma.setOnClickListener(v12 -> {
                // Both fields must be non-empty; otherwise the tap does nothing and the dialog
                // stays open.
                if (!intervallociclo.getText().toString().isEmpty() && !giorniciclo.getText().toString().isEmpty()) {
                    startActivity(new Intent(MainActivity.this, DashBoard.class));
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("firstaccess", "no");
                    editor.putString("giorniciclo", giorniciclo.getText().toString());
                    editor.putString("meseciclo", intervallociclo.getText().toString());
                    editor.apply();
                    finish();
                }
            });
            builder.setView(v);
            alertDialog = builder.create();
            alertDialog.show();

        } else {
            // Returning users wait 1200 ms here before DashBoard opens and this activity finishes.
            new Handler().postDelayed(() -> {
                startActivity(new Intent(MainActivity.this, DashBoard.class));
                finish();
            }, 1200);
        }
    }

    public void showcalendario() {
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        builder.setTitleText("Select Date");
        final MaterialDatePicker materialDatePicker = builder.build();

        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Object selection) {
                // The selection is midnight UTC of the picked day, so its date is read in UTC.
                SimpleDateFormat utcDateFormate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                utcDateFormate.setTimeZone(TimeZone.getTimeZone("UTC"));
                String date = utcDateFormate.format(materialDatePicker.getSelection());
                // The UTC-formatted string is parsed back in the device's zone, so month and year
                // name the day that was picked and not a shifted one.
                String month = monthFormat.format(ConvertStringToDate(date));
                String year = yearFormate.format(ConvertStringToDate(date));

                // The start event is saved even when the cycle-length field is empty; in that case
                // it is the only row this pick writes.
                SaveEvent(getResources().getString(R.string.inizio_ciclo), "00:00AM", date, month, year, "off");

                if (!giorniciclo.getText().toString().isEmpty()) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(ConvertStringToDate(date));
                    String inigiorni = giorniciclo.getText().toString();
                    // The field text must parse as an integer, or parseInt throws.
                    giorniciclo1 = Integer.parseInt(inigiorni);
                    int giornodicui = Integer.parseInt(date.split("-")[2]);
                    int finemese = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                    // Last day of the cycle as a day number; a start on the 30th with 5 days gives
                    // 34.
                    int fineciclo = giornodicui + giorniciclo1 - 1;
                    // the cycle runs past the end of the month
                    if (fineciclo > finemese) {
                        // finemese1 is the 1-based month number. getMonths()[finemese1 - 1] is the
                        // current month's name and getMonths()[finemese1 % 12] is the next one;
                        // after December come January and the next year.
                        int finemese1 = c.get(Calendar.MONTH) + 1;
                        // mese_dopo starts as the start month's name, so days before the month end
                        // get that label.
                        String mese_dopo = new DateFormatSymbols().getMonths()[finemese1 - 1];
                        int g = 0;
                        // Trace for a 2024-01-30 start and 5 days: finemese is 31 and the loop
                        // runs 4 times, giving 2024-01-31 (January), then g=32 rolls over to
                        // 2024-02-01 (February), then 2024-02-02 and 2024-02-03.
                        for (int i = 0; i < giorniciclo1 - 1; i++) {
                            String[] splitdate = date.split("-");
                            g = Integer.parseInt(splitdate[2]);
                            g = g + 1;
                            // g is one day after the previously generated date; past the last day
                            // of the month it resets to 1 and the month moves on.
                            if (g > finemese) {
                                mese_dopo = new DateFormatSymbols().getMonths()[finemese1 % 12];
                                g = 1;
                                finemese1 = finemese1 % 12 + 1;
                                // Updates both the year label and the year text used below; later
                                // iterations split the new date, so they keep the new year. A
                                // 12-31 day is followed by 01-01 of the next year.
                                if (finemese1 == 1) year = splitdate[0] = String.valueOf(Integer.parseInt(splitdate[0]) + 1);

                            }
                            // Pads month and day to two digits so the string stays yyyy-MM-dd for
                            // the split on the next pass and for the parsers.
                            if (finemese1 < 10) {
                                if (g < 10) date2 = splitdate[0] + "-0" + finemese1 + "-0" + g;
                                else
                                    date2 = splitdate[0] + "-0" + finemese1 + "-" + g;
                            } else {
                                if (g < 10) date2 = splitdate[0] + "-" + finemese1 + "-0" + g;
                                else date2 = splitdate[0] + "-" + finemese1 + "-" + g;
                            }
                            // Moves date forward so the next iteration builds on the day just
                            // saved.
                            date = date2;
                            SaveEvent(getResources().getString(R.string.ciclo_mestruale), "00:00AM", date2, mese_dopo, year, "off");
                        }

                    } else {
                        // The cycle ends inside the start month, so the n-1 extra days only
                        // increase the day number and keep the start month and year labels.
                        for (int i = 0; i < giorniciclo1 - 1; i++) {
                            String[] splitdate = date.split("-");
                            int inigiorno = Integer.parseInt(splitdate[2]);
                            inigiorno = inigiorno + 1;
                            int inimese = Integer.parseInt(splitdate[1]);
                            if (inimese < 10) {
                                if (inigiorno < 10) date2 = splitdate[0] + "-0" + inimese + "-0" + inigiorno;
                                else date2 = splitdate[0] + "-0" + inimese + "-" + inigiorno;
                            } else {
                                if (inigiorno < 10) date2 = splitdate[0] + "-" + inimese + "-0" + inigiorno;
                                else date2 = splitdate[0] + "-" + inimese + "-" + inigiorno;
                            }
                            date = date2;
                            SaveEvent(getResources().getString(R.string.ciclo_mestruale), "00:00AM", date2, month, year, "off");
                        }
                    }
                    // A new local Calendar that hides the field of the same name, set from the
                    // start day.
                    final Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    // The loops overwrote date, so the start day is read from the selection again.
                    date = utcDateFormate.format(materialDatePicker.getSelection());
                    Date mDate = ConvertStringToDate(date);
                    calendar.setTime(mDate);
                    // Calendar.add handles month and year rollover. The end event lands n days
                    // after the start, one day past the last cycle day: a 2024-01-30 start with 5
                    // days gives 2024-02-04.
                    calendar.add(Calendar.DAY_OF_MONTH, giorniciclo1);
                    String mese = new DateFormatSymbols().getMonths()[calendar.get(Calendar.MONTH)];
                    String anno = String.valueOf(calendar.get(Calendar.YEAR));
                    date = eventDateFormate.format(calendar.getTime());
                    SaveEvent(getResources().getString(R.string.fine_ciclo), "00:00AM", date, mese, anno, "off");
                    // Fertility events go on the 15 days that follow the end day, from start+n+1
                    // to start+n+15 (2024-02-05 to 2024-02-19 in the example above).
                    for (int i = 0; i < 15; i++) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        mese = new DateFormatSymbols().getMonths()[calendar.get(Calendar.MONTH)];
                        anno = String.valueOf(calendar.get(Calendar.YEAR));
                        date = eventDateFormate.format(calendar.getTime());
                        SaveEvent(getResources().getString(R.string.fertility), "00:00AM", date, mese, anno, "off");
                    }
                    // Resets to the start day so the interval counts from the start and not from
                    // the fertility window.
                    calendar.setTime(mDate);
                    // With the interval field empty there is no next cycle to store.
                    if (intervallociclo.getText().toString().isEmpty()) return;
                    // An interval of 28 from 2024-01-30 gives 2024-02-27.
                    calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(intervallociclo.getText().toString()));
                    mese = new DateFormatSymbols().getMonths()[calendar.get(Calendar.MONTH)];
                    anno = String.valueOf(calendar.get(Calendar.YEAR));
                    date = eventDateFormate.format(calendar.getTime());
                    // This is the only event this class saves with "on" instead of "off".
                    SaveEvent(getResources().getString(R.string.nextcycle), "00:00AM", date, mese, anno, "on");

                }

            }
        });
        materialDatePicker.show(getSupportFragmentManager(), "");


    }

    private void SaveEvent(String event, String time, String date, String month, String year, String enable) {

        // Each call opens and closes its own helper and database, so every event is written in a
        // separate open, write and close.
        dbOpenHelper = new DBOpenHelper(MainActivity.this);
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        dbOpenHelper.SaveEvent(event, time, date, month, year, enable, database);
        dbOpenHelper.close();
    }

    /**
     * Parses in the default locale and time zone; on unparseable text it prints the stack trace
     * and returns null.
     */
    private Date ConvertStringToDate(String eventDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Date date = null;
        try {
            date = format.parse(eventDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    }
}
