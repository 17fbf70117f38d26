/*
 * Handles a close pre-auth report result for ClosePreAuthDetailsActivity_Page, in the same way as
 * ClosePreAuthDetailsCallback. onResult casts the result to ReportResponse and dismisses the
 * progress dialog. It then either starts ClosePreAuthReport with the response under "payret" or
 * shows an error dialog titled report_payment_report, with a message picked by the result code.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;

import com.alnolix.pos.ClosePreAuthDetailsActivity_Page;
import com.alnolix.pos.ClosePreAuthReport;
import com.alnolix.pos.R;

public final class ClosePreAuthPageCallback implements ResultCallback {  
  private ClosePreAuthDetailsActivity_Page page;
  private final ProgressDialog dialog;

  public ClosePreAuthPageCallback(ClosePreAuthDetailsActivity_Page page, ProgressDialog dialog) {
    this.page = page;
    this.dialog = dialog;
  }
  
  @Override
  public void onResult(Object object) {

    ReportResponse returned = (ReportResponse) object;

    dialog.dismiss();

    // Any non-empty notesA counts as success whatever resultCode holds, and that code is still
    // recorded in AppPreferences.closePreAuthResultCode.
    if (returned.notesA != null && returned.notesA.length() > 0) {
      AppPreferences.closePreAuthResultCode = returned.resultCode;
      page.returnIntent = new Intent(page, ClosePreAuthReport.class);
      // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing ClosePreAuthReport in the
      // task instead of stacking another copy on top.
      page.returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      page.returnIntent.putExtra("payret", returned);
      page.startActivity(page.returnIntent);

    } else {
      // For example, resultCode 99 shows report_error_host, while an unlisted code such as 42
      // falls through to report_unknown_error.
      switch (returned.resultCode) {
      case 9:
        PaymentHelper.showTitledDialog(page, R.string.report_payment_report,
            R.string.report_error);
        break;
      case 20:
        PaymentHelper.showTitledDialog(page, R.string.report_payment_report,
            R.string.report_unknown_error);
        break;
      case 95:
        PaymentHelper.showTitledDialog(page, R.string.report_payment_report,
            R.string.report_error_network);
        break;
      case 96:
        PaymentHelper.showTitledDialog(page, R.string.report_payment_report,
            R.string.report_error_generic);
        break;
      case 97:
        PaymentHelper.showTitledDialog(page, R.string.report_payment_report,
            R.string.report_error_close);
        break;
      case 98:
        PaymentHelper.showTitledDialog(page, R.string.report_payment_report,
            R.string.report_error_last);
        break;
      case 99:
        PaymentHelper.showTitledDialog(page, R.string.report_payment_report,
            R.string.report_error_host);
        break;
      default:
        PaymentHelper.showTitledDialog(page, R.string.report_payment_report,
            R.string.report_unknown_error);
      }
    }
  }
}
