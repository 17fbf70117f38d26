/*
 * Keeps the pairing file in the app's private storage. ActivateCompanion writes one Bluetooth
 * address and a newline, and GetPairedCompanions reads the first line back to mark the matching
 * bonded device. PclService reads the same file under the name in its FILE_NAME extra, so both
 * sides must use the same fileName.
 */
package com.alnolix.pclutilities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Chooses the terminal that PclService connects to: its Bluetooth address is kept in the pairing
 * file of the app.
 */
public class PclUtilities {

	private final Context context;
	private final String fileName;

	public PclUtilities(Context ctx, String packageName, String fileName) {
		this.context = ctx;
		this.fileName = fileName;
	}

	// 0 once the address is stored, 1 when the file can't be written.
	public int ActivateCompanion(String btAddress) {
		try {
			// MODE_PRIVATE replaces earlier contents, so only the last activated address is kept.
			OutputStream os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				os.write((btAddress + "\n").getBytes("UTF-8"));
			} finally {
				os.close();
			}
			return 0;
		} catch (IOException e) {
			return 1;
		}
	}

	// The bonded devices, the stored one marked activated; null without a Bluetooth adapter.
	public Set<BluetoothCompanion> GetPairedCompanions() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return null;
		}
		String active = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName), "UTF-8"));
			try {
				// A missing or unreadable file leaves active null, so no device is marked.
				active = reader.readLine();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
		}
		Set<BluetoothCompanion> companions = new HashSet<BluetoothCompanion>();
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			// The match is exact: a stored address that differs in case or has surrounding spaces
			// marks nothing, whereas PclService trims it.
			companions.add(new BluetoothCompanion(device, device.getAddress().equals(active)));
		}
		return companions;
	}

	public static class BluetoothCompanion {
		private final BluetoothDevice device;
		private final boolean activated;

		BluetoothCompanion(BluetoothDevice device, boolean activated) {
			this.device = device;
			this.activated = activated;
		}

		public BluetoothDevice getBluetoothDevice() {
			return device;
		}

		public boolean isActivated() {
			return activated;
		}
	}
}
