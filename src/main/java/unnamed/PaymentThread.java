/*
 * Checks two conditions before paying: if isDllDone is false it sends 95, and if the session
 * service isn't ready it sends 130 to the activity's handler and stops. Otherwise it processes the
 * amount on this thread.
 */
package unnamed;

import android.app.AlertDialog;

import com.alnolix.pos.PayActivity;

public final class PaymentThread extends Thread {
	private PayActivity activity; 
	private final double amount;
	private final AlertDialog dialog;
		
	public PaymentThread(PayActivity activity, double amount, final AlertDialog dialog) {
		this.activity = activity;
		this.amount = amount;
		this.dialog = dialog;
	}
		
	@Override
	public void run() {
		if (!AppPreferences.isDllDone()) {
			this.activity.handler.sendEmptyMessage(95);
			return;
		}
			
		if (!this.activity.pclSession.isServiceReady()) {
			this.activity.handler.sendEmptyMessage(130);
			return;
		}
			
		// The hide is posted, not awaited, so processAmount may begin before the dialog is hidden.
		activity.runOnUiThread(new HideDialogRunnable(dialog));
		PayActivity.processAmount(activity, amount, dialog);
	}
}
