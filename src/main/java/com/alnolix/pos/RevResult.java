/*
 * Shows the outcome of a reversal. The amount text is chosen from the reversal result in
 * AppPreferences, the receipt is taken from ticketText, and the reversal response arrives in the
 * "revret" extra. The exit button clears ticketText and leaves. For a PayActivity caller it
 * returns a result, with the response attached on success; otherwise it starts MainActivity. The
 * other two buttons swap the summary for the receipt and save the receipt view as a JPEG under
 * TICKET in external storage.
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
import unnamed.PlainTransactionResponse;

public class RevResult extends AbsBrandActivity
		implements View.OnClickListener {

	/**
	 * From the "fromPayActivity" extra; true makes back navigation return a result instead of
	 * starting MainActivity.
	 */
	private boolean fromPayActivity;
	private Button homeButton;
	private Button saveButton;
	private Button receiptButton;
	/**
	 * Built only in onBackPressed, on the MainActivity path.
	 */
	private Intent returnIntent;
	private TextView receiptView;
	private TextView amountView;
	private TextView messageView;
	private TextView statusTitle;
	private TextView detailLabel;
	/**
	 * Read from "revret" and returned to the caller only when the reversal code is neither 20 nor
	 * 23.
	 */
	private PlainTransactionResponse reversalResult;

	/**
	 * Codes 20 and 23 both map to result 20 without the response. Any other code gives result 0
	 * plus the response; for example, reversalResultCode 0 returns result 0 and revret. Every
	 * PayActivity path uses RESULT_OK. The MainActivity path carries the "RevResult" tag and no
	 * flags.
	 */
	@Override
	public void onBackPressed() {
		if (fromPayActivity) {
			Intent result = new Intent();
			if (AppPreferences.reversalResultCode == 20) {
				result.putExtra("result", 20);
			} else if (AppPreferences.reversalResultCode == 23) {
				result.putExtra("result", 20);
			} else {
				result.putExtra("result", 0);
				result.putExtra("revret", reversalResult);
			}
			setResult(RESULT_OK, result);
		} else {
			returnIntent = new Intent(this, MainActivity.class);
			returnIntent.putExtra(getPackageName()+".activity", "RevResult");
			startActivity(returnIntent);
		}
		finish();
	}

	@Override
	public void onClick(View view) {
		boolean saved = true;
		if (view.getId() == R.id.rev_transaction_result_button_exit) {
			// Clearing ticketText keeps the next result screen from showing this receipt.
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
				SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd");
				String day = format.format(new Date());
				format = new SimpleDateFormat("HH_mm_ss");
				String time = format.format(new Date());
				String timestamp = day+"_"+time;
				// The file name is "yyyy_MM_dd_HH_mm_ss.jpg" under the TICKET folder in external
				// storage.
				String folderPath = Environment.getExternalStorageDirectory().toString()+"/TICKET/";
				String imagePath = folderPath+timestamp+".jpg";

				try {
					// Creates the folder when missing. The FileOutputStream below creates the
					// image file itself when it does not exist.
					File folder = new File(folderPath);
					if (!folder.exists()) {
						folder.mkdirs();
						File ticket = new File(imagePath);
						if (!ticket.exists()) {
							ticket.createNewFile();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					saved = false;
				}

				// The drawing cache gives a bitmap of the receipt view as it is currently drawn,
				// which is compressed as JPEG at quality 95 into the file.
				receiptView.setDrawingCacheEnabled(true);
				FileOutputStream out = new FileOutputStream(imagePath);
				receiptView.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 95, out);
				out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				saved = false;
			}

			// The failure dialog appears if preparing the folder or opening or closing the stream
			// threw.
			if (!saved) {
				PaymentHelper.showTitledDialog(this, R.string.ticket_title, R.string.ticket_failure);
			} else {
				PaymentHelper.showTitledDialog(this, R.string.ticket_title, R.string.ticket_correct);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903088);
		fromPayActivity = getIntent().getBooleanExtra("fromPayActivity", false);
		// Null when the "revret" extra is missing; it is only used when onBackPressed passes it
		// on.
		reversalResult = (PlainTransactionResponse) getIntent().getSerializableExtra("revret");
		homeButton = (Button) findViewById(R.id.rev_transaction_result_button_exit);
		homeButton.setOnClickListener(this);
		receiptButton = (Button) findViewById(R.id.payment_result_report_button_receipt);
		receiptButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.payment_result_report_button_saveticket);
		saveButton.setOnClickListener(this);
		((TextView) findViewById(R.id.header_layout_generic_text_title)).setTypeface(FontLoader.robotoRegular);
		statusTitle = (TextView) findViewById(R.id.rev_transaction_result_textView_status);
		detailLabel = (TextView) findViewById(R.id.payment_result_report_textView_details_label);
		messageView = (TextView) findViewById(R.id.payment_result_report_textView_message);
		amountView = (TextView) findViewById(R.id.payment_result_report_textView_rev_amount);
		// A reversal result of 20 picks one amount text and every other value picks the other.
		// Both put the last payment amount in place of ?amount?.
		if (AppPreferences.getReversalResult() == 20) {
			amountView.setText(getText(2131362319).toString().replace("?amount?", AppPreferences.getLastPaymentAmount()));
		} else {
			amountView.setText(getText(2131362318).toString().replace("?amount?", AppPreferences.getLastPaymentAmount()));
		}
		// When mailSent is false, the signature message and the receipt button are shown.
		if (!AppPreferences.mailSent) {
			messageView.setText(R.string.report_payment_message_status_signature);
			receiptButton.setVisibility(View.VISIBLE);
		}
		receiptView = (TextView) findViewById(R.id.payment_result_report_textView_ticket);
		receiptView.setTypeface(FontLoader.robotoBlack);
		receiptView.setBackgroundColor(Color.WHITE);
		receiptView.setText(AppPreferences.ticketText);
		receiptView.setMovementMethod(new ScrollingMovementMethod());
		// Defaults to a string resource and is replaced by the "storno_message" extra when that
		// extra is present.
		String revMessage = getString(2131361892);
		if ((getIntent() != null) && (getIntent().getStringExtra("storno_message") != null)) {
			revMessage = getIntent().getStringExtra("storno_message");
		}
	}
}
