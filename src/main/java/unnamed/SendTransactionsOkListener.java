package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.SendTransactions;

final class SendTransactionsOkListener implements DialogInterface.OnClickListener {
  private SendTransactionsErrorDialog request;
  
  SendTransactionsOkListener(SendTransactionsErrorDialog request) {
    this.request = request;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    // Finishes the screen only while the updating flag is set, so mode 1 keeps it open.
    if (SendTransactions.isUpdating(this.request.transactions))
      this.request.transactions.finish(); 
  }
}
