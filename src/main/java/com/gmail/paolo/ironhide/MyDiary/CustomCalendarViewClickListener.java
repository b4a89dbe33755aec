package com.gmail.paolo.ironhide.MyDiary;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Stores the values a click needs and passes them, together with the clicked view, to the static
 * CustomCalendarView.onAddEventClick. All values are fixed when the listener is built.
 */
public final  class CustomCalendarViewClickListener implements View.OnClickListener {
    private final CustomCalendarView calendarView;
    private  final CheckBox checkBox;
    private  final TextView textView;
    private  final String month;
    private final String year;
    private final Context context;
    private  final int position;
    private final int giorni;

    public CustomCalendarViewClickListener(CustomCalendarView calendarView, CheckBox checkBox, TextView textView, String month, String year, Context context, int position, int giorni) {
        this.calendarView = calendarView;
        this.checkBox = checkBox;
        this.textView = textView;
        this.month = month;
        this.year = year;
        this.context = context;
        this.position = position;
        this.giorni = giorni;
    }


    @Override
    public final void onClick(View view) {
        CustomCalendarView.onAddEventClick(this.calendarView, this.checkBox, this.textView, this.month, this.year, this.context, this.position, this.giorni, view);
    }
}
