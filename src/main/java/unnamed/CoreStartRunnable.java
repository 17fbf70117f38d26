/*
 * Clears the bind-pending mark on the connection's Core, then posts a status update when the
 * service is ready and a failure notice otherwise. The mark is cleared in both cases.
 */
package unnamed;

import com.alnolix.core.Core;

/**
 * Posted once the terminal service is bound: ends the bind and tells the listeners whether the
 * link came up.
 */
public final class CoreStartRunnable implements Runnable {

	private final CoreServiceConnection connection;

	public CoreStartRunnable(final CoreServiceConnection connection) {
		this.connection = connection;
	}

	@Override
	public final void run() {
		final Core core = this.connection.core;
		Core.clearBindPending(core);
		if (core.isServiceReady()) {
			Core.postStatusUpdate(core);
		} else {
			Core.notifyFailure(core);
		}
	}
}
