/*
 * Collects an e-mail address or PIN so a pre-authorization receipt can be sent. The submit button
 * checks the fields, and the send step shows a progress dialog, resets AppPreferences.mailSent,
 * stores the ticket text and starts a PreAuthMailRequestThread. Invalid input is sent to the
 * handler as a status code instead. The public static accessors let other classes reach the
 * private fields and dialogs. Launch extras set the storno, CVM and signature state, which decides
 * where back navigation goes and which result is returned.
 */
package com.alnolix.pos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.AppPreferences;
import unnamed.FontLoader;
import unnamed.PaymentHelper;
import unnamed.PreAuthMailClickListener;
import unnamed.PreAuthMailHandler;
import unnamed.PreAuthMailRequestThread;

public class PreAuthMail extends AbsMPOSActivity implements DialogInterface.OnCancelListener,
		DialogInterface.OnClickListener, View.OnClickListener {
	private Button submitButton;
	private EditText emailField;
	private EditText pinField;
	private EditText confirmField;
	private String callerName;
	private boolean storno;
	private ProgressDialog progressDialog;
	private AlertDialog alertDialog;
	private boolean cvmRequired;
	private byte[] signature;
	private Intent resultIntent;
	private Intent mainIntent;
	private Intent nextIntent;
	public Handler handler = new PreAuthMailHandler(this);

	@Override
	public void onCancel(DialogInterface dialog) {
		return;
	}

	/**
	 * nextIntent always targets PreAuthResult unless onBackPressed has replaced it with the
	 * signature screen.
	 */
	public static Intent getNextIntent(PreAuthMail activity) {
		return activity.nextIntent;
	}
	
	public static void showProgress(PreAuthMail activity, boolean visible) {
		activity.setProgressVisible(visible);
	}
	
	public static int defaultStatus() {
		return 0;
	}

	public static EditText getEmailField(PreAuthMail activity) {
		return activity.emailField;
	}
	
	/**
	 * This activity is the button listener, so the confirm and cancel buttons reach
	 * onClick(DialogInterface, int) below.
	 */
	public static void showConfirmDialog(PreAuthMail activity,String email) {
		AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
		builder2.setTitle(activity.getString(R.string.confirm_email_address));
		builder2.setIcon(android.R.drawable.ic_dialog_alert);
		builder2.setMessage(email).setCancelable(false);
		builder2.setPositiveButton(activity.getString(R.string.confirm_ok),activity);
		builder2.setNegativeButton(activity.getString(R.string.confirm_cancel),activity);
		activity.alertDialog = builder2.create();
		activity.alertDialog.show();
	}
	
	/**
	 * The message changes only while the dialog is showing. Otherwise the call does nothing.
	 */
	public static void updateProgressMessage(PreAuthMail activity,String message) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.setMessage(message);
		}
		
	}

	public static void showErrorDialog(PreAuthMail activity, 
			String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.email_title2));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("OK",
						new PreAuthMailClickListener(activity));
		activity.alertDialog = builder.create();
		// Any exception from show is caught and printed, so the caller keeps running.
		try {
			activity.alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static EditText getConfirmField(PreAuthMail activity) {
		return activity.confirmField;
	}

	public static byte[] getSignature(PreAuthMail activity) {
		return activity.signature;
	}

	public static boolean isCvmRequired(PreAuthMail activity) {
		return activity.cvmRequired;
	}

	public static EditText getPinField(PreAuthMail activity) {
		return activity.pinField;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_auth_mail_input);

		submitButton = (Button) findViewById(R.id.button_confirm);
		submitButton.setOnClickListener(this);
		Intent i = getIntent();
		if(i != null){
			storno = getIntent().getBooleanExtra("transazione_annullata", false);
			// CVM defaults to required when the extra is missing. PreAuthReport sends false for
			// card types other than "3" when the flow is not cancelled.
			cvmRequired = getIntent().getBooleanExtra("cvm_required", true);
			signature = getIntent().getByteArrayExtra("signature");
		}
		
		TextView v = (TextView) findViewById(R.id.moneyUsed);
		v.setTypeface(FontLoader.robotoRegular);
		v = (TextView) findViewById(R.id.transaction_message);
		v.setTypeface(FontLoader.robotoThin);
		v = (TextView) findViewById(R.id.email_message_label);
		v.setTypeface(FontLoader.robotoBlack);

		emailField = (EditText) findViewById(R.id.email);
		pinField = (EditText) findViewById(R.id.pin);
		confirmField = (EditText) findViewById(R.id.email_confirm);
		mainIntent = new Intent(this, MainActivity.class);
		mainIntent.putExtra(this.getPackageName() + ".activity", "PayMail");
		if (storno) {
			nextIntent = new Intent(this, PreAuthResult.class);
		} else {
			nextIntent = new Intent(this, PreAuthResult.class);
		}
		
		resultIntent = this.getIntent();
		callerName = resultIntent.getStringExtra(getPackageName() + ".activity");
		callerName = callerName != null ? callerName : "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			int result = data.getIntExtra("result", 0);
			resultIntent.putExtra("result", result);
			setResult(RESULT_OK, resultIntent);
		} else if(requestCode == 999999){
			setResult(RESULT_OK, data);
		} else {
			int result = data == null ? 1 : data.getIntExtra("result", 1);
			resultIntent.putExtra("result", result);
			setResult(RESULT_CANCELED, resultIntent);
		}
		finish();
	}

	/**
	 * Back does something only when the flow is not a storno and CVM is required. From PayActivity
	 * it opens the signature screen with request code 500. From other callers it just finishes.
	 * Every other case ignores back.
	 */
	@Override
	public void onBackPressed() {
		if(callerName.contentEquals("PayActivity")){
			if (!storno) {
				if (cvmRequired) {
					nextIntent = new Intent(this, PreAuthSignature.class);
					nextIntent.putExtra("payret", getIntent().getSerializableExtra("payret"));
					nextIntent.putExtra(this.getPackageName() + ".activity", "PayActivity");
					startActivityForResult(nextIntent, 500);
				}				
			}
		} else {
			if (!storno) {
				if (cvmRequired) {
					finish();
				}				
			}
		}
	}

	/**
	 * The dialog is built once and reused, so its message is fixed after the first build unless
	 * updateProgressMessage changes it. Hiding requires that it was shown before.
	 */
	private void setProgressVisible(boolean visible) {
		if (visible) {
			if (progressDialog == null) {
				progressDialog = PaymentHelper.showProgressDialog(this,
						R.string.email_title2, R.string.send_email_body,
						android.R.drawable.ic_dialog_alert, false, this);
			}
			progressDialog.show();
		} else {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int whatButton) {
		switch (whatButton) {
		// Only the positive button sends the receipt.
		case DialogInterface.BUTTON_POSITIVE:
			sendReceipt();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			// Returning leaves nothing sent. The alert itself closes on any button press.
			return;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_confirm) {
			// A PIN of 1 to 8 characters is refused with a dialog, so a PIN is accepted only when
			// it has 9 or more characters.
			if (String.valueOf(pinField.getText()).length() > 0 && String.valueOf(pinField.getText()).length() < 9){
				PaymentHelper.showTitledDialog(this,
						R.string.confirm_email_address,
						R.string.dialog_text_mailpin);
			} else {
				String mailName = emailField.getText().toString()
						.trim();
				// Status codes: 202 for an empty address, 200 for a valid one, 201 for anything
				// else. For example, "abc" with no PIN sends 201 to the handler.
				int result = 201;
				if (mailName.equals("")) {
					result = 202;
				} else if (Patterns.EMAIL_ADDRESS.matcher(mailName).matches()) {
					result = 200;
				}
				// A PIN of 9 or more characters sends the receipt even when the address is empty
				// or invalid.
				if (result == 200 || String.valueOf(pinField.getText()).length() > 0){
					sendReceipt();
				} else {
					handler.sendEmptyMessage(result);
				}				
			}
		}
	}

	private void sendReceipt() {
		// The progress dialog is shown before the thread starts, so it is already on screen when
		// the request runs.
		setProgressVisible(true);
		// PreAuthResult shows its print button only while mailSent is false. It displays
		// ticketText as the ticket text, so both are set before the request thread starts.
		AppPreferences.mailSent = false;
		AppPreferences.ticketText = pcl.getTicketText();
		new PreAuthMailRequestThread(this).start();
	}
}
