/*
 * Builds the dashboard screen from two databases. Today's calendar events from DBOpenHelper fill a
 * horizontal list (EventRecyclerAdapter1), and this month's diary entries from DBOpenHelperDiario
 * fill a vertical list (EventRecyclerAdapter2). All of this happens in onCreateView, using the
 * calendar field fixed when the fragment object was created. It then loads this month's calendar
 * events, takes the last one whose title matches either of two string resources, and shows a
 * window from one day to fifteen days after it. With no match the card is hidden. Each Collect
 * method opens its own helper, reads a cursor into Events or Events2 objects and closes the
 * helper.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Fragment_Dashboard extends Fragment {
    TextView fine_feritlita, inizio_fertilita, meseanno;
    RecyclerView DiarioRV,recyclerView;
    RecyclerView.Adapter diarioAdapter,eventRecyclerAdapter;
    FloatingActionButton fab_diario;
    DBOpenHelper dbOpenHelper ;
    DBOpenHelperDiario dbOpenHelperDiario;
    CardView cardViewFerti;
    Context context;
    String date2 = "";
    /**
     * Refilled by CollectEventPerMonth; the date-window loop reads it.
     */
    ArrayList<Events> eventsList = new ArrayList<>();
    /**
     * The same list object is handed to EventRecyclerAdapter2, so the fragment and the adapter
     * share it.
     */
    ArrayList<Events2> eventsList2 = new ArrayList<>();
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyy",Locale.getDefault());
    SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
    SimpleDateFormat yearFormate = new SimpleDateFormat("yyyy", Locale.getDefault());
    SimpleDateFormat eventDateFormate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Set once at field initialization; "today", "this month" and "this year" below all come from
     * it.
     */
    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    String memoFerti;
    int memoFineFerti;
    String date;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dashboard, container, false);

        fine_feritlita = view.findViewById(R.id.finefertilita);
        inizio_fertilita = view.findViewById(R.id.inizio_fertilita);
        DiarioRV = view.findViewById(R.id.Diario_recclerview);
        recyclerView = view.findViewById(R.id.eventdashRV);
        meseanno = view.findViewById(R.id.meseanno);
        context = getContext();
        cardViewFerti = view.findViewById(R.id.carview_fertitlita);


        // Local date, shadowing the field, in the same "yyyy-MM-dd" form as the stored dates, e.g.
        // "2021-03-07".
        String date = eventDateFormate.format(calendar.getTime());

        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManagers);
        recyclerView.setHasFixedSize(true);
        //adapter che carica gli eventi dal database
        eventRecyclerAdapter = new EventRecyclerAdapter1(context, CollectEventByDate(date));
        recyclerView.setAdapter(eventRecyclerAdapter);
        eventRecyclerAdapter.notifyDataSetChanged();
        // CollectEventPerMonth2 clears eventsList, not eventsList2, so eventsList2 is emptied here
        // before it is filled below.
        eventsList2.clear();





        //Diario
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        DiarioRV.setLayoutManager(linearLayoutManager);
        DiarioRV.setHasFixedSize(true);

        //Eventi appunto dal diario
        int Mese=calendar.get(Calendar.MONTH);
        String[] MesiAnno = new DateFormatSymbols().getMonths();
        String MeseAnno=MesiAnno[Mese];
        CollectEventPerMonth2(MeseAnno,String.valueOf(calendar.get(Calendar.YEAR)));

        diarioAdapter = new EventRecyclerAdapter2(context,eventsList2);
        DiarioRV.setAdapter(diarioAdapter);
        diarioAdapter.notifyDataSetChanged();







        //Collect Events per Month
        String monthSetText = monthFormat.format(this.calendar.getTime());
        // Refills eventsList with this month's calendar events; the loop below keeps the last
        // match in list order, not the earliest date.
        CollectEventPerMonth(monthSetText, yearFormate.format(this.calendar.getTime()));
        Date Mestruale = null;
        for (int i = 0; i < eventsList.size(); i++) {

            if (eventsList.get(i).getEVENT().equals(context.getResources().getString(R.string.fine_ciclo))
                    ||
                    eventsList.get(i).getEVENT().equals(context.getResources().getString(R.string.ciclo_mestruale))) {

                // If the last matching date fails to parse, Mestruale becomes null again and the
                // card is hidden.
                Mestruale = ConvertStringToDate(eventsList.get(i).getDATE());

            }

        }
        Calendar calendar2 = Calendar.getInstance(Locale.getDefault());
        if (Mestruale != null) {
            //Calcualate and show dates
            calendar2.setTime(Mestruale);
            // Example: a match on 2021-03-02 shows 3 as the start day and "March  2021"; adding 14
            // more days gives the end date 17 March 2021.
            calendar2.add(Calendar.DATE, 1);
            inizio_fertilita.setText(String.valueOf(calendar2.get(Calendar.DATE)));
            int MeseI = calendar2.get(Calendar.MONTH);
            String[] MesiAnnoI = new DateFormatSymbols().getMonths();
            String MeseAnnoI = MesiAnnoI[MeseI];
            meseanno.setText(MeseAnnoI + "  " + String.valueOf(calendar2.get(Calendar.YEAR)));
            // Calcualate last dates//tempo di ovulazione
            calendar2.add(Calendar.DATE, 14);
            int MeseF = calendar2.get(Calendar.MONTH);
            String[] MesiAnnoF = new DateFormatSymbols().getMonths();
            String MeseAnnoF = MesiAnnoF[MeseF];

            String fine = String.valueOf(calendar2.get(Calendar.DATE)) + " " + MeseAnnoF + " " + String.valueOf(calendar2.get(Calendar.YEAR));
            fine_feritlita.setText(context.getResources().getString(R.string.enddate_feritlita)+ " " + fine);
        } else {
            cardViewFerti.setVisibility(View.GONE);
        }


        return view;
    }



        @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Returns a new list of calendar events stored for one "yyyy-MM-dd" date, read from the
     * DBOpenHelper database.
     */
    private ArrayList<Events> CollectEventByDate (String date){
        ArrayList<Events> arrayList = new ArrayList<>();
        dbOpenHelper = new DBOpenHelper(context);
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        Cursor c = dbOpenHelper.ReadEvents(date,database);
        while (c.moveToNext()){
            String event = c.getString(c.getColumnIndex("event"));
            String time = c.getString(c.getColumnIndex("time"));
            String Date = c.getString(c.getColumnIndex("date"));
            String month = c.getString(c.getColumnIndex("month"));
            String year = c.getString(c.getColumnIndex("year"));


            Events events= new Events(event,time,Date,month,year);
            arrayList.add(events);
        }
        c.close();
        dbOpenHelper.close();
        return arrayList;
    }

    /**
     * Clears eventsList and fills it with the month's calendar events; month and year must be in
     * the same form as the stored columns.
     */
    private void CollectEventPerMonth( String month, String year){
        eventsList.clear();
        dbOpenHelper = new DBOpenHelper(context);
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        Cursor c = dbOpenHelper.ReadEventsperMonth(month,year,database);
        while (c.moveToNext()){
            String event = c.getString(c.getColumnIndex("event"));
            String time = c.getString(c.getColumnIndex("time"));
            String Date = c.getString(c.getColumnIndex("date"));
            String month1 = c.getString(c.getColumnIndex("month"));
            String year1 = c.getString(c.getColumnIndex("year"));

            Events events = new Events(event,time,Date,month1,year1);
            eventsList.add(events);
        }
        c.close();
        dbOpenHelper.close();


    }

    /**
     * Diary counterpart of CollectEventByDate: reads the DBOpenHelperDiario rows for a date into a
     * new list, including each row's note.
     */
    private ArrayList<Events2> CollectEventByDate2 (String date){
        ArrayList<Events2> arrayList2 = new ArrayList<>();
        dbOpenHelperDiario = new DBOpenHelperDiario(context);
        SQLiteDatabase database = dbOpenHelperDiario.getReadableDatabase();
        Cursor c = dbOpenHelperDiario.ReadEvents(date,database);
        while (c.moveToNext()){
            String event = c.getString(c.getColumnIndex("event"));
            String time = c.getString(c.getColumnIndex("time"));
            String Date = c.getString(c.getColumnIndex("date"));
            String month = c.getString(c.getColumnIndex("month"));
            String year = c.getString(c.getColumnIndex("year"));
            String nota = c.getString(c.getColumnIndex("nota"));


            Events2 events= new Events2(event,time,Date,month,year,nota);
            arrayList2.add(events);
        }
        c.close();
        dbOpenHelperDiario.close();
        return arrayList2;
    }
    /**
     * Adds the month's diary rows to eventsList2 without clearing it first, so the caller must
     * clear eventsList2 beforehand to avoid duplicate rows.
     */
    private void CollectEventPerMonth2( String month, String year){
        eventsList.clear();
        dbOpenHelperDiario = new DBOpenHelperDiario(context);
        SQLiteDatabase database = dbOpenHelperDiario.getReadableDatabase();
        Cursor c = dbOpenHelperDiario.ReadEventsperMonth(month,year,database);
        while (c.moveToNext()){
            String event = c.getString(c.getColumnIndex("event"));
            String time = c.getString(c.getColumnIndex("time"));
            String Date = c.getString(c.getColumnIndex("date"));
            String month1 = c.getString(c.getColumnIndex("month"));
            String year1 = c.getString(c.getColumnIndex("year"));
            String nota = c.getString(c.getColumnIndex("nota"));

            Events2 events = new Events2(event,time,Date,month1,year1,nota);
            eventsList2.add(events);
        }
        c.close();
        dbOpenHelperDiario.close();


    }

    /**
     * Same parse as in the adapter but with a fixed English locale; returns null on a bad string
     * after printing the stack trace.
     */
    private Date ConvertStringToDate(String eventDate){
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            date = sdf.parse(eventDate);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date;


    }


    /**
     * Writes one calendar event through a DBOpenHelper opened and closed for this call.
     */
    private void  SaveEvent(String event,String time,String date,String month,String year,String nota){
        dbOpenHelper = new DBOpenHelper(context);
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        dbOpenHelper.SaveEvent(event,time,date,month,year,nota,database);
        dbOpenHelper.close();

    }


}
