/*
 * Shows the final outcome of an operation using only values held in AppPreferences, not intent
 * extras. The status title and amount text come from payResult and operationType, and the receipt
 * comes from ticketText. The home button clears ticketText and leaves. sourceActivity, read at the
 * end of onCreate, decides in onBackPressed whether the screen returns a result to PayActivity or
 * starts MainActivity again. The save button writes the rendered receipt view as a JPEG under a
 * TICKET folder in external storage.
 */
package com.alnolix.pos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppPreferences;
import unnamed.FontLoader;
import unnamed.PaymentHelper;

/**
 * Final result screen for an operation whose type comes from AppPreferences.operationType. It can
 * switch from the summary to the receipt text and save that text as an image.
 */
public class ResultCompleteDone extends AbsBrandActivity
		implements View.OnClickListener {

	private Button homeButton;
	private Button saveButton;
	private Button receiptButton;
	/**
	 * Caller tag; "PayActivity" makes back navigation return a result instead of starting
	 * MainActivity.
	 */
	private String sourceActivity;
	/**
	 * The starting intent; onBackPressed adds the "result" extra to it before handing it back.
	 */
	private Intent resultIntent;
	/**
	 * Made visible by the receipt button; its drawing cache is what the save button writes out.
	 */
	private TextView receiptView;
	/**
	 * The summary views are hidden together when the receipt is shown.
	 */
	private TextView amountView;
	private TextView messageView;
	private TextView statusTitle;
	private TextView detailLabel;

	/**
	 * For PayActivity, payResultCode 20 is returned as result 20 and any other value as 0, always
	 * with RESULT_OK; for example, payResultCode 5 returns result 0. Other callers get
	 * MainActivity started with the "PayResult" tag.
	 */
	@Override
	public void onBackPressed() {
		if (sourceActivity.contentEquals("PayActivity")) {
			if (AppPreferences.payResultCode == 20) {
				resultIntent.putExtra("result", 20);
			} else {
				resultIntent.putExtra("result", 0);
			}
			setResult(RESULT_OK, resultIntent);
		} else {
			Intent mainIntent = new Intent(this, MainActivity.class);
			// CLEAR_TOP closes the activities above an existing MainActivity instead of stacking
			// another one.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.putExtra(getPackageName()+".activity", "PayResult");
			finish();
			startActivity(mainIntent);
		}
		finish();
	}

	@Override
	public void onClick(View view) {
		// Starts true; only the save branch can clear it.
		boolean saved = true;
		if (view.getId() == R.id.payment_result_report_button_home) {
			// Clearing ticketText keeps the next result screen from showing this receipt text.
			AppPreferences.ticketText = "";
			onBackPressed();
		} else if (view.getId() == R.id.payment_result_report_button_receipt) {
			receiptView.setVisibility(View.VISIBLE);
			amountView.setVisibility(View.GONE);
			messageView.setVisibility(View.GONE);
			statusTitle.setVisibility(View.GONE);
			detailLabel.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			receiptButton.setVisibility(View.GONE);
		} else if (view.getId() == R.id.payment_result_report_button_saveticket) {
			// Disabled before writing and not enabled again here, so each screen instance makes at
			// most one save attempt.
			saveButton.setEnabled(false);
			try {
				// The file name is "yyyy_MM_dd_HH_mm_ss.jpg", and the two date formats are read
				// separately from the clock.
				String date = new SimpleDateFormat("yyyy_MM_dd").format(new Date());
				String time = new SimpleDateFormat("HH_mm_ss").format(new Date());
				String timestamp = date+"_"+time;
				// Files go under a TICKET folder at the external storage root.
				String folderPath = Environment.getExternalStorageDirectory().toString()+"/TICKET/";
				String imagePath = folderPath+timestamp+".jpg";
				try {
					File folder = new File(folderPath);
					// The folder is created when missing. The FileOutputStream below creates the
					// image file itself when it does not exist.
					if (!folder.exists()) {
						folder.mkdirs();
						File imageFile = new File(imagePath);
						if (!imageFile.exists()) {
							imageFile.createNewFile();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					saved = false;
				}
				// With the drawing cache enabled, getDrawingCache returns a bitmap of the receipt
				// view as it is currently drawn.
				receiptView.setDrawingCacheEnabled(true);
				FileOutputStream out = new FileOutputStream(imagePath);
				// Compresses that bitmap as JPEG at quality 95 straight into the file.
				receiptView.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 95, out);
				out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				saved = false;
			}
			// The failure dialog appears if preparing the folder or opening or closing the output
			// stream threw.
			if (!saved) {
				PaymentHelper.showTitledDialog(this, R.string.ticket_title, R.string.ticket_failure);
			} else {
				PaymentHelper.showTitledDialog(this, R.string.ticket_title, R.string.ticket_correct);
			}
		}
	}

	/**
	 * Every text comes from static AppPreferences state. An earlier screen must already have set
	 * operationType, the pay result, the last payment amount and ticketText.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903052);
		homeButton = (Button) findViewById(R.id.payment_result_report_button_home);
		homeButton.setOnClickListener(this);
		receiptButton = (Button) findViewById(R.id.payment_result_report_button_receipt);
		receiptButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.payment_result_report_button_saveticket);
		saveButton.setOnClickListener(this);
		((TextView) findViewById(R.id.header_layout_generic_text_title)).setTypeface(FontLoader.robotoRegular);
		statusTitle = (TextView) findViewById(R.id.payment_result_report_textView_status);
		detailLabel = (TextView) findViewById(R.id.payment_result_report_textView_details_label);
		messageView = (TextView) findViewById(R.id.payment_result_report_textView_message);
		amountView = (TextView) findViewById(R.id.payment_result_report_textView_amount);
		// A pay result of 20 selects the first group of amount texts, and any other value selects
		// the second. Both groups put the last payment amount in place of the ?amount?
		// placeholder. For example, "R" with a result other than 20 shows the refused refund text.
		// An operationType outside S, P, C, A and R sets neither text.
		if (AppPreferences.getPayResult() == 20) {
			if (AppPreferences.operationType.equals("S")) {
				amountView.setText(getString(2131362319).replace("?amount?", AppPreferences.getLastPaymentAmount()));
				statusTitle.setText(2131362315);
			} else if (AppPreferences.operationType.equals("P")) {
				amountView.setText(getString(2131362317).replace("?amount?", AppPreferences.getLastPaymentAmount()));
				statusTitle.setText(2131362314);
			} else if (AppPreferences.operationType.equals("C")) {
				amountView.setText(getString(R.string.report_payment_amount_title_preconferma).replace("?amount?", AppPreferences.getLastPaymentAmount()));
				statusTitle.setText(R.string.report_preconferma_status_preconfermada);
			} else if (AppPreferences.operationType.equals("A")) {
				amountView.setText(getString(R.string.report_payment_amount_title_preauth).replace("?amount?", AppPreferences.getLastPaymentAmount()));
				statusTitle.setText(R.string.report_preauth_status_preautorizzata);
			} else if (AppPreferences.operationType.equals("R")) {
				amountView.setText(getString(R.string.report_payment_amount_title_refound).replace("?amount?", AppPreferences.getLastPaymentAmount()));
				statusTitle.setText(R.string.report_refound_status_rimborsata);
			}
		} else if (AppPreferences.operationType.equals("S")) {
			amountView.setText(getString(2131362318).replace("?amount?", AppPreferences.getLastPaymentAmount()));
			statusTitle.setText(2131362315);
		} else if (AppPreferences.operationType.equals("P")) {
			amountView.setText(getString(R.string.report_payment_amount_title_payment_refused).replace("?amount?", AppPreferences.getLastPaymentAmount()));
			statusTitle.setText(2131362314);
		} else if (AppPreferences.operationType.equals("C")) {
			amountView.setText(getString(R.string.report_payment_amount_title_preconferma_refused).replace("?amount?", AppPreferences.getLastPaymentAmount()));
			statusTitle.setText(R.string.report_preconferma_status_preconfermada);
		} else if (AppPreferences.operationType.equals("A")) {
			amountView.setText(getString(R.string.report_payment_amount_title_preauth_refused).replace("?amount?", AppPreferences.getLastPaymentAmount()));
			statusTitle.setText(R.string.report_preauth_status_preautorizzata);
		} else if (AppPreferences.operationType.equals("R")) {
			amountView.setText(getString(R.string.report_payment_amount_title_refound_refused).replace("?amount?", AppPreferences.getLastPaymentAmount()));
			statusTitle.setText(R.string.report_refound_status_rimborsata);
		}
		// When mailSent is false, the signature message and the receipt button are shown.
		if (!AppPreferences.mailSent) {
			messageView.setText(R.string.report_payment_message_status_signature);
			receiptButton.setVisibility(View.VISIBLE);
		}
		receiptView = (TextView) findViewById(R.id.payment_result_report_textView_ticket);
		receiptView.setTypeface(FontLoader.robotoBlack);
		receiptView.setBackgroundColor(Color.WHITE);
		// The receipt text is whatever ticketText holds when the screen is created.
		receiptView.setText(AppPreferences.ticketText);
		receiptView.setMovementMethod(new ScrollingMovementMethod());
		Intent currentIntent = getIntent();
		// RESULT_OK with the incoming intent is set up front, so the caller sees OK even before
		// onBackPressed adds a result extra.
		setResult(RESULT_OK, currentIntent);
		resultIntent = getIntent();
		sourceActivity = resultIntent.getStringExtra(getPackageName()+".activity");
		// Normalised to "" so the contentEquals call in onBackPressed never runs on null.
		sourceActivity = sourceActivity == null ? "" : sourceActivity;
	}
}
