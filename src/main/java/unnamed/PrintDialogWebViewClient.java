/*
 * Controls navigation in the print dialog WebView. URLs under the cloud print prefix load in
 * place. Any other URL is not loaded; instead a scan activity starts for request code 65743.
 */
package unnamed;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnolix.pos.PrintDialogActivity;

/**
 * Keeps the print dialog's own pages in the WebView; any other link starts a barcode scan, whose
 * result (request 65743) PrintDialogActivity loads when it points back at the dialog.
 */
public final class PrintDialogWebViewClient extends WebViewClient {

	private final PrintDialogActivity activity;

	public PrintDialogWebViewClient(PrintDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("https://www.google.com/cloudprint/")) {
			return false;
		}
		activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), 65743);
		// Returning true tells the WebView that this method has handled the URL itself.
		return true;
	}
}
