/*
 * Supplies a UsbDevice together with an untyped List of interfaces.
 */
package unnamed;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface DeviceSource {
    List getInterfaces();

    UsbDevice getDevice();
}
