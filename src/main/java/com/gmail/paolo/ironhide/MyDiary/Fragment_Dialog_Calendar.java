/*
 * Shows a custom calendar view inside a dialog that spans the screen width and is centered, and
 * sends the user back to the dashboard when it closes. onCreateView inflates the layout and keeps
 * the context and the calendar view. onResume styles the window before the dialog appears.
 * onDismiss passes the dismissal on to the activity when it listens for it, then swaps a new
 * dashboard into the main frame.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

public class Fragment_Dialog_Calendar extends DialogFragment implements DialogInterface.OnDismissListener {
    CustomCalendarView customCalendarView;
    /**
     * Saved in onCreateView and read in onResume to load the dialog background, so onCreateView
     * must have run before onResume.
     */
    Context context;

    public Fragment_Dialog_Calendar() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_calendar_layout1, container, false);
        context = getContext();
        customCalendarView = v.findViewById(R.id.customc_alendar_view);

        return v;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }

        // Throws a NullPointerException if the fragment is no longer attached to an activity;
        // otherwise whatever is in the main frame is replaced by a fresh dashboard.
        FragmentTransaction ft = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
        Fragment_Dashboard dashboard = new Fragment_Dashboard();
        ft.replace(R.id.content_main_frame, dashboard);
        ft.commit();

    }

    @Override
    public void onResume() {
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(context.getDrawable(R.drawable.sfondo_dialog));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }
}
