/*
 * Runs a reversal off the UI thread. It posts 100 to RevReport's handler, calls
 * pcl.retrieveTransaction and stores the response and its code. It then posts that code for the
 * handler to show.
 */
package unnamed;

import com.alnolix.pos.RevReport;

public final class RevReportSender extends Thread {
    private RevReport report;

    public RevReportSender(RevReport report) {
        this.report = report;
    }

    @Override
    public final void run() {
        this.report.handler.sendEmptyMessage(100);
        RevReport.setReversalResult(this.report, this.report.pcl.retrieveTransaction());
        int resultCode = RevReport.getReversalResult(this.report).resultCode;
        AppPreferences.reversalResultCode = resultCode;
        // On 0, message 0 is posted first. The activity is then finished unless it was opened from
        // the pay activity.
        if (resultCode == 0) {
            this.report.handler.sendEmptyMessage(0);
            if (!RevReport.isFromPayActivity(this.report)) {
                this.report.finish();
            }
            interrupt();
            return;
        }
        this.report.handler.sendEmptyMessage(resultCode);
    }
}
