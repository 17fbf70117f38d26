/*
 * Runs the terminal's daily batch close off the UI thread. When a callback was given, it receives
 * the DailyBatchResult on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.alnolix.export.PCLIAE87;

public final class CloseDailyBatchTask extends AsyncTask {

	private PCLIAE87 pos;
	private final ResultCallback callback;

	public CloseDailyBatchTask(PCLIAE87 pos, ResultCallback callback) {
		this.pos = pos;
		this.callback = callback;
	}

	protected final Object doInBackground(Object...args) {
		return this.pos.core.closeDailyBatch();
	}

	protected final void onPostExecute(Object result) {
		// A null result passes the cast and reaches the callback as null.
		DailyBatchResult batchResult = (DailyBatchResult) result;
		if (this.callback != null) {
			this.callback.onResult(batchResult);
		}
	}
}
