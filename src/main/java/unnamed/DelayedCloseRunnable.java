/*
 * Posts a PaymentTimeoutRunnable to run three seconds later on a new Handler, passing the dialog
 * and amount; that runnable reaches the activity through the package-private activity field.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Handler;

import com.alnolix.pos.PayActivity;

public final class DelayedCloseRunnable implements Runnable {
	final PayActivity activity;
	private final AlertDialog dialog;
	private final double amount;
	
	public DelayedCloseRunnable(PayActivity activity, final AlertDialog dialog, double amount) {
		this.activity = activity;
		this.dialog = dialog;
		this.amount = amount;
	}
	
	@Override
	public void run() {
		new Handler().postDelayed(new PaymentTimeoutRunnable(this, this.dialog, this.amount), 3000L);
	}
}
