/*
 * Shows the host totals result. It dismisses the progress dialog, then shows the formatted total
 * from the status message on success, or an error dialog otherwise.
 */
package unnamed;

import android.app.ProgressDialog;

import com.alnolix.pos.CassiereSettings;

public final class TotalsCallback implements ResultCallback {
	private CassiereSettings activity;
	private final ProgressDialog progressDialog;

	public TotalsCallback(CassiereSettings activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	public final void onResult(Object result) {
		TransactionStatus transactionStatus = (TransactionStatus) result;
		// Exceptions from dismiss are only logged, so the result dialog still appears.
		try {
			this.progressDialog.dismiss();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// A resultCode of zero means success, and message carries the amount text passed to
		// formatAmount.
		if (transactionStatus.resultCode == 0) {
			PaymentHelper.showMessageDialog(this.activity, 2131362173, this.activity.getString(2131362172) + " " + CassiereSettings.formatAmount(transactionStatus.message));
		} else {
			PaymentHelper.showTitledDialog(this.activity, 2131362173, 2131362174);
		}
	}
}
