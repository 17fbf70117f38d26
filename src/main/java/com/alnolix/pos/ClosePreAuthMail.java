/*
 * Collects a cardholder email address and phone number after a pre-authorisation close and starts
 * sending the ticket. onCreate reads the cancel flag, the CVM flag and the signature from the
 * launching intent, and keeps that intent as callerIntent for results. The confirm button
 * validates the input, then either posts an error code to handler or calls sendMail. sendMail
 * shows the progress dialog, resets the mail status in AppPreferences and starts MailSendThread.
 * The public static methods let code outside the class reach the private fields, the progress
 * dialog and the error and retry dialogs, and the retry dialog's buttons come back through
 * onClick(DialogInterface, int).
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
import unnamed.MailConfirmListener;
import unnamed.MailHandler;
import unnamed.MailSendThread;
import unnamed.PaymentHelper;

public class ClosePreAuthMail extends AbsMPOSActivity implements DialogInterface.OnCancelListener,
		DialogInterface.OnClickListener, View.OnClickListener {
	/**
	 * Built on this activity; onClick posts the email validation codes 201 and 202 to it as empty
	 * messages.
	 */
	public Handler handler = new MailHandler(this);
	private Button sendButton;
	private EditText emailField, numberField, phoneField;
	/**
	 * Raw bytes of the "signature" extra, or null when the extra is absent.
	 */
	private byte[] signature;
	/**
	 * When the launching intent lacks these extras, cvmRequired defaults to true and
	 * transactionCancelled to false.
	 */
	private boolean cvmRequired, transactionCancelled;
	/**
	 * callerIntent is the launching intent itself and carries results back; resultIntent always
	 * targets ClosePreAuthResult and is read through getResultIntent.
	 */
	private Intent resultIntent, callerIntent, mainIntent;
	private ProgressDialog progressDialog;
	private String sourceActivity;
	private AlertDialog alertDialog;

	public static Intent getResultIntent(ClosePreAuthMail mail) {
		return mail.resultIntent;
	}

	public static void showErrorDialog(ClosePreAuthMail mail, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mail);
		builder.setTitle(mail.getString(R.string.text_ticket_email_title));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		// The dialog is not cancelable, so only the OK button closes it, and a MailConfirmListener
		// built on this activity handles that button.
		builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new MailConfirmListener(mail));
		mail.alertDialog = builder.create();
		// An exception from show() is printed instead of propagated; the dialog reference is
		// stored either way.
		try {
			mail.alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showProgress(ClosePreAuthMail mail, boolean toShow) {
		mail.showProgress(toShow);
	}

	public static EditText getEmailField(ClosePreAuthMail mail) {
		return mail.emailField;
	}

	public static void setProgressMessage(ClosePreAuthMail mail, String message) {
		// The message is dropped unless the progress dialog exists and is on screen.
		if (mail.progressDialog != null && mail.progressDialog.isShowing()) {
			mail.progressDialog.setMessage(message);
		}
	}

	public static EditText getPhoneField(ClosePreAuthMail mail) {
		return mail.phoneField;
	}

	// asks the user whether to send the mail again; the positive button retries
	public static void showRetryDialog(ClosePreAuthMail mail, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mail);
		builder.setTitle(mail.getString(2131362022));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(message).setCancelable(false);
		// Both buttons call back into this activity, where only BUTTON_POSITIVE acts, so the
		// negative button just closes the dialog; unlike showErrorDialog, show() is not guarded
		// here.
		builder.setPositiveButton(mail.getString(2131362085), mail);
		builder.setNegativeButton(mail.getString(2131362086), mail);
		mail.alertDialog = builder.create();
		mail.alertDialog.show();
	}

	public static int getDefaultResult() {
		return 0;
	}

	public static EditText getNumberField(ClosePreAuthMail mail) {
		return mail.numberField;
	}

	public static boolean isCvmRequired(ClosePreAuthMail mail) {
		return mail.cvmRequired;
	}

	public static byte[] getSignature(ClosePreAuthMail mail) {
		return mail.signature;
	}

	/**
	 * The progress dialog is shown, then the send thread starts; its result dismisses the dialog.
	 * mailSent is reset to false before sending, and ClosePreAuthResult
	 * shows the failed status until something sets it back. ticketText is captured here and later
	 * shown as the ticket text.
	 */
	private void sendMail() {
		showProgress(true);
		AppPreferences.mailSent = false;
		AppPreferences.ticketText = pcl.getTicketText();
		new MailSendThread(this).start();
	}

	private void showProgress(boolean toShow) {
		if (toShow) {
			// Created once and reused on later shows, with this activity as the cancel listener.
			if (progressDialog == null) {
				progressDialog = PaymentHelper.showProgressDialog(this, R.string.text_ticket_email_title,
						R.string.text_wait_message, android.R.drawable.ic_dialog_alert, false, this);
			}

			progressDialog.show();

		} else {
			// Hiding requires an earlier show, because progressDialog is only assigned on the show
			// path.
			progressDialog.dismiss();
		}
	}

	public void onBackPressed() {
		// check the caller
		if (sourceActivity.contentEquals("PayActivity")) {
			if (!transactionCancelled) {
			}
		} else {
			if (!transactionCancelled) {
				if (cvmRequired) {
					this.finish();
				}
			}
		}
	}

	public void onCancel(DialogInterface dialog) {
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			sendMail();
			break;
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.confirm) {
			// A phone number of 1 to 8 characters is rejected, while an empty one or one of 9 or
			// more passes; for example "12345678" shows the invalid-phone dialog and "123456789"
			// does not.
			if (String.valueOf(numberField.getText()).length() > 0 && String.valueOf(numberField.getText()).length() < 9) {
				PaymentHelper.showTitledDialog(this, 2131362022, R.string.text_ticket_email_invalid_phone);
			} else {
				String email = emailField.getText().toString().trim();

				// 200 means a valid address, 202 an empty one and 201 one that fails
				// Patterns.EMAIL_ADDRESS.
				int type = 200;
				if (email.equals("")) {
					type = 202;
				} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
					type = 201;
				}

				// An address error is reported only when no phone number was typed; with a
				// 9-character number and an empty address, type is 202 but sendMail still runs.
				if (type != 200 && String.valueOf(numberField.getText()).length() == 0) {
					handler.sendEmptyMessage(type);

				} else {
					sendMail();
				}
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK passes the child's result back, defaulting to 0. Request code 999999 returns
		// the child's data unchanged. Anything else returns RESULT_CANCELED, defaulting to 1. The
		// first branch needs data to be non-null. The screen always finishes afterwards.
		if (resultCode == RESULT_OK) {
			int result = (data.getIntExtra("result", 0));
			callerIntent.putExtra("result", result);
			setResult(RESULT_OK, callerIntent);

		} else if (requestCode == 999999) {
			setResult(RESULT_OK, data);

		} else {
			int result = (data == null ? 1 : data.getIntExtra("result", 1));
			callerIntent.putExtra("result", result);
			setResult(RESULT_CANCELED, callerIntent);
		}

		finish();
	}

	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.close_preauth_mail);

		sendButton = (Button) findViewById(R.id.confirm);
		sendButton.setOnClickListener(this);

		if (getIntent() != null) {
			getIntent().getBooleanExtra("fromPayActivity", false);
			transactionCancelled = getIntent().getBooleanExtra("transazione_annullata", false);
			cvmRequired = getIntent().getBooleanExtra("cvm_required", true);
			signature = getIntent().getByteArrayExtra("signature");
		}

		((TextView) findViewById(R.id.footer)).setTypeface(FontLoader.robotoRegular);
		((TextView) findViewById(R.id.title)).setTypeface(FontLoader.robotoThin);
		((TextView) findViewById(R.id.text_receipt_cardholder_email)).setTypeface(FontLoader.robotoBlack);

		emailField = (EditText) findViewById(R.id.text_receipt_cardholder_email_emailfield);
		numberField = (EditText) findViewById(R.id.text_receipt_cardholder_phone_numberfield);
		phoneField = (EditText) findViewById(2131427389);

		// create intentParent to return to ParentActivity
		mainIntent = new Intent(this, MainActivity.class);
		String my_app_activity_tag = getPackageName() + ".activity";
		// The package name plus ".activity" is the extra key each screen uses to tag where
		// navigation comes from.
		mainIntent.putExtra(my_app_activity_tag, "PayMail");

		if (transactionCancelled) {
			resultIntent = new Intent(new Intent(this, ClosePreAuthResult.class));
		} else {
			resultIntent = new Intent(new Intent(this, ClosePreAuthResult.class));
		}

		// this will be returned to the caller as result
		callerIntent = getIntent();

		// check the caller
		sourceActivity = callerIntent.getStringExtra(my_app_activity_tag);
		if (sourceActivity == null) {
			// Set to empty instead of null so that contentEquals in onBackPressed cannot throw.
			sourceActivity = "";
		}
	}
}
