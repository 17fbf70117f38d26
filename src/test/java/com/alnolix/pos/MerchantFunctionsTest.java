/*
 * Exercises the function list behind the main screen's amount area, the PIN gate on the cashier
 * settings, and the options menu. It also covers the cashier totals, send, update and merchant
 * profile screens. Some tests make the payment service unbindable, which shows the screens as they
 * are right after start-up. Others register the service, so the screens talk to one that has no
 * terminal linked. Outcomes produced on the screens' own threads are awaited with
 * PosScreens.waitFor, which keeps running the main looper.
 */
package com.alnolix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolix.export.PCLIAE87;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.PaymentHelper;
import unnamed.PreferencesStore;
import unnamed.PendingTransactions;
import unnamed.SecurePreferences;

@RunWith(RobolectricTestRunner.class)
public class MerchantFunctionsTest {

	/** The main screen before the payment service has bound, as right after start-up. */
	private MainActivity unboundMain() throws InterruptedException {
		// An unbindable component makes bindService fail for PCLIAE87, so the main screen never
		// gets a service connection.
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
				new ComponentName(RuntimeEnvironment.getApplication(), PCLIAE87.class));
		return PosScreens.startMain();
	}

	/** Taps the amount area and picks the entry with the given text from the function list. */
	private static void typePin(String pin) {
		// Types the PIN into the latest dialog's text field and confirms it. Idling the main
		// looper afterwards lets the outcome, either an error dialog or a started screen, appear
		// before the test looks.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText(pin);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aWrongPinIsRefusedAndTheRightOneOpensTheCashierSettings() throws Exception {
		MainActivity main = unboundMain();
		String cashier = main.getString(R.string.menu_cassiere_title);

		PosScreens.pickFunction(main, cashier);
		typePin("12");
		// A wrong PIN leads to an error dialog and starts no screen.
		assertEquals("Password Errata", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Without a bound service the expected PIN falls back to the last two digits of "1234".
		PosScreens.pickFunction(main, cashier);
		// The surrounding spaces are accepted, so the check tolerates them around the right
		// digits.
		typePin(" 34 ");
		assertEquals(CassiereSettings.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void beforeActivationTheBoundServiceHasNoOperatorCodeAndThePinIs1234() throws Exception {
		PosScreens.registerPaymentService();
		MainActivity main = PosScreens.startMain();
		PosScreens.pickFunction(main, main.getString(R.string.menu_cassiere_title));
		// With the service bound but not yet activated, the full four digits are needed, whereas
		// the unbound screen above took only the last two.
		typePin("1234");
		assertEquals(CassiereSettings.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachUnprotectedEntryOfTheFunctionListOpensItsScreen() throws Exception {
		MainActivity main = unboundMain();
		// A LinkedHashMap keeps insertion order, so the entries are picked in a fixed sequence.
		Map<Integer, Class<?>> screens = new LinkedHashMap<>();
		screens.put(R.string.menu_refund, RefundListActivity.class);
		screens.put(R.string.menu_preauth, PreAuth.class);
		screens.put(R.string.menu_closepreauth, ClosePreAuthListActivity.class);
		screens.put(R.string.other_functions, AltreFunzioni.class);
		screens.put(R.string.menu_private_cards, PrivateCard.class);
		screens.put(R.string.menu_sendTrx, SendTransactions.class);
		screens.put(R.string.general_settings_title, GeneralSettings.class);
		screens.put(R.string.tml_updates_label, UpdatesPage.class);
		screens.put(R.string.menu_settings, Wiz0.class);
		screens.put(R.string.menu_merchant_profile, MerchantProfile.class);
		screens.put(R.string.mpos_menu_help, Help_customer.class);
		for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
			PosScreens.pickFunction(main, main.getString(screen.getKey()));
			Intent started = shadowOf(main).getNextStartedActivity();
			// The label is the assertion message, so a failure names the entry that opened the
			// wrong screen.
			assertEquals(main.getString(screen.getKey()), screen.getValue().getName(), started.getComponent().getClassName());
		}
		// This entry is matched by a literal label rather than a string resource.
		PosScreens.pickFunction(main, "Barcode");
		assertEquals(CaptureBarcode.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		PosScreens.pickFunction(main, main.getString(R.string.menu_exit));
		// Exit must start the home screen, which this check detects by its category.
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void theOptionsMenuHoldsItsNineItemsAndOpensTheirScreens() throws Exception {
		MainActivity main = unboundMain();
		RoboMenu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		// The menu inflated by the screen must hold exactly nine items.
		assertEquals(9, menu.size());

		// clickMenuItem dispatches through the screen's item selection handler, which must start
		// the matching screen.
		shadowOf(main).clickMenuItem(R.id.action_about);
		assertEquals(About.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.action_settings);
		assertEquals(Wiz0.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.action_term);
		assertEquals(Terms.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void localTotalsAreTodaysPaymentsLessReversalsAndRefunds() throws Exception {
		PosScreens.registerPaymentService();
		// 100 paid, 20 reversed and 10 refunded give a net of 100 - 20 - 10 = 70, which the dialog
		// shows as "70,00" followed by the currency.
		PaymentHelper.addPayTotal(100);
		PaymentHelper.addRevTotal(20);
		PaymentHelper.addRefTotal(10);
		CassiereSettings settings = Robolectric.buildActivity(CassiereSettings.class).setup().get();

		settings.localTotals(null);

		// localTotals first shows a progress dialog; the wait ends when another dialog has taken
		// its place.
		assertTrue(PosScreens.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		TextView net = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(2131427534);
		assertTrue(net.getText().toString(), net.getText().toString().startsWith("70,00"));
	}

	@Test
	public void terminalTotalsShowTheirCentsWithTwoDecimals() {
		String currency = " " + RuntimeEnvironment.getApplication().getString(R.string.txt_app_currency_short_code);
		// The input counts cents: "1234" becomes 12,34 and "5" becomes 0,05, using a comma as
		// separator and the app's short currency code.
		assertEquals("12,34" + currency, CassiereSettings.formatAmount("1234"));
		assertEquals("0,05" + currency, CassiereSettings.formatAmount("5"));
	}

	@Test
	public void sendingIsOfferedOnlyWhileATransactionWaitsForTheBackOffice() throws Exception {
		PosScreens.registerPaymentService();
		SendTransactions none = Robolectric.buildActivity(SendTransactions.class).setup().get();
		// The status text is filled after setup; with nothing queued it shows one message and
		// leaves the send button disabled.
		assertTrue(PosScreens.waitFor(() -> ((TextView) none.findViewById(2131427492)).getText().length() > 0));
		assertEquals(none.getString(2131362348), ((TextView) none.findViewById(2131427492)).getText().toString());
		assertFalse(none.findViewById(2131427493).isEnabled());

		// A sale the back office has not taken yet, as Core queues it.
		PendingTransactions.getInstance(none).prefs.edit().putString("transaction_data_1", "stored").commit();
		// A new screen is built because the pending count is read during setup.
		SendTransactions one = Robolectric.buildActivity(SendTransactions.class).setup().get();
		assertTrue(PosScreens.waitFor(() -> ((TextView) one.findViewById(2131427492)).getText().length() > 0));
		assertEquals(one.getString(2131362349), ((TextView) one.findViewById(2131427492)).getText().toString());
		assertTrue(one.findViewById(2131427493).isEnabled());
	}

	@Test
	public void withoutATerminalLinkNoUpdateIsOffered() throws Exception {
		PosScreens.registerPaymentService();
		UpdatesPage updates = Robolectric.buildActivity(UpdatesPage.class).setup().get();

		// With no terminal linked, the update screen reports that and leaves its action button
		// disabled.
		assertTrue(PosScreens.waitFor(() -> ((TextView) updates.findViewById(2131427492)).getText().length() > 0));
		assertEquals(updates.getString(2131361847), ((TextView) updates.findViewById(2131427492)).getText().toString());
		assertFalse(updates.findViewById(2131427493).isEnabled());
	}

	@Test
	public void theMerchantProfileIsSavedAndShownAgain() throws Exception {
		PosScreens.registerPaymentService();
		MerchantProfile profile = Robolectric.buildActivity(MerchantProfile.class).setup().get();
		// Saving needs the service connection, so the test waits until pcl is set.
		assertTrue(PosScreens.waitFor(() -> profile.pcl != null));
		((EditText) profile.findViewById(R.id.editTextFacebook)).setText("negozio.fb");
		((EditText) profile.findViewById(R.id.editTextTwitter)).setText("@negozio");
		((EditText) profile.findViewById(R.id.editTextMemoMail)).setText("memo@negozio.it");

		// saveProfile must finish the screen and write the fields both to SecurePreferences and to
		// PreferencesStore.
		profile.saveProfile(null);

		assertTrue(profile.isFinishing());
		assertEquals("@negozio", new SecurePreferences(profile).getString("KEY_TWITTER", ""));
		// the receipt Core.sendTransaction uploads carries these two
		assertEquals("negozio.fb", PreferencesStore.getInstance(profile).get("Facebook"));
		assertEquals("@negozio", PreferencesStore.getInstance(profile).get("Twitter"));
		// A fresh screen reads the saved values back into its fields.
		MerchantProfile again = Robolectric.buildActivity(MerchantProfile.class).setup().get();
		assertEquals("negozio.fb", ((EditText) again.findViewById(R.id.editTextFacebook)).getText().toString());
		assertEquals("memo@negozio.it", ((EditText) again.findViewById(R.id.editTextMemoMail)).getText().toString());
	}
}
