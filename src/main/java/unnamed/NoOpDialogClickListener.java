package unnamed;

import android.content.DialogInterface;

/**
 * For buttons that need a listener but no action. AlertDialog buttons still close the dialog
 * themselves.
 */
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
  public final void onClick(DialogInterface dialog, int which) {}
}
