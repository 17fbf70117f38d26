package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.R;
import com.alnolix.pos.Refund;
import com.alnolix.pos.RefundReport;

/**
 * Handles raw refund result codes from RefundThread. AppPreferences.refundResultCode records 0 or 20 as the
 * last outcome.
 */
public final class RefundHandler extends Handler {
    private Refund refund;

    public RefundHandler(Refund refund) {
        this.refund = refund;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        StringBuilder dialogText = new StringBuilder();
        // Check codes
        Intent intent;
        switch (msg.what) {
            // Success: refundResultCode is set to 0 and RefundReport opens with the response under "payret".
            case 0:
                // Stop progress
                Refund.dismissProgress(refund);
                SimpleTransactionResponse refundResp = (SimpleTransactionResponse) msg.obj;

                intent = new Intent(refund, RefundReport.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(refund.getPackageName() + ".activity", "MainActivity");
                intent.putExtra("payret", refundResp);
                AppPreferences.refundResultCode = 0;
                refund.startActivity(intent);
                break;

            // refundResultCode is set to 20 before the response is inspected, so it holds even when msg.obj is
            // unusable.
            case 20:
                // Stop progress
                Refund.dismissProgress(refund);
                AppPreferences.refundResultCode = 20;
                dialogText.delete(0, dialogText.length());
                dialogText.append(refund.getString(R.string.generic_error_msg));
                SimpleTransactionResponse refundRes = null;
                // A null or mistyped msg.obj is swallowed: reportPending stays unchanged and the
                // generic message is shown.
                try {
                    refundRes = (SimpleTransactionResponse) msg.obj;
                    if ((refundRes.notesA != null) && (refundRes.notesA.length() > 0)) {
                        // reportPending plus the stored payResult arm MessageOkListener to open the
                        // refund report.
                        refund.reportPending = true;
                        refund.payResult = refundRes;
                        dialogText.delete(0, dialogText.length());
                        dialogText.append(refund.getString(R.string.no_conn_reset_result_text));
                    } else {
                        refund.reportPending = false;
                        dialogText.delete(0, dialogText.length());
                        dialogText.append(refund.getString(R.string.no_conn_reset_text));
                    }
                } catch (final Exception e) {
                }
                Refund.showMessageDialog(refund, dialogText.toString());
                break;

            // 9 and 95 to 99 are passed straight through as dialog codes.
            case 9:
                // Stop progress
                Refund.dismissProgress(refund);
                Refund.showResultDialog(refund, 9);
                break;

            case 95:
                // Stop progress
                Refund.dismissProgress(refund);
                Refund.showResultDialog(refund, 95);
                break;

            case 96:
                // Stop progress
                Refund.dismissProgress(refund);
                Refund.showResultDialog(refund, 96);
                break;

            case 97:
                // Stop progress
                Refund.dismissProgress(refund);
                Refund.showResultDialog(refund, 97);
                break;

            case 98:
                // Stop progress
                Refund.dismissProgress(refund);
                Refund.showResultDialog(refund, 98);
                break;

            case 99:
                // Stop progress
                Refund.dismissProgress(refund);
                Refund.showResultDialog(refund, 99);
                break;

            // Any other code stops progress and shows the generic error.
            default:
                Refund.dismissProgress(refund);
                dialogText.delete(0, dialogText.length());
                dialogText.append("default: ").append(msg.arg1);
                Refund.showMessageDialog(refund, refund.getString(R.string.generic_error_msg));
        }
    }
}
