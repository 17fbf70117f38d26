/*
 * Three callbacks with no return value: the bound AbstractPCL arrives first, followed by link-up
 * and link-down notices.
 */
package unnamed;

import com.alnolix.export.AbstractPCL;

/**
 * Callbacks of a PCLIAE87 client: the service instance once bound, then the terminal link
 * becoming ready (TaskStarter) or failing and stopping (TaskFinisher, TaskStopper).
 */
public interface PclListener {

	void onPclConnected(AbstractPCL pcl);

	void onConnected();

	void onDisconnected();
}
