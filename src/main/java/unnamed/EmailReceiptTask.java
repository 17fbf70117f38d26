/*
 * Runs the receipt mail request on the AsyncTask worker thread and delivers its result to the
 * callback on the UI thread; arguments passed to execute are ignored.
 */
package unnamed;

import android.os.AsyncTask;

import com.alnolix.export.PCLIAE87;

/**
 * Sends the receipt of an operation to a mail address in the background. The Integer result
 * reaches the callback on the UI thread.
 */
public final class EmailReceiptTask extends AsyncTask {

	private PCLIAE87 pos;
	private final String termId;
	private final String operationId;
	private final String email;
	private final ResultCallback callback;

	public EmailReceiptTask(PCLIAE87 pos, String termId, String operationId, String email, ResultCallback callback) {
		this.pos = pos;
		this.termId = termId;
		this.operationId = operationId;
		this.email = email;
		this.callback = callback;
	}

	protected final Object doInBackground(Object...args) {
		// Uses only the terminal, operation and address captured in the constructor.
		return this.pos.core.sendEmailReceipt(this.termId, this.operationId, this.email);
	}

	protected final void onPostExecute(Object result) {
		// If doInBackground returned anything other than an Integer or null, this cast would throw
		// on the UI thread.
		Integer code = (Integer) result;
		// With a null callback the result is dropped silently.
		if (this.callback != null) {
			this.callback.onResult(code);
		}
	}
}
