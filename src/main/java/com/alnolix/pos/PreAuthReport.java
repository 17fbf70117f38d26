/*
 * Shows the receipt details of a finished pre-authorization and chooses the next screen. onCreate
 * reads the serialized SimpleTransactionResponse and the cancelled flag from the launch intent. It
 * records the amount as the last pre-auth amount and appends each receipt line to reportView.
 * Based on the cancelled flag and card type, it builds nextIntent for PreAuthMail or
 * PreAuthSignature and shows a single button that opens it. Back is disabled, and results from the
 * next screen are passed back to this activity's caller.
 */
package com.alnolix.pos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppPreferences;
import unnamed.FontLoader;
import unnamed.PaymentHelper;
import unnamed.SimpleTransactionResponse;

public class PreAuthReport extends AbsMPOSActivity implements
		View.OnClickListener {

	private TextView reportView;
	private Button skipButton, confirmButton;
	private Intent nextIntent;
	private String callerName;
	private Intent returnIntent;
	private SimpleTransactionResponse payResult;
	private boolean cancelled;
	private String cardType;

	/**
	 * Parses ten digits in day, month, two-digit year, hour and minute order, then reformats them
	 * with newFormat. Any parse failure returns an empty string, so the receipt line shows blanks
	 * and no error.
	 */
	private static String formatDate(String dateString, String newFormat) {
		String outputString = "";
		SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyHHmm");
		try {
			Date date = formatter.parse(dateString);
			SimpleDateFormat formatter2 = new SimpleDateFormat(newFormat);
			outputString = formatter2.format(date);
		} catch (Exception e) {
		}

		return outputString;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			int result = data.getIntExtra("result", 0);
			returnIntent.putExtra("result", result);
			setResult(RESULT_OK, returnIntent);
		} else {
			int result = data == null ? 1 : data.getIntExtra("result", 1);
			returnIntent.putExtra("result", result);
			setResult(RESULT_CANCELED, returnIntent);
		}
		finish();
	}
	
	/**
	 * Left empty so that back cannot leave the report screen.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void onClick(View v) {

		// Skip opens the next screen but keeps this one, while confirm also finishes it.
		if (v.getId() == R.id.button_skip_mail) {
			startActivity(nextIntent);
		}  else if (v.getId() == R.id.button_confirm) {
			startActivity(nextIntent);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_auth_report);
		Intent i = this.getIntent();
		if(i != null){
			cancelled = getIntent().getBooleanExtra("transazione_annullata", false);
			payResult = (SimpleTransactionResponse) i.getSerializableExtra("payret");
		}
		// Copies the display amount set on the keypad screen, so the report and PreAuthResult show
		// the same text.
		AppPreferences.setLastPreauthAmount(AppPreferences.paymentAmount);
		reportView = (TextView) findViewById(R.id.preauth_report);
		reportView.setTypeface(FontLoader.robotoBlack);
		
		// payResult is used with no null check, so the launch intent must carry "payret".
		reportView.append(payResult.notesA + "\n");
		reportView.append(payResult.notesB  + "\n");
		reportView.append(getString(R.string.term_data_enum_header) + " " + formatDate(payResult.dateTime, "dd/MM/yy") + ", " + formatDate(payResult.dateTime, "HH:mm") + "\n");
		reportView.append(getString(R.string.term_data_opgroup) + " " + payResult.acquirerCode  + "\n");
		reportView.append(getString(R.string.term_data_terminal) + " " + payResult.terminalId  + "\n");
		reportView.append(getString(R.string.term_data_auth_no) + " " + payResult.approvalCode + "\n");
		reportView.append(getString(R.string.term_data_seq_no) + " " + payResult.stan + "\n");
		// Only the masked card number from PaymentHelper appears on the report.
		reportView.append(getString(R.string.term_data_pan) + "  " + PaymentHelper.maskCardNumber(payResult.pan) + "\n");
		// The expiry date is never printed, and the line always shows asterisks.
		reportView.append(getString(R.string.term_data_expdate) + " ****\n");
		reportView.append(getString(R.string.term_data_tid) + payResult.terminalId + "\n");
		reportView.append(getString(R.string.term_data_aid) + payResult.aid  + "\n");
		reportView.append(getString(R.string.term_data_mid) + payResult.merchantId +"\n");
		reportView.append(getString(R.string.term_data_amount) + " " + AppPreferences.getLastPreauthAmount());
		cardType = payResult.cardType;

		TextView v = (TextView) findViewById(R.id.moneyUsed);
		v.setTypeface(FontLoader.robotoRegular);
		v = (TextView) findViewById(R.id.transaction_message);
		v.setTypeface(FontLoader.robotoThin);
		if(cancelled){
			v.setText(R.string.mail_auth_message);
		}

		
		skipButton = (Button) findViewById(R.id.button_skip_mail);
		confirmButton = (Button) findViewById(R.id.button_confirm);
		
		// Cancelled goes to mail as a storno with only confirm. Card type "3" goes to the
		// signature screen with only skip. Anything else goes to mail with CVM not required.
		// cardType must be non-null here.
		if (cancelled) {
			nextIntent = new Intent(this, PreAuthMail.class);
	        nextIntent.putExtra("transazione_annullata", true);
			nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			confirmButton.setOnClickListener(this);
			skipButton.setVisibility(View.GONE);
		} else if (cardType.equals("3")) {
			skipButton.setOnClickListener(this);
			confirmButton.setVisibility(View.GONE);
			nextIntent = new Intent(this, PreAuthSignature.class);
			nextIntent.putExtra("payret", payResult);
		} else {
			confirmButton.setOnClickListener(this);
			skipButton.setVisibility(View.GONE);
			nextIntent =  new Intent(this, PreAuthMail.class);
			nextIntent.putExtra("cvm_required", false);
		}
		
		// returnIntent is the launching intent and is reused in onActivityResult to return the
		// result.
		returnIntent = this.getIntent();
		callerName = returnIntent.getStringExtra(getPackageName() + ".activity");
		callerName = callerName != null ? callerName : "";
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
