/*
 * Maps reversal status codes to UI changes on RevReport. RevReportSender posts 100 before the
 * request and the result code after it. Code 100 shows the progress indicator, and every other
 * listed code hides it; most then show an alert with a code-specific string. Code 0 adds the last
 * payment amount to the reversal total, records 0 and opens the result screen. Code 20 checks
 * notesA to choose the message and set the done flag. Codes not listed are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.RevReport;

public final class RevReportHandler extends Handler {
    private RevReport report;

    public RevReportHandler(RevReport report) {
        this.report = report;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                RevReport.setProgressShown(this.report, false);
                // The amount comes from the last payment stored in AppPreferences, not from the
                // reversal response.
                PaymentHelper.addRevTotal(AppPreferences.getLastPaymentAmountFloat().floatValue());
                AppPreferences.setReversalResult(0);
                // The result screen gets a fixed literal here, not a string resource.
                RevReport.launchResultScreen(this.report, "Storno Eseguito");
                return;
            case 1:
                RevReport.setProgressShown(this.report, false);
                RevReport.showAlertMessage(this.report, this.report.getString(2131361895));
                return;
            case 2:
                RevReport.setProgressShown(this.report, false);
                RevReport.showAlertMessage(this.report, this.report.getString(2131361896));
                return;
            case 5:
                RevReport.setProgressShown(this.report, false);
                RevReport.showAlertMessage(this.report, this.report.getString(2131361897));
                return;
            case 6:
                RevReport.setProgressShown(this.report, false);
                RevReport.showAlertMessage(this.report, this.report.getString(2131361898));
                return;
            case 7:
                RevReport.setProgressShown(this.report, false);
                RevReport.showAlertMessage(this.report, this.report.getString(2131361899));
                return;
            // Code 9 only hides the progress indicator, and no alert follows.
            case 9:
                RevReport.setProgressShown(this.report, false);
                return;
            case 10:
                RevReport.setProgressShown(this.report, false);
                RevReport.showAlertMessage(this.report, this.report.getString(2131361900));
                return;
            case 17:
                RevReport.setProgressShown(this.report, false);
                RevReport.showAlertMessage(this.report, this.report.getString(2131361901));
                return;
            case 18:
                RevReport.setProgressShown(this.report, false);
                RevReport.showAlertMessage(this.report, this.report.getString(2131361902));
                return;
            case 19:
                RevReport.setProgressShown(this.report, false);
                RevReport.showAlertMessage(this.report, this.report.getString(2131361903));
                return;
            case 20:
                RevReport.setProgressShown(this.report, false);
                // Default message, kept when notesA is missing or when reading the result throws.
                String message = this.report.getString(2131362107);
                try {
                    // A non-empty notesA sets the done flag, which RevReportBackClickListener
                    // reads to open the result screen. It also switches the message and records 20
                    // as the reversal result.
                    if (RevReport.getReversalResult(this.report).notesA != null && RevReport.getReversalResult(this.report).notesA.length() > 0) {
                        RevReport.setReversalDone(this.report, true);
                        message = this.report.getString(2131362356);
                        AppPreferences.setReversalResult(20);
                    } else {
                        RevReport.setReversalDone(this.report, false);
                    }
                } catch (Exception e) {
                }
                // Reached even when the check above throws, for example when no reversal result is
                // set; the default message is then shown.
                RevReport.showAlertMessage(this.report, message);
                return;
            case 23:
                RevReport.setProgressShown(this.report, false);
                RevReport.showAlertMessage(this.report, this.report.getString(2131361905));
                return;
            case 24:
                RevReport.setProgressShown(this.report, false);
                RevReport.showAlertMessage(this.report, this.report.getString(2131361906));
                return;
            case 25:
                RevReport.setProgressShown(this.report, false);
                RevReport.showAlertMessage(this.report, this.report.getString(2131361907));
                return;
            case 32:
                RevReport.setProgressShown(this.report, false);
                RevReport.showAlertMessage(this.report, this.report.getString(2131361908));
                return;
            // Posted by RevReportSender just before retrieveTransaction starts.
            case 100:
                RevReport.setProgressShown(this.report, true);
                return;
            // Any other code, such as 3, 4 or 8, leaves the screen and the indicator unchanged.
            default:
                return;
        }
    }
}
