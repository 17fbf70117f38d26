package unnamed;

import android.content.DialogInterface;

/**
 * Dialog button listener with no action, for buttons that need no handling of their own.
 */
public final class NoOpClickListener4 implements DialogInterface.OnClickListener {
  @Override
  public final void onClick(DialogInterface dialog, int which) {}
}
