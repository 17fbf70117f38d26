/*
 * Checks that the launcher and main screen layouts inflate with the views and menu items the code
 * looks up, and that keypad keys reach the screen through the layout's click attribute. It also
 * checks that triggerSendTransactions shows its network warning only while the screen is resumed,
 * and that the custom key view invalidates itself when its text changes. The tests share nothing
 * beyond the static AppPreferences fields and the registered payment service.
 */
package com.alnolix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolix.export.PCLIAE87;
import com.alnolix.pos.view.BigTextButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void theLauncherAndTheMainScreenShowTheirViewsAndTheKeypadSetsTheAmount() throws Exception {
		PosScreens.registerPaymentService();

		// The launcher looks up no view: its layout only has to inflate.
		Robolectric.buildActivity(IngenicoMobilePOS.class).setup();

		// startMain joins the status check thread and idles the looper, so the views that check
		// updates are settled before they are inspected.
		MainActivity main = PosScreens.startMain();
		assertTrue(main.findViewById(R.id.impostaImporto) instanceof ViewGroup);
		// Only the view's type is checked, so a layout that puts anything but a TextView under
		// this id fails here.
		assertTrue(main.findViewById(2131427406) instanceof TextView);
		assertTrue(main.findViewById(R.id.labelMessage) instanceof TextView);
		assertTrue(main.findViewById(R.id.labelAmountTitle) instanceof TextView);
		assertNotNull(main.findViewById(R.id.buttonPagamento));
		EditText amountInput = (EditText) main.findViewById(R.id.editAmount);
		TextView amountLabel = (TextView) main.findViewById(R.id.labelAmount);

		// The keys reach MainActivity.onClick only through the layout's android:onClick.
		((BigTextButton) main.findViewById(R.id.buttonCinque)).performClick();
		assertEquals(5.0, AppPreferences.amount, 0.0);
		// The label and the input must show the same formatted string that
		// AppPreferences.paymentAmount holds after the key press.
		assertEquals(AppPreferences.paymentAmount, amountLabel.getText().toString());
		assertEquals(AppPreferences.paymentAmount, amountInput.getText().toString());
		main.findViewById(R.id.buttonClear).performClick();
		assertEquals(0.0, AppPreferences.amount, 0.0);

		Menu menu = new RoboMenu(main);
		// onCreateOptionsMenu must return true for the menu to appear; every listed id must then
		// be found in it.
		assertTrue(main.onCreateOptionsMenu(menu));
		for (int id : new int[] { R.id.action_settings, R.id.action_menu_1, R.id.action_menu_2, R.id.action_menu_4,
				R.id.action_merchant_profile, R.id.action_addinfo, R.id.action_about, R.id.action_term, R.id.action_home }) {
			assertNotNull(menu.findItem(id));
		}
	}

	@Test
	public void withoutANetworkSendingTransactionsWarnsOnlyOnTheScreenInFront() {
		PosScreens.registerPaymentService();
		Application app = RuntimeEnvironment.getApplication();
		// Clearing the active network info leaves the screen without a connection to send over.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Drops dialogs left over from setup, so the null check below sees only what
		// triggerSendTransactions shows.
		ShadowAlertDialog.reset();

		// Pausing and stopping puts the screen in the background, where the same call must show no
		// dialog.
		controller.pause().stop();
		MainActivity.triggerSendTransactions(main);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Once the screen is started and resumed again, the call must show the network error as an
		// alert.
		controller.start().resume();
		MainActivity.triggerSendTransactions(main);
		assertEquals(main.getString(R.string.err_network), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void aKeyShownOnScreenRedrawsTheTextSetOnIt() throws Exception {
		PosScreens.registerPaymentService();
		BigTextButton key = (BigTextButton) PosScreens.startMain().findViewById(R.id.buttonCinque);
		// Clearing the flag first means the check below reflects only the setText call.
		shadowOf(key).clearWasInvalidated();

		key.setText("50");

		assertTrue(shadowOf(key).wasInvalidated());
	}
}
