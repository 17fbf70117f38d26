/*
 * Collects an e-mail address and an optional PIN for a payment or storno receipt, then either
 * hands the receipt to a worker thread or reports an input error. onCreate reads the storno,
 * voided, CVM and signature extras, picks nextIntent, and keeps the launching intent as
 * resultIntent. The submit button validates the input. The confirm dialog's Yes and long-PIN
 * submits run sendReceipt behind a progress dialog. Static accessors expose the fields to the
 * handler and thread classes in the other package, which call back into showProgress,
 * updateProgressMessage, showErrorDialog and showConfirmDialog.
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
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.AppPreferences;
import unnamed.FontLoader;
import unnamed.PayMailDialogClickListener;
import unnamed.PayMailHandler;
import unnamed.PayMailRequestThread;
import unnamed.PayMailSubmitThread;
import unnamed.PaymentHelper;

public class PayMail extends AbsMPOSActivity implements DialogInterface.OnCancelListener,
		DialogInterface.OnClickListener, View.OnClickListener {
	
	private Button submitButton;
	/**
	 * Starts at 0 and is set to 200 or 201 by the submit click; the handler receives the non-200
	 * values.
	 */
	private int status = defaultStatus();
	private EditText emailField;
	/**
	 * The PIN field length at the last submit that passed the PIN check: 0 or at least 9.
	 */
	private int inputLength = 0;
	private EditText pinField;
	private EditText confirmField;
	private ProgressDialog progressDialog;
	private AlertDialog alertDialog;
	/**
	 * mainIntent and nextIntent are built in onCreate. resultIntent is the launching intent, so
	 * extras put on it go back to the caller.
	 */
	private Intent mainIntent, nextIntent, resultIntent;
	private String callerName;
	/**
	 * Read from the launching intent in onCreate. If there is no intent, all four keep false.
	 */
	private boolean storno, voided, fromPayActivity, cvmRequired;
	private byte[] signature;

	public Handler handler = new PayMailHandler(this);

	/**
	 * A show failure, for example after the window is gone, is only printed, so a worker callback
	 * cannot crash the screen.
	 */
	public static void showErrorDialog(PayMail activity,
			String mailValidationFailedMessage) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
		alertbox.setTitle(activity.getString(R.string.mail_receipt_send_progress_dialog_title));
		alertbox.setIcon(android.R.drawable.ic_dialog_alert);
		alertbox.setMessage(mailValidationFailedMessage)
				.setCancelable(false)
				.setPositiveButton("OK", new PayMailDialogClickListener(activity));
		
		activity.alertDialog = alertbox.create();
		
		try {
			activity.alertDialog.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void showProgress(PayMail activity, boolean b) {
		activity.toggleProgress(b);
	}

	/**
	 * The dialog is created on the first show and reused afterwards. Hiding requires an earlier
	 * show, because progressDialog is null until then.
	 */
	private void toggleProgress(boolean b) {
		if (b) {
			if (this.progressDialog == null) {
				this.progressDialog = PaymentHelper.showProgressDialog(this,
						R.string.mail_receipt_send_progress_dialog_title,
						R.string.mail_receipt_send_progress_message,
						android.R.drawable.ic_dialog_alert, false,/* cancelable */
						this);
			}
			this.progressDialog.show();
		} else {
			this.progressDialog.dismiss();
		}
	}

	public static boolean isStorno(PayMail activity) {
		return activity.storno;
	}

	public static Intent getNextIntent(PayMail activity) {
		return activity.nextIntent;
	}

	public static void updateProgressMessage(PayMail activity,
											 String message) {
		// Messages that arrive while no progress dialog is visible are dropped.
		if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.setMessage(message);
		}		
	}

	public static String getCallerName(PayMail activity) {
		return activity.callerName;
	}

	public static void showConfirmDialog(PayMail activity,
			String mailSendConfirmMessage) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
		alertbox.setTitle(activity.getString(R.string.app_name));
		alertbox.setIcon(android.R.drawable.ic_dialog_alert);
		alertbox.setMessage(mailSendConfirmMessage).setCancelable(false);

		// Both buttons route to onClick(DialogInterface, int), with this activity as the listener.
		alertbox.setPositiveButton(activity.getString(R.string.yes_btn), activity);
		alertbox.setNegativeButton(activity.getString(R.string.no_btn), activity);
		activity.alertDialog = alertbox.create();
		activity.alertDialog.show();
	}

	public static int defaultStatus() {
		return 0;
	}

	public static EditText getEmailField(PayMail activity) {
		return activity.emailField;
	}

	public static EditText getConfirmField(PayMail activity) {
		return activity.confirmField;
	}

	private void sendReceipt() {
		
		// The progress dialog appears and the session state is reset before the request thread
		// starts, so the thread reads the refreshed ticket text.
		toggleProgress(true);
		
		resetSession();
		
		final Thread requestThread = new PayMailRequestThread(this);
		requestThread.start();
	}

	public static EditText getPinField(PayMail activity) {
		return activity.pinField;
	}

	/**
	 * Runs before every request: clears mailSent and refreshes ticketText from pcl.
	 */
	private void resetSession() {
		AppPreferences.mailSent = false;
		AppPreferences.ticketText = pcl.getTicketText();
	}

	public static boolean isCvmRequired(PayMail activity) {
		return activity.cvmRequired;
	}

	public static byte[] getSignature(PayMail activity) {
		return activity.signature;
	}

	public static boolean isFromPayActivity(PayMail activity) {
		return activity.fromPayActivity;
	}

	public static Intent getResultIntent(PayMail activity) {
		return activity.resultIntent;
	}
	
	public static Intent getMainIntent(PayMail activity) {
		return activity.mainIntent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data must be non-null on success. A cancel with request code 999999 forwards data unchanged as
		// RESULT_OK.
		if(resultCode == RESULT_OK) {
			int result = data.getIntExtra("result", 0);

			this.resultIntent.putExtra("result", result);
			setResult(RESULT_OK, this.resultIntent);
		} else {
			if (requestCode == 999999){
				setResult(RESULT_OK, data);
			}else{
				// A cancel without data is reported as result 1.
				int result = data == null ? 1 : data.getIntExtra("result", 1);

				this.resultIntent.putExtra("result", result);
				setResult(RESULT_CANCELED, this.resultIntent);
			}
		}
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// callerName is never null here, because onCreate replaces a missing value with "".
		if (callerName.contentEquals("PayActivity")){
			if (!voided && !storno && cvmRequired){
				// From PayActivity, back opens PaySignature (request 500) only for a plain payment
				// that needs CVM. Any other caller just finishes under the same condition.
				nextIntent = new Intent(this, PaySignature.class);
				nextIntent.putExtra(getPackageName()+".activity", "PayActivity");
				startActivityForResult(nextIntent, 500);
			}
		}else{
			if (!voided && !storno && cvmRequired){
				finish();
			}
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				sendReceipt();
				break;
	
			case DialogInterface.BUTTON_NEGATIVE:
				// The dialog closes by itself and nothing is sent.
				break;
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.pay_mail_submit_btn) {
			
			// A PIN of 1 to 8 characters is rejected, for example "12345". An empty PIN, or one of
			// 9 or more, goes on.
			if ((String.valueOf(pinField.getText()).length() > 0) && (String.valueOf(pinField.getText()).length() < 9)) {
				
				PaymentHelper.showTitledDialog(this, R.string.app_name, R.string.pin_invalid_message);
				
			} else {				
				this.inputLength = String.valueOf(pinField.getText()).length();
				
				String emailText = emailField.getText().toString().trim();

				// An empty address counts as valid (200), so it takes the same path as a
				// well-formed one.
				if (emailText.equals("")) {
					status = 200;
				} else if (Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
					status = 200;
				} else {
					status = 201;
				}
				
				// Three outcomes: with no PIN and a valid or empty address, the submit thread runs
				// and the screen closes at once. With no PIN and a bad address, 201 goes to the
				// handler. With a long PIN, sendReceipt runs whatever the address.
				if ((status == 200) && (this.inputLength == 0)) {
					
					resetSession();
					final Thread submitThread = new PayMailSubmitThread(this);
					// The thread is not awaited; the screen finishes right after starting it.
					submitThread.start();
					
					if (this.fromPayActivity || (this.callerName.contentEquals("PayActivity"))){				
						// The caller always gets RESULT_OK. The code is 20 when payResultCode is 20
						// (payment), or when reversalResultCode is 20 or 23 (storno); otherwise it is 0.
						if (!storno) {
							if (AppPreferences.payResultCode == 20) {
								resultIntent.putExtra("result",
										20);								
							} else {
								resultIntent.putExtra("result",
										0);
							}
						} else {
							if (AppPreferences.reversalResultCode == 20) {
								resultIntent.putExtra("result",
										20);
							} else if (AppPreferences.reversalResultCode == 23) {
								resultIntent.putExtra("result",
										20);
							} else {
								resultIntent
										.putExtra(
												"result",
												0);
							}
						}					
						
						this.setResult(RESULT_OK,resultIntent); 
						finish();
						
					} else { 
	
						// Other callers are sent to MainActivity, tagged "PayResult", with the
						// back stack above it cleared.
						Intent homeIntent = new Intent(this, MainActivity.class);
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						homeIntent.putExtra(getPackageName() + ".activity", "PayResult");
						finish();
						startActivity(homeIntent);

						finish();
					}
				} else if ((status != 200) && (this.inputLength == 0)) {
					this.handler.sendEmptyMessage(status);
				} else {
					sendReceipt();
				}
			} // fine else pin correto
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_mail);

		submitButton = findViewById(R.id.pay_mail_submit_btn);
		submitButton.setOnClickListener(this);
		
		if(getIntent() != null) {
			fromPayActivity = getIntent().getBooleanExtra("fromPayActivity", false);
			storno = getIntent().getBooleanExtra("storno", false);		
			voided = getIntent().getBooleanExtra("transazione_annullata", false);
			// cvmRequired defaults to true, so back handling treats a missing extra as a CVM
			// transaction.
			cvmRequired = getIntent().getBooleanExtra("cvm_required", true);
			signature = getIntent().getByteArrayExtra("signature");
		}
		
		((TextView) findViewById(R.id.tv_title)).setTypeface(FontLoader.robotoRegular);
		((TextView) findViewById(R.id.smail)).setTypeface(FontLoader.robotoThin);
		((TextView) findViewById(R.id.smail_description)).setTypeface(FontLoader.robotoBlack);
		
		emailField = findViewById(R.id.pay_mail_address);
		pinField = findViewById(R.id.pay_mail_cpin);
		confirmField = findViewById(R.id.pay_mail_confirm);
		
		mainIntent = new Intent(this, MainActivity.class);
		mainIntent.putExtra(getPackageName()+".activity", "PayMail");
	    
		if(storno) {
			// Only the storno target gets "revret" and fromPayActivity; the other two branches
			// build a plain PayResult intent.
			nextIntent = new Intent(this, RevResult.class);
			nextIntent.putExtra("revret", getIntent().getSerializableExtra("revret"));
			nextIntent.putExtra("fromPayActivity", fromPayActivity);
		} else if (voided){
			nextIntent = new Intent(this, PayResult.class);
		} else {
			nextIntent = new Intent(this, PayResult.class);
		}

		resultIntent = getIntent();
		
		callerName = resultIntent.getStringExtra(getPackageName()+".activity");
		if(callerName == null)
			callerName = "";
		
		// FLAG_SECURE keeps the e-mail and PIN fields out of screenshots and non-secure displays.
		getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);		
	}
}
