/*
 * Positive-button handler for the alert built by UpdatesPageAlertRunnable. It closes the dialog
 * and finishes UpdatesPage when isUpdating returns true.
 */
package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.UpdatesPage;

final class UpdatesPageAlertListener implements DialogInterface.OnClickListener {
  private UpdatesPageAlertRunnable alertTask;
  
  UpdatesPageAlertListener(UpdatesPageAlertRunnable alertTask) {
    this.alertTask = alertTask;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    if (UpdatesPage.isUpdating(this.alertTask.page))
      this.alertTask.page.finish(); 
  }
}
