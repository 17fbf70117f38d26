/*
 * A task whose only work is blocking until stop() is called, on a one-shot latch; calling stop
 * before the task runs makes it end at once.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.concurrent.CountDownLatch;

/**
 * Task di polling: runs beside a transaction that waits for the terminal, from Core's
 * startPolling until stop().
 */
public final class PollTask extends AsyncTask<Void, Void, Void> {

	private final CountDownLatch stopped = new CountDownLatch(1);

	// What the task polls is not known: there is no state to reset.
	public final void reset() {
	}

	public final void stop() {
		this.stopped.countDown();
	}

	@Override
	protected final Void doInBackground(final Void... params) {
		// An interrupt also ends the wait; the exception is swallowed and the task finishes as if
		// stopped.
		try {
			this.stopped.await();
		} catch (InterruptedException e) {
		}
		return null;
	}
}
