/*
 * Runnable that treats the key set of the core's connections map as the listener registry and
 * calls onDisconnected on each non-null key. The map's values are not used.
 */
package unnamed;

import com.alnolix.core.Core;

/**
 * Tells every registered listener that the task stopped, skipping null entries.
 */
public final class TaskFinisher implements Runnable {

	private Core core;

	public TaskFinisher(final Core service) {
		this.core = service;
	}

	@Override
	public final void run() {
		for (final PclListener listener : this.core.connections.keySet()) {
			if (listener != null) {
				listener.onDisconnected();
			}
		}
	}
}
