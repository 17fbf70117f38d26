/*
 * Runs the sale for AppPreferences.amount on a background thread and posts the response to
 * account.handler, using its resultCode unchanged as the message code and the response as msg.obj.
 */
package unnamed;

import com.alnolix.pos.PrivateCardSelectAccount;

public final class PrivateCardSelectAccountThread extends Thread {
    private PrivateCardSelectAccount account;

    public PrivateCardSelectAccountThread(PrivateCardSelectAccount account) {
        this.account = account;
    }

    @Override
    public final void run() {
        SimpleTransactionResponse localSimpleTransactionResponse = account.pcl.saleWithAdditionalData(AppPreferences.amount);
        account.handler.sendMessage(account.handler.obtainMessage(localSimpleTransactionResponse.resultCode, localSimpleTransactionResponse));
    }
}
