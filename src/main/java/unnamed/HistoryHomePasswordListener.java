/*
 * Handles the confirm button of a password dialog. The trimmed text of passwordField is compared
 * with expectedPassword. A match calls MainActivity.triggerHistoryHome. A mismatch clears the
 * dialog state and shows an alert titled "Password Errata", whose message and button text come
 * from string resources.
 */
package unnamed;

import com.alnolix.pos.R;
import android.content.DialogInterface;
import android.widget.EditText;

import com.alnolix.pos.MainActivity;

/**
 * Same password check as the other listeners, but a match opens the transaction history.
 */
public final class HistoryHomePasswordListener implements DialogInterface.OnClickListener {
	private MainActivity activity;
	private final EditText passwordField;
	private final String expectedPassword;

	public HistoryHomePasswordListener(MainActivity activity, final EditText passwordField, final String expectedPassword) {
		this.activity = activity;
		this.passwordField = passwordField;
		this.expectedPassword = expectedPassword;
	}

	/**
	 * Example: with expectedPassword "1234", typing " 1234 " opens the history, while "12 34" or
	 * "1235" leads to the alert.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Surrounding spaces in the input are ignored. The match is case-sensitive, and a null
		// expected password never matches.
		if (this.passwordField.getText().toString().trim().equals(this.expectedPassword))
			MainActivity.triggerHistoryHome(activity);
		else {
			// On a mismatch the dialog state is set to false before the error alert appears.
			MainActivity.setDialogState(activity, false);
			// The message and button text are looked up by numeric resource id on each mismatch,
			// so they follow the activity's current locale.
			MainActivity.showAlert(activity, activity.getString(2131362022), "Password Errata", activity.getString(2131361962), null, 0, android.R.drawable.ic_dialog_alert);
		}
	}
}
