package unnamed;

import com.alnolix.pos.R;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.alnolix.pos.Wiz1;

/**
 * Listener invoked when user clicks a bluetooth device in list view.
 * 
 * <p>When device is clicked, a new Thread is spawned to pair, and the user is notified by a PROGRESS DIALOG.
 */
public final class DeviceClickListener implements OnItemClickListener  {
	
	/**
	 * Package-visible so PairingThread and BondDialogRunnable can reach the activity through this
	 * listener.
	 */
	Wiz1 activity;
	
	/**
	 * The progress dialog stored on click is later dismissed through Wiz1.getProgressDialog by
	 * PairingThread, the bond receiver or ConnectRunnable.
	 */
	public DeviceClickListener(Wiz1 activity) {
		this.activity = activity;
	}
	
	/**
	 * User clicked a device in list view, this method will be invoked. 
	 * 
	 * <p>Instantiates a new Thread to pair with device that was clicked.
	 */
	@Override
	public final void onItemClick(AdapterView adapter, View v, int position, long id) {

		// PROGRESS DIALOG to tell user we are working on the pairing
		Wiz1.setProgressDialog(this.activity, PaymentHelper.showProgressDialog(this.activity, R.string.pleasewait,
				R.string.connecting, 0, false, null));

		// Cancel discovery before pairing
		this.activity.bluetoothAdapter.cancelDiscovery();

		// We create a new Thread to perform bond operations with the
		// bluetooth device that was clicked, putting it into
		// this.activity.selectedDevice
		new PairingThread(this, adapter, position).start();

	}
	
}
