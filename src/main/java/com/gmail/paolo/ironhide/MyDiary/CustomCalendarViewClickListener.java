package com.gmail.paolo.ironhide.MyDiary;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Stores the values a click needs and passes them, together with the clicked view, to the static
 * CustomCalendarView._lambda$null$3. All values are fixed when the listener is built.
 */
public final  class CustomCalendarViewClickListener implements View.OnClickListener {
    private final CustomCalendarView calendarView;
    private  final CheckBox checkBox;
    private  final TextView textView;
    private  final String first;
    private final String second;
    private final Context context;
    private  final int index;
    private final int index2;

    public CustomCalendarViewClickListener(CustomCalendarView calendarView, CheckBox checkBox, TextView textView, String first, String second, Context context, int index, int index2) {
        this.calendarView = calendarView;
        this.checkBox = checkBox;
        this.textView = textView;
        this.first = first;
        this.second = second;
        this.context = context;
        this.index = index;
        this.index2 = index2;
    }


    @Override
    public final void onClick(View view) {
        CustomCalendarView._lambda$null$3(this.calendarView, this.checkBox, this.textView, this.first, this.second, this.context, this.index, this.index2, view);
    }
}
