/*
 * OK button handler for the send-transactions result dialog. It dismisses the dialog and also
 * finishes SendTransactions when isUpdating returns true.
 */
package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.SendTransactions;

final class SendTransactionsOkListener implements DialogInterface.OnClickListener {
  private SendTransactionsResultDialog resultDialog;
  
  SendTransactionsOkListener(SendTransactionsResultDialog resultDialog) {
    this.resultDialog = resultDialog;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    if (SendTransactions.isUpdating(this.resultDialog.transactions))
      this.resultDialog.transactions.finish(); 
  }
}
