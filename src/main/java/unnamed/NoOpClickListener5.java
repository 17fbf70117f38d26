package unnamed;

import android.content.DialogInterface;

/**
 * A dialog button listener that does nothing. The dialog's own dismissal on click still happens.
 */
public final class NoOpClickListener5 implements DialogInterface.OnClickListener {
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
