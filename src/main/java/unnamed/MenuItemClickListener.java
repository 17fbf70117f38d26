/*
 * Maps a tapped menu entry to a MainActivity action by comparing the entry's text, taken from
 * items at the clicked index, with the activity's string resources in a fixed order. The first
 * match wins: most entries call static MainActivity helpers, while others start AltreFunzioni,
 * CaptureBarcode or PrivateCard directly. The "Barcode" entry is matched by a literal instead of a
 * resource. Text that matches nothing triggers no action.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.alnolix.pos.AltreFunzioni;
import com.alnolix.pos.CaptureBarcode;
import com.alnolix.pos.MainActivity;
import com.alnolix.pos.PrivateCard;

import java.util.ArrayList;

public final class MenuItemClickListener implements DialogInterface.OnClickListener {
	private MainActivity activity;
	private final ArrayList<String> items;
	
	public MenuItemClickListener(MainActivity activity, ArrayList<String> items) {
		this.activity = activity;
		this.items = items;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Matching is by exact text, so items must hold the same resource strings; which must be a
		// valid index, or get throws IndexOutOfBoundsException.
		if (items.get(which).equals(activity.getString(2131361830))) {
			MainActivity.showPinPrompt(activity, activity.getString(2131361805),
				activity.getString(2131361804));
		} else if (items.get(which).equals(activity.getString(2131361832))) {
			MainActivity.triggerMerchantProfile(activity);
		} else if (items.get(which).equals(activity.getString(2131361824))) {
			MainActivity.promptPin(activity, activity.getString(2131361803),
				activity.getString(2131361802));
		} else if (items.get(which).equals(activity.getString(2131361823))) {
			MainActivity.launchWizard(activity);
		} else if (items.get(which).equals("Barcode")) {
			activity.startActivity(new Intent(activity, CaptureBarcode.class));
		} else if (items.get(which).equals(activity.getString(2131362345))) {
			MainActivity.triggerSendTransactions(activity);
		} else if (items.get(which).equals(activity.getString(2131361826))) {
			MainActivity.openHelpCustomer(activity);
		} else if (items.get(which).equals(activity.getString(2131361829))) {
			MainActivity.triggerTerms(activity);
		} else if (items.get(which).equals(activity.getString(2131361825))) {
			MainActivity.returnToHome(activity);
		} else if (items.get(which)
				.equals(activity.getString(2131362064))) {
			MainActivity.triggerUpdates(activity);
		} else if (items.get(which).equals(activity.getString(2131362160))) {
			MainActivity.openGeneralSettings(activity);
		} else if (items.get(which).equals(activity.getString(2131362162))) {
			// Takes the same two resource strings as the promptPin branch, but passes them to
			// promptCassierePin.
			MainActivity.promptCassierePin(activity, activity.getString(2131361803),
				activity.getString(2131361802));
		} else if (items.get(which).equals(activity.getString(2131362161))) {
			activity.startActivity(new Intent(activity, AltreFunzioni.class));
		} else if (items.get(which).equals(activity.getString(2131362255))) {
			activity.startActivity(new Intent(activity, PrivateCard.class));
		} else if (items.get(which).equals(activity.getString(2131362234))) {
			MainActivity.openRefundList(activity);
		} else if (items.get(which).equals(activity.getString(2131362197))) {
			MainActivity.openPreAuth(activity);
		} else if (items.get(which).equals(activity.getString(2131362215))) {
			MainActivity.openClosePreAuthList(activity);
		}
		// Runs after every branch, including when nothing matched, so the menu closes after each
		// tap.
		dialog.dismiss();
	}
}
