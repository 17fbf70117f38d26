package unnamed;

import android.content.DialogInterface;

/**
 * Button listener with no action. Tapping the button only dismisses the dialog.
 */
public final class NoOpDialogClickListener2 implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
