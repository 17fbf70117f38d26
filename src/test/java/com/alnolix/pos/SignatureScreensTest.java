/*
 * Robolectric tests for the three signature pads (refund, pre-authorisation and private card) and
 * the screens around them. A helper feeds synthetic touch events into a SignatureView so a test
 * can draw a stroke. The test then checks what confirm does: it shows an alert when the pad is
 * empty, or starts a mail screen carrying the signature. Other tests cover how each pad prints a
 * date it cannot read and what back does when the pad was opened from PayActivity. They also check
 * how back on a mail screen rebuilds the pad from the intent it hands over.
 */
package com.alnolix.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.SimpleTransactionResponse;

@RunWith(RobolectricTestRunner.class)
public class SignatureScreensTest {

	/**
	 * Sends one MotionEvent straight to the view, with equal down and event times and no meta
	 * state. The view records coordinates from these, so DOWN, MOVE and UP in that order form one
	 * stroke.
	 */
	private static void touch(SignatureView pad, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Opens RefundSignature with a minimal response holding only a ten-digit date-time under
	 * "payret"; no caller extra is set.
	 */
	private static RefundSignature refundSignature() {
		SimpleTransactionResponse payret = new SimpleTransactionResponse();
		payret.dateTime = "1512260930";
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RefundSignature.class)
				.putExtra("payret", payret);
		return Robolectric.buildActivity(RefundSignature.class, intent).setup().get();
	}

	@Test
	public void anEmptyPadIsRefusedAndADrawnSignatureGoesToTheMailAsItsPoints() {
		RefundSignature screen = refundSignature();
		SignatureView pad = (SignatureView) screen.findViewById(R.id.signature);

		screen.findViewById(R.id.confirm).performClick();
		// An empty pad must not go on: the screen shows an alert whose text is a string resource
		// given by its raw id, and starts nothing.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(screen.getString(2131362104), shadowOf(alert).getMessage().toString());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// Three events give three points, and all are kept: the UP point (301,41) is recorded as
		// well as DOWN and MOVE.
		touch(pad, MotionEvent.ACTION_DOWN, 10, 20);
		touch(pad, MotionEvent.ACTION_MOVE, 300, 40);
		touch(pad, MotionEvent.ACTION_UP, 301, 41);
		assertTrue(pad.hasSignature());
		screen.findViewById(R.id.confirm).performClick();

		// The signature travels as bytes under "signature". After four 0xFF marker bytes come the
		// points in touch order, each x and y in two bytes with the high byte first. So 300
		// becomes 1,44 (1×256+44) and 40 becomes 0,40.
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(RefundMail.class.getName(), mail.getComponent().getClassName());
		// A stroke marker, then each point as two big-endian 16-bit coordinates.
		assertArrayEquals(new byte[] { -1, -1, -1, -1, 0, 10, 0, 20, 1, 44, 0, 40, 1, 45, 0, 41 },
				mail.getByteArrayExtra("signature"));
	}

	@Test
	public void clearingThePadMakesItEmptyAgain() {
		RefundSignature screen = refundSignature();
		SignatureView pad = (SignatureView) screen.findViewById(R.id.signature);
		touch(pad, MotionEvent.ACTION_DOWN, 5, 5);
		touch(pad, MotionEvent.ACTION_UP, 50, 50);

		// Clear empties both the drawn state and the coordinate list, so a later confirm is
		// refused just as on a fresh pad.
		screen.findViewById(R.id.clear).performClick();

		assertFalse(pad.hasSignature());
		assertEquals(0, pad.getCoordinates().size());
		screen.findViewById(R.id.confirm).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/**
	 * Shared check for the other two pads: confirm on an empty pad starts nothing and leaves an
	 * alert. Its message is returned so the caller can compare it with that pad's own string.
	 */
	private static String refusal(Class<? extends Activity> screen, int confirm) {
		SimpleTransactionResponse payret = new SimpleTransactionResponse();
		payret.dateTime = "1512260930";
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("payret", payret);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		activity.findViewById(confirm).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void thePreAuthAndPrivateCardPadsRefuseAnEmptySignatureToo() {
		// A plain Activity is built only to read string resources.
		Activity any = Robolectric.buildActivity(Activity.class).get();
		assertEquals(any.getString(R.string.no_signature), refusal(PreAuthSignature.class, R.id.pre_auth_confirm));
		assertEquals(any.getString(R.string.txt_error_no_signature), refusal(PrivateCardSignature.class, R.id.buttonSignatureConfirm));
	}

	/**
	 * Opens a pad with the given date-time under "payret" and the caller name under the
	 * package-name-plus-".activity" key; the back tests pass PayActivity.
	 */
	private static Activity pad(Class<? extends Activity> screen, String date, String caller) {
		SimpleTransactionResponse payret = new SimpleTransactionResponse();
		payret.dateTime = date;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("payret", payret)
				.putExtra(RuntimeEnvironment.getApplication().getPackageName() + ".activity", caller);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void aDateThatCannotBeReadLeavesItBlankInTheHeader() {
		// An empty date-time cannot be parsed, so each pad prints its date label followed by
		// blanks instead of a date. The label string differs per pad, and one is given by raw
		// resource id.
		Activity refund = pad(RefundSignature.class, "", "");
		String header = ((TextView) refund.findViewById(R.id.detailsTextView)).getText().toString();
		assertTrue(header, header.contains(refund.getString(2131362082) + "     "));
		Activity preAuth = pad(PreAuthSignature.class, "", "");
		header = ((TextView) preAuth.findViewById(R.id.info)).getText().toString();
		assertTrue(header, header.contains(preAuth.getString(R.string.date_colon) + "     "));
		Activity privateCard = pad(PrivateCardSignature.class, "", "");
		header = ((TextView) privateCard.findViewById(R.id.textViewSignatureText)).getText().toString();
		assertTrue(header, header.contains(privateCard.getString(R.string.txt_data) + "     "));
	}

	@Test
	public void backInThePayFlowReopensTheReceiptWithItsResponseAndItsCancelComesBack() {
		// The same back checks run on each of the three pads in turn.
		for (Class<? extends Activity> screen : List.of(RefundSignature.class, PreAuthSignature.class, PrivateCardSignature.class)) {
			Activity signature = pad(screen, "0503241430", "PayActivity");
			// Opened from PayActivity, back starts the receipt screen for a result and passes on
			// the same response, whose date-time arrives unchanged.
			signature.onBackPressed();
			ShadowActivity.IntentForResult report = shadowOf(signature).getNextStartedActivityForResult();
			assertEquals("0503241430", ((SimpleTransactionResponse) report.intent.getSerializableExtra("payret")).dateTime);

			// The receipt closed with back hands no data.
			shadowOf(signature).receiveResult(report.intent, Activity.RESULT_CANCELED, null);
			// A cancelled receipt makes the pad finish with RESULT_CANCELED and a "result" extra
			// of 1, passing the cancel on to its own caller.
			assertTrue(signature.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(signature).getResultCode());
			assertEquals(1, shadowOf(signature).getResultIntent().getIntExtra("result", -1));
		}
	}

	@Test
	public void backOnTheMailReopensThePadWithItsReceipt() {
		// Only this test in the class needs the payment service, so it registers it here rather
		// than in a @Before method.
		PosScreens.registerPaymentService();
		// Each row holds the pad class, its confirm button id, the mail class it opens, the header
		// view that shows the date, and the SignatureView id, which differs on the private-card
		// pad.
		Object[][] chains = { { RefundSignature.class, R.id.confirm, RefundMail.class, R.id.detailsTextView, R.id.signature },
				{ PreAuthSignature.class, R.id.pre_auth_confirm, PreAuthMail.class, R.id.info, R.id.signature },
				{ PrivateCardSignature.class, R.id.buttonSignatureConfirm, PrivateCardMail.class, R.id.textViewSignatureText, R.id.signatureView1 } };
		for (Object[] chain : chains) {
			@SuppressWarnings("unchecked")
			Activity signature = pad((Class<? extends Activity>) chain[0], "0503241430", "PayActivity");
			SignatureView view = (SignatureView) signature.findViewById((Integer) chain[4]);
			// A single short stroke is enough for the pad to count as signed, so confirm goes on
			// to the mail screen.
			touch(view, MotionEvent.ACTION_DOWN, 10, 20);
			touch(view, MotionEvent.ACTION_UP, 30, 40);
			signature.findViewById((Integer) chain[1]).performClick();
			Intent toMail = shadowOf(signature).getNextStartedActivityForResult().intent;
			@SuppressWarnings("unchecked")
			Activity mail = Robolectric.buildActivity((Class<? extends Activity>) chain[2], toMail).setup().get();

			// Back on the mail screen starts the pad again for a result. Its intent must carry the
			// response so the rebuilt pad can print the date in its header.
			mail.onBackPressed();

			Intent toPad = shadowOf(mail).getNextStartedActivityForResult().intent;
			@SuppressWarnings("unchecked")
			Activity again = Robolectric.buildActivity((Class<? extends Activity>) chain[0], toPad).setup().get();
			// The spaces around the date check that it stands as its own word, formatted
			// day/month/two-digit year from the ten-digit value.
			assertTrue(((TextView) again.findViewById((Integer) chain[3])).getText().toString().contains(" 05/03/24 "));
		}
	}
}
