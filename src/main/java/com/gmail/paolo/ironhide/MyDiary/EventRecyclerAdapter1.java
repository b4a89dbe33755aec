/*
 * Shows a read-only list of events, one row per item with its name and time, using the dashboard
 * row layout that has no delete button.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Today's calendar events on the dashboard: name and time of each.
 */
public class EventRecyclerAdapter1 extends RecyclerView.Adapter<EventRecyclerAdapter1.MyViewHolder> {
    /**
     * Kept by reference; if the caller changes the list, the adapter must be notified before it
     * redraws.
     */
    ArrayList<Events> arrayList;
    Context context;

    public EventRecyclerAdapter1(Context context, ArrayList<Events> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated against the parent without being attached, so the RecyclerView can add
        // them itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_events_dash, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Events events = arrayList.get(position);
        holder.Event.setText(events.getEVENT());
        holder.Time.setText(events.getTIME());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView Event, Time;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            Event = itemView.findViewById(R.id.rowevent);
            Time = itemView.findViewById(R.id.rowtime);
        }
    }
}
