package com.alnolix.pos;

import static org.junit.Assert.assertEquals;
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

import unnamed.AppPreferences;
import unnamed.SimpleTransactionResponse;

/** Another app asks PayActivity for a payment or a reversal before the terminal is activated. */
@RunWith(RobolectricTestRunner.class)
public class ExternalCallTest {

	@Before
	public void setUp() {
		PosScreens.registerPaymentService();
	}

	private static PayActivity call(Intent intent) throws Exception {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		// The request is read 700 ms after the screen resumes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertTrue(PosScreens.waitFor(() -> pay.isFinishing()
				&& shadowOf(pay).getResultIntent().getIntExtra("result", -1) == 95));
		return pay;
	}

	@Test
	public void aPaymentIsRefusedUntilTheFirstDownloadIsDone() throws Exception {
		assertTrue(!AppPreferences.isDllDone());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
				.putExtra("hu.vodafone.readypay.external.pay.amount", "1.234,56");

		PayActivity pay = call(intent);

		assertEquals(1234.56, AppPreferences.amount, 0.001);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
	}

	@Test
	public void aReversalIsRefusedUntilTheFirstDownloadIsDone() throws Exception {
		Intent intent = new Intent("hu.vodafone.readypay.external.reversal")
				.setClass(RuntimeEnvironment.getApplication(), PayActivity.class);

		PayActivity pay = call(intent);

		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
	}

	@Test
	public void anApprovedPaymentIsReturnedWithItsDetails() {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)).create().get();
		SimpleTransactionResponse approved = new SimpleTransactionResponse();
		approved.transType = "001";
		approved.stan = "000123";
		PayActivity.setLastPayment(pay, approved);
		AppPreferences.setLastPaymentAmountFloat(12.5f);

		pay.onActivityResult(500, Activity.RESULT_OK, new Intent().putExtra("result", 0));

		Intent answer = shadowOf(pay).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals(0, answer.getIntExtra("result", -1));
		assertEquals("000123", answer.getStringExtra("hu.vodafone.readypay.external.pay.stan"));
		assertEquals("12.5", answer.getStringExtra("hu.vodafone.readypay.external.pay.amount"));
		assertEquals("001", answer.getStringExtra("hu.vodafone.readypay.external.pay.cvm"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void itsMenuOpensTheWizardForAResult() {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)).create().get();
		RoboMenu menu = new RoboMenu(pay);
		pay.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());

		shadowOf(pay).clickMenuItem(R.id.wizard);

		assertEquals(600, shadowOf(pay).getNextStartedActivityForResult().requestCode);
	}
}
