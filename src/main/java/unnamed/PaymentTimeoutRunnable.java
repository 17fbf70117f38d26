/*
 * Runs after DelayedCloseRunnable's delay. If the session service still isn't ready, it returns
 * result 9 with RESULT_CANCELED to the caller and finishes the activity. Otherwise it dismisses
 * the dialog and starts a PaymentRunThread for the amount.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.alnolix.pos.PayActivity;

final class PaymentTimeoutRunnable implements Runnable {
	final DelayedCloseRunnable parent;
	private final AlertDialog dialog;
	private final double amount;
	
	PaymentTimeoutRunnable(DelayedCloseRunnable parent, final AlertDialog dialog, double amount) {
		this.parent = parent;
		this.dialog = dialog;
		this.amount = amount;
	}
	
	@Override
	public void run() {
		if (!this.parent.activity.pclSession.isServiceReady()) {
			PayActivity.getCallerIntent(this.parent.activity).putExtra("result", 9);
			this.parent.activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(this.parent.activity));
			this.parent.activity.finish();
			return;
		}
		
		this.dialog.dismiss();
		new PaymentRunThread(this, this.amount, this.dialog).start();
	}
}
