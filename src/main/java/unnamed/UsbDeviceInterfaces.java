/*
 * Wraps one UsbDevice as a DeviceSource and keeps a class-wide registry mapping product ids to
 * lists of interface ids. The registry is static, so all instances and callers share it.
 * getInterfaces returns a one-element list holding interfaceRef.
 */
package unnamed;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UsbDeviceInterfaces implements DeviceSource {

	/**
	 * LinkedHashMap keeps products in the order they were first registered.
	 */
	private static Map<Integer, int[]> productInterfaces = new LinkedHashMap<Integer, int[]>();
	private UsbDevice device;
	private RecordCursor interfaceRef;
	@SuppressWarnings("unused")
	private static final String LOG_TAG = UsbDeviceInterfaces.class.getSimpleName();

	public UsbDeviceInterfaces(UsbDevice device) {
		this.device = device;
	}
	
	/**
	 * Link a product to an interface.
	 * 
	 * @param productId the product id
	 * @param interfaceId the interface id that should be used for the product
	 * @return if the registration was successful
	 */
	public static boolean registerInterface( int productId, int interfaceId ) {
		// result is never changed, so the method returns true in every case, including when the
		// pair was already registered.
		boolean result = true;
		if ( productInterfaces.containsKey(productId) ) {
			int[] values = productInterfaces.get(productId);
			boolean found = false;
			// A linear scan for duplicates means registering the same pair twice leaves the array
			// unchanged.
			for ( int v : values ) {
				if ( v == interfaceId ) {
					found = true;
					break;
				}
			}
			if ( !found ) {
				// The array is replaced rather than grown in place: for example, {2, 5} plus 7
				// becomes a new {2, 5, 7} stored under the same key.
				int newValues[] = new int[values.length + 1];
				for( int j = 0; j < newValues.length-1; j++ ) {
					newValues[j] = values[j];
				}
				newValues[newValues.length - 1] = interfaceId;
				productInterfaces.put( productId, newValues );
			}
		} else {
			int[] values = { interfaceId };
			productInterfaces.put( productId, values );
		}
		return result;
	}

	@Override
	public final UsbDevice getDevice() {
		return this.device;
	}

	@Override
	public final List<RecordCursor> getInterfaces() {
		// singletonList gives an immutable list of exactly one element, even when interfaceRef is
		// null.
		return Collections.singletonList( this.interfaceRef );
	}
	
}
