/*
 * Handles sale results for the account-selection screen, as posted unshifted by
 * PrivateCardSelectAccountThread with the response as msg.obj. Code 0 opens the report, 20 shows a
 * reset dialog and may arm PrivateCardSelectAccountResetListener, and 9 and 95–99 show the
 * matching error dialog. Unlike the card screen's 120 path, the 20 path also sets
 * AppPreferences.timeout and writes privateCardResultCode only when notesA has text.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.PrivateCardReport;
import com.alnolix.pos.PrivateCardSelectAccount;
import com.alnolix.pos.R;

public final class PrivateCardSelectAccountHandler extends Handler {
    private PrivateCardSelectAccount account;

    public PrivateCardSelectAccountHandler(PrivateCardSelectAccount account) {
        this.account = account;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Used only by case 20; the generic text stays unless the response is read.
        StringBuilder handlerBuilder = new StringBuilder();
        // Check codes
        Intent i;
        switch (msg.what) {
            // Success: privateCardResultCode is reset and the report opens with the response under "payret".
            case 0:
                // Hide progress
                PrivateCardSelectAccount.hideProgress(account);
                // Cast without a check: msg.obj must be the response sent with the code.
                SimpleTransactionResponse paymentResp = (SimpleTransactionResponse) msg.obj;
                i = new Intent(account, PrivateCardReport.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra(account.getPackageName() + ".activity", "MainActivity");
                i.putExtra("payret", paymentResp);
                // Result code and pay total are updated before the report activity starts, with
                // AppPreferences.amount as the amount added.
                AppPreferences.privateCardResultCode = 0;
                PaymentHelper.addPayTotal(AppPreferences.amount);
                account.startActivity(i);
                break;

            // timeout is set to 20 on every path. privateCardResultCode becomes 20 only when error text is
            // present.
            case 20:
                // Hide progress
                PrivateCardSelectAccount.hideProgress(account);
                // Written before the try, so it holds even if the response cannot be read.
                AppPreferences.timeout = 20;
                handlerBuilder.delete(0, handlerBuilder.length());
                handlerBuilder.append(account.getString(R.string.generic_error_msg));
                SimpleTransactionResponse payres = null;
                // A null or mistyped msg.obj is swallowed: reportPending stays unchanged and the
                // generic message is shown.
                try {
                    payres = (SimpleTransactionResponse) msg.obj;
                    // Example: notesA "X" arms the report and shows the reset-with-result text;
                    // null or "" shows the plain reset text and disarms.
                    if ((payres.notesA != null) && (payres.notesA.length() > 0)) {
                        AppPreferences.privateCardResultCode = 20;
                        // reportPending plus the stored payResult arm
                        // PrivateCardSelectAccountResetListener to open the report.
                        account.reportPending = true;
                        account.payResult = payres;
                        handlerBuilder.delete(0, handlerBuilder.length());
                        handlerBuilder.append(account.getString(R.string.no_conn_reset_result_text));
                    } else {
                        handlerBuilder.delete(0, handlerBuilder.length());
                        handlerBuilder.append(account.getString(R.string.no_conn_reset_text));
                        // Clearing it here also disarms a report left armed by an earlier code 20.
                        account.reportPending = false;
                    }
                } catch (final Exception e) {
                }
                // Shown on every path through case 20.
                PrivateCardSelectAccount.showMessageDialog(account, handlerBuilder.toString());
                break;

            case 95:
                // Hide progress
                PrivateCardSelectAccount.hideProgress(account);
                // Error codes 95–99 and 9 pass the code straight to the error dialog.
                PrivateCardSelectAccount.showErrorDialog(account, 95);
                break;

            case 96:
                // Hide progress
                PrivateCardSelectAccount.hideProgress(account);
                PrivateCardSelectAccount.showErrorDialog(account, 96);
                break;

            case 97:
                // Hide progress
                PrivateCardSelectAccount.hideProgress(account);
                PrivateCardSelectAccount.showErrorDialog(account, 97);
                break;

            case 98:
                // Hide progress
                PrivateCardSelectAccount.hideProgress(account);
                PrivateCardSelectAccount.showErrorDialog(account, 98);
                break;

            case 99:
                // Hide progress
                PrivateCardSelectAccount.hideProgress(account);
                PrivateCardSelectAccount.showErrorDialog(account, 99);
                break;

            case 9:
                // Hide progress
                PrivateCardSelectAccount.hideProgress(account);
                PrivateCardSelectAccount.showErrorDialog(account, 9);
                break;

            default:
                // Other codes leave the screen as it is.
                break;
        }
    }
}
