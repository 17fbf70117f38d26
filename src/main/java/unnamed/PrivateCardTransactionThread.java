/*
 * Runs the sale for AppPreferences.amount on a background thread and posts it to card.handler with
 * 100 added to resultCode. This keeps sale results apart from the card-read codes on that handler:
 * 0 becomes 100, 20 becomes 120.
 */
package unnamed;

import android.os.Message;

import com.alnolix.pos.PrivateCard;

public final class PrivateCardTransactionThread extends Thread {
    private PrivateCard card;

    public PrivateCardTransactionThread(PrivateCard card) {
        this.card = card;
    }

    @Override
    public final void run() {
        Message transactionMessage;
        {
            SimpleTransactionResponse localSimpleTransactionResponse = card.pcl.saleWithAdditionalData(AppPreferences.amount);
            transactionMessage = card.handler.obtainMessage(localSimpleTransactionResponse.resultCode + 100, localSimpleTransactionResponse);
        }
        card.handler.sendMessage(transactionMessage);
    }
}
