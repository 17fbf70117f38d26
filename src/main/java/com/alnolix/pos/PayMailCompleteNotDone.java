/*
 * Collects an e-mail address for a receipt and sends it through
 * PayMailCompleteNotDoneRequestThread behind a progress dialog. A submit with an empty or
 * malformed address sends a status code to the handler instead of sending. onCreate reads the
 * storno, voided, CVM and signature extras and keeps the launching intent as resultIntent.
 * nextIntent always targets ResultCompleteDone. Static accessors let the handler, click listener
 * and thread classes read the fields and drive the progress, error and confirm dialogs. Results
 * from child screens are forwarded to the caller before this screen finishes.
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
import unnamed.PayMailCompleteNotDoneClickListener;
import unnamed.PayMailCompleteNotDoneHandler;
import unnamed.PayMailCompleteNotDoneRequestThread;
import unnamed.PaymentHelper;

/**
 * This activity sends a receipt to the specified mail address by separate
 * request.
 * 
 */
public class PayMailCompleteNotDone extends AbsMPOSActivity implements
		DialogInterface.OnCancelListener, DialogInterface.OnClickListener, View.OnClickListener {

	private Button submitButton;
	private EditText emailField;
	private EditText pinField;
	private EditText confirmField;
	private ProgressDialog progressDialog;
	private AlertDialog alertDialog;
	private Intent mainIntent, nextIntent, resultIntent;
	private String callerName;
	/**
	 * Set from launching-intent extras in onCreate; all stay false when there is no intent.
	 */
	private boolean storno;
	private boolean voided;
	private boolean fromPayActivity;
	private boolean cvmRequired;
	private byte[] signature;

	/**
	 * Receives 201 for a malformed address and 202 for an empty one from the submit click.
	 */
	public Handler handler = new PayMailCompleteNotDoneHandler(this);

	public static void showErrorDialog(PayMailCompleteNotDone activity,
			String mailValidationFailedMessage) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
		alertbox.setTitle(activity
				.getString(R.string.mail_receipt_send_progress_dialog_title));
		alertbox.setIcon(android.R.drawable.ic_dialog_alert);
		alertbox.setMessage(mailValidationFailedMessage)
				.setCancelable(false)
				.setPositiveButton("OK",
						new PayMailCompleteNotDoneClickListener(activity));

		// A show failure, for example after the window is gone, is only printed instead of
		// propagated.
		activity.alertDialog = alertbox.create();
		try {
			activity.alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showProgress(PayMailCompleteNotDone activity, boolean b) {
		activity.toggleProgress(b);
	}

	/**
	 * The dialog is created once and reused on later shows. Hiding needs an earlier show, because
	 * progressDialog starts as null.
	 */
	private void toggleProgress(boolean b) {
		if (b) {
			if (this.progressDialog == null) {

				this.progressDialog = PaymentHelper.showProgressDialog(
						this,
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

	public static boolean isStorno(PayMailCompleteNotDone activity) {
		return activity.storno;
	}

	public static Intent getNextIntent(PayMailCompleteNotDone activity) {
		return activity.nextIntent;
	}

	public static void updateProgressMessage(
			final PayMailCompleteNotDone activity, final String message) {
		// Updates are ignored unless the progress dialog exists and is visible.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.setMessage(message);
		}
	}

	public static String getCallerName(PayMailCompleteNotDone activity) {
		return activity.callerName;
	}

	public static void showConfirmDialog(PayMailCompleteNotDone activity,
			String mailSendConfirmMessage) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
		alertbox.setTitle(activity
				.getString(R.string.app_name));
		alertbox.setIcon(android.R.drawable.ic_dialog_alert);
		alertbox.setMessage(mailSendConfirmMessage).setCancelable(false);

		// Both buttons call back into onClick(DialogInterface, int) on this activity.
		alertbox.setPositiveButton(
				activity.getString(R.string.yes_btn), activity);
		alertbox.setNegativeButton(
				activity.getString(R.string.no_btn),
				activity);
		activity.alertDialog = alertbox.create();
		activity.alertDialog.show();
	}

	public static int defaultStatus() {
		return 0;
	}

	public static EditText getEmailField(
			final PayMailCompleteNotDone activity) {
		return activity.emailField;
	}

	public static EditText getConfirmField(PayMailCompleteNotDone activity) {
		return activity.confirmField;
	}

	/**
	 * Clears mailSent and refreshes ticketText from pcl before the thread starts, so each request
	 * begins from fresh values.
	 */
	private void sendReceipt() {
		this.toggleProgress(true);

		AppPreferences.mailSent = false;
		AppPreferences.ticketText = pcl.getTicketText();
		
		final Thread t = new PayMailCompleteNotDoneRequestThread(this);
		t.start();
	}

	public static EditText getPinField(
			PayMailCompleteNotDone activity) {
		return activity.pinField;
	}

	public static boolean isCvmRequired(PayMailCompleteNotDone activity) {
		return activity.cvmRequired;
	}

	public static byte[] getSignature(PayMailCompleteNotDone activity) {
		return activity.signature;
	}

	public static boolean isFromPayActivity(
			final PayMailCompleteNotDone activity) {
		return activity.fromPayActivity;
	}

	public static Intent getResultIntent(
			PayMailCompleteNotDone activity) {
		return activity.resultIntent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data must be non-null on success. A cancel with request code 999999 forwards data unchanged as
		// RESULT_OK.
		if (resultCode == RESULT_OK) {
			int result = data.getIntExtra("result", 0);
			this.resultIntent.putExtra("result", result);
			setResult(RESULT_OK, this.resultIntent);
		} else {
			if (requestCode == 999999) {
				setResult(RESULT_OK, data);
			} else {
				// A cancel without data becomes result 1.
				int result = data == null ? 1 : data.getIntExtra("result", 1);
				this.resultIntent.putExtra("result", result);
				setResult(RESULT_CANCELED, this.resultIntent);
			}
		}
		finish();
	}

	/**
	 * Empty override, so the back key neither closes this screen nor sets a result.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Yes sends the receipt. No lets the dialog close without further action.
			sendReceipt();
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		// Unlike PayMail, the PIN field plays no part here; only the address decides.
		if (v.getId() == R.id.pay_mail_submit_btn) {

			String emailText = emailField.getText().toString().trim();

			int status;

			// An empty address gives 202, text that does not match Patterns.EMAIL_ADDRESS (for
			// example with no @) gives 201, and a match gives 200.
			if (emailText.equals("")) {
				status = 202;
			} else if (Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
				status = 200;
			} else {
				status = 201;
			}
			
			// Only 200 sends; the error codes go to the handler, which shows the message.
			if (status == 200) {
				sendReceipt();
			} else {
				handler.sendEmptyMessage(status);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_mail);
		submitButton = findViewById(R.id.pay_mail_submit_btn);
		submitButton.setOnClickListener(this);

		if (getIntent() != null) {
			fromPayActivity = getIntent().getBooleanExtra("fromPayActivity", false);
			storno = getIntent().getBooleanExtra("storno", false);
			voided = getIntent().getBooleanExtra("transazione_annullata", false);
			// A missing cvm_required extra counts as true.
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

		// Every branch targets ResultCompleteDone; only storno also copies "revret" and
		// fromPayActivity onto it.
		if (storno) {
			nextIntent = new Intent(this, ResultCompleteDone.class);
			nextIntent.putExtra("revret", getIntent().getSerializableExtra("revret"));
			nextIntent.putExtra("fromPayActivity", this.fromPayActivity);
		} else if (voided) {
			nextIntent = new Intent(this, ResultCompleteDone.class);
		} else {
			nextIntent = new Intent(this, ResultCompleteDone.class);
		}

		// The launching intent doubles as the reply, so its extras return to the caller along with
		// the result code.
		resultIntent = getIntent();

		callerName = resultIntent.getStringExtra(getPackageName()+".activity");
		// Callers that omit the name get "", so callerName is never null.
		if (callerName == null) {
			callerName = "";
		}
		
		// FLAG_SECURE keeps the address fields out of screenshots and non-secure displays.
		getWindow().setFlags(LayoutParams.FLAG_SECURE,LayoutParams.FLAG_SECURE);
	}
}
