package unnamed;

import android.content.DialogInterface;

/**
 * Button listener that does nothing, so a click only dismisses the dialog.
 */
public final class NoOpClickListener2 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
