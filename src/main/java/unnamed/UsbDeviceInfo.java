/*
 * Adapts a UsbDevice to the DeviceSource interface, returning the device and a one-element list
 * built from the interfaceInfo field.
 */
package unnamed;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.List;

public class UsbDeviceInfo implements DeviceSource {

	private UsbDevice device;
	private RecordCursor interfaceInfo;

	public UsbDeviceInfo(UsbDevice device) {
		this.device = device;
	}
	
    @Override
    public final UsbDevice getDevice() {
        return device;
    }

    @Override
    public final List getInterfaces() {
        // singletonList returns an immutable one-item list, so callers cannot add to it.
        return Collections.singletonList(interfaceInfo);
    }
}
