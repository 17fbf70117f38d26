/*
 * Applies the same checks as PaymentThread, sending 95 or 130 to the handler when they fail. It
 * then posts the dialog hide to the UI thread and, from this background thread, starts RevReport
 * with fromPayActivity set and request code 999.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;

import com.alnolix.pos.PayActivity;
import com.alnolix.pos.RevReport;

public final class ReversalThread extends Thread {
	private PayActivity activity;
	private final AlertDialog dialog;
		
	public ReversalThread(PayActivity activity, final AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		if (!AppPreferences.isDllDone()) {
			activity.handler.sendEmptyMessage(95);
			return;
		}
		
		if (!activity.pclSession.isServiceReady()) {
			activity.handler.sendEmptyMessage(130);
			return;
		}
		
		activity.runOnUiThread(new HideDialogRunnable(dialog));
		Intent reportIntent = new Intent(activity,RevReport.class);
		reportIntent.putExtra("fromPayActivity",true);
		activity.startActivityForResult(reportIntent, 999);
	}
}
