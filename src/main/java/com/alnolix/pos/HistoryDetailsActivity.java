/*
 * Shows the details of one stored receipt from the "receipt_details" extra and lets the user have
 * it mailed. sendEmail passes the customer id from pcl's config, the receipt id and the typed
 * address to requestWithDataAsync. A progress dialog is handed to HistoryDetailsCallback along
 * with this activity.
 */
package com.alnolix.pos;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import unnamed.HistoryDetailsCallback;
import unnamed.PaymentHelper;
import unnamed.ReceiptDetails;

public class HistoryDetailsActivity extends AbsMPOSActivity {
	private ReceiptDetails receipt;
	private EditText emailField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_details);

		// The screen needs this extra, since every line below reads receipt directly.
		this.receipt = (ReceiptDetails) getIntent().getSerializableExtra("receipt_details");

		// Set the ReceiptDetails item to each TextView
		SimpleDateFormat ft = new SimpleDateFormat("dd.MM.yyyy-HH.mm");
		SimpleDateFormat ftDate = new SimpleDateFormat("dd.MM.yyyy");
		SimpleDateFormat ftTime = new SimpleDateFormat("HH.mm");
		TextView dateText = (TextView) findViewById(R.id.text_date);
		
		// date of transaction
		try {
			dateText.setText(ftDate.format(ft.parse(receipt.dateTime)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// time of transaction
		TextView timeText = (TextView) findViewById(R.id.text_time);
		try {
			timeText.setText(ftTime.format(ft.parse(receipt.dateTime)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		((TextView) findViewById(R.id.text_transaction_key)).setText(receipt.transactionKey);
		// MerchantUI
		((TextView) findViewById(R.id.text_merchantN)).setText(receipt.merchantNumber);
		// aidTerminal
		((TextView) findViewById(R.id.text_aid_terminal)).setText(receipt.aidTerminal);
		// terminalN
		((TextView) findViewById(R.id.text_terminalN)).setText(receipt.terminalNumber);
		// enumDesc
		((TextView) findViewById(R.id.text_transaction_type)).setText(receipt.transactionType);
		// vonnoN
		((TextView) findViewById(R.id.text_von_no)).setText(receipt.vonNumber);
		// mubeUi
		((TextView) findViewById(R.id.text_multusNr)).setText(receipt.multusNumber);
		// cookie
		((TextView) findViewById(R.id.text_cookie_number)).setText(receipt.cookieNumber);
		// autoKey
		((TextView) findViewById(R.id.text_auth_key)).setText(receipt.authKey);
		// amount
		((TextView) findViewById(R.id.text_amount)).setText(receipt.amount);

		// MAIL
		String merchantMail = getIntent().getStringExtra("merchantEmail_details");
		emailField = (EditText) findViewById(R.id.text_email_field);
		// The address field is prefilled only when the caller supplied "merchantEmail_details".
		if (merchantMail != null) {
			emailField.setText(merchantMail);
		}
	}

	public void sendEmail(View v) {
		// The address is sent as typed, without trimming or validation, even when it is empty.
		String mail = "" + emailField.getText().toString();
		ProgressDialog dialog = PaymentHelper.showProgressDialog(this, R.string.title_send_email, R.string.text_email_wait, 0, false, null);
		// pcl must already be set when the user taps send.
		pcl.requestWithDataAsync(pcl.getConfig().customerId, receipt.receiptId, mail, new HistoryDetailsCallback(this, dialog));
	}
}
