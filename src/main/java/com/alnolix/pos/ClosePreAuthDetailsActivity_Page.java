/*
 * Detail screen opened from ClosePreAuthListActivity for one pre-authorisation, which arrives as
 * the serialized ReceiptDetails under "receipt_details". onCreate fills the labels and prefills
 * the amount field; the parsed prefill becomes maxAmount. goClosePreAuth checks the typed amount
 * against zero and that limit, records it in AppPreferences.paymentAmount, and starts the
 * asynchronous payment call with the order code, passing the progress dialog to
 * ClosePreAuthPageCallback. The service object pcl comes from the AbsMPOSActivity binding.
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
import unnamed.ClosePreAuthPageCallback;
import unnamed.PaymentHelper;
import unnamed.ReceiptDetails;

/**
 * Payment output specific activity. This is a generic activity launched by {@link ClosePreAuthListActivity}
 * whenever the merchant wants to see details of a single payment models, accessed via clicking on the various list's items
 *
 */
public class ClosePreAuthDetailsActivity_Page extends AbsMPOSActivity {

	
	private EditText amountInput;
	/**
	 * amount holds the last accepted input. maxAmount stays 0.0 if parsing the prefill fails, and
	 * then every entry exceeds the limit.
	 */
	private double amount , maxAmount;
	public Intent returnIntent;
	private ReceiptDetails receiptDetails;

	public void goClosePreAuth(View view) {

		// An empty field or non-numeric text fails here and stops with a toast before any service
		// call.
		try {
			amount = Double.valueOf(amountInput.getText().toString());
		} catch (Exception nfe) {
			Toast.makeText(this, getString(R.string.msg_no_valid_amount), Toast.LENGTH_LONG).show();
			return;
		}

		// NaN and values at or below zero fail this test. An amount equal to maxAmount passes.
		if (!(amount > 0.0)) {
			Toast.makeText(this, getString(R.string.msg_selected_amount_not_valid), Toast.LENGTH_LONG).show();
			return;
		}
		else if (amount > maxAmount) {
			Toast.makeText(this, getString(R.string.msg_max_preauth_amount), Toast.LENGTH_LONG).show();
			return;
		}

		// Keeps at least one integer digit and two decimals: 0.5 formats as "0.50", using the
		// locale's separator.
		DecimalFormat df = new DecimalFormat("####0.00");
		
		final String merchantRef = receiptDetails.orderCode;

		AppPreferences.paymentAmount = df.format(amount)+" "+getString(2131361971);
		
		Html.fromHtml("").toString();
		String message = Html.fromHtml(getString(R.string.msg_close_preauth_waiting).replace("?amount?", AppPreferences.paymentAmount)).toString();
		
		ProgressDialog pd = PaymentHelper.showProgressDialogWithMessage(this, R.string.title_preauth, message, 0, false, null);	
		
		pcl.processPaymentAsync(amount, "", merchantRef,"","",  new ClosePreAuthPageCallback(this, pd));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.close_pre_auth_page);		
		receiptDetails = (ReceiptDetails) getIntent().getSerializableExtra("receipt_details");
		
		// Reads the receipt's dateTime once per label. The date and time are each formatted from
		// the same parsed value.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy-HH.mm");
		
		SimpleDateFormat dateSdf = new SimpleDateFormat("dd.MM.yyyy");
		TextView tvDate = (TextView) findViewById(R.id.tv_info_date);

		try {
			tvDate.setText(dateSdf.format(sdf.parse(receiptDetails.dateTime)));
		} catch (ParseException e) {	e.printStackTrace(); }
		
		SimpleDateFormat timeSdf = new SimpleDateFormat("HH.mm"); 
		TextView tvTime = (TextView) findViewById(R.id.tv_info_time);
		
		try {
			tvTime.setText(timeSdf.format(sdf.parse(receiptDetails.dateTime)));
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
			// Removes the first five characters and, using the length of amountText, the last
			// three. It then swaps commas for dots so the result can be parsed as the limit.
			String tmp = receiptDetails.amount.substring(5, receiptDetails.amountText.length()-3);
			amountInput.setText(tmp.replace(",", "."));
			
			try {
				maxAmount = Double.valueOf(amountInput.getText().toString());
			} catch (Exception e) {}
		}
		
	}
	
}
