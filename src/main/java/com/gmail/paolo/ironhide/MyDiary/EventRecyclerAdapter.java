/*
 * Binds each event of a day to a row with its name, time and delete button. A delete click first
 * reads the event's stored row to learn whether it has an alarm and, if so, its ID, and cancels
 * the matching PendingIntent. It then deletes the rows, drops the item from the shared list and
 * redraws. Each database step opens and closes its own DBOpenHelper.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists the calendar events of one day. The delete button cancels the event's alarm, if it has
 * one, and removes the event from the database and from the list.
 */
public class EventRecyclerAdapter extends RecyclerView.Adapter<EventRecyclerAdapter.MyViewHolder> {
    /**
     * This is the caller's list itself, not a copy, so whoever passed it in sees the removals made
     * here.
     */
    ArrayList<Events> arrayList;
    Context context;
    /**
     * Each database method replaces it with a fresh helper and closes that helper at its end, so
     * no connection stays open between calls.
     */
    DBOpenHelper dbOpenHelper;

    public EventRecyclerAdapter(Context context, ArrayList<Events> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_events, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Events events = arrayList.get(position);
        holder.Event.setText(events.getEVENT());
        holder.Time.setText(events.getTIME());
        holder.delete.setOnClickListener(view -> {
            // Both alarm lookups must run before the delete, because they read the row that
            // deleteCalendarEvent removes.
            if (isAlarmed(events.getDATE(), events.getEVENT(), events.getTIME())) {
                cancelAlarm(getRequestCode(events.getDATE(), events.getEVENT(), events.getTIME()));
            }
            deleteCalendarEvent(events.getEVENT(), events.getDATE(), events.getTIME());
            arrayList.remove(position);
            // Rebinds every row, which also gives each delete listener the item's current
            // position.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView Event, Time;
        Button delete;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            Event = itemView.findViewById(R.id.rowevent);
            Time = itemView.findViewById(R.id.rowtime);
            delete = itemView.findViewById(R.id.delete);
        }
    }

    private boolean isAlarmed(String date, String event, String time) {
        boolean alarmed = false;
        dbOpenHelper = new DBOpenHelper(context);
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        Cursor cursor = dbOpenHelper.ReadIdEvents(date, event, time, database);
        while (cursor.moveToNext()) {
            // notify holds "on" or "off". With several matching rows the last one decides, and no
            // match leaves false.
            alarmed = cursor.getString(cursor.getColumnIndex("notify")).equals("on");
        }
        cursor.close();
        dbOpenHelper.close();
        return alarmed;
    }

    /**
     * The same PendingIntent as CustomCalendarView.setAlarm's, so AlarmManager cancels that alarm.
     */
    private void cancelAlarm(int id) {
        Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
        // AlarmManager matches PendingIntents by request code and Intent component, not by extras,
        // so this Intent without extras finds the alarm whose Intent carried the event extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Returns the ID of the last matching row, which is the alarm's request code, or 0.
     */
    private int getRequestCode(String date, String event, String time) {
        int code = 0;
        dbOpenHelper = new DBOpenHelper(context);
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        Cursor cursor = dbOpenHelper.ReadIdEvents(date, event, time, database);
        while (cursor.moveToNext()) {
            // If several rows share the triple, the last row's ID is returned.
            code = cursor.getInt(cursor.getColumnIndex("ID"));
        }
        cursor.close();
        dbOpenHelper.close();
        return code;
    }

    private void deleteCalendarEvent(String event, String date, String time) {
        dbOpenHelper = new DBOpenHelper(context);
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        // Deletes all rows with that name, day and time, even when the list showed only one.
        dbOpenHelper.deleteEvent(event, date, time, database);
        dbOpenHelper.close();
    }
}
