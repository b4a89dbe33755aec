/*
 * Shows the settings screen. Tapping the card opens a dialog that turns the stored PIN setting on
 * or off, and the close button returns to the dashboard. The choice is stored as the string "si"
 * or "no" under the key "PIN" in the app's default SharedPreferences.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

public class Fragment_Setting extends Fragment {
    Context context;
    CardView cardView;
    Button Close;
    /**
     * Holds the latest security dialog so its button listeners can dismiss it; each tap on the
     * card builds a new dialog and overwrites this field.
     */
    AlertDialog alertDialog;


    public Fragment_Setting() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.layout_setting, container, false);
        context = getContext();
        cardView = v.findViewById(R.id.card);
        Close = v.findViewById(R.id.BtnClose);
        cardView.setOnClickListener(view -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);
            // Inflated with a null parent because the AlertDialog gives the view its container
            // once setView is called.
            View view2 = LayoutInflater.from(context).inflate(R.layout.show_security_layout, null);
            Button Attiva = view2.findViewById(R.id.BtnAttiva);
            Button Disattiva = view2.findViewById(R.id.BtnDisattiva);
            builder.setView(view2);
            alertDialog = builder.create();
            Attiva.setOnClickListener(view1 -> {
                SharedPreferences Setting= PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor Edit = Setting.edit();
                Edit.putString("PIN","si");
                // apply updates the in-memory values at once and writes to disk in the background,
                // so the dialog can close without waiting.
                Edit.apply();
                alertDialog.dismiss();
            });
            Disattiva.setOnClickListener(view2W -> {
                SharedPreferences Setting= PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor Edit = Setting.edit();
                Edit.putString("PIN","no");
                Edit.apply();
                alertDialog.dismiss();
            });
            alertDialog.show();
            // The window is available once show has run; setting a transparent background removes
            // the dialog's default frame around the inflated layout.
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        });

        Close.setOnClickListener(view1 -> {
            // Replaces whatever is in the main frame with a new dashboard; getActivity is not
            // checked here, so the fragment must still be attached.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment_Dashboard dashboard=new Fragment_Dashboard();
            ft.replace(R.id.content_main_frame,dashboard);
            ft.commit();
        });
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }
}
