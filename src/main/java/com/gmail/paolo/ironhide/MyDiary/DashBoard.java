/*
 * Wires the bottom buttons: the dashboard, settings and privacy pages replace the content frame,
 * while the calendar and diary open as dialog fragments over it. When the saved PIN setting is on
 * and the device has a secure lock, the dashboard appears only after the system credential screen
 * reports success. Otherwise it is shown at once.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Main screen. Its frame holds the dashboard, settings or privacy page, and the button row opens
 * each screen. With the PIN setting on, the device's screen-lock credential is asked first.
 */
public class DashBoard extends AppCompatActivity {
    /**
     * Ties the credential screen's result back to onActivityResult; other request codes are
     * ignored there.
     */
    private final static int LOCK_REQUEST_CODE = 221;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        findViewById(R.id.BtnDashboard).setOnClickListener(view -> show(new Fragment_Dashboard()));
        findViewById(R.id.BtnCalendario).setOnClickListener(view -> new Fragment_Dialog_Calendar().show(getSupportFragmentManager(), "calendario"));
        findViewById(R.id.BtnDiario).setOnClickListener(view -> new Fragment_Dialog_Diario().show(getSupportFragmentManager(), "diario"));
        findViewById(R.id.BtnSetting).setOnClickListener(view -> show(new Fragment_Setting()));
        findViewById(R.id.BtnPrivacy).setOnClickListener(view -> show(new Fragment_privacy()));

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // The setting is stored as the string "si" or "no"; an unset value counts as "no".
        String pin = PreferenceManager.getDefaultSharedPreferences(this).getString("PIN", "no");
        if (pin.equals("si") && keyguardManager.isDeviceSecure()) {
            startActivityForResult(keyguardManager.createConfirmDeviceCredentialIntent(null, null), LOCK_REQUEST_CODE);
        } else {
            show(new Fragment_Dashboard());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCK_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                show(new Fragment_Dashboard());
            } else {
                // Leaving the credential screen without success closes the activity, so no page is
                // shown.
                finish();
            }
        }
    }

    private void show(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace drops the previous page, and the transaction is not added to the back stack, so
        // Back leaves the activity.
        ft.replace(R.id.content_main_frame, fragment);
        ft.commit();
    }
}
