/*
 * Runs a refund on the terminal off the UI thread, using the amount and four strings given at
 * construction. The resulting ReportResponse goes to the callback on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.alnolix.export.PCLIAE87;

public final class PaymentTask extends AsyncTask {

	private PCLIAE87 pos;
	private final double amount;
	private final String firstArg;
  private final String secondArg;
  private final String thirdArg;
  private final String fourthArg;
  private final ResultCallback callback;

	public PaymentTask(PCLIAE87 pos, double amount, String first, String second, String third, String fourth, ResultCallback callback) {
		this.pos = pos;
    this.amount = amount;
		this.firstArg = first;
    this.secondArg = second;
    this.thirdArg = third;
    this.fourthArg = fourth;
    this.callback = callback;
	}

	protected final Object doInBackground(Object...args) {
		// Arguments passed to execute are ignored, and every value comes from the constructor
		// fields. A task instance can run only once, so each refund needs a new PaymentTask.
		return this.pos.core.refund(this.amount, this.firstArg, this.secondArg, this.thirdArg, this.fourthArg);
	}
	
	protected final void onPostExecute(Object result) {
    // A null result passes the cast and reaches the callback as null.
    ReportResponse response = (ReportResponse) result;
    if (this.callback != null) {
      this.callback.onResult(response);
    }
	}
}
