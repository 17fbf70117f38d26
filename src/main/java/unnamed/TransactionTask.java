package unnamed;

import android.os.AsyncTask;

import com.alnolix.export.PCLIAE87;

/**
 * Starts a transaction with three string arguments passed through unchanged. The Integer result
 * reaches the callback on the UI thread.
 */
public final class TransactionTask extends AsyncTask {

	private PCLIAE87 pos;
	private final String firstArg;
	private final String secondArg;
	private final String thirdArg;
	private final ResultCallback callback;

	public TransactionTask(PCLIAE87 pos, String first, String second, String third, ResultCallback callback) {
		this.pos = pos;
		this.firstArg = first;
		this.secondArg = second;
		this.thirdArg = third;
		this.callback = callback;
	}

	protected final Object doInBackground(Object...args) {
		return this.pos.core.sendEmailReceipt(this.firstArg, this.secondArg, this.thirdArg);
	}

	protected final void onPostExecute(Object result) {
		Integer code = (Integer) result;
		// With a null callback the result is dropped silently.
		if (this.callback != null) {
			this.callback.onResult(code);
		}
	}
}
