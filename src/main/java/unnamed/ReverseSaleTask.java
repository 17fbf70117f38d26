/*
 * Runs Core.reverseSale for the stored amount on the AsyncTask worker thread and hands the
 * response to the callback on the UI thread, skipping the call when the callback is null.
 */
package unnamed;

import android.os.AsyncTask;

import com.alnolix.export.PCLIAE87;

/**
 * Runs a sale reversal for amount in the background.
 */
public final class ReverseSaleTask extends AsyncTask {

	private PCLIAE87 pos;
  private final double amount;
  private final ResultCallback callback;

	public ReverseSaleTask(PCLIAE87 pos, double amount, ResultCallback callback) {
		this.pos = pos;
    this.amount = amount;
    this.callback = callback;
	}

	protected final Object doInBackground(Object...args) {
    // Arguments passed to execute are ignored; only the constructor's amount is used.
    return this.pos.core.reverseSale(this.amount);
	}

	protected final void onPostExecute(Object result) {
    // ReportResponse and CardInfoResponse also pass this cast, since both extend
    // SimpleTransactionResponse.
    SimpleTransactionResponse response = (SimpleTransactionResponse) result;

		if (this.callback != null) {
      this.callback.onResult(response);
    }
	}
}
