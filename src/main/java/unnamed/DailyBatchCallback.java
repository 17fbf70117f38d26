/*
 * Reacts to a finished daily batch close. It dismisses the progress dialog, then shows either the
 * formatted closing total or an error dialog on the settings activity.
 */
package unnamed;

import android.app.ProgressDialog;

import com.alnolix.pos.CassiereSettings;

public final class DailyBatchCallback implements ResultCallback {
  private CassiereSettings activity;
  private final ProgressDialog progressDialog;

  public DailyBatchCallback(CassiereSettings activity, ProgressDialog progressDialog) {
    this.activity = activity;
    this.progressDialog = progressDialog;
  }

  @Override
  public final void onResult(Object result) {
    DailyBatchResult batchResult = (DailyBatchResult) result;
    // Any exception from dismiss is only logged, so the result dialog below is still shown.
    try {
      this.progressDialog.dismiss();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // A resultCode of zero means success, and detail is the amount text that formatAmount renders.
    if (batchResult.resultCode == 0) {
      PaymentHelper.showMessageDialog(this.activity, 2131362167,
        this.activity.getString(2131362166) + " "
        + CassiereSettings.formatAmount(batchResult.detail));
    } else {
      PaymentHelper.showTitledDialog(this.activity, 2131362167, 2131362168);
    }
  }
}
