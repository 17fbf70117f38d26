/*
 * Shows the details of one pre-authorisation, received as a serialized ReceiptDetails, and lets
 * the merchant close it for an amount typed into the amount field. onCreate fills the labels and
 * prefills the amount from the receipt; that prefilled value also becomes maxAmount, the upper
 * limit goClosePreAuth enforces. goClosePreAuth checks the amount, stores its formatted form in
 * AppPreferences.paymentAmount, shows a progress dialog and passes it with the order code to the
 * payment service call. ClosePreAuthDetailsCallback receives the dialog. The button needs pcl,
 * which the AbsMPOSActivity service binding sets.
 */
package com.alnolix.pos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import unnamed.AppPreferences;
import unnamed.ClosePreAuthDetailsCallback;
import unnamed.PaymentHelper;
import unnamed.ReceiptDetails;

/**
 * Payment output specific activity, showing the details of a single payment
 * and letting the merchant close the pre-authorisation.
 */
public class ClosePreAuthDetailsActivity extends AbsMPOSActivity {

	
	private EditText amountInput;
	/**
	 * maxAmount stays 0.0 when the receipt amount is missing or does not parse. In that case every
	 * positive entry is rejected as above the maximum.
	 */
	private double amount , maxAmount;
	public Intent returnIntent;
	private ReceiptDetails receiptDetails;

	public void goClosePreAuth(View view) {

		try {
			amount = Double.valueOf(amountInput.getText().toString());
		} catch (Exception nfe) {
			Toast.makeText(this, getString(R.string.msg_no_valid_amount), Toast.LENGTH_LONG).show();
			return;
		}

		// The test is written as !(amount > 0.0), so NaN, which Double.valueOf accepts from "NaN",
		// is rejected together with zero and negative values.
		if (!(amount > 0.0)) {
			Toast.makeText(this, getString(R.string.msg_selected_amount_not_valid), Toast.LENGTH_LONG).show();
			return;
		}
		else if (amount > maxAmount) {
			Toast.makeText(this, getString(R.string.msg_max_preauth_amount), Toast.LENGTH_LONG).show();
			return;
		}
	
		// Always gives two decimals. Example: 12.5 becomes "12.50" in a locale that uses a dot as
		// the decimal separator.
		DecimalFormat df = new DecimalFormat("####0.00");
		
		// The order code is sent as the merchant reference of the payment call.
		final String merchantRef = receiptDetails.orderCode;

		AppPreferences.paymentAmount = df.format(amount)+" "+getString(2131361971);
		
		Html.fromHtml("").toString();
		// Replaces the "?amount?" placeholder in the waiting message with the formatted amount,
		// then turns the HTML into plain text for the dialog.
		String message = Html.fromHtml(getString(R.string.msg_close_preauth_waiting).replace("?amount?", AppPreferences.paymentAmount)).toString();
		ProgressDialog pd = PaymentHelper.showProgressDialogWithMessage(this, R.string.title_preauth, message, 0, false, null);	
		pcl.processPaymentAsync(amount, "", merchantRef,"","",  new ClosePreAuthDetailsCallback(this, pd));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.close_pre_auth_details);		
		receiptDetails = (ReceiptDetails) getIntent().getSerializableExtra("receipt_details");
		// Receipt dateTime is parsed with this pattern twice, once for the date label and once for
		// the time label. A parse failure only logs, and that label keeps its layout text.
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy-HH.mm");
		
		SimpleDateFormat dateSdf = new SimpleDateFormat("dd.MM.yyyy");
		TextView tvDate = (TextView) findViewById(R.id.tv_info_date);

		try {
			tvDate.setText(dateSdf.format(df.parse(receiptDetails.dateTime)));
		} catch (ParseException e) {	e.printStackTrace(); }
		
		SimpleDateFormat timeSdf = new SimpleDateFormat("HH.mm"); 
		TextView tvTime = (TextView) findViewById(R.id.tv_info_time);
		
		try {
			tvTime.setText(timeSdf.format(df.parse(receiptDetails.dateTime)));
		} catch (ParseException e) { e.printStackTrace(); }
		
		((TextView) findViewById(R.id.tv_info_principal_var)).setText(receiptDetails.principal);
		((TextView) findViewById(R.id.tv_info_amount_var)).setText(receiptDetails.amount);
		((TextView) findViewById(R.id.tv_info_email_var)).setText(receiptDetails.email);
		((TextView) findViewById(R.id.tv_info_code_var)).setText(receiptDetails.orderCode);
		((TextView) findViewById(R.id.tv_info_registration_var)).setText(receiptDetails.registration);
		((TextView) findViewById(R.id.tv_info_holder_var)).setText(receiptDetails.holder);
		((TextView) findViewById(R.id.tv_info_street_var)).setText(receiptDetails.street);
		((TextView) findViewById(R.id.tv_info_zip_var)).setText(receiptDetails.zipCode);
		((TextView) findViewById(R.id.tv_info_city_var)).setText(receiptDetails.city);
		((TextView) findViewById(R.id.tv_info_country_var)).setText(receiptDetails.country);
		
		getIntent().getStringExtra("merchantEmail_details");
		
		amountInput = (EditText) findViewById(R.id.amount);
		
		if (receiptDetails.amount != null) {
			receiptDetails.amount.substring(5).replace(",", ".");
			// Drops the first five characters of the displayed amount and turns commas into dots
			// so Double.valueOf can read it. The same value becomes both the field's default and
			// the limit.
			amountInput.setText(receiptDetails.amount.substring(5).replace(",", "."));
			try {
				maxAmount = Double.valueOf(amountInput.getText().toString());
			} catch (Exception e) {}
		}
		
	}
	
}
