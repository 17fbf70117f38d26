/*
 * A receiver bound to one Core. A Bluetooth ACL disconnect always counts as a failure. Any other
 * action posts a status update when Core reports the service ready, and a failure otherwise.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alnolix.core.Core;

/**
 * Hears the terminal link change (PclService's STATE_CHANGED) and Bluetooth links drop, and tells
 * Core's listeners whether the service is ready.
 */
public final class StateReceiver extends BroadcastReceiver {

	private final Core core;

	public StateReceiver(final Core core) {
		this.core = core;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// The action is tested first, so a disconnect never calls isServiceReady.
		if (!"android.bluetooth.device.action.ACL_DISCONNECTED".equals(intent.getAction()) && this.core.isServiceReady()) {
			Core.postStatusUpdate(this.core);
		} else {
			Core.notifyFailure(this.core);
		}
	}
}
