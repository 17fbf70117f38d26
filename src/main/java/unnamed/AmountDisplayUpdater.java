/*
 * Unless the launching intent carries the external reversal action, reads the payment amount from
 * the caller intent's extras and stores it in AppPreferences.amount. It then shows the amount in
 * the status and amount views and starts the payment if none is processing yet. For the reversal
 * action it marks the activity stopped and shows the wait dialog instead. A BadTokenException,
 * thrown when a window can't be shown, is caught and only printed.
 */
package unnamed;

import android.view.WindowManager;

import com.alnolix.pos.PayActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class AmountDisplayUpdater implements Runnable {
	private PayActivity activity;
	
	public AmountDisplayUpdater(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			if (activity.getIntent().getAction() == null
					|| !"hu.vodafone.readypay.external.reversal"
							.equals(activity.getIntent().getAction())) {
				// Does nothing once the activity is stopped or a payment result exists, so running
				// this again does not restart a finished payment.
				if (!PayActivity.isStopped(activity) && PayActivity.getLastPayment(activity) == null) {
					final String editTextAmountString = PayActivity
							.getCallerIntent(activity).getExtras()
							.getString("hu.vodafone.readypay.external.pay.amount");
					AppPreferences.amount = PayActivity.parseAmount(activity, editTextAmountString);
					DecimalFormat df = (DecimalFormat) DecimalFormat
							.getInstance();
					DecimalFormatSymbols dfs = new DecimalFormatSymbols();
					// The '.' separator and at least two fraction digits turn 12.5 into "12.50"
					// whatever the default locale's decimal separator is.
					dfs.setDecimalSeparator('.');
					df.setDecimalFormatSymbols(dfs);
					df.setMinimumFractionDigits(2);
					PayActivity
							.getStatusView(activity)
							.setText(
									activity.getString(2131362081)
											+ df.format(AppPreferences.amount)
											+ " " + activity.getString(2131362116));
					PayActivity
							.getAmountView(activity)
							.setText(
									activity.getString(2131362116)
											+ df.format(AppPreferences.amount));

					if (!PayActivity.isProcessing(activity)) {
						PayActivity.beginPayment(activity, AppPreferences.amount);
					}
				}
			} else {
				PayActivity.markStopped(activity);
				if (!PayActivity.isProcessing(activity)) {
					PayActivity.showWaitDialog(activity);
				}
			}
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
}
