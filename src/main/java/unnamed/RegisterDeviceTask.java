/*
 * Calls Core.registerDevice with the stored code on the AsyncTask worker thread, then passes the
 * returned value to the callback on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.alnolix.export.PCLIAE87;

/**
 * Registers the device with code in the background. The Integer it returns goes to the callback.
 */
public final class RegisterDeviceTask extends AsyncTask {

	private PCLIAE87 pos;
	private final String code;
	private final ResultCallback callback;

	public RegisterDeviceTask(PCLIAE87 pos, String code, ResultCallback callback) {
		this.pos = pos;
		this.code = code;
		this.callback = callback;
	}

	protected final Object doInBackground(Object...args) {
		return this.pos.core.registerDevice(this.code);
	}

	protected final void onPostExecute(Object result) {
		// A result other than an Integer or null would throw here; with a null callback the result
		// is dropped.
		Integer code = (Integer) result;
		if (this.callback != null) {
			this.callback.onResult(code);
		}						
	}
}
