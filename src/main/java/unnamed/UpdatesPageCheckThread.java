/*
 * Calls pcl.checkUpdate off the UI thread and passes the int result and the progress dialog to
 * UpdatesPageResultRunnable on the UI thread.
 */
package unnamed;

import android.app.ProgressDialog;

import com.alnolix.pos.UpdatesPage;

public final class UpdatesPageCheckThread extends Thread {
  private final ProgressDialog progressDialog;
  
  /**
   * Package-visible so that UpdatesPageResultRunnable can reach the page.
   */
  UpdatesPage page;
  
  public UpdatesPageCheckThread(UpdatesPage activity, ProgressDialog dialog) {
    this.page = activity;
    this.progressDialog = dialog;
  }
  
  @Override
  public final void run() {
    int result = this.page.pcl.checkUpdate();
    this.page.runOnUiThread(new UpdatesPageResultRunnable(this, result, this.progressDialog));
  }
}
