/*
 * Runs the refund for the constructor's amount, with an empty second argument, on a background
 * thread. It posts the response to refund.progressHandler with its resultCode unshifted as the
 * message code.
 */
package unnamed;

import android.os.Message;

import com.alnolix.pos.Refund;

public final class RefundThread extends Thread {
    private Refund refund;
    private final double amount;

    public RefundThread(Refund refund, double amount) {
        this.refund = refund;
        this.amount = amount;
    }

    @Override
    public final void run() {
        Message resultMsg;
        {
            SimpleTransactionResponse refundResponse = refund.pcl.refund(amount, "");
            resultMsg = refund.progressHandler.obtainMessage(refundResponse.resultCode, refundResponse);
        }
        refund.progressHandler.sendMessage(resultMsg);
    }
}
