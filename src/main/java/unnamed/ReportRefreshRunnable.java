package unnamed;

import com.alnolix.pos.RevReport;

/**
 * Runnable that calls RevReport.refreshReport, so the refresh can be posted to a thread or
 * Handler.
 */
public final class ReportRefreshRunnable implements Runnable {
  private RevReport report;
  public ReportRefreshRunnable(RevReport activity) {
    this.report = activity;
  }
  
  @Override
  public final void run() {
    RevReport.startReversal(this.report);
  }
}
