/*
 * Handles the reply to a refund request made from RefundDetailsActivity_Page, the same way
 * RefundDetailsCallback does for RefundDetailsActivity. After the progress dialog closes, a reply
 * with no notesA text shows an error dialog picked by resultCode. Otherwise the code goes to
 * AppPreferences and RefundReport is opened with the response. The refund total grows only when
 * resultCode is 0.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;

import com.alnolix.pos.RefundDetailsActivity_Page;
import com.alnolix.pos.RefundReport;

public final class RefundDetailsPageCallback implements ResultCallback {
    private RefundDetailsActivity_Page page;
    private final ProgressDialog progressDialog;

    public RefundDetailsPageCallback(RefundDetailsActivity_Page page, ProgressDialog dialog) {
        this.page = page;
        this.progressDialog = dialog;
    }

    @Override
    public final void onResult(Object result) {
        SimpleTransactionResponse response = (SimpleTransactionResponse) result;
        this.progressDialog.dismiss();
        // Missing or empty notesA means the report is never opened: each case shows its dialog and
        // returns.
        if (response.notesA == null || response.notesA.length() <= 0) {
            switch (response.resultCode) {
                case 9:
                    PaymentHelper.showTitledDialog(this.page, 2131362243, 2131361946);
                    return;
                case 20:
                    PaymentHelper.showTitledDialog(this.page, 2131362243, 2131362251);
                    return;
                case 95:
                    PaymentHelper.showTitledDialog(this.page, 2131362243, 2131362244);
                    return;
                case 96:
                    PaymentHelper.showTitledDialog(this.page, 2131362243, 2131362245);
                    return;
                case 97:
                    PaymentHelper.showTitledDialog(this.page, 2131362243, 2131362246);
                    return;
                case 98:
                    PaymentHelper.showTitledDialog(this.page, 2131362243, 2131362247);
                    return;
                case 99:
                    PaymentHelper.showTitledDialog(this.page, 2131362243, 2131362248);
                    return;
                // Codes outside the list, 0 among them, fall back to one generic message.
                default:
                    PaymentHelper.showTitledDialog(this.page, 2131362243, 2131362107);
                    return;
            }
        }
        AppPreferences.refundResultCode = response.resultCode;
        this.page.resultIntent = new Intent(this.page, RefundReport.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing RefundReport and closes the activities
        // stacked above it.
        this.page.resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only 0 counts the refund in the total and passes false for transazione_annullata. For
        // example, code 97 with notes present passes true.
        if (response.resultCode == 0) {
            PaymentHelper.addRefTotal(this.page.refundAmount);
            this.page.resultIntent.putExtra("transazione_annullata", false);
        } else {
            this.page.resultIntent.putExtra("transazione_annullata", true);
        }
        this.page.resultIntent.putExtra("payret", response);
        this.page.startActivity(this.page.resultIntent);
    }
}
