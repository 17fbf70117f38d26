/*
 * Robolectric tests for the reversal and recovery screens of the point-of-sale app. They cover the
 * reversal menu on the main screen, the reversal report with its receipt and mail hand-off, and
 * the screens that show again a sale whose completion was not confirmed. Each test builds its
 * activities directly and feeds them intents or handler messages the way the terminal side would.
 * It then checks the next started intent and its extras. Shared state lives in static
 * AppPreferences fields and in PreferencesStore, so a test sets what it needs before the activity
 * is created.
 */
package com.alnolix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppPreferences;
import unnamed.ExtendedTransactionResponse;
import unnamed.PaymentHelper;
import unnamed.PlainTransactionResponse;
import unnamed.PreferencesStore;

@RunWith(RobolectricTestRunner.class)
public class ReversalAndRecoveryTest {

	/**
	 * Extra key for the caller's name: the package name plus ".activity". The recovery screen
	 * forwards the value under this key to the signature pad unchanged.
	 */
	private final String tag = RuntimeEnvironment.getApplication().getPackageName() + ".activity";

	@Before
	public void setUp() {
		// Runs before every test so screens that bind the payment service can do so; the tests
		// then wait for pcl to become non-null.
		PosScreens.registerPaymentService();
	}

	@Test
	public void theReversalMenuAsksForThePinAndThenNeedsAReadyTerminal() throws Exception {
		// The activation stores the operator code whose last two digits are the PIN.
		PreferencesStore.getInstance(RuntimeEnvironment.getApplication()).put("USER2", "OP0057");
		MainActivity main = PosScreens.startMain();
		// The menu is clicked only once main.pcl is set, so the reversal path runs with the
		// service connected.
		assertTrue(PosScreens.waitFor(() -> main.pcl != null));

		shadowOf(main).clickMenuItem(R.id.action_menu_2);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("57");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the positive-button handler run and post its follow-up
		// dialog before the assertions read it.
		shadowOf(Looper.getMainLooper()).idle();

		// With the right PIN the next requirement is the terminal: with none linked the screen
		// shows err_sync and starts no activity.
		assertEquals(main.getString(R.string.err_sync),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aRefusedPaymentLeavesNothingToReverse() throws Exception {
		// With this stored pay result RevReport finds nothing to reverse: the report shows only
		// the mail body text and the execute button stays disabled.
		AppPreferences.setPayResult(20);
		RevReport report = Robolectric.buildActivity(RevReport.class).setup().get();
		assertTrue(PosScreens.waitFor(() -> report.pcl != null));

		assertEquals(report.getString(R.string.reportMailBody),
				((TextView) report.findViewById(R.id.report_layout_report)).getText().toString());
		assertFalse(report.findViewById(R.id.report_layout_button_exec).isEnabled());
	}

	@Test
	public void anAcceptedReversalCountsInTodaysTotalAndItsReceiptGoesToTheMail() {
		AppPreferences.setLastPaymentAmountFloat(25f);
		float before = PaymentHelper.getRevTotal();
		// Only create() runs, not start or resume; the test drives the handler itself instead of
		// waiting for the screen's own work.
		RevReport report = Robolectric.buildActivity(RevReport.class).create().get();

		// Message 0 is handled as an accepted reversal. It adds the last payment amount (25) to
		// the day's reversal total, stores reversal result 0, starts RevTransactionResult and
		// finishes the report.
		report.handler.handleMessage(report.handler.obtainMessage(0));

		assertEquals(before + 25f, PaymentHelper.getRevTotal(), 0.001f);
		assertEquals(0, AppPreferences.getReversalResult());
		Intent result = shadowOf(report).getNextStartedActivity();
		assertEquals(RevTransactionResult.class.getName(), result.getComponent().getClassName());
		assertTrue(report.isFinishing());

		// The receipt screen reads the reversed transaction from "revret", so the test adds one to
		// the intent RevReport produced.
		PlainTransactionResponse reversed = new PlainTransactionResponse();
		reversed.pan = "5500000000000004";
		reversed.dateTime = "0503241430";
		result.putExtra("revret", reversed);
		RevTransactionResult receipt = Robolectric.buildActivity(RevTransactionResult.class, result).setup().get();
		// Of the 16-digit PAN only the last four digits remain; the other twelve are shown as
		// asterisks.
		assertTrue(((TextView) receipt.findViewById(R.id.revReceiptTVw)).getText().toString().contains("************0004"));
		// The mail screen is started for a result, marked as a reversal with "storno" true, and
		// given the same response under "revret".
		receipt.goSendMailRev(null);
		ShadowActivity.IntentForResult mail = shadowOf(receipt).getNextStartedActivityForResult();
		assertEquals(PayMail.class.getName(), mail.intent.getComponent().getClassName());
		assertTrue(mail.intent.getBooleanExtra("storno", false));
		assertEquals(reversed.pan, ((PlainTransactionResponse) mail.intent.getSerializableExtra("revret")).pan);
	}

	/**
	 * Builds a finished sale for the recovery screen: a twelve-digit date-time, receipt header
	 * "P", a 16-digit PAN and a footer text. cardType decides whether a signature is asked for.
	 */
	private static ExtendedTransactionResponse completed(String cardType) {
		ExtendedTransactionResponse trx = new ExtendedTransactionResponse();
		trx.dateTime = "202403051430";
		trx.receiptHeader = "P";
		trx.cardType = cardType;
		trx.pan = "4111111111111111";
		trx.receiptFooter = "12,00";
		return trx;
	}

	/**
	 * Opens ReportCompleteNotDone on a transaction under "trxret" with CompleteActivity as caller;
	 * setup() runs the full start-up so its views are filled.
	 */
	private ReportCompleteNotDone recovery(ExtendedTransactionResponse trx) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportCompleteNotDone.class)
				.putExtra("trxret", trx).putExtra(tag, "CompleteActivity");
		return Robolectric.buildActivity(ReportCompleteNotDone.class, intent).setup().get();
	}

	@Test
	public void anUnconfirmedSaleIsShownAgainAndGoesOnToSignatureOrMail() {
		ReportCompleteNotDone signed = recovery(completed("3"));
		// The twelve-digit yyyyMMddHHmm value is shown after the timestamp label as
		// year/month/day, hour:minute, and the header "P" is copied into
		// AppPreferences.operationType.
		assertTrue(((TextView) signed.findViewById(R.id.report_settle_layout_container)).getText().toString()
				.startsWith(signed.getString(R.string.report_payment_label_timestamp) + " 2024/03/05, 14:30"));
		assertEquals("P", AppPreferences.operationType);
		// With card type "3" the settle button is visible and opens the signature pad for a
		// result.
		signed.findViewById(R.id.report_settle_mode_button_settle).performClick();
		ShadowActivity.IntentForResult signature = shadowOf(signed).getNextStartedActivityForResult();
		assertEquals(PaySignatureCompleteNotDone.class.getName(), signature.intent.getComponent().getClassName());
		assertEquals("CompleteActivity", signature.intent.getStringExtra(tag));

		PaySignatureCompleteNotDone capture = Robolectric.buildActivity(PaySignatureCompleteNotDone.class,
				signature.intent).setup().get();
		// The pad shows the same date as day/month/two-digit year.
		assertTrue(((TextView) capture.findViewById(R.id.detailsTextView)).getText().toString().contains("05/03/24"));
		// Back is swallowed on this pad: the activity keeps running.
		capture.onBackPressed();
		assertFalse(capture.isFinishing());

		ReportCompleteNotDone unsigned = recovery(completed("1"));
		// With card type "1" no signature is taken: the settle button is gone, and home opens the
		// mail screen with cvm_required false.
		assertEquals(View.GONE, unsigned.findViewById(R.id.report_settle_mode_button_settle).getVisibility());
		unsigned.findViewById(R.id.report_settle_button_home).performClick();
		Intent mail = shadowOf(unsigned).getNextStartedActivityForResult().intent;
		assertEquals(PayMailCompleteNotDone.class.getName(), mail.getComponent().getClassName());
		assertFalse(mail.getBooleanExtra("cvm_required", true));
	}
}
