/*
 * Reports the result of voiding a transaction on HistoryDetailsActivity: onResult dismisses the
 * progress dialog, then shows a success dialog or the void error message.
 */
package unnamed;

import android.app.ProgressDialog;

import com.alnolix.pos.HistoryDetailsActivity;
import com.alnolix.pos.R;

/**
 * Callback worker for the HistoryDetailsActivity.
 */
public final class HistoryDetailsCallback implements ResultCallback {
  /**
   * Package-visible so that HistoryDetailsDismissListener can reach the activity and finish it.
   */
  final HistoryDetailsActivity activity;
  private final ProgressDialog dialog;

  public HistoryDetailsCallback(HistoryDetailsActivity activity, ProgressDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public void onResult(Object object) {
    Integer returnCode = (Integer) object;
  
    dialog.dismiss();

    // A null code counts as failure. On success, the HistoryDetailsDismissListener passed to the
    // dialog finishes the activity once the dialog is clicked.
    if (returnCode != null && returnCode.intValue() == 0) {
      PaymentHelper.buildAndShowDialog(activity, R.string.title_activity_void, R.string.void_transaction_success,
          0, null, 2131361840, new HistoryDetailsDismissListener(this), false);
    } else {
      PaymentHelper.showTitledDialog(activity, R.string.title_activity_void, R.string.void_error_details);
    }
  }
}
