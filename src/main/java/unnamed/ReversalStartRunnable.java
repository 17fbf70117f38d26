/*
 * Wraps the static RevReport.startReversal call for one report, which is fixed at construction, so
 * it can run at a later time.
 */
package unnamed;

import com.alnolix.pos.RevReport;

/**
 * Runnable that calls RevReport.startReversal, so the reversal can be posted to a thread or
 * Handler.
 */
public final class ReversalStartRunnable implements Runnable {
  private RevReport report;
  public ReversalStartRunnable(RevReport activity) {
    this.report = activity;
  }
  
  @Override
  public final void run() {
    RevReport.startReversal(this.report);
  }
}
