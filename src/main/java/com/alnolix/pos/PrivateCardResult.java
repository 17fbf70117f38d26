/*
 * Shows the final outcome of a private-card operation from values held in AppPreferences, and lets
 * the user switch to the ticket text and save it as an image. onCreate fills in the amount text,
 * shows an error message and a print button when mailSent is false, and loads ticketText into a
 * scrollable white view. Print hides the summary views and reveals save. Save writes the ticket
 * view's drawing cache as a JPEG under TICKET on external storage. Home and back both leave
 * through onBackPressed, which returns a result to a PayActivity caller or otherwise clears back
 * to MainActivity.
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

public class PrivateCardResult extends AbsBrandActivity implements View.OnClickListener  {
		
		/**
		 * Set in onCreate from the package-named extra and never null; onBackPressed uses it to
		 * choose how to leave.
		 */
		private String callerActivity;
		
		private Intent resultIntent;
		
		private TextView statusView;
		
		private TextView messageView;
		
		private TextView amountView;
		
		private TextView titleView;
		
		private TextView ticketView;
		
		private Button homeButton;
		
		private Button saveButton;
		
		private Button printButton;
		
		public void onBackPressed() {
			// A PayActivity caller gets RESULT_OK with result 20 when payResultCode is 20, and 0
			// for any other value.
			if( callerActivity.contentEquals("PayActivity")){
				if(AppPreferences.payResultCode == 20)
					resultIntent.putExtra("result", 20);
				else
					resultIntent.putExtra("result", 0);

				setResult( RESULT_OK, resultIntent);
				
			}
			else{
				// Any other caller, including an empty name, goes back to MainActivity with
				// CLEAR_TOP, tagged with PayResult as its origin.
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(getPackageName()+".activity", "PayResult");
				finish();
				startActivity(intent);
			}
			
			// Runs on both paths; on the MainActivity path finish has already been called once.
			finish();			
		}
		
		public void onClick(View v) {
			if(v.getId() == R.id.home) {
				// ticketText is cleared before leaving so that the next result screen does not show
				// this ticket.
				AppPreferences.ticketText = "";
				
				// Home reuses the back behaviour, so both exits set the same result and make the
				// same navigation.
				onBackPressed();
			}
			else if(v.getId() == R.id.stampa) {
				// Print only swaps views: the ticket takes the place of the summary, and save
				// takes the place of print.
				ticketView.setVisibility(View.VISIBLE);
				amountView.setVisibility(View.GONE);
				messageView.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				statusView.setVisibility(View.GONE);
				
				saveButton.setVisibility(View.VISIBLE);
				printButton.setVisibility(View.GONE);
				
			}
			else if(v.getId() == R.id.save) {
				boolean success = true;
				// Disabled first, so each screen allows only one save; it is not enabled again
				// afterwards.
				saveButton.setEnabled(false);
				
				try {
					String data = new SimpleDateFormat("yyyy_MM_dd").format(new Date());
					String ora = new SimpleDateFormat("HH_mm_ss").format(new Date());
					// The file name follows "yyyy_MM_dd_HH_mm_ss" plus ".jpg", inside TICKET on
					// external storage.
					String name = data+"_"+ora;
					String path = Environment.getExternalStorageDirectory().toString()+"/TICKET/";
					
					// Failing to create the folder or the empty file only sets success to false;
					// the write below is still tried.
					try {
						File f = new File(path);
						if(!f.exists()) {
							f.mkdirs();
							File imageFile = new File(path+name+".jpg");
							
							if(!imageFile.exists()) {
								imageFile.createNewFile();
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
						success = false;
					}
					
					// The drawing cache must be on before getDrawingCache is called; save appears
					// only after print, so the ticket view is visible by then.
					ticketView.setDrawingCacheEnabled(true);
					FileOutputStream out = new FileOutputStream(path+name+".jpg");
					// JPEG quality is 95 out of 100; an IOException while opening, writing or
					// closing the stream goes to the outer catch and reports failure.
					ticketView.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 95, out);
					out.close();
				} catch(IOException e) {
					e.printStackTrace();
					success = false;
				}
				
				// A single titled dialog reports the outcome, with an ok or ko text depending on
				// success.
				if(success)
					PaymentHelper.showTitledDialog(this, R.string.ord_save, R.string.ord_save_ok);
				else
					PaymentHelper.showTitledDialog(this, R.string.ord_save, R.string.ord_save_ko);
			}
		}
		
		
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.private_card_result);
			
			homeButton = (Button)findViewById(R.id.home);
			homeButton.setOnClickListener(this);
			
			printButton = (Button)findViewById(R.id.stampa);
			printButton.setOnClickListener(this);
			
			saveButton =(Button)findViewById(R.id.save);
			saveButton.setOnClickListener(this);
			
			((TextView)findViewById(R.id.action_bar_title)).setTypeface(FontLoader.robotoRegular);
			
			titleView = (TextView)findViewById(R.id.result_title);
			
			statusView = (TextView)findViewById(R.id.complete);
			
			messageView = (TextView)findViewById(R.id.result_message);
			
			amountView = (TextView)findViewById(R.id.amount);
			
			// A privateCardResultCode of 20 selects the alternative text. Both texts replace the ?amount?
			// placeholder with the last stored amount.
			if(AppPreferences.privateCardResultCode == 20) amountView.setText(getString(R.string.ord_amount_text_plus_data40).replace("?amount?", AppPreferences.getLastPrivateCardsAmount()));
			else amountView.setText(getString(R.string.ord_amount_text).replace("?amount?", AppPreferences.getLastPrivateCardsAmount()));
			
			// When mailSent is false, an error message replaces the default text and the print
			// button is revealed.
			if(!AppPreferences.mailSent){
				messageView.setText(R.string.ord_error);
				printButton.setVisibility(View.VISIBLE);
			}
			
			ticketView = (TextView) findViewById(R.id.dll_status);
			ticketView.setTypeface(FontLoader.robotoBlack);
			// A white background sits behind the ticket text and becomes part of the image that
			// save captures.
			ticketView.setBackgroundColor(Color.WHITE);
			ticketView.setText(AppPreferences.ticketText);
			// ScrollingMovementMethod lets a ticket longer than the view scroll inside it.
			ticketView.setMovementMethod(new ScrollingMovementMethod());
			
			Intent intent = getIntent();
			
			// A default RESULT_OK carrying the starting intent is set at once, so the caller gets
			// OK even if the screen ends without onBackPressed setting a result.
			setResult( RESULT_OK, intent);
			
			resultIntent = getIntent();
			callerActivity = resultIntent.getStringExtra(getPackageName()+".activity");
			// A missing caller extra becomes an empty string, so the contentEquals call in
			// onBackPressed never meets null.
			callerActivity = (callerActivity!=null)?callerActivity:"";
		}

	}
