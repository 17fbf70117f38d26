/*
 * Posted as a Runnable to report a transaction send. It picks one of two resource messages by
 * mode, sets the activity's updating flag, and shows a cancelable alert. The alert's OK button
 * goes to a SendTransactionsOkListener that holds this object.
 */
package unnamed;

import android.app.AlertDialog;

import com.alnolix.pos.SendTransactions;

/**
 * Shows the outcome of a transaction send.
 */
public final class SendTransactionsResultDialog implements Runnable {
  SendTransactions transactions;
  
  private final int mode;
  
  public SendTransactionsResultDialog(SendTransactions transactions, int mode) {
    this.transactions = transactions;
    this.mode = mode;
  }
  
  @Override
  public final void run() {
    // The default text, shown for every mode other than 1, such as 0 or 2.
    String message = this.transactions.getString(2131362350);
    // Every mode except 1 leaves this flag set, and the flag decides whether OK closes the screen.
    SendTransactions.setUpdating(this.transactions, true);
    switch (this.mode) {
      case 1:
        // Mode 1 uses the alternative text and clears the flag.
        message = this.transactions.getString(2131362351);
        SendTransactions.setUpdating(this.transactions, false);
        break;
    } 
    // The builder uses the activity itself, so run must execute on the UI thread while that
    // activity is alive.
    AlertDialog.Builder builder = new AlertDialog.Builder(this.transactions);
    builder.setMessage(message).setCancelable(true);
    builder.setTitle(this.transactions.getString(2131362347));
    builder.setPositiveButton(this.transactions.getString(2131361962), new SendTransactionsOkListener(this));
    AlertDialog alert = builder.create();
    alert.show();
  }
}
