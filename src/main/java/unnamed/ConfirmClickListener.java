package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.MainActivity;

/**
 * Listener whose every button returns to the home screen.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {

	private MainActivity activity;

	public ConfirmClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The pressed button is ignored.
		MainActivity.returnToHome(activity);
	}

}
