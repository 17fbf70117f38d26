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
 * Final screen of the pre-auth close. It shows the charged or deducted amount, the mail status and
 * the ticketText text, which can be saved as a JPEG ticket.
 */
public class ClosePreAuthResult extends AbsBrandActivity implements View.OnClickListener {
	private Button doneButton, retryButton, saveButton;
	private TextView receiptNumberText, terminalText, statusText, amountText, ticketView;
	private String sourceActivity;
	private Intent resultIntent;

	/**
	 * A PayActivity caller gets RESULT_OK with result 20 when payResultCode is 20 and 0 otherwise. Any
	 * other caller is sent to MainActivity, tagged "PayResult", with the stack above it cleared.
	 */
	@Override
	public void onBackPressed() {
		// check the caller
		if (sourceActivity.contentEquals("PayActivity")) {
			if (AppPreferences.payResultCode == 20) {
				resultIntent.putExtra("result", 20);
			} else {
				resultIntent.putExtra("result", 0);
			}
			setResult(RESULT_OK, resultIntent);
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(getPackageName() + ".activity", "PayResult");
			finish();
			startActivity(intent);
		}

		finish();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == 2131427402) {
			// ticketText is cleared so the next result screen does not show this ticket.
			AppPreferences.ticketText = "";
			onBackPressed();
		} else if (view.getId() == R.id.text_retry) {
			// Retry does not resend anything. It swaps the summary lines for the ticket text and
			// offers saving.
			ticketView.setVisibility(View.VISIBLE);
			amountText.setVisibility(View.GONE);
			statusText.setVisibility(View.GONE);
			receiptNumberText.setVisibility(View.GONE);
			terminalText.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.GONE);
		} else if (view.getId() == R.id.text_save) {
			// Disabled first so that one tap writes at most one file. The file name follows
			// yyyy_MM_dd_HH_mm_ss.jpg under TICKET on external storage.
			saveButton.setEnabled(false);
			boolean mExternalStorageWriteable = true;
			try {

				String nowDate = new SimpleDateFormat("yyyy_MM_dd").format(new Date());
				String nowTime = new SimpleDateFormat("HH_mm_ss").format(new Date());
				String nowDateTime = nowDate + "_" + nowTime;
				String ticketDir = Environment.getExternalStorageDirectory().toString();

				final String TICKET = ticketDir + "/TICKET/";
				String mTicker_filename = TICKET + nowDateTime + ".jpg";

				try {
					File dir = new File(TICKET);
					// The directory and an empty file are created only when the directory is
					// missing. Any error marks the save as failed, but the write below is still
					// attempted.
					if (!dir.exists()) {
						dir.mkdirs();
						File file = new File(mTicker_filename);
						if (!file.exists()) {
							file.createNewFile();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mExternalStorageWriteable = false;
				}

				ticketView.setDrawingCacheEnabled(true);
				// The view's drawing cache is written at JPEG quality 95. An IOException reports
				// failure.
				FileOutputStream out = new FileOutputStream(mTicker_filename);
				ticketView.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 95, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				mExternalStorageWriteable = false;
			}
			if (mExternalStorageWriteable) {
				PaymentHelper.showTitledDialog(this, R.string.title_save_receipt, R.string.text_receipt_saved);
			} else {
				PaymentHelper.showTitledDialog(this, R.string.title_save_receipt, R.string.text_save_receipt_fail);
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.close_preauth_result);

		doneButton = (Button) findViewById(2131427402);
		doneButton.setOnClickListener(this);

		retryButton = (Button) findViewById(R.id.text_retry);
		retryButton.setOnClickListener(this);

		saveButton = (Button) findViewById(R.id.text_save);
		saveButton.setOnClickListener(this);

		((TextView) findViewById(R.id.footer)).setTypeface(FontLoader.robotoRegular);

		receiptNumberText = (TextView) findViewById(R.id.text_pay_result_line3);

		terminalText = (TextView) findViewById(R.id.text_pay_result_line5);

		statusText = (TextView) findViewById(R.id.text_pay_result_line6);

		amountText = (TextView) findViewById(R.id.text_pay_result_line4);

		// A status of 20 picks the "deducted" text and anything else the "charged" text. The
		// ?amount? placeholder is replaced with the amount stored by ClosePreAuthReport.
		if (AppPreferences.closePreAuthResultCode == 20) {
			amountText.setText(getString(R.string.amount_deducted).replace("?amount?", AppPreferences.getLastClosePreauthAmount()));
		} else {
			amountText.setText(getString(R.string.amount_charged).replace("?amount?", AppPreferences.getLastClosePreauthAmount()));
		}

		// mailSent is false from ClosePreAuthMail.sendMail until a send sets it, which shows the
		// final-failure text and the retry button.
		if (!AppPreferences.mailSent) {
			statusText.setText(R.string.text_ticket_email_failed_final);
			retryButton.setVisibility(View.VISIBLE);
		}

		ticketView = (TextView) findViewById(R.id.textbox_ticket);
		ticketView.setTypeface(FontLoader.robotoBlack);
		ticketView.setBackgroundColor(Color.WHITE);
		ticketView.setText(AppPreferences.ticketText);
		ticketView.setMovementMethod(new ScrollingMovementMethod());

		Intent parentIntent = getIntent();
		sourceActivity = parentIntent.getStringExtra(getPackageName() + ".activity");
		// RESULT_OK is set up front, so closing without onBackPressed still reports OK to the
		// caller.
		setResult(RESULT_OK, parentIntent);

		resultIntent = getIntent();

		// check the caller
		sourceActivity = resultIntent.getStringExtra(getPackageName() + ".activity");
		if (sourceActivity == null) {
			sourceActivity = "";
		}
	}
}
