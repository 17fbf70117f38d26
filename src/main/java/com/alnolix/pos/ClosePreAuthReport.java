/*
 * Shows the receipt of a closed pre-authorisation, taken from the "payret" extra, and passes the
 * user on to ClosePreAuthMail. onCreate stores the current payment amount as the last close
 * amount, builds the receipt text and prepares the mail intent. The mail intent's extras depend on
 * whether receipt.resultCode is 20. The back key is ignored, so the confirm button is the way out,
 * and results from started activities are relayed to the caller on the launching intent.
 */
package com.alnolix.pos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.FontLoader;
import unnamed.PaymentHelper;
import unnamed.AppPreferences;
import unnamed.SimpleTransactionResponse;

public class ClosePreAuthReport extends AbsMPOSActivity implements View.OnClickListener {
	private Button reprintButton, confirmButton;
	private TextView receiptText;
	private String sourceActivity;
	private Intent mailIntent, resultIntent;
	private SimpleTransactionResponse receipt;

	@Override
	public void onBackPressed() {
	}

	private static String formatDate(String dateReceived, String pattern) {
		// The input is ten digits, two each for day, month, year, hour and minute; a null or
		// unparsable value is swallowed by the catch and yields an empty string.
		SimpleDateFormat oldDateFormat = new SimpleDateFormat("ddMMyyHHmm");
		SimpleDateFormat newDateFormat;
		Date newDate;
		String formattedDate = "";

		try {
			newDate = oldDateFormat.parse(dateReceived);
			newDateFormat = new SimpleDateFormat(pattern);
			formattedDate = newDateFormat.format(newDate);

		}
		catch (Exception e) {
		}

		return formattedDate;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The RESULT_OK branch reads data without a null check; on any other result the value
		// defaults to 1 when data is null or lacks it.
		if (resultCode == RESULT_OK) {
			int result = (data.getIntExtra("result", 0));
			resultIntent.putExtra("result", result);
			setResult(RESULT_OK, resultIntent);
		} else {
			int result = (data == null ? 1 : data.getIntExtra("result", 1));
			resultIntent.putExtra("result", result);
			setResult(RESULT_CANCELED, resultIntent);
		}

		finish();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.text_reprint) {
			// Reprint opens the mail screen but keeps this one open, while confirm also finishes
			// this screen.
			startActivity(mailIntent);
		} else if (view.getId() == R.id.confirm) {
			startActivity(mailIntent);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.close_preauth_report);

		if (getIntent() != null) {
			receipt = (SimpleTransactionResponse) getIntent().getSerializableExtra("payret");
		}

		// Saved first so that the total line below and ClosePreAuthResult both read this amount.
		AppPreferences.setLastClosePreauthAmount(AppPreferences.paymentAmount);

		receiptText = (TextView) findViewById(R.id.text_receipt_cardholder);
		receiptText.setTypeface(FontLoader.robotoBlack);

		// Needs receipt, so "payret" must be present; String.valueOf prints a null note as "null".
		receiptText.append(String.valueOf(receipt.notesA) + "\n");
		receiptText.append(String.valueOf(receipt.notesB) + "\n");
		receiptText.append(getString(R.string.text_receipt_date) + " " + formatDate(receipt.dateTime, "dd/MM/yy") + ", "
				+ formatDate(receipt.dateTime, "HH:mm") + "\n");
		receiptText.append(getString(R.string.text_receipt_terminal) + " " + receipt.terminalId + "\n");
		receiptText.append(getString(R.string.text_receipt_merchant) + " " + receipt.merchantId + "\n");
		receiptText.append(getString(R.string.text_receipt_transaction) + " " + receipt.operationNumber + "\n");
		receiptText.append(getString(R.string.text_receipt_preauth) + " " + receipt.preauthCode + "\n");
		receiptText.append(getString(R.string.text_receipt_pan) + "  " + PaymentHelper.maskCardNumber(receipt.pan) + "\n");
		// The password line is always four asterisks and takes nothing from the receipt.
		receiptText.append(getString(R.string.text_pay_password) + " ****" + "\n");
		receiptText.append(getString(R.string.text_receipt_aid) + receipt.aid + "\n");
		receiptText.append(getString(R.string.text_receipt_appli_label) + receipt.applicationLabel + "\n");
		receiptText.append(getString(R.string.text_receipt_hash) + receipt.hash + "\n");

		receiptText.append(getString(R.string.text_receipt_total) + " " + AppPreferences.getLastClosePreauthAmount());

		// set the font
		((TextView) findViewById(R.id.footer)).setTypeface(FontLoader.robotoRegular);
		TextView txt_title = (TextView) findViewById(R.id.title);
		txt_title.setTypeface(FontLoader.robotoThin);
		if (receipt.resultCode == 20) {
			txt_title.setText(R.string.title_sendmail);
		}

		reprintButton = (Button) findViewById(R.id.text_reprint);
		confirmButton = (Button) findViewById(R.id.confirm);

		// Result code 20 marks the mail screen's transaction as cancelled and clears any
		// activities above an existing instance of it; any other code marks CVM as not required.
		// The reprint button is hidden in both cases.
		if (receipt.resultCode == 20) {
			mailIntent = new Intent(this, ClosePreAuthMail.class);
			mailIntent.putExtra("transazione_annullata", true);
			mailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			confirmButton.setOnClickListener(this);
			reprintButton.setVisibility(View.GONE);

		} else {
			confirmButton.setOnClickListener(this);
			reprintButton.setVisibility(View.GONE);
			mailIntent = new Intent(this, ClosePreAuthMail.class);
			mailIntent.putExtra("cvm_required", false);

		}

		// The launching intent is reused to carry the result back.
		resultIntent = getIntent();

		// check the caller
		sourceActivity = resultIntent.getStringExtra(getPackageName() + ".activity");
		if (sourceActivity == null) {
			sourceActivity = "";
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
