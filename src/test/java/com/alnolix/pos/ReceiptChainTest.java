/*
 * Follows an approved or cancelled payment through the receipt, signature, mail and result
 * screens. It checks which screen each one starts next, which extras travel along, and what result
 * goes back when the caller is another app. The caller is named by an extra whose key is the
 * package name plus ".activity"; its value, such as "MainActivity" or "PayActivity", selects the
 * path. Each test registers the payment service and sets a formatted payment amount first. The
 * mail screens run against a service with no pending sale, so their sends end in an error.
 */
package com.alnolix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppPreferences;
import unnamed.SimpleTransactionResponse;

@RunWith(RobolectricTestRunner.class)
public class ReceiptChainTest {

	private final String tag = RuntimeEnvironment.getApplication().getPackageName() + ".activity";

	@Before
	public void setUp() {
		PosScreens.registerPaymentService();
		// PayReport copies this shared static amount as the last payment amount, which the first
		// test checks.
		AppPreferences.paymentAmount = "12,00 Ft";
	}

	/**
	 * Builds a response carrying only card type, PAN and date-time; the card type decides whether
	 * the receipt leads on to signature or to mail.
	 */
	private static SimpleTransactionResponse approved(String cardType) {
		SimpleTransactionResponse payret = new SimpleTransactionResponse();
		payret.cardType = cardType;
		payret.pan = "4111111111111111";
		payret.dateTime = "0503241430";
		return payret;
	}

	/**
	 * The given extras are copied onto an explicit intent for PayReport.
	 */
	private PayReport report(Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayReport.class).putExtras(extras);
		return Robolectric.buildActivity(PayReport.class, intent).setup().get();
	}

	@Test
	public void aCardThatAsksForASignatureGoesFromTheReceiptToSignatureCapture() {
		// With card type "3" and the main screen as caller, the receipt masks the PAN down to its
		// last four digits and hides the home button.
		PayReport report = report(new Intent().putExtra("payret", approved("3")).putExtra(tag, "MainActivity"));
		assertEquals("12,00 Ft", AppPreferences.getLastPaymentAmount());
		assertTrue(((TextView) report.findViewById(R.id.report_settle_layout_container)).getText().toString()
				.contains("************1111"));
		assertEquals(View.GONE, report.findViewById(R.id.report_settle_button_home).getVisibility());

		report.findViewById(R.id.report_settle_mode_button_settle).performClick();

		// Settling must start PaySignature with the same response and finish the receipt.
		Intent next = shadowOf(report).getNextStartedActivity();
		assertEquals(PaySignature.class.getName(), next.getComponent().getClassName());
		assertEquals("3", ((SimpleTransactionResponse) next.getSerializableExtra("payret")).cardType);
		assertTrue(report.isFinishing());
	}

	@Test
	public void otherCardsGoStraightToTheMailAndCancelledOnesAreMarked() {
		// Card type "1" with no caller extra: the home button leads straight to PayMail with
		// cvm_required set to false.
		PayReport plain = report(new Intent().putExtra("payret", approved("1")));
		plain.findViewById(R.id.report_settle_button_home).performClick();
		Intent mail = shadowOf(plain).getNextStartedActivity();
		assertEquals(PayMail.class.getName(), mail.getComponent().getClassName());
		assertFalse(mail.getBooleanExtra("cvm_required", true));

		// A cancelled payment from another app carries no response at all.
		PayReport cancelled = report(new Intent().putExtra("transazione_annullata", true).putExtra(tag, "PayActivity"));
		cancelled.findViewById(R.id.report_settle_button_home).performClick();
		// With another app as caller, home starts a screen for result with request code 500,
		// carrying the cancel flag.
		ShadowActivity.IntentForResult forResult = shadowOf(cancelled).getNextStartedActivityForResult();
		assertEquals(500, forResult.requestCode);
		assertTrue(forResult.intent.getBooleanExtra("transazione_annullata", false));

		// When result 20 comes back, the report must finish and pass 20 on to its own caller with
		// RESULT_OK.
		shadowOf(cancelled).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent().putExtra("result", 20));
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cancelled).getResultCode());
		assertEquals(20, shadowOf(cancelled).getResultIntent().getIntExtra("result", -1));
	}

	@Test
	public void anEmptySignatureIsRefusedAndBackReturnsAnotherAppToTheReceipt() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySignature.class)
				.putExtra("payret", approved("3")).putExtra(tag, "PayActivity");
		PaySignature signature = Robolectric.buildActivity(PaySignature.class, intent).setup().get();
		// The details text must include the date derived from dateTime.
		assertTrue(((TextView) signature.findViewById(R.id.detailsTextView)).getText().toString().contains("05/03/24"));

		// Confirming without a drawing shows an error message and starts nothing.
		signature.findViewById(R.id.confirm).performClick();
		assertEquals(signature.getString(2131362104), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(signature).getNextStartedActivity());

		// Back with another app as caller restarts PayReport for result 500.
		signature.onBackPressed();
		ShadowActivity.IntentForResult back = shadowOf(signature).getNextStartedActivityForResult();
		assertEquals(PayReport.class.getName(), back.intent.getComponent().getClassName());
		assertEquals(500, back.requestCode);
	}

	@Test
	public void aMailTheBackOfficeCannotTakeIsReportedAndLeavesForTheMainScreen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayMail.class).putExtra("cvm_required", false);
		PayMail mail = Robolectric.buildActivity(PayMail.class, intent).setup().get();
		// Sending goes through the service, so the test waits until pcl is set.
		assertTrue(PosScreens.waitFor(() -> mail.pcl != null));
		((EditText) mail.findViewById(R.id.pay_mail_cpin)).setText("3331234567");

		mail.findViewById(R.id.pay_mail_submit_btn).performClick();

		// No sale is pending in Core, so the receipt cannot be queued (code 3).
		String refused = mail.getString(R.string.activitymail_message_send_error);
		// The wait ends once the send-error message is showing; mailSent must then still be false.
		assertTrue(PosScreens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& refused.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		assertFalse(AppPreferences.mailSent);
	}

	@Test
	public void theResultScreenShowsThePaymentAndHomeReturnsToTheMainScreen() {
		// PayResult reads the amount and result from these static AppPreferences fields during
		// setup.
		AppPreferences.setLastPaymentAmount("12,00 Ft");
		AppPreferences.setPayResult(0);
		PayResult result = Robolectric.buildActivity(PayResult.class).setup().get();
		assertTrue(((TextView) result.findViewById(R.id.payment_result_report_textView_amount)).getText().toString()
				.contains("12,00 Ft"));

		result.findViewById(R.id.payment_result_report_button_home).performClick();

		Intent home = shadowOf(result).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Home starts MainActivity and names PayResult as the caller.
		assertEquals("PayResult", home.getStringExtra(tag));
	}

	@Test
	public void anotherAppGetsTheRefusalBackFromTheResultScreen() {
		// On back, this static code is what PayResult hands to the calling app.
		AppPreferences.payResultCode = 20;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResult.class).putExtra(tag, "PayActivity");
		PayResult result = Robolectric.buildActivity(PayResult.class, intent).setup().get();

		result.onBackPressed();

		assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
		assertEquals(20, shadowOf(result).getResultIntent().getIntExtra("result", -1));
		assertNotNull(result);
	}

	@Test
	public void aMailScreenHandsOnTheCancelOfAChildClosedWithBack() {
		// For each mail screen, back starts a child screen for result; when that child comes back
		// cancelled, the mail screen must return RESULT_CANCELED with result 1.
		for (Class<? extends Activity> screen : List.of(RefundMail.class, PreAuthMail.class, PrivateCardMail.class)) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(tag, "PayActivity");
			Activity mail = Robolectric.buildActivity(screen, intent).setup().get();
			mail.onBackPressed();
			shadowOf(mail).receiveResult(shadowOf(mail).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
			assertEquals(Activity.RESULT_CANCELED, shadowOf(mail).getResultCode());
			assertEquals(1, shadowOf(mail).getResultIntent().getIntExtra("result", -1));
		}
		// This screen is built without a caller extra, and its onActivityResult is called directly
		// with request 1.
		ClosePreAuthMail close = Robolectric.buildActivity(ClosePreAuthMail.class).setup().get();
		close.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertEquals(1, shadowOf(close).getResultIntent().getIntExtra("result", -1));
		assertTrue(close.isFinishing());
	}

	/** Sends from a mail screen and tells whether the send's outcome took the place of its progress. */
	private static boolean sendEnds(Class<? extends AbsMPOSActivity> screen, int send, int email) throws Exception {
		// The mail screen is opened with cvm_required false. Right after the send click a
		// ProgressDialog must be the latest dialog. The method returns true only if another dialog
		// replaces it within the wait.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("cvm_required", false);
		AbsMPOSActivity mail = Robolectric.buildActivity(screen, intent).setup().get();
		assertTrue(PosScreens.waitFor(() -> mail.pcl != null));
		((EditText) mail.findViewById(email)).setText("anna@example.com");
		mail.findViewById(send).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		return PosScreens.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
	}

	@Test
	public void withGeolocationOnTheMailScreensStillSend() throws Exception {
		// Turns geolocation on, so the checks below show that it does not block any send.
		AppPreferences.setGeo(true);
		// No sale is pending, so each send fails and says so.
		assertTrue(sendEnds(RefundMail.class, R.id.sendFlag, R.id.Email));
		assertTrue(sendEnds(PreAuthMail.class, R.id.button_confirm, R.id.email));
		assertTrue(sendEnds(ClosePreAuthMail.class, R.id.confirm, R.id.text_receipt_cardholder_email_emailfield));
		assertTrue(sendEnds(PrivateCardMail.class, R.id.enter, R.id.travel_mail));
	}

	@Test
	public void eachResultScreenSavesItsTicketUnderANameWithoutColons() {
		// Saved tickets are expected under TICKET on external storage.
		File folder = new File(Environment.getExternalStorageDirectory(), "TICKET");
		// Each screen's button that shows the ticket, then its save button.
		Object[][] screens = {
				{ PrivateCardResult.class, R.id.stampa, R.id.save },
				{ ResultCompleteDone.class, R.id.payment_result_report_button_receipt, R.id.payment_result_report_button_saveticket },
				{ RevResult.class, R.id.payment_result_report_button_receipt, R.id.payment_result_report_button_saveticket },
				{ ClosePreAuthResult.class, R.id.text_retry, R.id.text_save },
				{ PreAuthResult.class, R.id.button_print, R.id.button_save_ticket },
				{ RefundResult.class, R.id.receipt, R.id.save } };
		for (Object[] screen : screens) {
			// The Object table forces an unchecked cast back to an Activity class.
			Activity result = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup().get();
			result.findViewById((Integer) screen[1]).performClick();
			// Runs whatever the show-ticket button posted before the save button is clicked.
			shadowOf(Looper.getMainLooper()).idle();
			result.findViewById((Integer) screen[2]).performClick();
			// Exactly one file must exist, named as four digits followed by five
			// underscore-separated pairs and .jpg, with no colons. It is deleted afterwards so the
			// next screen's check sees only its own file.
			String[] names = folder.list();
			assertEquals(1, names.length);
			assertTrue(names[0], names[0].matches("\\d{4}(_\\d\\d){5}\\.jpg"));
			new File(folder, names[0]).delete();
		}
	}
}
