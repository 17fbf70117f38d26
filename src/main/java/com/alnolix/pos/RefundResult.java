/*
 * Final refund screen. It shows the amount using one of two texts chosen by
 * AppPreferences.refundResultCode. When AppPreferences.mailSent is false it also shows a status
 * line and a receipt button. The receipt text comes from AppPreferences.ticketText. These are
 * shared static values read once in onCreate, and RefundMail sets mailSent and ticketText before
 * sending. The receipt button swaps the summary for the full receipt, which can then be saved as a
 * JPEG picture of the view. Back either hands a result to a PayActivity caller or returns to
 * MainActivity.
 */
package com.alnolix.pos;

import android.app.Activity;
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

public class RefundResult extends AbsBrandActivity implements View.OnClickListener {
	private Intent resultIntent;
	private Button homeButton;
	private Button receiptButton;
	private Button saveButton;
	private TextView dateView;
	private TextView amountView;
	private TextView statusView;
	private TextView receiptText;
	private TextView titleView;
	private String sourceActivity;

	/**
	 * From PayActivity it returns result 20 when payResultCode is 20, otherwise 0. Other callers go back
	 * to MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public void onBackPressed() {
		if (sourceActivity.contentEquals("PayActivity")) {
			if (AppPreferences.payResultCode == 20) {
				resultIntent.putExtra("result", 20);
			} else {
				resultIntent.putExtra("result", 0);
			}
			setResult(Activity.RESULT_OK, resultIntent);
		} else {
			Intent goToIntent = new Intent(RefundResult.this, MainActivity.class);
			goToIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			goToIntent.putExtra(getPackageName() + ".activity", "PayResult");
			finish();
			startActivity(goToIntent);
		}
		finish();
	}

	public void onClick(View view) {
		if (view.getId() == R.id.home) {
			// Clearing ticketText means a later result screen starts with empty receipt text.
			AppPreferences.ticketText = "";
			// Reuses the back-key path, so home and back end the screen the same way.
			onBackPressed();
		} else if (view.getId() == R.id.receipt) {
			// Swaps the summary views for the receipt text and the save button.
			receiptText.setVisibility(View.VISIBLE);
			amountView.setVisibility(View.GONE);
			statusView.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			dateView.setVisibility(View.GONE);
			receiptButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
		} else if (view.getId() == R.id.save) {
			// Disabled at once, and nothing here enables it again, so each visit to the screen
			// saves at most one picture.
			saveButton.setEnabled(false);
			boolean saved = true;
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy_MM_dd");
			String dataSelezionata = dateFormat1.format(new Date());
			SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH_mm_ss");
			String tempoEsatto = dateFormat2.format(new Date());
			try {
				// The name follows yyyy_MM_dd_HH_mm_ss and is saved as .jpg under /TICKET/ on
				// external storage.
				String fileName = dataSelezionata + "_" + tempoEsatto;
				String folderPath = Environment.getExternalStorageDirectory().toString();
				folderPath += "/TICKET/";
				String filePath = folderPath+fileName+".jpg";
				File savePicDir = new File(folderPath);
				try {
					// The file is pre-created only when the folder was missing. Otherwise
					// FileOutputStream creates or overwrites it.
					if (!savePicDir.exists()) {
						savePicDir.mkdirs();
						File f = new File(filePath);
						if (!f.exists()) {
							f.createNewFile();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					saved = false;
				}
				// Enabling the drawing cache lets getDrawingCache return a bitmap of the receipt
				// view as drawn. It is compressed at JPEG quality 95 straight into the file.
				receiptText.setDrawingCacheEnabled(true);
				FileOutputStream pictureFile = new FileOutputStream(filePath);
				receiptText.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 95,
						pictureFile);
				pictureFile.close();
			} catch (IOException e) {
				e.printStackTrace();
				saved = false;
			}
			// saved is false after any caught failure, and that picks the failure message.
			if(saved){
				PaymentHelper.showTitledDialog(this, 
						2131362327, 2131362325);
			}else
				PaymentHelper.showTitledDialog(this, 
						2131362327, 2131362326);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903084);
		homeButton = (Button) findViewById(R.id.home);
		homeButton.setOnClickListener(this);
		receiptButton = (Button) findViewById(R.id.receipt);
		receiptButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.header_title);
		tv.setTypeface(FontLoader.robotoRegular);
		titleView = (TextView) findViewById(R.id.tv_text);
		dateView = (TextView) findViewById(R.id.tv_date);
		statusView = (TextView) findViewById(R.id.tv_status);
		amountView = (TextView) findViewById(R.id.tv_price);
		// Code 20 selects a different message template. In both cases the literal "?amount?" is
		// replaced with AppPreferences.paymentAmount.
		if (AppPreferences.refundResultCode == 20) {
			String amountTxt = getString(2131362253).replace("?amount?", 
					AppPreferences.paymentAmount);
			amountView.setText(amountTxt);
		} else {
			String amountTxt = getString(2131362252).replace("?amount?",
					AppPreferences.paymentAmount);
			amountView.setText(amountTxt);
		}
		// mailSent is reset by RefundMail before sending. While it stays false, the status line
		// and receipt button are shown.
		if (!AppPreferences.mailSent) {
			statusView.setText(2131362313);
			receiptButton.setVisibility(View.VISIBLE);
		}
		receiptText = (TextView) findViewById(R.id.receipt_text);
		receiptText.setTypeface(FontLoader.robotoBlack);
		// Gives the drawing cache, and so the saved picture, a white background behind the text.
		receiptText.setBackgroundColor(Color.WHITE);
		receiptText.setText(AppPreferences.ticketText);
		// Lets a receipt longer than the view scroll.
		receiptText.setMovementMethod(new ScrollingMovementMethod());
		Intent callerIntent = getIntent();
		// A result is set right away, so leaving by any route returns RESULT_OK with the launching
		// intent unless onBackPressed sets it again.
		setResult(Activity.RESULT_OK, callerIntent);
		resultIntent = getIntent();
		sourceActivity = resultIntent.getStringExtra(getPackageName()
				+ ".activity");
		// Set to "" when missing, so the check in onBackPressed never sees null.
		sourceActivity = sourceActivity != null ? sourceActivity : "";
	}
}
