/*
 * Closes the dialog whose button was pressed, whichever button it was, because the which argument
 * is ignored.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Button listener whose only effect is closing its own dialog.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
