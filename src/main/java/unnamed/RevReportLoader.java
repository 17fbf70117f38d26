/*
 * Thread that takes the report data from pcl.getResult, stores it on RevReport, then has
 * RevReportUiUpdater render it on the UI thread.
 */
package unnamed;

import com.alnolix.pos.RevReport;

public final class RevReportLoader extends Thread {
  RevReport report;

public RevReportLoader(RevReport report) {
	this.report=report;
}
  @Override
  public final void run() {
    RevReport.setReportData(this.report, this.report.pcl.getResult());
    this.report.runOnUiThread(new RevReportUiUpdater(this));
  }
}
