/*
 * Hosts the print dialog page in a WebView with JavaScript on, a page client, and a bridge object
 * exposed to scripts as AndroidPrintDialog. A scan result returned to this activity is loaded only
 * when it has the same scheme and host as that page.
 */
package com.alnolix.pos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import unnamed.PrintDialogJavaScriptInterface;
import unnamed.PrintDialogWebViewClient;

public class PrintDialogActivity extends Activity {

    private static final String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";

    private WebView webView;

    /**
     * Compares only scheme and host, ignoring case. A null url, or one parsed without a scheme or
     * host, gives false, because equalsIgnoreCase of null is false.
     */
    private static boolean isPrintDialogOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri dialog = Uri.parse(PRINT_DIALOG_URL);
        return dialog.getScheme().equalsIgnoreCase(uri.getScheme())
                && dialog.getHost().equalsIgnoreCase(uri.getHost());
    }

    @Override
    public void onActivityResult(int userRequest, int resultCode, Intent data) {
        // Only request 65743 with RESULT_OK is handled; all other results are ignored.
        if (userRequest == 65743 && resultCode == Activity.RESULT_OK) {
            String scanned = data.getStringExtra("SCAN_RESULT");
            if (isPrintDialogOrigin(scanned)) {
                webView.loadUrl(scanned);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_dialog_activity);

        webView = (WebView) findViewById(R.id.web_view);
        Intent intent = getIntent();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new PrintDialogWebViewClient(this));
        webView.addJavascriptInterface(new PrintDialogJavaScriptInterface(), "AndroidPrintDialog");
        webView.loadUrl(PRINT_DIALOG_URL);
    }

}
