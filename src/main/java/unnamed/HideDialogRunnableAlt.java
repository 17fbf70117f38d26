package unnamed;

import android.app.AlertDialog;

/**
 * Hides the dialog rather than dismissing it; meant to run on the UI thread.
 */
final class HideDialogRunnableAlt implements Runnable {	
	private final AlertDialog dialog;
	
	HideDialogRunnableAlt(final AlertDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		this.dialog.hide();
	}
}
