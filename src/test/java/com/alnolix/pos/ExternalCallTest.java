/*
 * Tests how PayActivity answers calling apps. call builds it from an intent, lets the main looper
 * run past the 700 ms delay, and waits until it finishes with the expected result in its result
 * intent. Other tests skip the request path: they set a last payment or a reversal and feed
 * onActivityResult directly, or check its menu. setUp registers the payment service before any
 * screen is built.
 */
package com.alnolix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppPreferences;
import unnamed.PlainTransactionResponse;
import unnamed.SimpleTransactionResponse;

/** Another app asks PayActivity for a payment or a reversal before the terminal is activated. */
@RunWith(RobolectricTestRunner.class)
public class ExternalCallTest {

	@Before
	public void setUp() {
		PosScreens.registerPaymentService();
	}

	/**
	 * Waits for both finishing and the result extra, so a screen that finishes with another result
	 * makes the wait time out.
	 */
	private static PayActivity call(Intent intent, int result) throws Exception {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		// The request is read 700 ms after the screen resumes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertTrue(PosScreens.waitFor(() -> pay.isFinishing()
				&& shadowOf(pay).getResultIntent().getIntExtra("result", -1) == result));
		return pay;
	}

	@Test
	public void aPaymentIsRefusedWithoutTheTerminalAndNoWaitIsShown() throws Exception {
		// Depends on the first download not being done; the amount extra uses a dot for thousands
		// and a comma for decimals.
		assertTrue(!AppPreferences.isDllDone());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
				.putExtra("hu.vodafone.readypay.external.pay.amount", "1.234,56");

		PayActivity pay = call(intent, 9);

		// 1.234,56 is read as 1234.56 into AppPreferences.amount even though the payment is then
		// refused.
		assertEquals(1234.56, AppPreferences.amount, 0.001);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		// No alert dialog was shown at any point of the refused call.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aReversalIsRefusedUntilTheFirstDownloadIsDone() throws Exception {
		// The reversal is asked for by action, with the class set so the intent reaches
		// PayActivity.
		Intent intent = new Intent("hu.vodafone.readypay.external.reversal")
				.setClass(RuntimeEnvironment.getApplication(), PayActivity.class);

		PayActivity pay = call(intent, 95);

		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
	}

	@Test
	public void anApprovedPaymentIsReturnedWithItsDetails() {
		// Only created, not resumed, so the delayed request read never runs and onActivityResult
		// is called by hand.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)).create().get();
		SimpleTransactionResponse approved = new SimpleTransactionResponse();
		approved.transType = "001";
		approved.cardType = "3";
		approved.stan = "000123";
		// The answer is built from the last payment and the stored float amount: 12.5f goes out as
		// the string 12.5.
		PayActivity.setLastPayment(pay, approved);
		AppPreferences.setLastPaymentAmountFloat(12.5f);

		// Request code 500 with result 0 is answered as an approved payment, RESULT_OK, and the
		// screen finishes.
		pay.onActivityResult(500, Activity.RESULT_OK, new Intent().putExtra("result", 0));

		Intent answer = shadowOf(pay).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals(0, answer.getIntExtra("result", -1));
		// The answer carries stan, amount, transaction type and card type under the calling app's
		// keys; the card type goes out as cvm.
		assertEquals("000123", answer.getStringExtra("hu.vodafone.readypay.external.pay.stan"));
		assertEquals("12.5", answer.getStringExtra("hu.vodafone.readypay.external.pay.amount"));
		assertEquals("001", answer.getStringExtra("hu.vodafone.readypay.external.pay.trans_type"));
		assertEquals("3", answer.getStringExtra("hu.vodafone.readypay.external.pay.cvm"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void anApprovedReversalIsReturnedWithItsOperationNumberAndVerificationMethod() {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)).create().get();
		PlainTransactionResponse reversed = new PlainTransactionResponse();
		reversed.pan = "4111111111111111";
		reversed.transType = "002";
		reversed.cardType = "3";
		reversed.operationNumber = "000042";

		// For request code 999 the reversal response travels in the revret extra, and its
		// operation number and card type are returned.
		pay.onActivityResult(999, Activity.RESULT_OK, new Intent().putExtra("result", 0).putExtra("revret", reversed));

		Intent answer = shadowOf(pay).getResultIntent();
		assertEquals("000042", answer.getStringExtra("hu.vodafone.readypay.external.pay.operation_number"));
		assertEquals("3", answer.getStringExtra("hu.vodafone.readypay.external.pay.cvm"));
	}

	@Test
	public void itsMenuOpensTheWizardForAResult() {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)).create().get();
		RoboMenu menu = new RoboMenu(pay);
		pay.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());

		// The wizard entry starts its screen for a result with request code 600.
		shadowOf(pay).clickMenuItem(R.id.wizard);

		assertEquals(600, shadowOf(pay).getNextStartedActivityForResult().requestCode);
	}
}
