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
      // Order matters: a shown result is replaced by the display text first, then a retry is tried
      // if allowed, and otherwise the screen goes back.
      if (RevReport.isShowingResult(this.report)) {
         RevReport.showStatus(this.report, RevReport.getResponse(this.report).displayText);
         RevReport.setConfirmEnabled(this.report, false);
      } else if (RevReport.canRetry(this.report)) {
         RevReport.retry(this.report);
      } else {
         this.report.onBackPressed();
      }
   }
}
