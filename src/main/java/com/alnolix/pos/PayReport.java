/*
 * Shows the receipt of a finished payment. onCreate picks the single visible button and prepares
 * the nextIntent that suits it, and onClick only launches that intent. When PayActivity started
 * this screen, the next one runs for a result, and onActivityResult copies that result onto the
 * launching intent and finishes, so the chain unwinds back to PayActivity. With other callers the
 * flow moves forward and this screen closes.
 */
package com.alnolix.pos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import unnamed.AppPreferences;
import unnamed.FontLoader;
import unnamed.PaymentHelper;
import unnamed.SimpleTransactionResponse;

/**
 * Payment receipt summary from the 'payret' extra. From here the flow goes on to signature capture
 * or to the mail screen.
 */
public class PayReport extends AbsBrandActivity implements View.OnClickListener {

	private Button signButton;
	private Button homeButton;
	/**
	 * Built once in onCreate; onClick relies on it for whichever button is wired.
	 */
	private Intent nextIntent;
	/**
	 * The launching intent itself, reused to carry the result back to the caller.
	 */
	private Intent resultIntent;
	private SimpleTransactionResponse payResult;
	private boolean cancelled;
	private String sourceActivity;

	/**
	 * The child's result is forwarded: 0 by default on OK, 1 otherwise. This screen then always
	 * finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// data is null when the child set only a result code.
			resultIntent.putExtra("result", data == null ? 0 : data.getIntExtra("result", 0));
			setResult(RESULT_OK, resultIntent);
		} else {
			resultIntent.putExtra("result", data == null ? 1 : data.getIntExtra("result", 1));
			setResult(RESULT_CANCELED, resultIntent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}

	@Override
	public void onClick(View view) {
		// Only one of the two buttons is wired and visible, so either id leads to nextIntent.
		if (view.getId() == R.id.report_settle_mode_button_settle
				|| view.getId() == R.id.report_settle_button_home) {
			// A PayActivity caller gets the outcome back through request 500.
			if (sourceActivity.contentEquals("PayActivity")) {
				nextIntent.putExtra(getPackageName()+".activity", "PayActivity");
				startActivityForResult(nextIntent, 500);
			} else {
				startActivity(nextIntent);
				// Finishing keeps this screen out of the back stack once the flow moves on.
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903051);
		if (getIntent() != null) {
			cancelled = getIntent().getBooleanExtra("transazione_annullata", false);
			payResult = (SimpleTransactionResponse) getIntent().getSerializableExtra("payret");
		}
		// Stored before the receipt lines and the result screens read it back.
		AppPreferences.setLastPaymentAmount(AppPreferences.paymentAmount);
		TextView reportView = (TextView) findViewById(R.id.report_settle_layout_container);
		reportView.setTypeface(FontLoader.robotoBlack);
		// Without a payret extra the receipt stays blank, and the signature branch below can't be
		// chosen.
		if (payResult != null) {
			reportView.setText(PaymentHelper.buildReceiptText(payResult, this));
		}
		TextView titleView = (TextView) findViewById(R.id.header_layout_generic_text_title);
		titleView.setTypeface(FontLoader.robotoRegular);
		titleView.setText(R.string.ricevuta_payment_title);
		TextView statusTextView = (TextView) findViewById(R.id.payment_squal_textView_status);
		statusTextView.setTypeface(FontLoader.robotoThin);
		statusTextView.setText(cancelled ? R.string.report_payment_status_refused : R.string.txt_result_body_pay_success);
		signButton = (Button) findViewById(R.id.report_settle_mode_button_settle);
		homeButton = (Button) findViewById(R.id.report_settle_button_home);
		// A cancelled payment goes to mail flagged as annulled. Card type "3" asks for a signature.
		// Anything else goes to mail with no signature required.
		if (cancelled) {
			nextIntent = new Intent(this, PayMail.class);
			nextIntent.putExtra("transazione_annullata", true);
			// CLEAR_TOP brings an existing PayMail forward and closes the screens above it,
			// instead of stacking a new copy.
			nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			homeButton.setOnClickListener(this);
			signButton.setVisibility(View.GONE);
		} else if (payResult != null && "3".equals(payResult.cardType)) {
			signButton.setOnClickListener(this);
			homeButton.setVisibility(View.GONE);
			nextIntent = new Intent(this, PaySignature.class);
			// The response goes along so PaySignature can show its date and notes.
			nextIntent.putExtra("payret", payResult);
		} else {
			homeButton.setOnClickListener(this);
			signButton.setVisibility(View.GONE);
			nextIntent = new Intent(this, PayMail.class);
			nextIntent.putExtra("cvm_required", false);
		}
		resultIntent = getIntent();
		sourceActivity = resultIntent.getStringExtra(getPackageName()+".activity");
		// An empty string in place of null lets onClick call contentEquals without a null check.
		sourceActivity = sourceActivity == null ? "" : sourceActivity;
	}
}
