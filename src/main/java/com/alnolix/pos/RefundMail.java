/*
 * Collects a refund's email address and amount fields, checks them in onClick and, when they pass,
 * shows a progress dialog and starts a RefundMailSendThread with this activity. Before the thread
 * starts, AppPreferences.mailSent is cleared and ticketText is filled, and RefundResult reads both
 * later. The static methods that take a RefundMail expose its fields and dialogs to code outside
 * the class. onActivityResult copies a launched screen's "result" into the caller's intent and
 * finishes. onBackPressed reopens signature capture, finishes or ignores the key, depending on
 * source, annulled and cvmRequired.
 */
package com.alnolix.pos;

import android.app.Activity;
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
import unnamed.RefundMailCloseListener;
import unnamed.RefundMailHandler;
import unnamed.RefundMailSendThread;

public class RefundMail extends AbsMPOSActivity implements DialogInterface.OnCancelListener,
		DialogInterface.OnClickListener, View.OnClickListener {
	/**
	 * Built in the constructor around this activity, and onClick posts message 201 to it.
	 */
	public Handler handler;
	private AlertDialog alertDialog;
	private ProgressDialog progressDialog;
	private Intent mainIntent;
	private Intent nextIntent;
	private Intent callerIntent;
	/**
	 * Comes from the "cvm_required" extra and is true when the extra is absent, so only a caller
	 * that passes false clears it.
	 */
	private boolean cvmRequired;
	private byte[] signature;
	private EditText emailField;
	private EditText confirmField;
	private EditText amountField;
	private Button sendButton;
	/**
	 * Holds the "<package>.activity" extra, or "" when it is missing, so the contentEquals check
	 * in onBackPressed never sees null.
	 */
	private String source;
	private boolean annulled;

	public RefundMail() {
		handler = new RefundMailHandler(RefundMail.this);
	}

	public static int getDefaultResult() {
		return 0;
	}

	public static EditText getConfirmField(RefundMail refundMail) {
		return refundMail.confirmField;
	}

	public static EditText getAmountField(RefundMail refundMail) {
		return refundMail.amountField;
	}

	public static EditText getEmailField(RefundMail refundMail) {
		return refundMail.emailField;
	}

	/**
	 * The dialog is not cancellable, so OK is the only way out. An exception from show is printed
	 * and swallowed rather than passed to the caller.
	 */
	public static void showErrorDialog(RefundMail refundMail, String errorText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(refundMail);
		builder.setTitle(refundMail.getString(2131362100));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(errorText).setCancelable(false)
				.setPositiveButton("OK", new RefundMailCloseListener(refundMail));
		refundMail.alertDialog = builder.create();
		try {
			refundMail.alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog is created on the first show and kept, so later shows reuse the same instance.
	 * Hiding only dismisses it.
	 */
	private void showProgress(boolean flag) {
		if (flag) {
			if (progressDialog == null)
				progressDialog = PaymentHelper.showProgressDialog(
						RefundMail.this,
						2131362100,
						2131362102,
						android.R.drawable.ic_dialog_alert,
						false,
						RefundMail.this);
			progressDialog.show();
		} else {
			progressDialog.dismiss();
		}
	}

	public static void setProgressVisible(RefundMail refundMail, boolean visible) {
		refundMail.showProgress(visible);
	}

	public static void setProgressMessage(RefundMail refundMail, String message) {
		if (refundMail.progressDialog != null
				&& refundMail.progressDialog.isShowing())
			refundMail.progressDialog.setMessage(message);
	}

	public static Intent getNextIntent(RefundMail refundMail) {
		return refundMail.nextIntent;
	}

	/**
	 * Both buttons report to onClick(DialogInterface, int). Positive starts the refund and
	 * negative only closes the dialog.
	 */
	public static void showConfirmDialog(RefundMail refundMail, String message) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(refundMail);
		alertBuilder.setTitle(refundMail.getString(2131362022));
		alertBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		alertBuilder.setMessage(message).setCancelable(false);
		alertBuilder.setPositiveButton(refundMail.getString(2131362085),
				refundMail);
		alertBuilder.setNegativeButton(refundMail.getString(2131362086),
				refundMail);
		refundMail.alertDialog = alertBuilder.create();
		refundMail.alertDialog.show();
	}

	/**
	 * Always finishes after setting a result. RESULT_OK puts the child's "result" (default 0) into
	 * the caller's intent. A non-OK result for request 999999 is passed up unchanged as RESULT_OK.
	 * Anything else goes back as RESULT_CANCELED, with "result" taken from the data, or 1 when
	 * data is null.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			int result = data.getIntExtra("result", 0);
			callerIntent.putExtra("result", result);
			setResult(Activity.RESULT_OK, callerIntent);
		} else if (requestCode == 999999) {
			setResult(Activity.RESULT_OK, data);
		} else {
			int result = data == null ? 1 : data.getIntExtra("result", 1);
			callerIntent.putExtra("result", result);
			setResult(Activity.RESULT_CANCELED, callerIntent);
		}
		finish();
	}

	public static boolean isCvmRequired(RefundMail refundMail) {
		return refundMail.cvmRequired;
	}

	/**
	 * Back acts only when the refund is not annulled and needs a signature. From PayActivity it
	 * reopens RefundSignature with the original "payret" under request 500. From other callers it
	 * finishes. In every other case the key is ignored, because super is never called.
	 */
	public void onBackPressed() {
		if (source.contentEquals("PayActivity")) {
			if (!annulled && cvmRequired) {
				nextIntent = new Intent(RefundMail.this, RefundSignature.class);
				nextIntent.putExtra("payret", getIntent().getSerializableExtra("payret"));
				nextIntent.putExtra(getPackageName() + ".activity",
						"PayActivity");
				startActivityForResult(nextIntent, 500);
			}
		} else if (!annulled && cvmRequired) {
			finish();
		}
	}

	public void onCancel(DialogInterface dialog) {
	}

	public static byte[] getSignature(RefundMail refundMail) {
		return refundMail.signature;
	}

	/**
	 * Worked cases: an amount text of 1 to 8 characters shows a dialog and stops. With an empty
	 * amount, a matching address (200) or a blank one (202) starts the refund, and a non-matching
	 * one (201) posts 201 to the handler. An amount of 9 or more characters starts the refund
	 * whatever the address is.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.sendFlag) {
			int emailStatus = 0;
			if (String.valueOf(amountField.getText()).length() > 0
					&& String.valueOf(amountField.getText()).length() < 9) {
				PaymentHelper.showTitledDialog(this, 2131362022, 2131362179);
			} else {
				String emailTxt = emailField.getText().toString().trim();
				if (emailTxt.equals("")) {
					emailStatus = 202;
				} else {
					if (Patterns.EMAIL_ADDRESS.matcher(emailTxt).matches()) {
						emailStatus = 200;
					} else {
						emailStatus = 201;
					}
				}
				if (emailStatus == 200 || emailStatus == 202
						|| String.valueOf(amountField.getText()).length() != 0) {
					startRefund();
				} else if (emailStatus == 201
						&& String.valueOf(amountField.getText()).length() == 0) {
					handler.sendEmptyMessage(201);
				}
			}
		}
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			startRefund();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}

	/**
	 * The progress dialog appears first, then the send thread starts. mailSent and ticketText are
	 * set before the thread starts.
	 */
	private void startRefund() {
		showProgress(true);
		AppPreferences.mailSent = false;
		AppPreferences.ticketText = pcl.getTicketText();
		RefundMailSendThread sendThread = new RefundMailSendThread(RefundMail.this);
		sendThread.start();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903065);
		sendButton = (Button) findViewById(R.id.sendFlag);
		sendButton.setOnClickListener(this);
		if (getIntent() != null) {
			getIntent().getBooleanExtra("fromPayActivity", false);
			annulled = getIntent().getBooleanExtra("transazione_annullata",
					false);
			cvmRequired = getIntent().getBooleanExtra("cvm_required", true);
			signature = getIntent().getByteArrayExtra("signature");
		}
		TextView headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setTypeface(FontLoader.robotoRegular);
		TextView subTitle = (TextView) findViewById(R.id.subtitle_activity);
		subTitle.setTypeface(FontLoader.robotoThin);
		TextView titleText = (TextView) findViewById(R.id.tvConfirmationTitleText);
		titleText.setTypeface(FontLoader.robotoBlack);
		emailField = ((EditText) findViewById(R.id.Email));
		amountField = ((EditText) findViewById(R.id.amount));
		confirmField = ((EditText) findViewById(R.id.confirmAmount));
		mainIntent = new Intent(RefundMail.this, MainActivity.class);
		mainIntent.putExtra(getPackageName() + ".activity", "PayMail");
		if (annulled) {
			nextIntent = new Intent(RefundMail.this, RefundResult.class);
		} else {
			nextIntent = new Intent(RefundMail.this, RefundResult.class);
		}
		callerIntent = getIntent();
		source = callerIntent.getStringExtra(getPackageName() + ".activity");
		source = source != null ? source : "";
	}
}
