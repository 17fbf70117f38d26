/*
 * Checks off the UI thread whether SendTransactions has pending transactions and waits 400 ms. It
 * then posts SendTransactionsDismissRunnable, which updates the buttons and closes the progress
 * dialog.
 */
package unnamed;

import android.app.ProgressDialog;

import com.alnolix.pos.SendTransactions;

public final class SendTransactionsWorker extends Thread {
  SendTransactions transactions;
  private final ProgressDialog progressDialog;
  
  public SendTransactionsWorker(SendTransactions activity, ProgressDialog progress) {
    this.transactions = activity;
    this.progressDialog = progress;
  }
  
  @Override
  public final void run() {
    boolean pending = this.transactions.pclSession.hasPendingTransactions();
    try {
      // An interrupted sleep is only logged, and the result is still delivered.
      sleep(400L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    } 
    this.transactions.runOnUiThread(new SendTransactionsDismissRunnable(this, pending, this.progressDialog));
  }
}
