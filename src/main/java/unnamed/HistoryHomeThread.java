/*
 * Runs home.pcl.allTransactionsSent on its own thread and dismisses the given progress dialog once
 * that call returns.
 */
package unnamed;

import android.app.ProgressDialog;

import com.alnolix.pos.HistoryHome;

/**
 * Thread for the HistoryHome activity.
 */
public final class HistoryHomeThread extends Thread {
  private HistoryHome home;
  private final ProgressDialog dialog;

  public HistoryHomeThread(HistoryHome home, ProgressDialog dialog) {
    this.home = home;
    this.dialog = dialog;
  }
  
  @Override
  public void run() {
    // If this call throws, the dismiss below never runs and the dialog stays up.
    home.pcl.allTransactionsSent();
    dialog.dismiss();
  }
}
