/*
 * Turns result codes posted to the PrivateCard screen's handler into UI actions: progress toggles,
 * error dialogs, or starting the next activity. Card-read codes arrive raw from CardCheckThread,
 * while PrivateCardTransactionThread adds 100 to sale results. So 100 is a sale success, 109 and
 * 195–199 map to error dialogs 9 and 95–99, and 120 is the reset case. The 120 path sets
 * card.reportPending and card.payResult, which PrivateCardResetListener reads to open the cancel
 * report. AppPreferences.privateCardResultCode records the last sale outcome, 20 or 0.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.PrivateCard;
import com.alnolix.pos.PrivateCardReport;
import com.alnolix.pos.PrivateCardSelectAccount;
import com.alnolix.pos.PrivateCardSelectProgram;
import com.alnolix.pos.R;

public final class PrivateCardHandler extends Handler {
    private PrivateCard card;

    public PrivateCardHandler(PrivateCard card) {
        this.card = card;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only the 120 branch shows this text. Each branch clears it before appending, so the
        // generic message is replaced rather than extended.
        StringBuilder dialogText = new StringBuilder();
        Intent intent;
        // Check codes
        switch (msg.what) {
            case 200:
                // Show progress
                PrivateCard.toggleProgress(card, true);
                break;

            case 201:
                // Hide progress
                PrivateCard.toggleProgress(card, false);
                break;

            case 202:
                // Open worker
                PrivateCard.startWorker(card);
                break;

            // 120 is transaction result 20 plus 100. If msg.obj is null or not a
            // SimpleTransactionResponse, the exception is swallowed, card.reportPending is left as it was
            // and the generic error text is shown.
            case 120:
                // Hide progress
                PrivateCard.toggleProgress(card, false);
                // Set before the response is inspected, so it stays 20 even when the cast below
                // throws; case 100 puts it back to 0.
                AppPreferences.privateCardResultCode = 20;
                dialogText.delete(0, dialogText.length());
                dialogText.append(card.getString(R.string.generic_error_msg));
                SimpleTransactionResponse payres = null;
                try {
                    payres = (SimpleTransactionResponse) msg.obj;
                    // A non-empty notesA chooses the reset-with-result text and arms
                    // PrivateCardResetListener; otherwise the plain reset text is shown and
                    // nothing is armed.
                    if ((payres.notesA != null) && (payres.notesA.length() > 0)) {
                        card.reportPending = true;
                        card.payResult = payres;
                        dialogText.delete(0, dialogText.length());
                        dialogText.append(card.getString(R.string.no_conn_reset_result_text));
                    } else {
                        dialogText.delete(0, dialogText.length());
                        dialogText.append(card.getString(R.string.no_conn_reset_text));
                        card.reportPending = false;
                    }
                } catch (final Exception e) {
                }
                // Reached on every path, including a swallowed exception, so code 120 always ends
                // in a dialog.
                PrivateCard.showMessageDialog(card, dialogText.toString());
                break;

            case 0:
                // Hide progress
                PrivateCard.toggleProgress(card, false);
                // Code 0 is posted by the card read for bank, merchant or alternate service codes,
                // and card.cardCode was set before posting, so it is current here. CLEAR_TOP
                // reuses an existing account-selection instance by dropping activities above it.
                intent = new Intent(card, PrivateCardSelectAccount.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(card.getPackageName() + ".activity", "MainActivity");
                intent.putExtra("bin", card.cardCode);
                card.startActivity(intent);
                break;

            case 20:
                // Hide progress
                PrivateCard.toggleProgress(card, false);
                intent = new Intent(card, PrivateCardSelectAccount.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(card.getPackageName() + ".activity", "MainActivity");
                intent.putExtra("bin", card.cardCode);
                card.startActivity(intent);
                break;

            case 1:
                // Hide progress
                PrivateCard.toggleProgress(card, false);
                // Read statuses 1, 2, 3, 9 and 10 show the error dialog with the same number.
                PrivateCard.showErrorDialog(card, 1);
                break;

            case 2:
                // Hide progress
                PrivateCard.toggleProgress(card, false);
                PrivateCard.showErrorDialog(card, 2);
                break;

            case 3:
                // Hide progress
                PrivateCard.toggleProgress(card, false);
                PrivateCard.showErrorDialog(card, 3);
                break;

            case 9:
                // Hide progress
                PrivateCard.toggleProgress(card, false);
                PrivateCard.showErrorDialog(card, 9);
                break;

            case 10:
                // Hide progress
                PrivateCard.toggleProgress(card, false);
                PrivateCard.showErrorDialog(card, 10);
                break;

            case 109:
                // Hide progress
                PrivateCard.toggleProgress(card, false);
                // 109 is sale result 9 plus 100 and shares dialog 9 with read status 9.
                PrivateCard.showErrorDialog(card, 9);
                break;

            case 203:
                // Hide progress
                PrivateCard.toggleProgress(card, false);

                intent = new Intent(card, PrivateCardSelectProgram.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(card.getPackageName() + ".activity", "MainActivity");
                // 203 comes from an exact match on serviceCodeLong, yet the next screen gets
                // serviceCodeAlt as "bin" rather than the read code.
                intent.putExtra("bin", card.serviceCodeAlt);
                card.startActivity(intent);
                break;

            case 100:
                // Hide progress
                PrivateCard.toggleProgress(card, false);
                // msg.obj is the sale response posted with the code and is cast without a check;
                // it travels to the report under "payret".
                SimpleTransactionResponse paymentResp = (SimpleTransactionResponse) msg.obj;
                intent = new Intent(card, PrivateCardReport.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(card.getPackageName() + ".activity", "MainActivity");
                intent.putExtra("payret", paymentResp);
                // The result code and running pay total are updated before the report activity
                // starts.
                AppPreferences.privateCardResultCode = 0;
                PaymentHelper.addPayTotal(AppPreferences.amount);
                card.startActivity(intent);
                break;

            case 195:
                // Hide progress
                PrivateCard.toggleProgress(card, false);
                // 195–199 are sale results 95–99 plus 100; the dialog gets the unshifted number,
                // as the other screens' handlers use.
                PrivateCard.showErrorDialog(card, 95);
                break;

            case 196:
                // Hide progress
                PrivateCard.toggleProgress(card, false);
                PrivateCard.showErrorDialog(card, 96);
                break;

            case 197:
                // Hide progress
                PrivateCard.toggleProgress(card, false);
                PrivateCard.showErrorDialog(card, 97);
                break;

            case 198:
                // Hide progress
                PrivateCard.toggleProgress(card, false);
                PrivateCard.showErrorDialog(card, 98);
                break;

            case 199:
                // Hide progress
                PrivateCard.toggleProgress(card, false);
                PrivateCard.showErrorDialog(card, 99);
                break;

            default:
                // Unlisted codes leave progress and dialogs as they are.
                dialogText.delete(0, dialogText.length());
                dialogText.append("default: ").append(msg.arg1);
                break;
        }
    }
}
