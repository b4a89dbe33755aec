/*
 * Shows a month as a 42-cell day grid and records diary and cycle events for the tapped day in a
 * database through DBOpenHelper. SetUpCalendar rebuilds the grid whenever the month changes,
 * whether by the arrows or by a swipe; it reloads that month's rows into eventsList for
 * MyGridViewAdapter. Tapping a cell opens a chooser of event kinds and then an add dialog, whose
 * button reaches addEvent through CustomCalendarViewClickListener. addEvent saves one or more rows
 * and schedules an AlarmManager broadcast when the alarm box is checked. addEvent reads shared
 * fields that the tap handler must set first: date, tipo_evento, EventName and the alarm fields. A
 * long press lists the day's events and rebuilds the grid when that list closes.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class CustomCalendarView extends LinearLayout {

    /**
     * Set only by the two-argument constructor; the one- and three-argument constructors leave it
     * null and never inflate the layout or attach listeners.
     */
    Context context;

    //Componenti
    ImageView next, previous;
    TextView CurrentDate;
    GridView gridView;

    private InterstitialAd mInterstitialAd;
    /**
     * Six rows of seven days, enough for any month: the worst case is a 31-day month starting in
     * the last column, which needs 6 + 31 = 37 cells.
     */
    private static final int MAX_CALENDAR_DAYS = 42;

    //Calendario
    Calendar calendar = Calendar.getInstance(Locale.getDefault());

    /**
     * Header text: the full month name followed by the year, since a three-letter year pattern in
     * SimpleDateFormat prints the full year.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyy", Locale.getDefault());
    /**
     * The month and year strings from these two formats are stored with each saved row and also
     * passed to ReadEventsperMonth. A row saved with a month name that differs from this format's
     * output will not show in the month view.
     */
    SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
    SimpleDateFormat yearFormate = new SimpleDateFormat("yyyy", Locale.getDefault());
    /**
     * The yyyy-MM-dd key used for per-day queries and by addEvent's date arithmetic, which splits
     * it on "-" and takes parts[2] as the day.
     */
    SimpleDateFormat eventDateFormate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    MyGridViewAdapter myGridViewAdapter;

    AlertDialog alertDialog;

    /**
     * The 42 cell dates in grid order, so a grid position indexes straight into this list; it is
     * cleared and refilled in place on each refresh.
     */
    List<Date> dates = new ArrayList<>();
    /**
     * Events of the displayed month, refilled by CollectEventPerMonth and handed to each new
     * adapter.
     */
    List<Events> eventsList = new ArrayList<>();

    DBOpenHelper dbOpenHelper;

    /**
     * Parts of the alarm time. The tap handler sets year, month and day, but hour and minute
     * change only when a time is picked. Otherwise they keep the previous pick, or 0 before any.
     */
    int alarmYear, alarmMonth, alarmDay, alarmHour, alarmMinuti;

    /**
     * Both point into the add dialog built by the latest tap, since every tap inflates a new
     * layout and reassigns them.
     */
    EditText EventName;
    TextView nonota;

    /**
     * The tapped day as yyyy-MM-dd; the cycle-start branches of addEvent advance it day by day
     * while generating rows, so it ends on the last generated day.
     */
    String date;
    /**
     * The kind chosen in the chooser: "nota" or one of the resource strings for cycle start, pill
     * or cycle end. addEvent compares it against each of these.
     */
    String tipo_evento="no";
    String date2="";
    /**
     * The date 28 days after the tapped day, used for the follow-up pill or next-cycle row.
     */
    String date3;

    boolean is24;

    /**
     * Only builds the base LinearLayout; context stays null and no layout or listeners are set up.
     */
    public CustomCalendarView(Context context) {
        super(context);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // Initialises the ads SDK before the interstitial is created and loaded; addEvent later
        // shows that interstitial only if loading has finished.
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");


        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());




        // Must run before the listeners below, because it assigns previous, next and gridView;
        // they would be null otherwise.
        InizializeLayout();

        //Click Button Previous
        previous.setOnClickListener(view -> {
            // Calendar.add rolls the year as needed, so going back from January shows December of
            // the previous year.
            calendar.add(Calendar.MONTH ,-1);
            SetUpCalendar();
        });

        //Click Button Next
        next.setOnClickListener(view -> {
            calendar.add(Calendar.MONTH ,1);
            SetUpCalendar();
        });

        // The period length is stored as a string under "giorniciclo" with default "0".
        // Integer.parseInt throws NumberFormatException if the stored text is not a whole number.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String days = prefs.getString("giorniciclo", "0");
        String months = prefs.getString("meseciclo", "0");

        // Read once at construction and captured by the tap listener, so a later change to the
        // preference is seen only when the view is created again.
        int giorni = Integer.parseInt(days);

        // Each tap builds two dialogs: the add dialog (addView), built but not yet shown, and the
        // chooser (addView2), shown at the end. Picking a card in the chooser swaps one for the
        // other.
        gridView.setOnItemClickListener((adapterView, view, position, id) -> {

            @SuppressLint("RecyclerView") View addView;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setCancelable(true);

            //Lancio del layout dell'allert dialog

            addView = LayoutInflater.from(adapterView.getContext()).inflate(R.layout.add_newevent_layout, null);

            //Inizilizzare gli oggetti del layout
            EventName = addView.findViewById(R.id.eventname);
            TextView EventTime = addView.findViewById(R.id.eventtime);
            ImageButton SetTime = addView.findViewById(R.id.seteventtime);
            CheckBox alarme = addView.findViewById(R.id.alarme);
            nonota = addView.findViewById(R.id.nonota);

            //Inizilizzo il tempo dell'allarme
            Calendar dateCalendar = Calendar.getInstance();
            // The alarm's date comes from the tapped cell, which may be a grey day of the previous
            // or next month.
            dateCalendar.setTime(dates.get(position));
            alarmYear = dateCalendar.get(Calendar.YEAR);
            alarmMonth = dateCalendar.get(Calendar.MONTH);
            alarmDay = dateCalendar.get(Calendar.DAY_OF_MONTH);

            Button addevent = addView.findViewById(R.id.addevent);

            //Implementazione del onclick per settare l'ora compresa in un dialog
            SetTime.setOnClickListener(view14 -> {

                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(addView.getContext(), R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Only hour and minute are replaced on the current time, and only those
                        // two are read back. The "k:mm a" pattern prints a 1–24 hour with an AM/PM
                        // marker, so 14:05 appears as "14:05 PM". This text is stored as the event
                        // time.
                        Calendar datetime = Calendar.getInstance();
                        datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                        datetime.set(Calendar.MINUTE, selectedMinute);
                        datetime.setTimeZone(TimeZone.getDefault());
                        SimpleDateFormat format = new SimpleDateFormat("k:mm a", Locale.getDefault());
                        String time = format.format(datetime.getTime());
                        EventTime.setText(time);

                        alarmHour = datetime.get(Calendar.HOUR_OF_DAY);
                        alarmMinuti = datetime.get(Calendar.MINUTE);


                    }
                }, hour, minute, DateFormat.is24HourFormat(context));

                mTimePicker.show();
            });

            // Sets the shared date field to the tapped day; month and year are captured here as
            // strings and passed through the listener so the row is saved under the tapped day's
            // own month.
            date = eventDateFormate.format(dates.get(position));
            String month = monthFormat.format(dates.get(position));
            String year = yearFormate.format(dates.get(position));


            // The listener keeps the tapped day's values and calls onAddEventClick when the add
            // button is pressed.
            addevent.setOnClickListener(new CustomCalendarViewClickListener(this, alarme, EventTime, month, year, context, position, giorni));
            AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(context);
            alertDialogBuilder2.setCancelable(true);

            //Lancio del layout dell'allert dialog

            View addView2 = LayoutInflater.from(adapterView.getContext()).inflate(R.layout.select_event_layout, null);

            //Inizilizzo il layout
            CardView event1 = addView2.findViewById(R.id.eventciclo);
            CardView event2 = addView2.findViewById(R.id.eventnota);
            CardView event4 = addView2.findViewById(R.id.eventfineciclo);
            CardView event3 = addView2.findViewById(R.id.eventpillola);



            // Each card sets tipo_evento, closes the chooser (alertDialog still points to it at
            // this moment), then points alertDialog at the new add dialog so addEvent can dismiss
            // it later.
            event1.setOnClickListener(view1 -> {


                tipo_evento = context.getResources().getString(R.string.inizio_ciclo);
                alertDialog.dismiss();
                alertDialogBuilder.setView(addView);
                alertDialog = alertDialogBuilder.create();
                // Fixed-type events hide the name field and show the type as a label, so their
                // rows and alarms are named by the type rather than by typed text.
                EventName.setVisibility(GONE);
                nonota.setText(tipo_evento);
                nonota.setVisibility(VISIBLE);
                alertDialog.show();
            });

            // The note card leaves the name field as inflated, visible, because every tap inflates
            // a fresh add layout.
            event2.setOnClickListener(view12 -> {
                tipo_evento = "nota";
                alertDialog.dismiss();
                alertDialogBuilder.setView(addView);
                alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            });

            event3.setOnClickListener(view1 -> {
                tipo_evento = context.getResources().getString(R.string.pillola);
                EventName.setVisibility(GONE);
                nonota.setText(tipo_evento);
                nonota.setVisibility(VISIBLE);
                alertDialog.dismiss();
                alertDialogBuilder.setView(addView);
                alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            });

            event4.setOnClickListener(view15 -> {
                tipo_evento = context.getResources().getString(R.string.fine_ciclo);
                EventName.setVisibility(GONE);
                nonota.setText(tipo_evento);
                nonota.setVisibility(VISIBLE);
                alertDialog.dismiss();
                alertDialogBuilder.setView(addView);
                alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            });

            // The chooser is shown last, and alertDialog refers to it until a card is picked.
            alertDialogBuilder2.setView(addView2);
            alertDialog = alertDialogBuilder2.create();
            alertDialog.show();


        });

        gridView.setOnItemLongClickListener((adapterView, view, position, id) -> {

            // This local date shadows the field, so a long press leaves the date that addEvent
            // relies on untouched.
            String date = eventDateFormate.format(dates.get(position));
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setCancelable(true);

            View showView = LayoutInflater.from(adapterView.getContext()).inflate(R.layout.show_events_layout, null);
            ImageView quit = showView.findViewById(R.id.close);
            RecyclerView recyclerView = showView.findViewById(R.id.EventsRV);

            //Settaggio dei parametri della RecyclerView
            recyclerView.setLayoutManager(new LinearLayoutManager(showView.getContext()));
            recyclerView.setHasFixedSize(true);

            // The day's rows are read synchronously through CollectEventByDate before the list is
            // shown; an empty day gives an empty list.
            RecyclerView.Adapter<EventRecyclerAdapter.MyViewHolder> eventRecyclerAdapter = new EventRecyclerAdapter(showView.getContext(), CollectEventByDate(date));
            recyclerView.setAdapter(eventRecyclerAdapter);
            eventRecyclerAdapter.notifyDataSetChanged();


            alertDialogBuilder.setView(showView);
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            // Cancelling or pressing close both rebuild the grid, so its markers are reloaded from
            // the database after the list closes.
            alertDialog.setOnCancelListener(dialogInterface -> SetUpCalendar());

            quit.setOnClickListener(view8 -> {
                SetUpCalendar();
                alertDialog.dismiss();
            });

            // Returning true consumes the long press, so the tap listener does not also run for
            // the same gesture.
            return true;
        });

    }

    /**
     * The add button's click, run by CustomCalendarViewClickListener with the values of the tapped
     * day: the alarm box, the time field, the day's month and year, its grid position and the
     * period length.
     */
    static void onAddEventClick(CustomCalendarView calendarView, CheckBox alarme, TextView EventTime, String month, String year, Context context, int position, int giorni, View view) {
        calendarView.addEvent(alarme, EventTime, month, year, context, position, giorni);
    }

    /**
     * Branches first on the alarm box, then on tipo_evento. Each kind saves its rows with a notify
     * flag, then the grid is rebuilt, the add dialog dismissed and the interstitial shown if
     * loaded. It relies on the fields date, tipo_evento, EventName, alertDialog and the alarm
     * parts set by the tap handler.
     */
    private void addEvent(CheckBox alarme, TextView EventTime, String month, String year, Context context, int position, int giorni) {


        if (alarme.isChecked()){

            if (tipo_evento.equals("nota")) {
                SaveEvent(EventName.getText().toString(), EventTime.getText().toString(), date, month, year, "on");
            }

            // A pill entry saves the tapped day and a second row 28 days later, built with
            // Calendar so month and year roll over. For example, day 20 of a 30-day month gives
            // day 18 of the next month.
            if (tipo_evento.equals(context.getResources().getString(R.string.pillola))) {

                SaveEvent(tipo_evento, EventTime.getText().toString(), date, month, year, "on");

                Calendar cal2 = Calendar.getInstance(Locale.getDefault());
                cal2.setTime(dates.get(position));
                cal2.add(Calendar.DAY_OF_YEAR, 28);
                date3 = eventDateFormate.format(cal2.getTime());
                int mont = cal2.get(Calendar.MONTH);
                String month2 = new DateFormatSymbols().getMonths()[mont];
                String year2 = String.valueOf(cal2.get(Calendar.YEAR));

                SaveEvent(context.getResources().getString(R.string.pillola), EventTime.getText().toString(), date3, month2, year2, "on");
            }

            // A cycle start saves the start row and a next-cycle row 28 days later, then giorni-1
            // more period-day rows. With the default giorni of 0 the loops run no passes.
            if (tipo_evento.equals(context.getResources().getString(R.string.inizio_ciclo))) {

                SaveEvent(tipo_evento, EventTime.getText().toString(), date, month, year, "on");


                Calendar cal2 = Calendar.getInstance(Locale.getDefault());
                cal2.setTime(dates.get(position));
                cal2.add(Calendar.DAY_OF_YEAR, 28);
                date3 = eventDateFormate.format(cal2.getTime());
                int mont = cal2.get(Calendar.MONTH);
                String month2 = new DateFormatSymbols().getMonths()[mont];
                String year2 = String.valueOf(cal2.get(Calendar.YEAR));

                SaveEvent(context.getResources().getString(R.string.nextcycle), EventTime.getText().toString(),date3,month2,year2,"on");

                int startDay = Integer.parseInt(date.split("-")[2]);
                // monthLength is the length of the tapped day's month, which a grey cell of
                // a neighbouring month does not share with the month shown.
                cal2.setTime(dates.get(position));
                int monthLength = cal2.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Picks the month-crossing branch only when the period would run past the month's
                // end. For example, with giorni = 5 and monthLength = 30, start day 28 gives 32 >
                // 30 (crossing), while start day 10 gives 14 (same month).
                if((startDay+giorni-1) > monthLength){

                    // 1-based number of the tapped day's month, so monthNumber-1 indexes the
                    // 0-based getMonths() array.
                    int monthNumber = cal2.get(Calendar.MONTH)+1;
                    String monthName = new DateFormatSymbols().getMonths()[monthNumber-1];

                    // This saves giorni-1 more days after the start day. Each pass reads
                    // the field date and then overwrites it, so after the loop date holds
                    // the last generated day.
                    for (int i = 0; i < giorni-1; i++) {

                        String[] parts = date.split("-");
                        int number = Integer.parseInt(parts[2]);
                        number = number + 1;
                        // Stepping past monthLength moves to day 1 of the next month.
                        // monthNumber is 1-based here, so getMonths()[monthNumber % 12] is the
                        // next month's name. For example, with monthLength = 30, day 30 becomes
                        // 31, which resets to 1, and monthNumber goes from 6 to 7; after
                        // December come January and the next year.
                        if(number > monthLength) {
                            monthName = new DateFormatSymbols().getMonths()[monthNumber % 12];
                            monthNumber = monthNumber % 12 + 1;
                            number = 1;
                            // On the step from December to January, the new year is written into
                            // parts[0] for this date and into year for the row's year column.
                            // Later passes split the updated date, so they carry the new year too.
                            // For example, starting on day 30 of December with giorni = 5 gives
                            // days 31, then 1, 2 and 3 of January.
                            if (monthNumber == 1) year = parts[0] = String.valueOf(Integer.parseInt(parts[0]) + 1);
                        }


                        // The padding keeps generated dates in the same yyyy-MM-dd shape as
                        // eventDateFormate, so per-day queries and the next pass's split both
                        // work.
                        if(monthNumber < 10)
                            if(number < 10) {
                                date2 = parts[0] + "-" + "0" + monthNumber + "-" + "0" + number;
                            }else{
                                date2 = parts[0] + "-" + "0" + monthNumber + "-" + number;
                            }
                        else{
                            if(monthNumber < 10)
                                if(number < 10){
                                    date2 = parts[0] + "-" + "0" + monthNumber + "-" + "0" + number;
                                }else{
                                    date2 = parts[0] + "-" + "0" + monthNumber + "-" + number;
                                }
                            else {
                                if(number < 10) {
                                    date2 = parts[0] + "-" + monthNumber + "-" +  "0" + number;
                                }else{
                                    date2 = parts[0] + "-" + monthNumber + "-" + number;
                                }
                            }
                        }

                            date = date2;
                            SaveEvent(context.getResources().getString(R.string.ciclo_mestruale), EventTime.getText().toString(), date2, monthName, year, "on");
                    }
                }else{
                    // Same-month branch: parts[1] already has two digits and is reused; only the
                    // day is padded. For example, a date ending in 08 becomes 09 and then 10.
                    for (int i = 0; i < giorni-1; i++) {

                        String[] parts = date.split("-");
                        int number = Integer.parseInt(parts[2]);
                        number = number + 1;
                        date2 = parts[0] + "-" + parts[1] + "-" + number;
                        if (number < 10) {
                            date2 = parts[0] + "-" + parts[1] + "-0" + number;
                        }
                        date = date2;
                        SaveEvent(context.getResources().getString(R.string.ciclo_mestruale), EventTime.getText().toString(), date2, month, year, "on");

                    }
                }

            }

            // A cycle end saves the end row and then one fertility row for each of the 15
            // following days. Calendar steps them, so month and year change on their own across a
            // month or year boundary; each row gets the fixed time "00:00AM".
            if (tipo_evento.equals(context.getResources().getString(R.string.fine_ciclo))) {

                SaveEvent(tipo_evento, EventTime.getText().toString(), date, month, year, "on");

                Calendar cal2 = Calendar.getInstance(Locale.getDefault());
                cal2.setTime(dates.get(position));

                for (int i = 0; i < 15; i++) {
                    cal2.add(Calendar.DAY_OF_YEAR, 1);
                    String fertilityMonth = new DateFormatSymbols().getMonths()[cal2.get(Calendar.MONTH)];
                    String fertilityYear = String.valueOf(cal2.get(Calendar.YEAR));
                    String fertilityDate = eventDateFormate.format(cal2.getTime());

                    SaveEvent(getResources().getString(R.string.fertility), "00:00AM", fertilityDate, fertilityMonth, fertilityYear, "on");
                }
            }

            // Calendar.set replaces year, month, day, hour and minute, while seconds and
            // milliseconds keep the values from getInstance.
            Calendar cal = Calendar.getInstance();
            cal.set(alarmYear,alarmMonth,alarmDay,alarmHour,alarmMinuti);
            SetUpCalendar();
            if (tipo_evento.equals("nota")) {
                // For a note, date still holds the tapped day, since only the cycle-start branch
                // advances it. The request code is the database ID of the row matching this date,
                // name and time.
                setAlarm(cal, EventName.getText().toString(), EventTime.getText().toString(), getRequestCode(date, EventName.getText().toString(), EventTime.getText().toString()));
            }


            // Non-note entries hide the name field, so the alarm is labelled with the
            // event type instead, and its row is found by that type on the tapped day.
            if (!tipo_evento.equals("nota"))
                setAlarm(cal, tipo_evento, EventTime.getText().toString(), getRequestCode(eventDateFormate.format(dates.get(position)), tipo_evento, EventTime.getText().toString()));
            alertDialog.dismiss();

        } else{
            // Without the alarm box no alarm is scheduled. The note, cycle-start, generated
            // cycle-day and fertility rows are saved here with notify "off".
            if (tipo_evento.equals("nota")) {
                SaveEvent(EventName.getText().toString(), EventTime.getText().toString(), date, month, year, "off");
            }

            if (tipo_evento.equals(context.getResources().getString(R.string.pillola))) {

                SaveEvent(tipo_evento, EventTime.getText().toString(), date, month, year, "on");

                Calendar cal2 = Calendar.getInstance(Locale.getDefault());
                cal2.setTime(dates.get(position));
                cal2.add(Calendar.DAY_OF_YEAR, 28);
                date3 = eventDateFormate.format(cal2.getTime());
                int mont = cal2.get(Calendar.MONTH);
                String month2 = new DateFormatSymbols().getMonths()[mont];
                String year2 = String.valueOf(cal2.get(Calendar.YEAR));

                SaveEvent(context.getResources().getString(R.string.pillola), EventTime.getText().toString(), date3, month2, year2, "on");
            }

            if (tipo_evento.equals(context.getResources().getString(R.string.inizio_ciclo))) {

                SaveEvent(tipo_evento, EventTime.getText().toString(), date, month, year, "off");


                Calendar cal2 = Calendar.getInstance(Locale.getDefault());
                cal2.setTime(dates.get(position));
                cal2.add(Calendar.DAY_OF_YEAR, 28);
                date3 = eventDateFormate.format(cal2.getTime());
                int mont = cal2.get(Calendar.MONTH);
                String month2 = new DateFormatSymbols().getMonths()[mont];
                String year2 = String.valueOf(cal2.get(Calendar.YEAR));

                SaveEvent(context.getResources().getString(R.string.nextcycle), EventTime.getText().toString(),date3,month2,year2,"on");

                // Same period generation as in the alarm branch, with the rows flagged "off".
                int startDay = Integer.parseInt(date.split("-")[2]);
                cal2.setTime(dates.get(position));
                int monthLength = cal2.getActualMaximum(Calendar.DAY_OF_MONTH);
                if((startDay+giorni-1) > monthLength){

                    int monthNumber = cal2.get(Calendar.MONTH)+1;
                    String monthName = new DateFormatSymbols().getMonths()[monthNumber-1];

                    for (int i = 0; i < giorni-1; i++) {

                        String[] parts = date.split("-");
                        int number = Integer.parseInt(parts[2]);
                        number = number + 1;
                        if(number > monthLength) {
                            monthName = new DateFormatSymbols().getMonths()[monthNumber % 12];
                            monthNumber = monthNumber % 12 + 1;
                            number = 1;
                            if (monthNumber == 1) year = parts[0] = String.valueOf(Integer.parseInt(parts[0]) + 1);
                        }


                        if(monthNumber < 10)
                            if(number < 10) {
                                date2 = parts[0] + "-" + "0" + monthNumber + "-" + "0" + number;
                            }else{
                                date2 = parts[0] + "-" + "0" + monthNumber + "-" + number;
                            }
                        else{
                            if(monthNumber < 10)
                                if(number < 10){
                                    date2 = parts[0] + "-" + "0" + monthNumber + "-" + "0" + number;
                                }else{
                                    date2 = parts[0] + "-" + "0" + monthNumber + "-" + number;
                                }
                            else {
                                if(number < 10) {
                                    date2 = parts[0] + "-" + monthNumber + "-" +  "0" + number;
                                }else{
                                    date2 = parts[0] + "-" + monthNumber + "-" + number;
                                }
                            }
                        }

                        date = date2;
                        SaveEvent(context.getResources().getString(R.string.ciclo_mestruale), EventTime.getText().toString(), date2, monthName, year, "off");
                    }
                }else{
                    // Here the month text is parsed to an int and padded again, producing the same
                    // yyyy-MM-dd shape as the alarm branch's same-month loop.
                    for (int i = 0; i < giorni-1; i++) {

                        String[] parts = date.split("-");
                        int number = Integer.parseInt(parts[2]);
                        int mesee = Integer.parseInt(parts[1]);
                        number = number + 1;
                        if(mesee < 10){
                            if(number < 10) {
                                date2 = parts[0] + "-0" + mesee + "-" + "0" + number;
                            }else{
                                date2 = parts[0] + "-0" + mesee + "-" + number;
                            }
                        }else{
                            if(mesee < 10)
                                if(number < 10){
                                    date2 = parts[0] + "-0" + mesee + "-" + "0" + number;
                                }else{
                                    date2 = parts[0] + "-0" + mesee + "-" + number;
                                }
                            else {
                                if(number < 10) {
                                    date2 = parts[0] + "-" + mesee + "-" +  "0" + number;
                                }else{
                                    date2 = parts[0] + "-" + mesee + "-" + number;
                                }
                            }
                        }



                        date = date2;

                        SaveEvent(context.getResources().getString(R.string.ciclo_mestruale), EventTime.getText().toString(), date2, month, year, "off");
                    }
                }

            }

            if (tipo_evento.equals(context.getResources().getString(R.string.fine_ciclo))) {

                SaveEvent(tipo_evento, EventTime.getText().toString(), date, month, year, "off");

                Calendar cal2 = Calendar.getInstance(Locale.getDefault());
                cal2.setTime(dates.get(position));

                for (int i = 0; i < 15; i++) {
                    cal2.add(Calendar.DAY_OF_YEAR, 1);
                    String fertilityMonth = new DateFormatSymbols().getMonths()[cal2.get(Calendar.MONTH)];
                    String fertilityYear = String.valueOf(cal2.get(Calendar.YEAR));
                    String fertilityDate = eventDateFormate.format(cal2.getTime());

                    SaveEvent(getResources().getString(R.string.fertility), "00:00AM", fertilityDate, fertilityMonth, fertilityYear, "off");
                }
            }

            SetUpCalendar();
            alertDialog.dismiss();
        }

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Sends a broadcast to AlarmReceiver at the given wall-clock time, waking the device.
     * RequestCode is both the PendingIntent request code and the "id" extra. On recent Android
     * versions AlarmManager.set lets the system defer delivery.
     */
    private void setAlarm(Calendar calendar, String event, String time, int RequestCode) {

        Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
        intent.putExtra("event", event);
        intent.putExtra("time", time);
        intent.putExtra("id", RequestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, RequestCode, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Opens a new helper, reads the rows for one yyyy-MM-dd date and maps each row's columns into
     * an Events object. It closes the cursor and the helper before returning; no matching rows
     * give an empty list.
     */
    private ArrayList<Events> CollectEventByDate(String date) {

        ArrayList<Events> arrayList = new ArrayList<>();
        dbOpenHelper = new DBOpenHelper(context);
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        Cursor cursor = dbOpenHelper.ReadEvents(date, database);
        while (cursor.moveToNext()) {

            String event = cursor.getString(cursor.getColumnIndex("event"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String Date = cursor.getString(cursor.getColumnIndex("date"));
            String month = cursor.getString(cursor.getColumnIndex("month"));
            String year = cursor.getString(cursor.getColumnIndex("year"));
            Events events = new Events(event, time, Date, month, year);
            arrayList.add(events);

        }
        cursor.close();
        dbOpenHelper.close();
        return arrayList;
    }

    /**
     * Returns the ID of the last row that ReadIdEvents yields, so among duplicates with the same
     * date, name and time the last one wins; no match returns 0.
     */
    private int getRequestCode(String date, String event, String time) {

        int code = 0;
        dbOpenHelper = new DBOpenHelper(context);
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        Cursor cursor = dbOpenHelper.ReadIdEvents(date, event, time, database);
        while (cursor.moveToNext()) {
            code = cursor.getInt(cursor.getColumnIndex("ID"));

        }
        cursor.close();
        dbOpenHelper.close();
        return code;
    }

    /**
     * Opens and closes a helper for every row, so one cycle entry with a long period opens the
     * database once per generated day.
     */
    private void SaveEvent(String event, String time, String date, String month, String year, String notify) {
        dbOpenHelper = new DBOpenHelper(context);
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();

        dbOpenHelper.SaveEvent(event, time, date, month, year, notify, database);
        dbOpenHelper.close();
    }


    /**
     * Like the one-argument constructor: no context field, layout or listeners are set.
     */
    public CustomCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void InizializeLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View view = Objects.requireNonNull(inflater).inflate(R.layout.fragment_dialog_calendar_layout, this);

        next = view.findViewById(R.id.Btnnext);
        previous = view.findViewById(R.id.Btnprev);
        CurrentDate = view.findViewById(R.id.currentdate);
        gridView = view.findViewById(R.id.calendario);

        RelativeLayout l_Calendario = view.findViewById(R.id.L_Calendario);
        // A right swipe goes back a month and a left swipe goes forward; vertical swipes do
        // nothing.
        l_Calendario.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeRight() {
                calendar.add(Calendar.MONTH ,-1);
                SetUpCalendar();
            }

            @Override
            public void onSwipeLeft() {
                calendar.add(Calendar.MONTH ,1);
                SetUpCalendar();
            }

            @Override
            public void onSwipeBottom() {

            }

            @Override
            public void onSwipeTop() {

            }
        });

        // First render, showing the month of the Calendar created at construction, which is the
        // current month.
        SetUpCalendar();
    }

    /**
     * Rebuilds the header, the 42 cell dates and the month's events from calendar, then installs a
     * new adapter. It runs after every month change, save and long-press dialog close.
     */
    private void SetUpCalendar() {

        String currentDate = dateFormat.format(calendar.getTime());
        CurrentDate.setText(currentDate);
        dates.clear();
        Calendar monthCalendar = (Calendar) calendar.clone();
        // Works on a clone set to day 1, so the displayed month in calendar is left unchanged.
        monthCalendar.set(Calendar.DAY_OF_MONTH,1);

        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so stepping back DAY_OF_WEEK - 1 days
        // puts Sunday in the first column. For example, a month starting on Wednesday (4) steps
        // back 3 days to the Sunday before.
        int FirstDayofMonth = monthCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        monthCalendar.add(Calendar.DAY_OF_MONTH ,-FirstDayofMonth);

        // Events are loaded before the adapter is created, filtered by the displayed month's name
        // and year strings.
        CollectEventPerMonth(monthFormat.format(calendar.getTime()) , yearFormate.format(calendar.getTime()));

        //Costruzione dinamica delle date del calendario
        while (dates.size() < MAX_CALENDAR_DAYS){

            dates.add(monthCalendar.getTime());
            monthCalendar.add(Calendar.DAY_OF_MONTH ,1);
        }
        // A new adapter is made on each refresh, while dates and eventsList are the same list
        // objects, refilled in place.
        myGridViewAdapter = new MyGridViewAdapter(context, dates, calendar, eventsList);
        gridView.setAdapter(myGridViewAdapter);

    }

    private void CollectEventPerMonth(String Month , String year){

        // Cleared first, so repeated refreshes do not pile up rows from earlier months or earlier
        // loads.
        eventsList.clear();
        dbOpenHelper = new DBOpenHelper(context);
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        Cursor cursor = dbOpenHelper.ReadEventsperMonth(Month, year, database);
        while (cursor.moveToNext()){
            String event = cursor.getString(cursor.getColumnIndex("event"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            String month = cursor.getString(cursor.getColumnIndex("month"));
            String Year = cursor.getString(cursor.getColumnIndex("year"));
            Events events = new Events(event, time, date, month, Year);
            eventsList.add(events);

        }
        cursor.close();
        dbOpenHelper.close();

    }
}
