/*
 * Tests the screens around a sale and the app's information screens: extra fields ticked in
 * AltreFunzioni and asked by InformazioniAggiuntive after Pay, barcode capture, About, Terms and
 * customer help. Each screen is built from the intent the previous one started, and results are
 * handed back with receiveResult, since the host does not run started activities. tag is the extra
 * key under which a screen names itself, such as Help or Terms, to the screen it starts.
 */
package com.alnolix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class ExtrasAndInfoScreensTest {

	private final String tag = RuntimeEnvironment.getApplication().getPackageName() + ".activity";

	@Before
	public void setUp() {
		PosScreens.registerPaymentService();
	}

	@Test
	public void extrasTickedInOtherFunctionsAreAskedAfterPayAndReachTheSale() throws Exception {
		MainActivity main = PosScreens.startMain();
		PosScreens.pickFunction(main, main.getString(R.string.other_functions));
		AltreFunzioni other = Robolectric.buildActivity(AltreFunzioni.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Ticks two of the extras; the third stays unticked, so its input is hidden on the info
		// screen.
		other.findViewById(R.id.cb_price_fatt).performClick();
		other.findViewById(R.id.cb_price_ordine).performClick();
		other.close(null);

		// Pay is pressed only once main holds its bound PCL.
		assertTrue(PosScreens.waitFor(() -> main.pcl != null));
		// Types 9 and presses Pay; with extras ticked, Pay opens the info screen instead of
		// starting the sale.
		main.findViewById(R.id.buttonNove).performClick();
		main.findViewById(R.id.buttonPagamento).performClick();
		Intent extra = shadowOf(main).getNextStartedActivity();
		assertEquals(InformazioniAggiuntive.class.getName(), extra.getComponent().getClassName());

		InformazioniAggiuntive info = Robolectric.buildActivity(InformazioniAggiuntive.class, extra).setup().get();
		assertEquals(View.GONE, info.findViewById(R.id.info3_input).getVisibility());
		((EditText) info.findViewById(R.id.info1_input)).setText("FT-2024/17");
		info.findViewById(R.id.confirmInfo_button).performClick();
		// With the second field still empty, confirm shows the obtain message and keeps the screen
		// open.
		assertEquals(info.getString(R.string.company_info_obtain),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertFalse(info.isFinishing());

		((EditText) info.findViewById(R.id.info2_input)).setText("ORD-9");
		info.findViewById(R.id.confirmInfo_button).performClick();
		assertTrue(info.isFinishing());
		// Hands the info screen's result back to main, which then runs the sale.
		shadowOf(main).receiveResult(extra, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());

		// The sale ran (with no terminal linked it ends and clears the amount), with value 1 as typed.
		assertTrue(PosScreens.waitFor(() -> AppPreferences.amount == 0.0));
		assertEquals("FT-2024/17", AppPreferences.getAltreFunzioniValue(1));
	}

	@Test
	public void aTypedBarcodeBecomesThePaymentCodeAndAnEmptyOneIsRefused() {
		CaptureBarcode barcode = Robolectric.buildActivity(CaptureBarcode.class).setup().get();
		// Confirming with the field empty shows the scan message instead of going on.
		barcode.findViewById(R.id.button_confirm).performClick();
		assertEquals(barcode.getString(R.string.txt_scan_message),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

		((EditText) barcode.findViewById(R.id.barcodes)).setText("8001234567890");
		barcode.findViewById(R.id.button_confirm).performClick();

		// The typed code is kept as AppPreferences.company, and MainActivity is started with Help
		// in the tag extra.
		assertEquals("8001234567890", AppPreferences.company);
		Intent main = shadowOf(barcode).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("Help", main.getStringExtra(tag));
	}

	@Test
	public void withoutAScannerAppTheScanEndsAsACancelledOne() {
		// With checkActivities on, starting an activity no app handles fails, so the scan finds no
		// scanner.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		CaptureBarcode barcode = Robolectric.buildActivity(CaptureBarcode.class).setup().get();

		barcode.findViewById(R.id.button_scan).performClick();

		assertEquals("KO", ((TextView) barcode.findViewById(R.id.scan_result)).getText().toString());
	}

	@Test
	public void aboutShowsTheVersionAndTermsLeadOnToPrintOrBackToTheMainScreen() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		// The about text ends with a fixed suffix after the version.
		assertTrue(((TextView) about.findViewById(R.id.aboutId)).getText().toString().endsWith(" T-Aut 26-02-14"));

		Terms terms = Robolectric.buildActivity(Terms.class).setup().get();
		// The two views are found by raw resource ids: the first starts PrintDialogActivity titled
		// Ciao, the second starts a screen tagged Terms and finishes.
		terms.findViewById(2131427495).performClick();
		Intent print = shadowOf(terms).getNextStartedActivity();
		assertEquals(PrintDialogActivity.class.getName(), print.getComponent().getClassName());
		assertEquals("Ciao", print.getStringExtra("title"));

		terms.findViewById(2131427417).performClick();
		assertEquals("Terms", shadowOf(terms).getNextStartedActivity().getStringExtra(tag));
		assertTrue(terms.isFinishing());
	}

	@Test
	public void customerHelpWritesToTheMerchantMailbox() {
		Help_customer help = Robolectric.buildActivity(Help_customer.class).setup().get();

		// The send intent is wrapped in a chooser, and its first recipient is the merchant_email
		// string.
		help.openMailForm(null);

		Intent chooser = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(help.getString(R.string.merchant_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void termsAndHelpHandOnTheCancelOfAChildClosedWithBack() {
		Terms terms = Robolectric.buildActivity(Terms.class).setup().get();
		// A child cancelled with back makes each screen finish with result 1 in its result intent.
		terms.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertEquals(1, shadowOf(terms).getResultIntent().getIntExtra("result", -1));
		assertTrue(terms.isFinishing());

		Help_customer help = Robolectric.buildActivity(Help_customer.class).setup().get();
		help.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertEquals(1, shadowOf(help).getResultIntent().getIntExtra("result", -1));
		assertTrue(help.isFinishing());
	}
}
