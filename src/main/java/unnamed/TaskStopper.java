/*
 * Runnable that calls onDisconnected on every key of the core's connections map. Unlike
 * TaskFinisher, it does not check keys for null.
 */
package unnamed;

import com.alnolix.core.Core;

/**
 * Tells every registered listener that the task stopped.
 */
public final class TaskStopper implements Runnable {

	private Core core;

	public TaskStopper(final Core service) {
		this.core = service;
	}

	@Override
	public final void run() {

		for (final PclListener listener : this.core.connections.keySet()) {
			listener.onDisconnected();
		}

	}
}
