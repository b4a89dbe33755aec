package com.gmail.paolo.ironhide.MyDiary;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Supplies the cells of a month grid from a list of dates and a list of events. getView shows each
 * cell's day number, gives it a background based on whether it falls in currentDate's month, and
 * then scans every event for ones on the same calendar day. A matching day shows how many events
 * it has, and the event types recognised here choose the cell's background and which icon is
 * visible.
 */
public class MyGridViewAdapter extends ArrayAdapter {
    List<Date> dates;
    /**
     * Cells whose month and year match currentDate get sfondo; all others get sfondo3.
     */
    Calendar currentDate;
    List<Events> events;
    LayoutInflater inflater;

    public MyGridViewAdapter(Context context,List<Date> dates, Calendar currentDate, List<Events> events) {
        // The adapter's own list stays empty; getCount, getItem and getPosition are overridden to
        // read dates instead.
        super(context, R.layout.single_cell_layout);
        this.dates = dates;
        this.currentDate = currentDate;
        this.events = events;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public int getPosition(Object item) {
        // indexOf relies on Date.equals, so only a Date with the exact same millisecond value is
        // found.
        return dates.indexOf(item);
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Date monthDate = dates.get(position);
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(monthDate);
        int DayNo = dateCalendar.get(Calendar.DAY_OF_MONTH);
        int DisplayMonth = dateCalendar.get(Calendar.MONTH) + 1;
        int DisplayYear = dateCalendar.get(Calendar.YEAR);
        int currentMonth = currentDate.get(Calendar.MONTH) + 1;
        int currentYear = currentDate.get(Calendar.YEAR);
        View view = convertView;


        // A recycled view is reused as it is; the resets below clear whatever an earlier day left
        // on it.
        if (view == null) {
            view = inflater.inflate(R.layout.single_cell_layout, parent, false);

        }


        if (DisplayMonth == currentMonth && DisplayYear == currentYear) {
            view.setBackground(getContext().getResources().getDrawable(R.drawable.sfondo));

        } else {
            view.setBackground(getContext().getResources().getDrawable(R.drawable.sfondo3));


        }
        TextView day_number = view.findViewById(R.id.calendar_day);

        TextView EventNumber = view.findViewById(R.id.events_id);
        ImageView icoevent = view.findViewById(R.id.ico_evet);
        ImageView icociclo = view.findViewById(R.id.ico_nextcycle);
        ImageView icopillola = view.findViewById(R.id.ico_contraccettivo);
        day_number.setText(String.valueOf(DayNo));
        // A recycled cell may come from a day with events, so it starts again as a plain day:
        // black text, no event count and no icons.
        day_number.setTextColor(Color.BLACK);
        EventNumber.setTextColor(Color.BLACK);
        EventNumber.setText("");
        icoevent.setVisibility(View.GONE);
        icociclo.setVisibility(View.GONE);
        icopillola.setVisibility(View.GONE);
        Calendar eventCalendar = Calendar.getInstance();
        ArrayList<String> arrayList = new ArrayList<>();
        // Each cell scans all events and parses every date again, so the work grows with cells ×
        // events.
        for (int i = 0; i < this.events.size(); i++) {
            eventCalendar.setTime(ConvertStringToDate(events.get(i).getDATE()));
            // Only the day, month and year are compared, so the time of day has no effect.
            if (DayNo == eventCalendar.get(Calendar.DAY_OF_MONTH) && DisplayMonth == eventCalendar.get(Calendar.MONTH) + 1 && DisplayYear == eventCalendar.get(Calendar.YEAR)) {

                arrayList.add(events.get(i).getEVENT());
                String eventsLabel = getContext().getResources().getString(R.string.events);
                // The text is rewritten on every match, so after the loop it shows the total count
                // followed by the events label.
                EventNumber.setText(arrayList.size() + " " + eventsLabel);
                day_number.setTextColor(Color.WHITE);
                // Default highlight for any match. The type checks below may replace it, and later
                // matches paint over earlier ones, so the last matching event decides the cell's
                // final background.
                view.setBackgroundColor(getContext().getResources().getColor(R.color.testo1));
                if (events.get(i).getEVENT().equalsIgnoreCase(getContext().getString(R.string.fertility))) {
                    view.setBackground(getContext().getResources().getDrawable(R.drawable.sfondo));
                    icoevent.setVisibility(View.VISIBLE);
                    day_number.setTextColor(Color.BLACK);
                    EventNumber.setTextColor(Color.BLACK);

                }
                if (events.get(i).getEVENT().equalsIgnoreCase(getContext().getString(R.string.ciclo_mestruale)) || events.get(i).getEVENT().equalsIgnoreCase(getContext().getString(R.string.inizio_ciclo)) || events.get(i).getEVENT().equalsIgnoreCase(getContext().getString(R.string.fine_ciclo))) {

                    view.setBackground(getContext().getResources().getDrawable(R.drawable.sfondo2));
                    icociclo.setVisibility(View.VISIBLE);
                }
                if (events.get(i).getEVENT().equalsIgnoreCase(getContext().getString(R.string.nextcycle))) {
                    view.setBackground(getContext().getResources().getDrawable(R.drawable.sfondo2));
                    icociclo.setVisibility(View.VISIBLE);
                }
                if (events.get(i).getEVENT().equalsIgnoreCase(getContext().getString(R.string.pillola))) {
                    view.setBackground(getContext().getResources().getDrawable(R.drawable.sfondo));
                    icopillola.setVisibility(View.VISIBLE);
                    day_number.setTextColor(Color.BLACK);
                    EventNumber.setTextColor(Color.BLACK);

                }
            }
        }

        return view;
    }

    /**
     * Returns null after printing the trace on bad text; setTime(null) above would then fail, so
     * every event date must be yyyy-MM-dd.
     */
    private Date ConvertStringToDate(String eventDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = null;
        try {
            date = format.parse(eventDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
