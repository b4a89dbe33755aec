/*
 * Tests the settings PIN card and the privacy WebView on a DashBoard that is built as a field, so
 * each test method gets its own activity. chooseInPinDialog opens the PIN dialog from the card,
 * presses one button, checks that the dialog has closed and returns the stored "PIN" preference.
 * The certificate test calls the WebView client's SSL-error callback directly with a handler that
 * records cancel(), then reads the dialog the client shows.
 */
package com.gmail.paolo.ironhide.MyDiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsPrivacyTest {
    /**
     * The address the privacy page is expected to load, also used as the failing URL in the
     * SslError.
     */
    private static final String URL = "https://diary-site.example/contact.php";

    /**
     * JUnit creates a new instance for each test method, so this activity is never shared between
     * tests.
     */
    private final DashBoard activity = Robolectric.buildActivity(DashBoard.class).setup().get();

    private void click(android.view.View view) {
        view.performClick();
        // Idling lets dialogs and fragment changes posted by the click appear before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String chooseInPinDialog(int button) {
        click(activity.findViewById(R.id.card));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(button));
        assertFalse(dialog.isShowing());
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("PIN", null);
    }

    @Test
    public void pinCardSwitchesPinAndCloseReturnsToDashboard() {
        click(activity.findViewById(R.id.BtnSetting));
        // BtnAttiva must store "si" and BtnDisattiva "no". The second call also shows the card
        // opens the dialog again after it was closed.
        assertEquals("si", chooseInPinDialog(R.id.BtnAttiva));
        assertEquals("no", chooseInPinDialog(R.id.BtnDisattiva));
        click(activity.findViewById(R.id.BtnClose));
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_main_frame) instanceof Fragment_Dashboard);
    }

    private WebView openPrivacy() {
        click(activity.findViewById(R.id.BtnPrivacy));
        // Looked up on the activity once the privacy fragment has been committed by the click.
        return activity.findViewById(R.id.sfondo_privacy);
    }

    @Test
    public void privacyLoadsContactPageWithJavaScriptAndDomStorage() {
        WebView web = openPrivacy();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
    }

    /**
     * Records whether cancel() was called, so the test can check that the load was stopped.
     */
    static class RecordingHandler extends SslErrorHandler {
        boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    @Test
    public void certificateErrorCancelsLoadAndShowsReason() {
        WebView web = openPrivacy();
        RecordingHandler handler = new RecordingHandler();
        // The client is taken from the shadow and called by hand with an SSL_EXPIRED error and no
        // certificate.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
                new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, URL));
        // Idling lets the dialog shown by the callback appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(handler.cancelled);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        // The test expects this exact text for an expired certificate.
        assertEquals("The certificate has expired.", message.getText().toString());
    }
}
