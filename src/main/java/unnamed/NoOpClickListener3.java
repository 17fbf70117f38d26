package unnamed;

import android.content.DialogInterface;

/**
 * Listener for dialog buttons that need no action of their own.
 */
public final class NoOpClickListener3 implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// No operation
	}
}
