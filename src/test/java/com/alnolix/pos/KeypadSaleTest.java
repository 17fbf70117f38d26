/*
 * Drives the main screen's keypad and payment button through real view clicks. Each step is
 * checked against the shared static amount in AppPreferences and against the amount labels. It
 * also covers the toast for a zero amount, what happens when no terminal is linked, and how the
 * screen's handler books an approved sale. Every test starts a fresh main screen after registering
 * the payment service, so the screen's start-up bind is answered with the service's binder.
 */
package com.alnolix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;
import unnamed.PaymentHelper;
import unnamed.SimpleTransactionResponse;

@RunWith(RobolectricTestRunner.class)
public class KeypadSaleTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Must come before startMain, because the screen binds the service while it is being set
		// up.
		PosScreens.registerPaymentService();
		main = PosScreens.startMain();
	}

	private void press(int... ids) {
		for (int id : ids) {
			// Clicks go through the view itself, so they reach the screen's handlers the way a tap
			// would.
			main.findViewById(id).performClick();
		}
	}

	@Test
	public void keysBuildTheAmountInWholeUnitsAndClearDropsTheLastDigit() {
		// The amount counts whole units: 1 then 2 gives 12, the double-zero key takes 12 to 1200,
		// and clear drops the last digit, taking 1200 back to 120.
		press(R.id.buttonUno, R.id.buttonDue);
		assertEquals(12.0, AppPreferences.amount, 0.0);
		assertEquals("12,00 Ft", ((TextView) main.findViewById(R.id.labelAmount)).getText().toString());

		press(R.id.buttonDoppioZero);
		assertEquals(1200.0, AppPreferences.amount, 0.0);
		assertEquals("1.200,00 Ft", ((TextView) main.findViewById(R.id.editAmount)).getText().toString());

		press(R.id.buttonClear);
		assertEquals(120.0, AppPreferences.amount, 0.0);
	}

	@Test
	public void aZeroAmountIsRefusedBeforeAnyTerminalCall() {
		press(R.id.buttonPagamento);
		assertEquals(main.getString(R.string.err_zero), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutATerminalLinkTheSaleEndsAndTheAmountIsCleared() throws Exception {
		// Waits until the service connection has set pcl, so the payment really reaches a service
		// that has no terminal linked.
		assertTrue(PosScreens.waitFor(() -> main.pcl != null));
		press(R.id.buttonCinque);
		press(R.id.buttonPagamento);

		assertTrue(PosScreens.waitFor(() -> AppPreferences.amount == 0.0));
		assertEquals(main.getString(R.string.default_amount),
				((TextView) main.findViewById(R.id.labelAmount)).getText().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void anApprovedSaleCountsInTodaysTotalAndOpensItsReceipt() {
		press(R.id.buttonSette);
		float before = PaymentHelper.getPayTotal();
		SimpleTransactionResponse approved = new SimpleTransactionResponse();
		approved.cardType = "3";

		// Message 0 carrying a response is handed straight to the handler. For a sale of 7,
		// today's total must rise by exactly 7, the pay result must become 0, and the receipt
		// screen must start with the same response.
		main.handler.handleMessage(main.handler.obtainMessage(0, approved));

		assertEquals(before + 7f, PaymentHelper.getPayTotal(), 0.001f);
		assertEquals(0, AppPreferences.getPayResult());
		Intent report = shadowOf(main).getNextStartedActivity();
		assertEquals(PayReport.class.getName(), report.getComponent().getClassName());
		assertEquals("3", ((SimpleTransactionResponse) report.getSerializableExtra("payret")).cardType);
	}
}
