/*
 * Closes the void success dialog and then finishes the HistoryDetailsActivity held by the owning
 * HistoryDetailsCallback.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Dismiss listener for the HistoryDetailsActivity.
 */
final class HistoryDetailsDismissListener implements DialogInterface.OnClickListener {
  private HistoryDetailsCallback owner;

  HistoryDetailsDismissListener(HistoryDetailsCallback owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    owner.activity.finish();
  }
}
