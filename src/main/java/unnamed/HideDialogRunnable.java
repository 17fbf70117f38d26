/*
 * Hides the dialog rather than dismissing it; the payment and reversal threads post it to the UI
 * thread.
 */
package unnamed;

import android.app.AlertDialog;

final class HideDialogRunnable implements Runnable {
	private final AlertDialog dialog;
	
	HideDialogRunnable(final AlertDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		this.dialog.hide();
	}
}
