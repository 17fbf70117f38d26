package unnamed;

import android.app.ProgressDialog;

import com.alnolix.pos.SendTransactions;

/**
 * Delivers the pending-check result to SendTransactions on the UI thread, then closes the progress
 * dialog.
 */
final class SendTransactionsDismissRunnable implements Runnable {
  private SendTransactionsWorker worker;
  
  /**
   * Holds the value returned by hasPendingTransactions.
   */
  private final boolean success;
  
  private final ProgressDialog progressDialog;
  
  SendTransactionsDismissRunnable(SendTransactionsWorker worker, boolean progress, ProgressDialog dialog) {
    this.worker = worker;
    this.success = progress;
    this.progressDialog = dialog;
  }
  
  @Override
  public final void run() {
    SendTransactions.updateButtons(this.worker.transactions, this.success);
    try {
      // Runs after the result is delivered, and any dismiss error is ignored.
      this.progressDialog.dismiss();
    } catch (Exception ignored) {}
  }
}
