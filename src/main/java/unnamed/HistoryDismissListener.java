package unnamed;

import android.content.DialogInterface;

/**
 * This class listener will dismiss the dialog.
 */
final class HistoryDismissListener implements DialogInterface.OnClickListener {
  /**
   * Only closes the alert; the list activity is left as it is.
   */
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
