/*
 * Calls PayActivity.processAmount on its own thread with the amount and dialog, reaching the
 * activity through its parent PaymentTimeoutRunnable and that runnable's DelayedCloseRunnable.
 */
package unnamed;

import android.app.AlertDialog;

import com.alnolix.pos.PayActivity;

final class PaymentRunThread extends Thread {
	private PaymentTimeoutRunnable parent;
	private final double amount;
	private final AlertDialog dialog;
	
	PaymentRunThread(PaymentTimeoutRunnable parent, double amount, final AlertDialog dialog) {
		this.parent = parent;
		this.amount = amount;
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		PayActivity.processAmount(this.parent.parent.activity, this.amount, this.dialog);
	}
}
