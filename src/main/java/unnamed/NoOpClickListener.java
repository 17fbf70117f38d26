package unnamed;

import android.content.DialogInterface;

/**
 * No-op click listener, for dialog buttons that need a listener but no action of their own.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {

  /**
   * Does nothing on click; any closing of the dialog is left to the dialog itself.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
  }

}
