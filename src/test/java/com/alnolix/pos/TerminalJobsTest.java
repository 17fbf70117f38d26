/*
 * Robolectric tests for terminal-driven jobs started from their own keypads: pre-authorisation,
 * private-card sales, refunds and the refund mail. bindPcl makes every bind to PCLIAE87 receive
 * that service's real binder, but no terminal is linked. Each job therefore goes as far as the
 * terminal and ends in an error dialog. The tests then play the terminal's side by sending handler
 * messages with the responses it would return, and follow the screens that open next.
 * lastDialogMessage polls for dialogs because results can arrive after a delay.
 */
package com.alnolix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolix.export.PCLIAE87;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;
import unnamed.CardInfoResponse;
import unnamed.SimpleTransactionResponse;

/**
 * Pre-authorisation and private-card sales from their keypads, with PCLIAE87 bound and no
 * terminal linked.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalJobsTest {

	@Before
	public void bindPcl() {
		Application app = RuntimeEnvironment.getApplication();
		// setupService runs the service's create, and its onBind binder is registered for the
		// component so screens that bind it receive this binder.
		PCLIAE87 pcl = Robolectric.setupService(PCLIAE87.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PCLIAE87.class),
				pcl.onBind(new Intent(app, PCLIAE87.class)));
		// amount is static and survives between tests, so every keypad test starts from zero.
		AppPreferences.amount = 0;
	}

	/**
	 * Builds and fully starts the screen, then runs any messages it posted during start-up.
	 */
	private static <T extends Activity> T open(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Polls up to 200 times, 25 ms apart (about five seconds), for a showing dialog that is not a
	 * ProgressDialog. It dismisses that dialog and returns its message, so the next call will not
	 * find it again; it returns null if none appears.
	 */
	private static String lastDialogMessage() throws Exception {
		for (int i = 0; i < 200; i++) {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog)) {
				d.dismiss();
				return shadowOf(d).getMessage().toString();
			}
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return null;
	}

	/**
	 * Presses keypad keys by calling PreAuth's onClick with each view; because of the cast only
	 * PreAuth screens can be passed.
	 */
	private static void keys(Activity screen, int... ids) {
		for (int id : ids) {
			((PreAuth) screen).onClick(screen.findViewById(id));
		}
	}

	@Test
	public void aZeroPreAuthorisationIsRefusedAndTheKeypadAmountReachesItsReport() throws Exception {
		PreAuth screen = open(PreAuth.class);
		// An amount of zero is refused with a toast before anything is sent.
		screen.findViewById(R.id.button_confirm).performClick();
		assertEquals(screen.getString(R.string.amount_zero_nonvalid), ShadowToast.getTextOfLatestToast());

		// Keys 5 then 0 give 50, which the field shows as "50,00 Ft": typed digits are whole
		// units, shown with two decimals.
		keys(screen, R.id.button_five, R.id.button_zero);
		assertEquals("50,00 Ft", ((EditText) screen.findViewById(R.id.balanceLabel)).getText().toString());
		screen.findViewById(R.id.button_confirm).performClick();
		// Sent as far as the terminal, which is not linked.
		assertEquals(screen.getString(R.string.cardbreak_alert), lastDialogMessage());

		// What the terminal's approval hands back; no signature asked for.
		CardInfoResponse approved = new CardInfoResponse();
		approved.cardType = "1";
		approved.dateTime = "1512261000";
		// Message 0 with a CardInfoResponse is handled as an approval; card type "1" leads
		// straight to PreAuthReport.
		screen.handler.handleMessage(screen.handler.obtainMessage(0, approved));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(PreAuthReport.class.getName(), next.getComponent().getClassName());

		PreAuthReport report = Robolectric.buildActivity(PreAuthReport.class, next).setup().get();
		// The report ends with the keypad amount. For card type "1" the skip-mail button is
		// hidden, and confirm goes to the mail screen with cvm_required false.
		assertTrue(((TextView) report.findViewById(R.id.preauth_report)).getText().toString().endsWith("50,00 Ft"));
		assertEquals(View.GONE, report.findViewById(R.id.button_skip_mail).getVisibility());
		report.findViewById(R.id.button_confirm).performClick();
		Intent mail = shadowOf(report).getNextStartedActivity();
		assertEquals(PreAuthMail.class.getName(), mail.getComponent().getClassName());
		assertFalse(mail.getBooleanExtra("cvm_required", true));
	}

	@Test
	public void aReceiptThatAsksForASignatureGoesToTheSignaturePad() {
		// With card type "3" the button_skip_mail button is in use and opens PreAuthSignature
		// instead.
		CardInfoResponse approved = new CardInfoResponse();
		approved.cardType = "3";
		approved.dateTime = "1512261000";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreAuthReport.class).putExtra("payret", approved);
		PreAuthReport report = Robolectric.buildActivity(PreAuthReport.class, intent).setup().get();

		report.findViewById(R.id.button_skip_mail).performClick();
		assertEquals(PreAuthSignature.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
	}

	/** What CardCheckThread posts for a code read from the card (the read itself stops at its blank command). */
	private static Intent route(PrivateCard card, String code, int what) {
		// cardCode is set first because the routing message uses it (the account screen receives
		// it as "bin"); message 200 always goes before the routing one.
		card.cardCode = code;
		card.handler.sendEmptyMessage(200);
		card.handler.sendEmptyMessage(what);
		// Idling runs both messages in order; the intent they started, or null, is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(card).getNextStartedActivity();
	}

	@Test
	public void thePrivateCardReadEndsInAnErrorWithoutTheTerminalAndItsCodeRoutesTheSale() throws Exception {
		PrivateCard card = open(PrivateCard.class);
		// Key 5 then enter starts the card read, which fails without a terminal and shows
		// private_card_entry_cancelled.
		card.onClick(card.findViewById(R.id.button_5));
		card.findViewById(R.id.enter).performClick();
		// The terminal is not linked: the read's result reaches the screen as its error.
		assertEquals(card.getString(R.string.private_card_entry_cancelled), lastDialogMessage());

		// Routing follows the message: 203 opens program selection, 0 opens account selection with
		// the code as "bin", 10 opens nothing and shows service_error_02, and 202 tries a direct
		// sale that ends in private_card_entry_cancelled.
		Intent program = route(card, "61013240", 203);
		assertEquals(PrivateCardSelectProgram.class.getName(), program.getComponent().getClassName());
		Intent account = route(card, "55770012", 0);
		assertEquals(PrivateCardSelectAccount.class.getName(), account.getComponent().getClassName());
		assertEquals("55770012", account.getStringExtra("bin"));

		// A null intent means the screen stayed where it was; the outcome shows only as the
		// dialog.
		assertEquals(null, route(card, "12345678", 10));
		assertEquals(card.getString(R.string.private_card_service_error_02), lastDialogMessage());

		// A direct sale: the terminal's answer (not linked) comes back as 9 + 100.
		assertEquals(null, route(card, "61013105", 202));
		assertEquals(card.getString(R.string.private_card_entry_cancelled), lastDialogMessage());
	}

	@Test
	public void theProgramScreenHandsTheCodeItWasGivenToTheAccountScreen() {
		// The code given as "bin" must reach the next screen unchanged when the first program
		// option is picked.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateCardSelectProgram.class).putExtra("bin", "61013242");
		PrivateCardSelectProgram program = Robolectric.buildActivity(PrivateCardSelectProgram.class, intent).setup().get();

		program.findViewById(R.id.otp_opt1).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("61013242", shadowOf(program).getNextStartedActivity().getStringExtra("bin"));
	}

	@Test
	public void theAccountScreenOffersThreeOrSixOptionsByCardGroup() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateCardSelectAccount.class);
		PrivateCardSelectAccount three = Robolectric.buildActivity(PrivateCardSelectAccount.class,
				new Intent(intent).putExtra("bin", "30867899")).setup().get();
		assertEquals(View.VISIBLE, three.findViewById(R.id.otp_opt9).getVisibility());
		assertEquals(View.GONE, three.findViewById(R.id.otp_opt1).getVisibility());

		PrivateCardSelectAccount six = Robolectric.buildActivity(PrivateCardSelectAccount.class,
				new Intent(intent).putExtra("bin", "55770099")).setup().get();
		assertEquals(View.VISIBLE, six.findViewById(R.id.otp_opt6).getVisibility());
		assertEquals(View.GONE, six.findViewById(R.id.otp_opt9).getVisibility());
	}

	@Test
	public void anAccountOptionKeepsItsLabelForTheMailAndTriesTheSale() throws Exception {
		AppPreferences.paymentAmount = "50,00 Ft";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateCardSelectAccount.class).putExtra("bin", "55770012");
		PrivateCardSelectAccount account = Robolectric.buildActivity(PrivateCardSelectAccount.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// Option 1 stores its label refund_op1 at index 2 of the altreFunzioni values for the
		// mail. The sale attempt then fails with ord_error_reader, as no terminal is linked.
		account.findViewById(R.id.otp_opt1).performClick();
		assertEquals(account.getString(R.string.refund_op1), AppPreferences.getAltreFunzioniValue(2));
		assertEquals(account.getString(R.string.ord_error_reader), lastDialogMessage());
	}

	@Test
	public void aRefundRefusedWithACodeOfItsOwnEndsInTheGenericError() throws Exception {
		Refund refund = open(Refund.class);
		((EditText) refund.findViewById(R.id.editTextRefundAmount)).setText("5");
		((EditText) refund.findViewById(R.id.editTextRefundReferene)).setText("A1");
		// Amount 5 and reference A1 are both filled so the refund is sent; with no terminal it
		// ends in txt_result_9.
		refund.findViewById(R.id.buttonRefund).performClick();
		// Sent as far as the terminal, which is not linked.
		assertEquals(refund.getString(R.string.txt_result_9), lastDialogMessage());

		// What the terminal hands back for a wrong PIN.
		refund.progressHandler.handleMessage(refund.progressHandler.obtainMessage(24, new SimpleTransactionResponse()));
		assertEquals(refund.getString(R.string.generic_error_msg), lastDialogMessage());
	}

	@Test
	public void theRefundMailRefusesAShortPhoneAndAFailedSendStillShowsTheResultWithItsTicket() throws Exception {
		// A refund result of 0 and a formatted amount are stored statically; RefundResult later
		// shows that amount.
		AppPreferences.refundResultCode = 0;
		AppPreferences.paymentAmount = "9.90 \u20ac";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundMail.class).putExtra("cvm_required", false);
		RefundMail mail = Robolectric.buildActivity(RefundMail.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		((EditText) mail.findViewById(R.id.amount)).setText("1234");
		// The field with id amount takes the phone number; 1234 is too short and is refused with a
		// dialog.
		mail.findViewById(R.id.sendFlag).performClick();
		assertEquals(mail.getString(2131362179), lastDialogMessage());

		((EditText) mail.findViewById(R.id.amount)).setText("");
		((EditText) mail.findViewById(R.id.Email)).setText("not-an-address");
		// With the phone field empty and an e-mail typed in, the screen asks for confirmation; the
		// address itself is not checked at this point.
		mail.findViewById(R.id.sendFlag).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mail.getString(2131361934), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Nothing was paid, so there is no receipt to send.
		AlertDialog failed = null;
		// The loop skips the confirm dialog and any progress dialog until a new dialog appears,
		// waiting at most about five seconds.
		for (int i = 0; i < 200 && (failed == null || failed == confirm || failed instanceof android.app.ProgressDialog); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			failed = ShadowAlertDialog.getLatestAlertDialog();
		}
		// The send fails because nothing was paid; acknowledging the failure still opens
		// RefundResult.
		assertEquals(mail.getString(2131362254), shadowOf(failed).getMessage().toString());
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(mail).getNextStartedActivity();
		assertEquals(RefundResult.class.getName(), next.getComponent().getClassName());

		RefundResult result = Robolectric.buildActivity(RefundResult.class, next).setup().get();
		// RefundResult puts the stored amount in place of ?amount? in its template and keeps the
		// receipt view visible.
		assertEquals(mail.getString(2131362252).replace("?amount?", "9.90 \u20ac"),
				((TextView) result.findViewById(R.id.tv_price)).getText().toString());
		assertEquals(View.VISIBLE, result.findViewById(R.id.receipt).getVisibility());
	}

	@Test
	public void aRefundAmountIsTypedWithItsCents() throws Exception {
		Refund screen = open(Refund.class);
		EditText amount = (EditText) screen.findViewById(R.id.editTextRefundAmount);
		// Keys go to the focused field one at a time, so the text is built as a user would type
		// it.
		amount.requestFocus();
		for (int key : new int[] { KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5 }) {
			amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		((EditText) screen.findViewById(R.id.editTextRefundReferene)).setText("R1");

		screen.findViewById(R.id.buttonRefund).performClick();

		// 9.5 is stored as "9.50" plus the currency string: the amount is padded to two decimals
		// with a period.
		assertEquals("9.50 " + screen.getString(R.string.currency), AppPreferences.paymentAmount);
		// Sent as far as the terminal, which is not linked.
		assertEquals(screen.getString(R.string.txt_result_9), lastDialogMessage());
	}
}
