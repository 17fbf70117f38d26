/*
 * Handles the result of a close pre-auth details request for ClosePreAuthDetailsActivity. onResult
 * takes a ReportResponse, dismisses the progress dialog given at construction, and then either
 * opens ClosePreAuthReport with the response attached or shows an error dialog chosen by the
 * result code. On the report path it overwrites the activity's returnIntent field, so the activity
 * and this callback share that state.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;

import com.alnolix.pos.ClosePreAuthDetailsActivity;
import com.alnolix.pos.ClosePreAuthReport;
import com.alnolix.pos.R;

/**
 * Callback worker for the ClosePreAuthDetailsActivity.
 */
public final class ClosePreAuthDetailsCallback implements ResultCallback {
  private ClosePreAuthDetailsActivity activity;
  private final ProgressDialog dialog;

  public ClosePreAuthDetailsCallback(ClosePreAuthDetailsActivity activity, ProgressDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public void onResult(Object object) {

    // The cast expects a ReportResponse; any other type throws ClassCastException before the
    // dialog is dismissed.
    ReportResponse returned = (ReportResponse) object;

    // Dismissed before branching, so the spinner is gone whichever outcome is shown.
    dialog.dismiss();

    // Non-empty report text counts as success whatever the result code; AppPreferences.closePreAuthResultCode is
    // written only on this path.
    if (returned.notesA != null && returned.notesA.length() > 0) {
      AppPreferences.closePreAuthResultCode = returned.resultCode;
      activity.returnIntent = new Intent(activity, ClosePreAuthReport.class);
      activity.returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The whole response travels in the intent under "payret", so ReportResponse must be
      // storable as an intent extra.
      activity.returnIntent.putExtra("payret", returned);
      activity.startActivity(activity.returnIntent);

    } else {
      // Only reached with null or empty notesA. For example, resultCode 95 shows
      // report_error_network, while 20 and any unlisted code both show report_unknown_error.
      switch (returned.resultCode) {
      case 9:
        PaymentHelper.showTitledDialog(activity, R.string.report_payment_report, R.string.report_error);
        break;
      case 20:
        PaymentHelper.showTitledDialog(activity, R.string.report_payment_report,
            R.string.report_unknown_error);
        break;
      case 95:
        PaymentHelper.showTitledDialog(activity, R.string.report_payment_report,
            R.string.report_error_network);
        break;
      case 96:
        PaymentHelper.showTitledDialog(activity, R.string.report_payment_report,
            R.string.report_error_generic);
        break;
      case 97:
        PaymentHelper.showTitledDialog(activity, R.string.report_payment_report,
            R.string.report_error_close);
        break;
      case 98:
        PaymentHelper.showTitledDialog(activity, R.string.report_payment_report,
            R.string.report_error_last);
        break;
      case 99:
        PaymentHelper.showTitledDialog(activity, R.string.report_payment_report,
            R.string.report_error_host);
        break;
      default:
        PaymentHelper.showTitledDialog(activity, R.string.report_payment_report,
            R.string.report_unknown_error);
      }
    }
  }
}
