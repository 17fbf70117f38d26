/*
 * Lists Bluetooth devices for the user to pick, pairs with the chosen one and, once it is bonded,
 * either connects on its own or enables the continue button. onCreate registers the discovery
 * receiver for found, discovery-started, discovery-finished and bond-state broadcasts, and binds a
 * DeviceListAdapter to the list view. findBTDevices reloads the bonded devices and starts a scan,
 * and onResume re-adds the bonded devices and refreshes the buttons. The public static helpers
 * take the activity as an argument, so other classes can reach its private dialog, pairing and
 * button logic.
 */
package com.alnolix.pos;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

import unnamed.AppConfig;
import unnamed.DeviceScanReceiver;
import unnamed.DeviceClickListener;
import unnamed.ConnectRunnable;
import unnamed.DeviceListAdapter;

public class Wiz1 extends AbsMPOSActivity
{
	private ProgressDialog progressDialog;

    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /** Resulting device chosen by the user */
    public BluetoothDevice selectedDevice;

    /**
     * Refers to the same R.id.bt_connect view that onCreate hides in auto-connect mode;
     * updateButtons only touches it when auto-connect is off.
     */
    private Button continueButton;
    public Button scanButton;

    /** Adapter containing the devices available for pairing */
    public DeviceListAdapter deviceAdapter;

	public void goToAttivazione(View v)
	{
		// This activity is not finished, so Back from WelcomeActivity returns to this screen.
		Intent attivazione = new Intent(this, WelcomeActivity.class);
		startActivity(attivazione);
	}

    /** Receiver used to fill the list of devices */
    private final BroadcastReceiver discoveryReceiver = new DeviceScanReceiver(this);

    /**
     * Static bridge to the private updateButtons, for callers that hold only the activity
     * reference.
     */
    public static void refreshButtons(Wiz1 btPairActivity)
    {
        btPairActivity.updateButtons();
    }

    public static void setProgressDialog(Wiz1 activity, ProgressDialog dialog)
    {
        activity.progressDialog = dialog;
    }

    /**
     * Pair with a device
     * @param device      The device to pair with
     * @return true if pairing successful
     */
    @SuppressLint("NewApi")
	private boolean pairDevice(BluetoothDevice device)
    {
        // Starts as true, so a device that is already bonded returns true without any call.
        boolean paired = true;
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On API 19+ createBond is public, and its true result means bonding has started,
                // not that it has finished; the bond-state broadcast reports completion.
                paired = device.createBond();
            }
            else {
                try
                {
                    // Below API 19 createBond is hidden, so it is looked up and invoked by
                    // reflection on the device.
                    Class class1 = Class.forName("android.bluetooth.BluetoothDevice");
                    Method createBondMethod = class1.getMethod("createBond");
                    Boolean returnValue = (Boolean) createBondMethod.invoke(device);
                    paired = returnValue.booleanValue();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    // Fall back to opening a serial port socket to the selected device
                    try{
                        BluetoothSocket sock=null;
                        OutputStream os=null;
                        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                        // Uses selectedDevice, not the device parameter; the result counts as
                        // paired only if the socket's connect succeeds.
                        sock = selectedDevice.createRfcommSocketToServiceRecord(uuid);
                        sock.connect();
                        os = sock.getOutputStream();
                        os.flush();
                        paired = sock.isConnected();
                    }
                    catch(Exception elast)
                    {
                        elast.printStackTrace();
                        paired = false;
                    }
                }
            }
        }
        return paired;
    }

    /**
     * Static bridge to the private pairDevice, for classes that hold the activity.
     */
    public static boolean pairDevice(Wiz1 btPairingAct, BluetoothDevice device)
    {
        return btPairingAct.pairDevice(device);
    }

    /**
	 * @return the progress dialog of the given activity
	 */
	public static ProgressDialog getProgressDialog(Wiz1 activity)
	{
		return activity.progressDialog;
	}

    /**
     * Attempt to connect to the given device after a successful bond
     */
    private void connectAfterBond()
    {
        // Does nothing when no device is selected or the selected one is not yet bonded.
        if ((selectedDevice != null) && (selectedDevice.getBondState() == BluetoothDevice.BOND_BONDED)) {
            // Handler() binds to the calling thread's Looper, so this must run on a Looper thread
            // such as the UI thread; the connection attempt starts 500 ms later.
            new Handler().postDelayed(new ConnectRunnable(this), 500);

        }
    }

    /**
     * In auto-connect mode connect to the bonded device, otherwise enable or
     * disable continueButton depending on whether at least one device is bonded
     */
    private void updateButtons() {
        if (AppConfig.autoConnect) {
            connectAfterBond();
        }
        else {
            // The button is enabled only while the adapter reports at least one bonded device.
            continueButton.setEnabled(deviceAdapter.hasBondedDevice());
        }
    }

    /**
     * Attempt to connect to the given device after a successful bond
     */
    public static void onBonded(Wiz1 btPairingActivity) {
        btPairingActivity.connectAfterBond();
    }

    public void findBTDevices(View v)
    {
        // Clearing first and then re-adding the bonded devices means a rescan never shows stale
        // unbonded entries; new devices come from ACTION_FOUND broadcasts to the registered
        // receiver.
        deviceAdapter.clearDevices();
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices())
            deviceAdapter.addDevice(device);
        bluetoothAdapter.startDiscovery();
        // Disabled so the button cannot start a second scan while this one runs.
        scanButton.setEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_scan);

        if (AppConfig.autoConnect)
        {
        	Button btConnect = (Button) this.findViewById(R.id.bt_connect);
        	btConnect.setVisibility(View.GONE);
        }
        // Looked up even when hidden, so continueButton is never null after onCreate.
        continueButton = (Button) this.findViewById(R.id.bt_connect);
        deviceAdapter = new DeviceListAdapter(this, new ArrayList<BluetoothDevice>());

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        // Bond-state changes arrive on the same receiver as discovery events, so pairing results
        // reach the activity through it.
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(discoveryReceiver, filter);

        scanButton = (Button) findViewById(R.id.bt_scan);
        // A scan that is already running, for example one started on an earlier visit, keeps the
        // scan button disabled.
        if (bluetoothAdapter.isDiscovering())
            scanButton.setEnabled(false);

        ListView listView = (ListView) findViewById(android.R.id.list);
        // Shows the android.R.id.empty view while the adapter has no devices.
        listView.setEmptyView(findViewById(android.R.id.empty));
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(new DeviceClickListener(this));
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters before super.onDestroy, matching the registration in onCreate; each onCreate
        // registers exactly once.
        unregisterReceiver(discoveryReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
            // The list is not cleared first, so whether a device already shown appears twice
            // depends on DeviceListAdapter.addDevice.
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices())
                deviceAdapter.addDevice(device);
            // In auto-connect mode every resume with a bonded selected device schedules another
            // delayed connection attempt.
            updateButtons();
    }

}
