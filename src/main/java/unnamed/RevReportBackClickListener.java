/*
 * Dialog button handler for RevReport with three outcomes. After a completed reversal, it opens
 * the result screen with the reversal's description and clears the flag. When the screen came from
 * the pay activity, it finishes with a code. Otherwise it acts like Back.
 */
package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.RevReport;

public final class RevReportBackClickListener implements DialogInterface.OnClickListener {
   private RevReport report;

   public RevReportBackClickListener(RevReport report) {
      this.report = report;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      if (RevReport.isReversalDone(this.report)) {
         RevReport.launchResultScreen(this.report, RevReport.getReversalResult(this.report).resultDescription);
         RevReport.setReversalDone(this.report, false);
      } else if (RevReport.isFromPayActivity(this.report)) {
         RevReport.finishWithCode(this.report);
      } else {
         this.report.onBackPressed();
      }
   }
}
