/*
 * Shows the final pre-authorization screen with the amount message and, when the receipt mail was
 * not sent, a print option. Print switches the screen to the ticket text. Save then writes that
 * view's drawing cache as a JPEG under /TICKET/ on external storage. Done or back either returns a
 * result to a PayActivity caller or restarts MainActivity, depending on the origin extra.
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

public class PreAuthResult extends AbsBrandActivity implements
		View.OnClickListener {
	private Button printButton;
	private Button saveButton;
	private Button doneButton;
	private TextView messageView;
	private TextView ticketView;
	private TextView amountView;
	private TextView amountLabel;
	private TextView codeLabel;
	private String origin;
	private Intent resultIntent;

	
	@Override
	public void onBackPressed() {
		// origin comes from the launch extra, so a missing extra counts as "" and takes the
		// MainActivity branch.
		if(origin.contentEquals("PayActivity")){
			// Returning to PayActivity reports 20 when payResultCode is 20 and 0 otherwise. Any other
			// origin goes back to MainActivity, tagged "PayResult".
			if (AppPreferences.payResultCode == 20) {
				resultIntent.putExtra("result", 20);
			} else {
				resultIntent.putExtra("result", 0);
			}
			setResult(RESULT_OK, resultIntent);
		} else {
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra(this.getPackageName() + ".activity", "PayResult");
			finish();
			startActivity(i);
		}
		finish();
	}
	
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.button_done) {
			// Clears the stored ticket text before leaving, so the next result screen does not
			// show this ticket.
			AppPreferences.ticketText = "";
			onBackPressed();
		} else if (v.getId() == R.id.button_print) {
			// Print only switches to the ticket view. The save button that appears here does the
			// file write.
			ticketView.setVisibility(View.VISIBLE);
			amountView.setVisibility(View.GONE);
			messageView.setVisibility(View.GONE);
			amountLabel.setVisibility(View.GONE);
			codeLabel.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			printButton.setVisibility(View.GONE);			
		} else if (v.getId() == R.id.button_save_ticket){
			View content = ticketView;
			boolean success = true;
			// The button stays disabled after one attempt, so each visit writes the file at most
			// once.
			saveButton.setEnabled(false);
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
				String currentDate = sdf.format(new Date());
				SimpleDateFormat stf = new SimpleDateFormat("HH_mm_ss");
				String currentTime = stf.format(new Date());
				// File name pattern is yyyy_MM_dd_HH_mm_ss.jpg under /TICKET/ on external storage.
				String imageName = currentDate + "_" + currentTime; 
				String extStorageDirectory = Environment
						.getExternalStorageDirectory().toString();
				String path = extStorageDirectory + "/TICKET/";
				path = path + imageName +".jpg";
				try {
					File dir = new File(extStorageDirectory + "/TICKET/");
					// The file is created ahead of time only when the folder was just made.
					// Otherwise the output stream below creates it.
					if (!dir.exists()) {
						dir.mkdirs();
						File imageFile = new File(path);
						if (!imageFile.exists()) {
							imageFile.createNewFile();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// A failure here still lets the write below run, but the failure dialog is
					// shown in the end.
					success = false;
				}
				content.setDrawingCacheEnabled(true);
				FileOutputStream out = new FileOutputStream(path);
				// Writes the ticket view's cached bitmap as a JPEG at quality 95.
				content.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 95, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			}
			
			if(success){
				PaymentHelper.showTitledDialog(this, R.string.dialog_printed_title, R.string.dialog_message_saved_succesfully);
			} else {
				PaymentHelper.showTitledDialog(this, R.string.dialog_printed_title, R.string.dialog_message_savefail);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_auth_result);
		doneButton = (Button) findViewById(R.id.button_done);
		doneButton.setOnClickListener(this);
		printButton = (Button) findViewById(R.id.button_print);
		printButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.button_save_ticket);
		saveButton.setOnClickListener(this);

		TextView v = (TextView) findViewById(R.id.moneyUsed);
		v.setTypeface(FontLoader.robotoRegular);
		amountLabel = (TextView) findViewById(R.id.amount_label);
		codeLabel = (TextView) findViewById(R.id.code_input);
		messageView = (TextView) findViewById(R.id.validation_code_label);
		amountView = (TextView) findViewById(R.id.amount_message);
		// A timeout value of 20 selects the timeout wording. Both texts fill "?amount?" with the
		// last pre-auth amount.
		if(AppPreferences.timeout == 20){
			amountView.setText(getString(R.string.preauth_amount_message_timeout).
					replace("?amount?", AppPreferences.getLastPreauthAmount()));
		} else {
			amountView.setText(getString(R.string.preauth_amount_message).
					replace("?amount?", AppPreferences.getLastPreauthAmount()));
		}
		// mailSent is cleared by PreAuthMail before its request, which makes the print option
		// appear.
		if(!AppPreferences.mailSent){
			messageView.setText(R.string.first_page_print);
			printButton.setVisibility(View.VISIBLE);
		}
		ticketView = (TextView) findViewById(R.id.tickettext);
		ticketView.setTypeface(FontLoader.robotoBlack);
		ticketView.setBackgroundColor(Color.WHITE);
		ticketView.setText(AppPreferences.ticketText);
		ticketView.setMovementMethod(new ScrollingMovementMethod());
		Intent i = this.getIntent();
		
		// Sets RESULT_OK with the launching intent up front, so the caller gets that result
		// however this screen closes, unless onBackPressed sets a different one.
		setResult(RESULT_OK, i);
		
		resultIntent = this.getIntent();
		origin = resultIntent.getStringExtra(getPackageName() + ".activity");
		origin = origin != null ? origin : "";
		
	}
}
