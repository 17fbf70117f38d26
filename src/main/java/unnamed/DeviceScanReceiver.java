package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alnolix.pos.Wiz1;

/**
 * Handles Bluetooth discovery and bond-state broadcasts. It writes straight into fields of the
 * given Wiz1, so that activity must still be alive when a broadcast arrives.
 */
public final class DeviceScanReceiver extends BroadcastReceiver {

	private Wiz1 activity;	

	public DeviceScanReceiver(Wiz1 activity) {
		
		this.activity = activity;
	
	}

	// Handles discovery and bond state broadcasts
	@Override
	public final void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
				
		// When discovery finds a device
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			// Get the BluetoothDevice object from the Intent
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			this.activity.deviceAdapter.addDevice(device);
		} 
		// When discovery is finished, make the scan button available again
		else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			this.activity.scanButton.setEnabled(true);
		} 
		// When discovery has started, make the scan button unavailable
		else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			this.activity.scanButton.setEnabled(false);
		}
		// Check bond state of device user clicked on, when state changes on that device
		else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			
			// Only the device the user picked is handled. A null address on either side skips the
			// broadcast.
			if (this.activity.selectedDevice != null && this.activity.selectedDevice.getAddress() != null 
					&& device.getAddress() != null 
					&& this.activity.selectedDevice.getAddress().equals(device.getAddress())) {
				
				// -1 is the fallback when the extra is missing, so it never matches BOND_BONDED.
				int bond_state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
				if (bond_state == BluetoothDevice.BOND_BONDED) {
					// Re-adds the device from the adapter's bonded set. addDevice replaces an
					// entry with the same address, so the row picks up the new bond state.
					for (BluetoothDevice pairedDevice : this.activity.bluetoothAdapter.getBondedDevices()) {
						if (pairedDevice.getAddress().equals(this.activity.selectedDevice.getAddress())) {
							this.activity.deviceAdapter.addDevice(pairedDevice);
						}
					}
					this.activity.deviceAdapter.notifyDataSetChanged();

					Wiz1.onBonded(this.activity);
					// onBonded runs before the progress dialog opened by the click is
					// dismissed.
					Wiz1.getProgressDialog(this.activity).dismiss();
				}
			}
			
		} 		
		
	}
	
}
