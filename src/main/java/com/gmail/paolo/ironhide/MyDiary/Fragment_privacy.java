/*
 * Shows a fixed web page in a WebView with JavaScript and DOM storage turned on. onCreateView
 * finds the WebView in the inflated layout, sets its client and settings, then starts the load, so
 * the client is in place before any request goes out. Certificate problems go to an inner client
 * that stops the load and explains the error in a dialog.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

public class Fragment_privacy extends Fragment {
Context context;
WebView webView;

    public Fragment_privacy() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.layout_privacy, container, false);
        context = getContext();
        webView = v.findViewById(R.id.sfondo_privacy);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        webView.setWebViewClient(new SSLTolerentWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl("https://diary-site.example/contact.php");


        return v;
    }
    /**
     * Handles certificate errors during page loads: it cancels the request, then tells the user
     * which check failed.
     */
    private class SSLTolerentWebViewClient extends WebViewClient {


        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // cancel stops the load instead of going on past the bad certificate; the dialog shown
            // afterwards only informs the user.
            handler.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Widget_AppCompat_ActionBar);
             AlertDialog dialog=builder.create();
            String message = "SSL Certificate error.";
            // Only the primary error is reported; a code not listed here, such as
            // SslError.SSL_DATE_INVALID, keeps the generic message set above.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }

            dialog.setTitle("SSL Certificate Error");
            dialog.setMessage(message);
            // OK only closes the dialog; the load has already been cancelled.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }
}
