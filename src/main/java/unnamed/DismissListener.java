package unnamed;

import android.content.DialogInterface;

/**
 * This class listener will dismiss the dialog.
 */
final class DismissListener implements DialogInterface.OnClickListener {
  /**
   * Only closes the dialog; nothing on the calling screen changes.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
