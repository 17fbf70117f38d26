package unnamed;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Pair;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps USB vendor/product ID pairs to DeviceSource classes. Each registered class needs a public
 * constructor taking a UsbDevice.
 */
public final class UsbDriverRegistry {
	private final PaymentHelper registry;

	private UsbDriverRegistry(PaymentHelper registry) {
		this.registry = registry;
	}

	/**
	 * Create and return the default UsbDriverRegistry.
	 * This registers all supported drivers
	 * @return a new UsbDriverRegistry for Android
	 */
	public static UsbDriverRegistry createDefault() {
		final PaymentHelper registry = new PaymentHelper();
		
		registry.registerDevices(UsbDeviceInfo.class);
		registry.registerDevices(UsbDeviceInterfaces.class);
		registry.registerDevices(UsbDriverThree.class);
		registry.registerDevices(UsbDeviceEntry.class);
			
		return new UsbDriverRegistry(registry);		
	}
	
	/**
	 * Look up a DeviceSource subclass for a given device.
	 * Based on the vendor/product pairs of the registered driver classes.
	 * @param device an initialized UsbDevice (containing the vendor/product identification ID's)
	 * @return an (uninitialized) DeviceSource, or null if no driver is registered for the device
	 */
	public final DeviceSource findDriver(UsbDevice device) {
		int vendorId = device.getVendorId();
		int productId = device.getProductId();
		// The key is a Pair of boxed ints. For example, vendor 0x1234 and product 0x5678 look up
		// Pair(4660, 22136). It must match the key form that registerDevices stored.
		Class dclass = (Class) this.registry.devices.get(Pair.create(vendorId, productId));

		DeviceSource d = null;

		if (dclass != null) {

			// Every reflection failure, including an exception thrown inside the driver's
			// constructor, is rethrown unchecked. One bad driver class therefore aborts
			// listDrivers.
			try {
				d = (DeviceSource) dclass.getConstructor(UsbDevice.class).newInstance(device);
			} catch (NoSuchMethodException e) {
				throw new RuntimeException(e);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}			
		}

		return d;
	}

	/**
	 * Get a list of all detected devices.
	 * This list is operated on the available attached USB devices populated by UsbManager.
	 * @param manager an UsbManager from getSystemService(Context.USB_SERVICE)
	 * @return list with zero or more DeviceSource instances
	 */
	public final List listDrivers(UsbManager manager) {
		// Attached devices with no registered driver are skipped, so an empty list means none
		// matched. Order follows the UsbManager device map.
		List result = new ArrayList();

		for (UsbDevice device : manager.getDeviceList().values()) {
			DeviceSource driver = this.findDriver(device);

			if (driver != null) {
				result.add(driver);
			}			
		}

		return result;
	}

}
