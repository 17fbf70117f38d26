/*
 * Wraps one UsbDevice as a DeviceSource and reports interfaceRef as its single interface entry.
 */
package unnamed;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.List;

public class UsbDriverThree implements DeviceSource {
	private UsbDevice device;
	private RecordCursor interfaceRef;

	public UsbDriverThree(UsbDevice device) {
		this.device = device;
	}

	@Override
	public final UsbDevice getDevice() {
		return this.device;
	}

	@Override
	public final List<RecordCursor> getInterfaces() {
		// The returned list is immutable and always has exactly one element.
		return Collections.singletonList(this.interfaceRef);
	}
}
