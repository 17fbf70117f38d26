/*
 * UI-thread step after UpdatesPageCheckThread: it sets UpdatesPage's buttons from a flag, then
 * dismisses the progress dialog.
 */
package unnamed;

import android.app.ProgressDialog;

import com.alnolix.pos.UpdatesPage;

final class UpdatesPageResultRunnable implements Runnable {
  private UpdatesPageCheckThread thread;

  private final int result;
  
  private final ProgressDialog progressDialog;

  UpdatesPageResultRunnable(UpdatesPageCheckThread update, int result, ProgressDialog dialog) {
    this.thread = update;
    this.result = result;
    this.progressDialog = dialog;
  }
  
  @Override
  public final void run() {
    // Only a result of exactly 1 passes true. A result of 0, 2 or any other code passes false.
    UpdatesPage.updateButtons(this.thread.page, (this.result == 1));
    this.progressDialog.dismiss();
  }
}
