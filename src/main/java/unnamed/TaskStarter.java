/*
 * Runnable that walks the key set of the core's connections map and calls onConnected on each
 * non-null listener. The map's values are not used.
 */
package unnamed;

import com.alnolix.core.Core;

/**
 * Tells every registered listener that the task started.
 */
public final class TaskStarter implements Runnable {

	private Core core;

	public TaskStarter(final Core service) {
		this.core = service;
	}

	@Override
	public final void run() {
		for (final PclListener listener : this.core.connections.keySet()) {
			if (listener != null) {
				listener.onConnected();
			}
		}
	}
}
