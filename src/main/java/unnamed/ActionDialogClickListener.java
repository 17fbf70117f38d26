/*
 * Handles the button clicks of MainActivity dialogs, choosing what to do from the action code
 * given at construction and, for most codes, from which button was pressed. Each branch calls
 * static MainActivity helpers, except code 7, which starts PayReport with the activity's
 * lastResult and then clears it. Codes 8 and 9 disconnect the activity's pcl session before
 * returning home.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;

import com.alnolix.pos.MainActivity;
import com.alnolix.pos.PayReport;

public final class ActionDialogClickListener implements DialogInterface.OnClickListener {
	private MainActivity activity;
	private int action;

	public ActionDialogClickListener(MainActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Code 4 returns home whichever button was pressed.
		if (this.action == 4) {
			MainActivity.returnToHome(activity);
		} else if (this.action == 6) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				MainActivity.launchWizard(activity);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
		} else if (this.action == 3) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Html.fromHtml parses the markup and toString drops the styling, so only the
				// plain prompt text reaches the progress view.
				MainActivity.showProgressWithText(activity,
						Html.fromHtml(
								"Premi il tasto <big><b>\"Rosso\"</b></big> sul POS.").toString());
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				MainActivity.setDialogState(activity, true);
				break;
			}
		} else if (this.action == 7) {
			// With no stored result nothing happens, and because lastResult is cleared after
			// launching, a second click does not open a second report.
			if (activity.lastResult != null) {
				Intent i = new Intent(activity, PayReport.class);
				// CLEAR_TOP reuses a PayReport already in the task and removes the activities
				// above it, instead of stacking a new copy.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				i.putExtra(this.activity.getPackageName() + ".activity", "MainActivity");
				i.putExtra("payret",
						this.activity.lastResult);
				i.putExtra("transazione_annullata",
						true);

				activity.startActivity(i);
				activity.lastResult = null;
			}
		} else if (this.action == 8) {
			// Action 8 only acts on the negative button. The session is disconnected before
			// returning to the home screen.
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				activity.pcl.disconnect();
				MainActivity.returnToHome(activity);
				break;
			}

		} else if (this.action == 10) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Stores "KO" through setDllDone before the wizard is relaunched.
				AppPreferences.setDllDone("KO");
				MainActivity.launchWizard(activity);
				break;
			}
		} else if(this.action == 11){
			// Nothing to do for this dialog
		} else if(this.action == 12){
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				MainActivity.openCompleteReport(activity);
				break;
			}
		}

		// This check sits outside the else-if chain, but 9 matches none of the codes above, so it
		// runs only for code 9, on any button.
		if (this.action == 9) {
			activity.pcl.disconnect();
			MainActivity.returnToHome(activity);
		}
	}
}
