/*
 * Thread that saves the back office URL under "DLL" before connecting. If the core is already
 * bound, it posts a status update when the service is ready and reports failure otherwise. If not
 * bound, it starts the service connection. After that it marks the core connected and stores the
 * URL and client key under their shared keys.
 */
package unnamed;

import com.alnolix.core.Core;

public final class CoreConnectThread extends Thread {

	private final String clientKey;
	private final String url;
	private Core core;

	public CoreConnectThread(final Core pCore, final String pURL, final String pClientKey) {
		super();
		core = pCore;
		url = pURL;
		clientKey = pClientKey;
	}

	@Override
	public final void run() {
		PreferencesStore.getInstance(Core.getContext(core)).putString("DLL", url);

		Core.isRootCheckSkipped();

		if (this.core.bound) {
			if (this.core.isServiceReady()) {
				Core.postStatusUpdate(this.core);
			}
			else {
				Core.notifyFailure(this.core);
			}
		}
		else {
			Core.connectService(this.core, Core.getPackageName(this.core), Core.getPairingFileName(this.core));
		}

		Core.setConnected();

		PreferencesStore.getInstance(Core.getContext(core)).putString("shared_url_bo", url);
		PreferencesStore.getInstance(Core.getContext(core)).putString("shared_client_key", clientKey);

	}

}
