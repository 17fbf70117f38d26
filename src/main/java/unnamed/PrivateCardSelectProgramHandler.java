/*
 * Handles sale results for the program-selection screen, posted unshifted by
 * PrivateCardSelectProgramThread with the response as msg.obj. It follows the account handler: 0
 * opens the report, 20 shows a reset dialog that may arm PrivateCardSelectProgramResetListener,
 * and 9 and 95–99 show the matching error dialog. Code 100 instead moves on to account selection
 * with program.bin.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.PrivateCardReport;
import com.alnolix.pos.PrivateCardSelectAccount;
import com.alnolix.pos.PrivateCardSelectProgram;
import com.alnolix.pos.R;

public final class PrivateCardSelectProgramHandler extends Handler {
    private PrivateCardSelectProgram program;

    public PrivateCardSelectProgramHandler(PrivateCardSelectProgram program) {
        this.program = program;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only case 20 uses this text; the generic message stays unless the response is read.
        StringBuilder handlerBuilder = new StringBuilder();
        // Check codes
        Intent i;
        switch (msg.what) {
            // Success: privateCardResultCode is reset and the report opens with the response under "payret".
            case 0:
                // Hide progress
                PrivateCardSelectProgram.hideProgress(program);
                // Cast without a check; msg.obj must be the response sent with the code.
                SimpleTransactionResponse paymentResp = (SimpleTransactionResponse) msg.obj;
                i = new Intent(program, PrivateCardReport.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra(program.getPackageName() + ".activity", "MainActivity");
                i.putExtra("payret", paymentResp);
                // Result code and pay total are updated before the report activity starts.
                AppPreferences.privateCardResultCode = 0;
                PaymentHelper.addPayTotal(AppPreferences.amount);
                program.startActivity(i);
                break;

            case 100:
                // 100 neither hides progress nor touches the result code; it only forwards
                // program.bin as "bin" to account selection.
                i = new Intent(program, PrivateCardSelectAccount.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra(program.getPackageName() + ".activity", "MainActivity");
                i.putExtra("bin", program.bin);
                program.startActivity(i);
                break;

            // timeout is set to 20 on every path. privateCardResultCode becomes 20 only when error text is
            // present.
            case 20:
                // Hide progress
                PrivateCardSelectProgram.hideProgress(program);
                // Written before the response is inspected, so it holds even when the cast fails.
                AppPreferences.timeout = 20;
                handlerBuilder.delete(0, handlerBuilder.length());
                handlerBuilder.append(program.getString(R.string.generic_error_msg));
                SimpleTransactionResponse payres = null;
                // A null or mistyped msg.obj throws inside the try and is swallowed, leaving
                // reportPending unchanged and the generic text in place.
                try {
                    payres = (SimpleTransactionResponse) msg.obj;
                    if ((payres.notesA != null) && (payres.notesA.length() > 0)) {
                        AppPreferences.privateCardResultCode = 20;
                        // reportPending and payResult together arm
                        // PrivateCardSelectProgramResetListener to open the report.
                        program.reportPending = true;
                        program.payResult = payres;
                        handlerBuilder.delete(0, handlerBuilder.length());
                        handlerBuilder.append(program.getString(R.string.no_conn_reset_result_text));
                    } else {
                        handlerBuilder.delete(0, handlerBuilder.length());
                        handlerBuilder.append(program.getString(R.string.no_conn_reset_text));
                        // Clearing it here also disarms a report armed by an earlier code 20.
                        program.reportPending = false;
                    }
                } catch (final Exception e) {
                }
                // Shown on every path through case 20.
                PrivateCardSelectProgram.showMessageDialog(program, handlerBuilder.toString());
                break;

            case 95:
                // Hide progress
                PrivateCardSelectProgram.hideProgress(program);
                // 95–99 and 9 pass the code straight to the error dialog.
                PrivateCardSelectProgram.showErrorDialog(program, 95);
                break;

            case 96:
                // Hide progress
                PrivateCardSelectProgram.hideProgress(program);
                PrivateCardSelectProgram.showErrorDialog(program, 96);
                break;

            case 97:
                // Hide progress
                PrivateCardSelectProgram.hideProgress(program);
                PrivateCardSelectProgram.showErrorDialog(program, 97);
                break;

            case 98:
                // Hide progress
                PrivateCardSelectProgram.hideProgress(program);
                PrivateCardSelectProgram.showErrorDialog(program, 98);
                break;

            case 99:
                // Hide progress
                PrivateCardSelectProgram.hideProgress(program);
                PrivateCardSelectProgram.showErrorDialog(program, 99);
                break;

            case 9:
                // Hide progress
                PrivateCardSelectProgram.hideProgress(program);
                PrivateCardSelectProgram.showErrorDialog(program, 9);
                break;

            default:
                // Other codes leave the screen as it is.
                break;
        }
    }
}
