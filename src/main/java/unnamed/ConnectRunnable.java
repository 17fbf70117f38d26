package unnamed;

import android.content.Intent;

import com.alnolix.pos.Wiz1;
import com.alnolix.pos.Wiz2;

/**
 * Finishes the connect step. It dismisses the progress dialog, configures the terminal and starts
 * Wiz2.
 */
public final class ConnectRunnable implements Runnable {
	
	private Wiz1 activity;
	
	public ConnectRunnable(Wiz1 activity) {
		this.activity = activity;
	}
	
	/**
	 * Method invoked when Runnable is started.
	 */
	@Override
	public final void run() {
		
		// Dismiss the PROGRESS DIALOG if there is one
		if (Wiz1.getProgressDialog(this.activity) != null) {
			Wiz1.getProgressDialog(this.activity).dismiss();
		}

		// Hand the terminal service the selected device's address
		// selectedDevice must be non-null here. It is cleared below once Wiz2 is started, so a
		// second run without a new selection would fail.
		this.activity.pcl.activateCompanion(this.activity.selectedDevice.getAddress());

		// Go to the next wizard step
		Intent i = new Intent(this.activity, Wiz2.class);

		// 112 is the request code that comes back with Wiz2's result.
		this.activity.startActivityForResult(i, 112);
		this.activity.selectedDevice = null;

	}
	
}
