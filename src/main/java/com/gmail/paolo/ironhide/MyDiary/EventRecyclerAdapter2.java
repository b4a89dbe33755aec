/*
 * Binds diary entries (Events2) to dashboard rows, and opens a read-only dialog for an entry when
 * its card is tapped. onBindViewHolder splits each entry's "yyyy-MM-dd" date string to fill the
 * day and month-year labels. It wires the delete button to remove the entry from the database and
 * from the list, and wires the card to open the dialog. The adapter works on the list the caller
 * passed in, so removals change the caller's list too. Every card tap overwrites the dialog view
 * fields, alertDialog and calendar, so these fields only ever refer to the most recent dialog.
 * Each database method opens a fresh DBOpenHelperDiario, does one read or write and closes it.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class EventRecyclerAdapter2 extends RecyclerView.Adapter<EventRecyclerAdapter2.MyViewHolder> {
    ArrayList<Events2> arrayList;
    Context context;
    TextView DataNota;
    DBOpenHelperDiario dbOpenHelperDiario;
    Button Save,Cancel;
    LinedEditText EditNota;
    EditText EditTitle;
    ImageView next,prev;
    DBOpenHelperDiario dbOpenHelper;
    String data="";
    /**
     * Shared by binding and taps: each card tap moves it to the tapped entry's date, and
     * onBindViewHolder reads its month and year.
     */
    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    ArrayList<Events2> eventsList = new ArrayList<>();
    /**
     * Dialog from the most recent card tap; the Cancel button and the cancel listener dismiss
     * whatever this field holds when they run.
     */
    AlertDialog alertDialog;
    private final static int LOCK_REQUEST_CODE=221;
    private static final int SECURITY_SETTING_REQUEST_CODE=233;
    /**
     * The list is stored by reference, not copied, so the delete listener's remove also shrinks
     * the caller's list.
     */
    public EventRecyclerAdapter2(Context context,ArrayList<Events2> arrayList){
        this.context=context;
        this.arrayList=arrayList;

    }
    @NonNull
    @Override
    public EventRecyclerAdapter2.MyViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = inflater.inflate(R.layout.row_diario_dash, parent , false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder( @NonNull EventRecyclerAdapter2.MyViewHolder holder, final int position) {
        final Events2 events = arrayList.get(position);

        // Month-year from the shared calendar; the setText further down replaces it with the
        // entry's own month and year.
        int Mese=calendar.get(Calendar.MONTH);
        String[] MesiAnno = new DateFormatSymbols().getMonths();
        String MeseAnno=MesiAnno[Mese];
        int anno = calendar.get(Calendar.YEAR);
        holder.meseanno.setText(MeseAnno + " " + anno );


        holder.Event.setText(events.getEVENT());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows are matched on event, date, time and note; the item is then removed at the
                // position captured when this row was bound, and the whole list is redrawn.
                deleteCalendarEvent2(events.getEVENT(),events.getDATE(),events.getTIME(),events.getNOTA());
                arrayList.remove(position);
                notifyDataSetChanged();
            }
        });




        data = events.getDATE();
        //Convert DATA e TIME
        Calendar.getInstance().setTime(ConvertStringToDate(events.getDATE()));
        Calendar.getInstance().setTime(ConvertStringToTime(events.getTIME()));
        // Example: "2021-03-07" splits into ["2021", "03", "07"], so day is "07", year is "2021"
        // and MeseI is 3.
        String[] Data = data.split("-");
        String day = Data[2];
        String year = Data[0];
        int MeseI = Integer.parseInt(Data[1]);
        String[] MesiAnnoI = new DateFormatSymbols().getMonths();
        // Stored months are 1-based while getMonths() is 0-based, so 3 maps to index 2, which is
        // March in the default locale.
        String MeseAnnoI=MesiAnnoI[MeseI-1];
        holder.dataoggi.setText(day);
        holder.meseanno.setText(MeseAnnoI + " " + year);




        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String c = PreferenceManager.getDefaultSharedPreferences(context).getString("PIN", "no");



                // A new dialog is inflated on every tap, and the view fields are rebound to it.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true);
                final View SetDiaryAlertDialog = LayoutInflater.from(context).inflate(R.layout.show_diary_layout, null);
                Save = SetDiaryAlertDialog.findViewById(R.id.BtnSave);
                Cancel = SetDiaryAlertDialog.findViewById(R.id.BtnBack);
                next = SetDiaryAlertDialog.findViewById(R.id.diario_next);
                prev = SetDiaryAlertDialog.findViewById(R.id.diario_back);
                EditNota = SetDiaryAlertDialog.findViewById(R.id.EditNota);
                EditTitle = SetDiaryAlertDialog.findViewById(R.id.EditTitle);
                DataNota = SetDiaryAlertDialog.findViewById(R.id.DataNota);
                // Reads from this binding's own Data array, so it uses the tapped entry's date;
                // "2021-03-07" gives calendar.set(2021, 2, 7).
                int dayFS = Integer.parseInt(Data[2]);
                int MeseIS = Integer.parseInt(Data[1]);
                int annoS = Integer.parseInt(Data[0]);
                // Stored months are 1-based, Calendar months are 0-based
                calendar.set(annoS,MeseIS - 1,dayFS);


                // Show the event on the diary[START]...
                eventsList.clear();

                // Hiding navigation and Save and disabling both fields makes the dialog read-only.
                next.setVisibility(View.GONE);
                prev.setVisibility(View.GONE);
                Save.setVisibility(View.GONE);

                EditTitle.setEnabled(false);
                EditNota.setEnabled(false);

                // getWeekdays() is indexed by the DAY_OF_WEEK constants (1 = Sunday … 7, index 0
                // empty), so no offset is needed; 2021-03-07 gives "Sunday , 7 March 2021", with
                // the day as an int, not "07".
                String WK = new DateFormatSymbols().getWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)];
                String mq = new DateFormatSymbols().getMonths()[MeseIS - 1];
                DataNota.setText(  WK  + " "  + "," + " " + dayFS + " " + mq  + " " + annoS);
                EditTitle.setText(events.getEVENT());

                EditNota.setText(events.getNOTA());
                //Show events[END]



                Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                // The view must be set before create(); alertDialog is assigned before show(), so
                // the listeners that read it find this dialog.
                builder.setView(SetDiaryAlertDialog);
                alertDialog = builder.create();
                alertDialog.show();



                // The window exists once the dialog is shown; requireNonNull throws instead of
                // failing silently. A transparent background lets the layout's own background
                // show.
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // To give Transparent backgroung of AlerDialog
                // The dialog is cancelable, so back or an outside tap ends up here.
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        alertDialog.dismiss();

                    }
                });



            }
        });





    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up a row's views once per row view, so binding only sets text and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView meseanno,dataoggi,Event;
        Button delete;
        CardView cardView;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardview_eventDash);
            meseanno = itemView.findViewById(R.id.meseanno);
            dataoggi = itemView.findViewById(R.id.dataoggi2);
            Event = itemView.findViewById(R.id.daynote);
            delete = itemView.findViewById(R.id.delete);

        }
    }


    //convert from string to date
    private Date ConvertStringToDate(String eventDate){
        // Returns null when the string does not match "yyyy-MM-dd"; the stack trace is printed and
        // no exception reaches the caller.
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            date = sdf.parse(eventDate);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date;


    }
    //convert from string to time
    private Date ConvertStringToTime(String eventTime){
        Date time = null;
        // "kk" is hour-of-day 1–24. The parsed Date carries only the time, and its date part falls
        // on 1 January 1970; null is returned on failure.
        SimpleDateFormat stf = new SimpleDateFormat("kk:mm", Locale.getDefault());
        try {

            time = stf.parse(eventTime);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return time;


    }
    //delete events
    private void deleteCalendarEvent2(String event, String date, String time,String Nota) {
        // A fresh helper per call; closing it releases the database after the single delete.
        dbOpenHelperDiario = new DBOpenHelperDiario(context);
        SQLiteDatabase database = dbOpenHelperDiario.getWritableDatabase();
        dbOpenHelperDiario.deleteEvent(event, date, time,Nota,database);
        dbOpenHelperDiario.close();
    }
    /**
     * Same delete as deleteCalendarEvent2, through the dbOpenHelper field; the notify argument
     * does not reach deleteEvent.
     */
    private void deleteCalendarEvent(String event, String date, String time,String notify,String Nota) {
        dbOpenHelper = new DBOpenHelperDiario(context);
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        dbOpenHelper.deleteEvent(event, date, time,Nota,database);
        dbOpenHelper.close();
    }

    /**
     * Reads the "notify" column of every row matching event, date and time; the last row decides,
     * "on" gives true, and no rows gives false.
     */
    private boolean isAlarmed(String event, String date, String time) {
        boolean alarmed = false;

        dbOpenHelperDiario = new DBOpenHelperDiario(context);
        SQLiteDatabase database = dbOpenHelperDiario.getReadableDatabase();
        Cursor c = dbOpenHelperDiario.ReadIdEvents(event, date, time, database);
        String notificationState = "";
        while (c.moveToNext()) {

            notificationState = c.getString(c.getColumnIndex("notify"));
            alarmed = notificationState.equals("on");
        }
        c.close();
        dbOpenHelperDiario.close();
        return alarmed;
    }

    /**
     * Schedules a one-shot broadcast to AlarmReceiver at targetCal's wall-clock time, waking the
     * device (RTC_WAKEUP); id is both the request code and an extra.
     */
    private void setAlarm(Calendar targetCal, String event, String time, int id) {

        Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
        intent.putExtra("event", event);
        intent.putExtra("time", time);
        intent.putExtra("id", id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);
    }

    /**
     * A PendingIntent matches on request code and intent target, not extras, so rebuilding it with
     * the same id finds and cancels the alarm set by setAlarm.
     */
    private void cancelAlarm(int id) {

        Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Returns the "ID" column of the last row matching event, date and time, or 0 when nothing
     * matches.
     */
    private int getRequestCode(String event, String date, String time) {

        int code = 0;
        dbOpenHelperDiario = new DBOpenHelperDiario(context);
        SQLiteDatabase database = dbOpenHelperDiario.getReadableDatabase();
        Cursor c = dbOpenHelperDiario.ReadIdEvents(event, date, time, database);
        while (c.moveToNext()) {
            code = c.getInt(c.getColumnIndex("ID"));
        }
        c.close();
        dbOpenHelperDiario.close();
        return code;
    }

    /**
     * Builds a new list from all diary rows for one date; the local arrayList shadows the
     * adapter's field.
     */
    private ArrayList<Events2> CollectEventByDate (String date){
        ArrayList<Events2> arrayList = new ArrayList<>();
        dbOpenHelper = new DBOpenHelperDiario(context);
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        Cursor c = dbOpenHelper.ReadEvents(date,database);
        while (c.moveToNext()){
            String event = c.getString(c.getColumnIndex("event"));
            String time = c.getString(c.getColumnIndex("time"));
            String Date = c.getString(c.getColumnIndex("date"));
            String month = c.getString(c.getColumnIndex("month"));
            String year = c.getString(c.getColumnIndex("year"));
            String nota = c.getString(c.getColumnIndex("nota"));

            Events2 events= new Events2(event,time,Date,month,year,nota);
            arrayList.add(events);
        }
        c.close();
        dbOpenHelper.close();
        return arrayList;
    }
    /**
     * Writes one diary row, including its notify state, through a helper opened and closed for
     * this call.
     */
    private void  SaveEvent(String event,String time,String date,String month,String year,String nota, String notify){
        dbOpenHelper = new DBOpenHelperDiario(context);
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        dbOpenHelper.SaveEvent(event,time,date,month,year,nota,notify,database);
        dbOpenHelper.close();

    }



}
