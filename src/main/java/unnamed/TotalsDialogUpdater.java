/*
 * Runs on the UI thread. It dismisses the progress dialog and shows the filled totals view in a
 * dialog on the owning thread's activity.
 */
package unnamed;

import android.app.ProgressDialog;
import android.view.View;

final class TotalsDialogUpdater implements	 Runnable {

	private TotalsDialogThread owner;
	private final ProgressDialog progressDialog;
	private final View rootView;

	TotalsDialogUpdater(TotalsDialogThread owner, ProgressDialog dialog, View rv) {
		this.owner = owner;
		this.progressDialog = dialog;
		this.rootView = rv;
	}

	public final void run() {
		// A failed dismiss is only logged, so the totals dialog is still shown.
		try {
			this.progressDialog.dismiss();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		PaymentHelper.showViewDialog(this.owner.activity, this.rootView );
		
	}
}
