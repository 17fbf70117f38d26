package unnamed;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.List;

/**
 * Pairs one USB device with one record. getInterfaces returns an immutable one-element list, even if
 * the record is null.
 */
public class UsbDeviceEntry implements DeviceSource {
	private RecordCursor item;
	private UsbDevice usbDevice;

	public UsbDeviceEntry(UsbDevice usbDevice) {
		this.usbDevice = usbDevice;
	}

	@Override
	public final UsbDevice getDevice() {
		return this.usbDevice;
	}

	@Override
	public final List getInterfaces() {
		return Collections.singletonList(this.item);
	}
}
