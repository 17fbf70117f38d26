package unnamed;

import android.view.Gravity;

import com.alnolix.pos.RevReport;

/**
 * Runs on the UI thread after RevReportLoader and shows either a fixed message or the formatted
 * receipt.
 */
final class RevReportUiUpdater implements Runnable {
    private RevReportLoader loader;

    RevReportUiUpdater(RevReportLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        // Code 96 closes the screen and then calls onSuccess.
        if (RevReport.getResult(this.loader.report).resultCode == 96) {
            this.loader.report.finish();
            RevReport.onSuccess(this.loader.report);
        } else if (RevReport.getResult(this.loader.report).resultCode == 9) {
            RevReport.getMessageView(this.loader.report).setGravity(Gravity.CENTER);
            RevReport.getMessageView(this.loader.report).setText(2131362124);
            PaymentHelper.showOkDialog(this.loader.report);
            RevReport.getConfirmButton(this.loader.report).setEnabled(false);
        } else if (RevReport.getResult(this.loader.report).resultCode == 20) {
            RevReport.getMessageView(this.loader.report).setGravity(Gravity.CENTER);
            RevReport.getMessageView(this.loader.report).setText(2131362124);
            RevReport.getConfirmButton(this.loader.report).setEnabled(false);
        } else {
            RevReport.getMessageView(this.loader.report).setGravity(Gravity.START);
            RevReport.getMessageView(this.loader.report).setText(PaymentHelper.formatReceipt(RevReport.getResult(this.loader.report), this.loader.report));
            RevReport.getConfirmButton(this.loader.report).setEnabled(true);
        }
        // A failed dismiss is only printed.
        try {
            RevReport.getProgressDialog(this.loader.report).dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
