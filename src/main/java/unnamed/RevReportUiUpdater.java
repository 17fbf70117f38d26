/*
 * Runs on the UI thread after RevReportLoader has stored the report data, and renders that data on
 * RevReport by resultCode. Codes 9 and 20 replace the report with a centred fixed text and disable
 * the reverse button; 9 also shows an OK dialog. Every other code except 96 shows the receipt text
 * from PaymentHelper and enables the button. The progress dialog is dismissed in every case.
 */
package unnamed;

import android.view.Gravity;

import com.alnolix.pos.RevReport;

final class RevReportUiUpdater implements Runnable {
    private RevReportLoader loader;

    RevReportUiUpdater(RevReportLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        // Code 96 closes the screen and then opens the wizard.
        if (RevReport.getReportData(this.loader.report).resultCode == 96) {
            this.loader.report.finish();
            RevReport.openWizard(this.loader.report);
        } else if (RevReport.getReportData(this.loader.report).resultCode == 9) {
            RevReport.getReportView(this.loader.report).setGravity(Gravity.CENTER);
            RevReport.getReportView(this.loader.report).setText(2131362124);
            PaymentHelper.showOkDialog(this.loader.report);
            RevReport.getReverseButton(this.loader.report).setEnabled(false);
        } else if (RevReport.getReportData(this.loader.report).resultCode == 20) {
            RevReport.getReportView(this.loader.report).setGravity(Gravity.CENTER);
            RevReport.getReportView(this.loader.report).setText(2131362124);
            RevReport.getReverseButton(this.loader.report).setEnabled(false);
        } else {
            // Receipt text is aligned to the start, unlike the centred notices.
            RevReport.getReportView(this.loader.report).setGravity(Gravity.START);
            RevReport.getReportView(this.loader.report).setText(PaymentHelper.buildReceiptText(RevReport.getReportData(this.loader.report), this.loader.report));
            RevReport.getReverseButton(this.loader.report).setEnabled(true);
        }
        // Runs for every code, 96 included. An exception from dismiss is only logged, so the
        // screen changes above are kept.
        try {
            RevReport.getProgressDialog(this.loader.report).dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
