/*
 * Handles the reply to a refund request made from RefundDetailsActivity. onResult casts the result
 * to SimpleTransactionResponse and closes the progress dialog. A reply with no notesA text ends in
 * a titled error dialog chosen by resultCode. Any other reply stores its code in AppPreferences
 * and opens RefundReport with the response attached. The refund amount is added to the running
 * total only when resultCode is 0.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;

import com.alnolix.pos.RefundDetailsActivity;
import com.alnolix.pos.RefundReport;

public final class RefundDetailsCallback implements ResultCallback {
    private RefundDetailsActivity activity;
    private final ProgressDialog progressDialog;

    public RefundDetailsCallback(RefundDetailsActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.progressDialog = dialog;
    }

    @Override
    public final void onResult(Object result) {
        SimpleTransactionResponse response = (SimpleTransactionResponse) result;
        this.progressDialog.dismiss();
        // A missing or empty notesA stops the flow here: the screen stays open and every branch
        // below returns after its dialog.
        if (response.notesA == null || response.notesA.length() <= 0) {
            switch (response.resultCode) {
                case 9:
                    PaymentHelper.showTitledDialog(this.activity, 2131362243, 2131361946);
                    return;
                case 20:
                    PaymentHelper.showTitledDialog(this.activity, 2131362243, 2131362251);
                    return;
                case 95:
                    PaymentHelper.showTitledDialog(this.activity, 2131362243, 2131362244);
                    return;
                case 96:
                    PaymentHelper.showTitledDialog(this.activity, 2131362243, 2131362245);
                    return;
                case 97:
                    PaymentHelper.showTitledDialog(this.activity, 2131362243, 2131362246);
                    return;
                case 98:
                    PaymentHelper.showTitledDialog(this.activity, 2131362243, 2131362247);
                    return;
                case 99:
                    PaymentHelper.showTitledDialog(this.activity, 2131362243, 2131362248);
                    return;
                // Every code not listed, 0 included, gets this same fallback message.
                default:
                    PaymentHelper.showTitledDialog(this.activity, 2131362243, 2131362107);
                    return;
            }
        }
        // Stored in a static field of AppPreferences, so other screens can still see it after this
        // callback returns.
        AppPreferences.refundResultCode = response.resultCode;
        this.activity.resultIntent = new Intent(this.activity, RefundReport.class);
        // An existing RefundReport is reused and the activities above it are closed.
        this.activity.resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only code 0 adds refundAmount to the total and sets transazione_annullata to false. A
        // reply with notes and code 20 reaches the else branch and passes true.
        if (response.resultCode == 0) {
            PaymentHelper.addRefTotal(this.activity.refundAmount);
            this.activity.resultIntent.putExtra("transazione_annullata", false);
        } else {
            this.activity.resultIntent.putExtra("transazione_annullata", true);
        }
        // The whole response is attached under payret, so SimpleTransactionResponse must be
        // Serializable or Parcelable.
        this.activity.resultIntent.putExtra("payret", response);
        this.activity.startActivity(this.activity.resultIntent);
    }
}
