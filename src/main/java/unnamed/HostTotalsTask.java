/*
 * Asks the terminal for host totals off the UI thread. The TransactionStatus then goes to the
 * callback on the UI thread, and is dropped when there is no callback.
 */
package unnamed;

import android.os.AsyncTask;

import com.alnolix.export.PCLIAE87;

public final class HostTotalsTask extends AsyncTask {

	private PCLIAE87 pos;
	private final ResultCallback callback;

	public HostTotalsTask(PCLIAE87 pos, ResultCallback callback) {
		this.pos = pos;
		this.callback = callback;
	}

	protected final Object doInBackground(Object...args) {
		return this.pos.core.hostTotals();
	}

	protected final void onPostExecute(Object result) {
		TransactionStatus status = (TransactionStatus) result;
		if (this.callback != null) {
			this.callback.onResult(status);
		}
	}
}
