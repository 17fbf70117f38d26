package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.alnolix.pos.AltreFunzioni;
import com.alnolix.pos.MainActivity;
import com.alnolix.pos.PrivateCard;

import java.util.ArrayList;

/**
 * Picks a menu action by comparing the tapped entry's text with localized strings, so the list
 * must hold exactly those texts.
 */
public final class MenuItemClickListener implements DialogInterface.OnClickListener {
	private MainActivity activity;
	private final ArrayList<String> items;
	
	public MenuItemClickListener(MainActivity activity, ArrayList<String> items) {
		this.activity = activity;
		this.items = items;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The which index must be inside items. The first matching branch wins, so if two
		// resources share a text, the earlier action runs.
		if (items.get(which).equals(activity.getString(2131361830))) {
			MainActivity.confirmCloseSession(activity, activity.getString(2131361805),
				activity.getString(2131361804));
		} else if (items.get(which).equals(activity.getString(2131361832))) {
			MainActivity.showLog(activity);
		} else if (items.get(which).equals(activity.getString(2131361824))) {
			MainActivity.confirmChangePin(activity, activity.getString(2131361803),
				activity.getString(2131361802));
		} else if (items.get(which).equals(activity.getString(2131361823))) {
			MainActivity.factoryReset(activity);
		} else if (items.get(which).equals("Barcode")) {
			MainActivity.scanBarcode(activity);
		} else if (items.get(which).equals(activity.getString(2131362345))) {
			MainActivity.openVnd(activity);
		} else if (items.get(which).equals(activity.getString(2131361826))) {
			MainActivity.exitApp(activity);
		} else if (items.get(which).equals(activity.getString(2131361829))) {
			MainActivity.openCashRegister(activity);
		} else if (items.get(which).equals(activity.getString(2131361825))) {
			MainActivity.showXmlOperations(activity);
		} else if (items.get(which)
				.equals(activity.getString(2131362064))) {
			MainActivity.showXmlOperationsDb(activity);
		} else if (items.get(which).equals(activity.getString(2131362160))) {
			MainActivity.emailXml(activity);
		} else if (items.get(which).equals(activity.getString(2131362162))) {
			MainActivity.confirmLoadDefaultProfile(activity, activity.getString(2131361803),
				activity.getString(2131361802));
		} else if (items.get(which).equals(activity.getString(2131362161))) {
			// These two entries open separate activities instead of calling MainActivity helpers.
			activity.startActivity(new Intent(activity, AltreFunzioni.class));
		} else if (items.get(which).equals(activity.getString(2131362255))) {
			activity.startActivity(new Intent(activity, PrivateCard.class));
		} else if (items.get(which).equals(activity.getString(2131362234))) {
			MainActivity.setupPrinter(activity);
		} else if (items.get(which).equals(activity.getString(2131362197))) {
			MainActivity.diagnoseConnection(activity);
		} else if (items.get(which).equals(activity.getString(2131362215))) {
			MainActivity.sendInfo(activity);
		}
		// The dialog is dismissed after every tap, including one whose text matched no branch.
		dialog.dismiss();
	}
}
