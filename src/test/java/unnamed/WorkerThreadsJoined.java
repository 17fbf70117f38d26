/*
 * Runs after each test and waits up to five seconds for each live thread whose class lies in the
 * unnamed package; a thread still running after that wait is left running.
 */
package unnamed;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Lets the app's worker threads that a test started end before the next test builds a new App: one still calling into
 * Android while Robolectric creates the next application deadlocks with it.
 */
public class WorkerThreadsJoined extends RunListener {
	@Override
	public void testFinished(Description description) throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith("unnamed.")) {
				thread.join(5000);
			}
		}
	}
}
