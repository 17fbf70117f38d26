/*
 * Backs a list view of Bluetooth devices. addDevice keeps only whitelisted names and replaces an
 * entry with the same address instead of adding a second row. getView renders name, address and a
 * localized bond-state label. The constructor keeps the caller's list itself, so clearDevices and
 * addDevice change that list, and each change calls notifyDataSetChanged so the view redraws.
 */
package unnamed;

import com.alnolix.pos.R;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Custom adapter for list views showing {@link BluetoothDevice} items.
 */
public final class DeviceListAdapter extends BaseAdapter {

    /**
     * Raw list shared with the caller; getView, addDevice and hasBondedDevice cast its elements to
     * BluetoothDevice.
     */
    private ArrayList devices;

    // Label for "Unnamed Device" text in list
    private String unnamedText;
    private String bondedText;
    private String unbondedText;
    private String bondingText;

    private LayoutInflater inflater;

    // Only devices with one of these names (ignoring case) are listed.
    private static final CaseInsensitiveList whitelist = new CaseInsensitiveList();
    static {
        // Names are compared whole, ignoring case: "ICMP" matches but "ICMP-1234" does not.
        whitelist.add("ingenico");
        whitelist.add("icmp");
    }


    public DeviceListAdapter(Context context, ArrayList devices) {
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
        // Labels for list items
        this.unnamedText = context.getString(R.string.unnamed_device);
        this.bondedText = context.getString(R.string.status_paired);
        this.unbondedText = context.getString(R.string.status_unpaired);
        this.bondingText = context.getString(R.string.status_pairing);
    }

    /**
     * Clears array list.
     */
    public final void clearDevices() {
        this.devices.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Adds bluetooth device to array list.
     * @param device {@link BluetoothDevice} to add to array list.
     */
    public final void addDevice(BluetoothDevice device) {

        // A null name never matches, since CaseInsensitiveList.contains skips a null argument, so
        // nameless devices are never added here.
        if (whitelist.contains(device.getName())) {

            boolean inList = false;  // make sure device isn't already in list

            for (Iterator i = this.devices.iterator(); i.hasNext();) {

                BluetoothDevice trial = (BluetoothDevice) i.next();
                // Entries are keyed by address. A second report of the same device swaps the new
                // object in at the same index, for example one with an updated bond state, instead
                // of adding a row.
                if (trial.getAddress().equals(device.getAddress())) {
                    inList = true;
                    // set keeps the list size, so the iterator is not disturbed, and the loop
                    // breaks right after.
                    this.devices.set(this.devices.indexOf(trial), device);
                    this.notifyDataSetChanged();
                    break;
                }
            }

            if (!inList) {
                this.devices.add(device);
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * @return true if any device in the array list is bonded, false otherwise
     */
    public final boolean hasBondedDevice() {

        // One bonded entry is enough for true; an empty list gives false.
        for (BluetoothDevice device : (ArrayList<BluetoothDevice>) this.devices) {

            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                return true;
            }
        }

        return false;
    }


    @Override
    public final int getCount() {
        return this.devices.size();
    }

    @Override
    public final Object getItem(int position) {

        return this.devices.get(position);
    }

    @Override
    public final long getItemId(int position) {

        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int position,
            View convertView,
            ViewGroup parent) {

        // A recycled row is reused, and only its two texts are rewritten.
        if (convertView == null) {
            convertView = this.inflater.inflate(
                    R.layout.androidproprietary_twolineascii,
                    null);
        }

        BluetoothDevice device = (BluetoothDevice) this.devices.get(position);

        // Display bluetooth name, or "Unnamed Device"
        String name;
        if (device.getName() != null) {
            name = device.getName();
        } else {
            name = this.unnamedText;
        }

        TextView view = (TextView) convertView.findViewById(R.id.list_name);
        // A row reads as the name, " - ", then the address; a device named "Terminal" shows
        // "Terminal - " followed by its address.
        view.setText( name + " - " + device.getAddress());

        view = (TextView) convertView.findViewById(R.id.list_status);
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_BONDED:
                view.setText(this.bondedText);
                break;
            case BluetoothDevice.BOND_BONDING:
                view.setText(this.bondingText);
                break;
            case BluetoothDevice.BOND_NONE:
                view.setText(this.unbondedText);
                break;
        }

        return convertView;
    }
}
