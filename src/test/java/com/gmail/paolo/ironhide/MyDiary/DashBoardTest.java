/*
 * Robolectric tests for how the dashboard activity starts and how it moves between screens. start
 * writes the PIN preference and the shadow keyguard's secure flags before it builds the activity,
 * because setup() runs the whole launch sequence in one call. The tests then check three things:
 * which fragment sits in the main frame, which dialog fragments are attached under a given tag,
 * and whether the activity started a credential-confirmation intent for result. Each click is
 * followed by idling the main looper, so posted fragment transactions have committed before
 * anything is asserted.
 */
package com.gmail.paolo.ironhide.MyDiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {
    private DashBoard activity;

    /**
     * The preference is written with commit() rather than apply() so it is on disk before the
     * activity reads it. Both keyguard flags get the same value, so the outcome does not depend on
     * which one the activity checks.
     */
    private void start(String pin, boolean secure) {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PIN", pin).commit();
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setIsDeviceSecure(secure);
        shadowOf(keyguard).setIsKeyguardSecure(secure);
        // Each call replaces the activity field, so a test can call start twice and every later
        // helper then acts on the newest activity.
        activity = Robolectric.buildActivity(DashBoard.class).setup().get();
    }

    private Fragment inFrame() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main_frame);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the fragment transaction posted by the click, so inFrame() sees the new
        // fragment and not the old one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when no fragment with that tag is attached, which the checks after a dismissal
     * rely on.
     */
    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void noCredentialAskedWhenPinOffOrDeviceInsecure() {
        start("no", true);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(inFrame() instanceof Fragment_Dashboard);

        // PIN is "si" but the device is not secure: the test still expects no credential request
        // and a dashboard shown at once.
        start("si", false);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(inFrame() instanceof Fragment_Dashboard);
    }

    @Test
    public void buttonRowSwapsTheFrame() {
        start("no", false);
        click(R.id.BtnSetting);
        assertTrue(inFrame() instanceof Fragment_Setting);
        click(R.id.BtnPrivacy);
        assertTrue(inFrame() instanceof Fragment_privacy);
        click(R.id.BtnDashboard);
        assertTrue(inFrame() instanceof Fragment_Dashboard);
    }

    @Test
    public void calendarAndDiaryOpenAsDialogsThatReturnToDashboard() {
        start("no", false);
        click(R.id.BtnSetting);
        // Settings is opened first, so finding Fragment_Dashboard after the dialog closes shows
        // that closing the dialog put the dashboard back.
        click(R.id.BtnCalendario);
        DialogFragment calendar = dialog("calendario");
        assertTrue(calendar instanceof Fragment_Dialog_Calendar);
        assertTrue(calendar.getDialog().isShowing());
        calendar.dismiss();
        // The dismissal is carried out by the fragment manager on the main looper, so the tag
        // lookup returns null only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog("calendario"));
        assertTrue(inFrame() instanceof Fragment_Dashboard);

        click(R.id.BtnSetting);
        click(R.id.BtnDiario);
        DialogFragment diary = dialog("diario");
        assertTrue(diary instanceof Fragment_Dialog_Diario);
        assertTrue(diary.getDialog().isShowing());
        // The diary dialog is closed through its own back button rather than dismiss(), which
        // covers that path too.
        diary.getDialog().findViewById(R.id.BtnBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog("diario"));
        assertTrue(inFrame() instanceof Fragment_Dashboard);
    }

    /**
     * Shared start for the two credential tests: PIN "si" on a secure device must request
     * ACTION_CONFIRM_DEVICE_CREDENTIAL and leave the frame empty until a result arrives.
     */
    private IntentForResult askedCredential() {
        start("si", true);
        IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, asked.intent.getAction());
        assertNull(inFrame());
        return asked;
    }

    @Test
    public void pinOnSecureDeviceCancelledCredentialFinishes() {
        IntentForResult asked = askedCredential();
        // A cancelled confirmation is expected to finish the activity.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinOnSecureDeviceConfirmedCredentialShowsDashboard() {
        IntentForResult asked = askedCredential();
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // Idling commits the fragment shown after RESULT_OK before the frame is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(inFrame() instanceof Fragment_Dashboard);
    }
}
