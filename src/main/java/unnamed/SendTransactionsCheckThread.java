/*
 * Background check that calls pclSession.allTransactionsSent and closes the progress dialog. It
 * then posts 0 through SendTransactions.postProgress when all transactions are sent, or 1 when any
 * are not.
 */
package unnamed;

import android.app.ProgressDialog;

import com.alnolix.pos.SendTransactions;

public final class SendTransactionsCheckThread extends Thread {
    private final ProgressDialog progressDialog;
    private SendTransactions transactions;

    public SendTransactionsCheckThread(SendTransactions transactions, ProgressDialog dialog) {
        this.transactions = transactions;
        this.progressDialog = dialog;
    }

    @Override
    public final void run() {
        boolean result = this.transactions.pclSession.allTransactionsSent();
        this.progressDialog.dismiss();
        if (result) {
            SendTransactions.postProgress(this.transactions, 0);
        } else {
            SendTransactions.postProgress(this.transactions, 1);
        }
    }
}
