package unnamed;

import android.bluetooth.BluetoothDevice;
import android.widget.AdapterView;

import com.alnolix.pos.Wiz1;

/**
 * Thread used to pair bluetooth connection with device.
 */
final class PairingThread extends Thread {
	
	/**
	 * Package-visible because BondDialogRunnable reads the activity through it.
	 */
	DeviceClickListener listener;
	private final AdapterView listView;
	private final int position;

	PairingThread(DeviceClickListener listener, AdapterView listView, int position) {
		this.listener = listener;
		this.listView = listView;
		this.position = position;
	}

		@Override
		public final void run() {
			// Runs off the UI thread. selectedDevice is set before createBond so that the bond
			// broadcast DeviceScanReceiver later gets can be matched to it.
			this.listener.activity.selectedDevice = (BluetoothDevice) this.listView.getAdapter().getItem(position);

			boolean bond_started = Wiz1.pairDevice(this.listener.activity, this.listener.activity.selectedDevice);

			// If bonding has started even though bond state does not report it, show the dialog
			if (this.listener.activity.selectedDevice.getBondState() != BluetoothDevice.BOND_BONDED && bond_started
					&& AppConfig.autoConnect) {
				// Posted to the main thread, which is where dialogs are shown. The bond dialog
				// appears only when AppConfig.autoConnect is set.
				this.listener.activity.runOnUiThread(new BondDialogRunnable(this));
			}
			// If device is already bonded, show the dialog as well
			else if (this.listener.activity.selectedDevice.getBondState() == BluetoothDevice.BOND_BONDED && AppConfig.autoConnect) {
				this.listener.activity.runOnUiThread(new BondDialogRunnable(this));
			}

			// Dismissed in every case, including when bonding did not start.
			Wiz1.getProgressDialog(this.listener.activity).dismiss();

		}
		
}
