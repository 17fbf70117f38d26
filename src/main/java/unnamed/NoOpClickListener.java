package unnamed;

import android.content.DialogInterface;

/**
 * No-op click listener.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {

  /**
   * Does nothing on click; any closing of the dialog is left to the dialog itself.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
  }

}
