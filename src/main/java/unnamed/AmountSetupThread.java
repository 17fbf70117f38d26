/*
 * Runs one sale on the activity's pclSession in the background, keeping the processing flag set
 * for the whole call. The amount is stored in AppPreferences, together with an Italian-locale
 * currency string. The result goes to the activity's handler with its resultCode as msg.what, and
 * that code selects the handler's branch.
 */
package unnamed;

import com.alnolix.pos.PayActivity;

import java.text.NumberFormat;
import java.util.Locale;

public final class AmountSetupThread extends Thread {
	private PayActivity activity;
	private final double amount;
		
	public AmountSetupThread(PayActivity activity, double amount) {
		this.activity = activity;
		this.amount = amount;
	}
	
	@Override
	public void run() {
		PayActivity.setProcessing(activity, true);
		AppPreferences.amount = this.amount;
		AppPreferences.paymentAmount = NumberFormat.getCurrencyInstance(Locale.ITALY).format(AppPreferences.amount);
		PayActivity.setLastPayment(activity, this.activity.pclSession.sale(AppPreferences.amount));
		this.activity.handler.sendMessage(this.activity.handler.obtainMessage(
				PayActivity.getLastPayment(activity).resultCode, PayActivity.getLastPayment(activity)));
		PayActivity.setProcessing(activity, false);
	}
}
