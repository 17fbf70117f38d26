/*
 * Looks for the payment terminal off the UI thread. When a callback exists, it receives the
 * Integer code from findMyPos on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.alnolix.export.PCLIAE87;

public final class FindPosTask extends AsyncTask {

	private PCLIAE87 pos;
	private final ResultCallback callback;

	public FindPosTask(PCLIAE87 pos, ResultCallback callback) {
		this.pos = pos;
		this.callback = callback;
	}

	protected final Object doInBackground(Object...args) {
		return this.pos.core.findMyPos();
	}

	protected final void onPostExecute(Object result) {
		Integer code = (Integer) result;
		if (this.callback != null) {
			this.callback.onResult(code);
		}
	}
}
