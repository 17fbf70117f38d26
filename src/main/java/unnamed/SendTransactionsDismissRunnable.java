package unnamed;

import android.app.ProgressDialog;

import com.alnolix.pos.SendTransactions;

/**
 * Delivers the pending-check result to SendTransactions on the UI thread, then closes the pending
 * dialog.
 */
final class SendTransactionsDismissRunnable implements Runnable {
  private SendTransactionsWorker worker;
  
  /**
   * Holds the value returned by hasPendingTransactions.
   */
  private final boolean pending;
  
  private final ProgressDialog progressDialog;
  
  SendTransactionsDismissRunnable(SendTransactionsWorker worker, boolean pending, ProgressDialog dialog) {
    this.worker = worker;
    this.pending = pending;
    this.progressDialog = dialog;
  }
  
  @Override
  public final void run() {
    SendTransactions.updateButtons(this.worker.transactions, this.pending);
    try {
      // Runs after the result is delivered, and any dismiss error is ignored.
      this.progressDialog.dismiss();
    } catch (Exception ignored) {}
  }
}
