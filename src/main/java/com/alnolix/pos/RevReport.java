/*
 * Runs a reversal and shows its report, keeping the work in helper objects built around this
 * activity. runReversal starts a RevReportLoader, the exec button starts a RevReportSender, and
 * the constructor creates a RevReportHandler. Static accessors expose the private state (report
 * data, reversal result, progress dialog, buttons, done flag) to any code holding the activity.
 * setPcl starts the reversal: immediately if the service is ready, after 3000 ms if not, and not
 * at all when a result already exists or the pay result is 20. launchResultScreen opens
 * RevTransactionResult, and onActivityResult passes its result back to the caller.
 */
package com.alnolix.pos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnolix.export.PCLIAE87;

import unnamed.AppPreferences;
import unnamed.FontLoader;
import unnamed.PaymentHelper;
import unnamed.PlainTransactionResponse;
import unnamed.RevReportBackClickListener;
import unnamed.RevReportHandler;
import unnamed.RevReportLoader;
import unnamed.RevReportSender;
import unnamed.ReversalStartRunnable;
import unnamed.SimpleTransactionResponse;

public class RevReport extends AbsMPOSActivity
		implements DialogInterface.OnCancelListener, View.OnClickListener {

	private Button reverseButton;
	private TextView reportView;
	/**
	 * Created in the constructor, so it exists before onCreate runs.
	 */
	public Handler handler;
	/**
	 * Null when no dialog is tracked; showProgress(false) dismisses it and resets it to null.
	 */
	private ProgressDialog progressDialog;
	private AlertDialog alertDialog;
	/**
	 * Read from the starting intent, defaulting to false. It decides whether launchResultScreen
	 * keeps this screen open to receive the result.
	 */
	private boolean fromPayActivity;
	/**
	 * Both stay null until the static setters fill them; setPcl starts a reversal only while both
	 * are null.
	 */
	private SimpleTransactionResponse reportData;
	private PlainTransactionResponse reversalResult;
	/**
	 * Set and read only through setReversalDone and isReversalDone; no other method of this class
	 * looks at it.
	 */
	private boolean reversalDone;

	public RevReport() {
		handler = new RevReportHandler(this);
	}

	public static PlainTransactionResponse getReversalResult(RevReport activity) {
		return activity.reversalResult;
	}
	public static void setReportData(RevReport activity, SimpleTransactionResponse result) {
		activity.reportData = result;
	}
	public static void setReversalResult(RevReport activity, PlainTransactionResponse result) {
		activity.reversalResult = result;
	}
	/**
	 * Sends the message, the caller flag and the reversal result to RevTransactionResult under
	 * request code 9999. With a PayActivity caller this screen stays open for onActivityResult;
	 * otherwise it finishes right after launching.
	 */
	public static void launchResultScreen(RevReport activity, String message) {
		Intent intent = new Intent(activity, RevTransactionResult.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("rev_message", message);
		intent.putExtra("fromPayActivity", activity.fromPayActivity);
		intent.putExtra("revret", activity.reversalResult);
		activity.startActivityForResult(intent, 9999);
		if (!activity.fromPayActivity) {
			activity.finish();
		}
	}
	/**
	 * These wrappers give code outside the class access to the private showProgress, runReversal
	 * and showAlert.
	 */
	public static void setProgressShown(RevReport activity, boolean flag) {
		activity.showProgress(flag);
	}
	public static void startReversal(RevReport activity) {
		activity.runReversal();
	}
	public static void showAlertMessage(RevReport activity, String message) {
		activity.showAlert(message);
	}
	public static void setReversalDone(RevReport activity, boolean flag) {
		activity.reversalDone = flag;
	}
	public static SimpleTransactionResponse getReportData(RevReport activity) {
		return activity.reportData;
	}
	/**
	 * Opens Wiz0 tagged as coming from MainActivity, without finishing this screen.
	 */
	public static void openWizard(RevReport activity) {
		Intent i = new Intent(activity, Wiz0.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(activity.getPackageName()+".activity", "MainActivity");
		activity.startActivity(i);
	}
	public static TextView getReportView(RevReport activity) {
		return activity.reportView;
	}
	public static Button getReverseButton(RevReport activity) {
		return activity.reverseButton;
	}
	public static ProgressDialog getProgressDialog(RevReport activity) {
		return activity.progressDialog;
	}
	public static boolean isFromPayActivity(RevReport activity) {
		return activity.fromPayActivity;
	}
	public static boolean isReversalDone(RevReport activity) {
		return activity.reversalDone;
	}
	/**
	 * Ends the screen as cancelled with result 20, carried in a new intent rather than the
	 * starting one.
	 */
	public static void finishWithCode(RevReport activity) {
		Intent intent = new Intent();
		intent.putExtra("result", 20);
		activity.setResult(RESULT_CANCELED, intent);
		activity.finish();
	}
	
	/**
	 * Uses reportView and reverseButton, so it must run after onCreate. With a pay result of 20 it
	 * only shows the mail body text centred, closes the progress dialog and disables the reverse
	 * button.
	 */
	@Override
	public final void setPcl(PCLIAE87 PCL) {
		super.setPcl(PCL);
		if (AppPreferences.getPayResult() == 20) {
			reportView.setGravity(Gravity.CENTER);
			reportView.setText(R.string.reportMailBody);
			showProgress(false);
			reverseButton.setEnabled(false);
		} else if ((reversalResult == null) && (reportData == null)) {
			if (!pcl.isServiceReady()) {
				// If the terminal is not ready, ReversalStartRunnable is scheduled after 3000 ms
				// instead of starting the reversal.
				new Handler().postDelayed(new ReversalStartRunnable(this), 3000);
			} else {
				runReversal();
			}
		} else {
			showProgress(false);
		}
	}


	/**
	 * true opens an indeterminate dialog that can be cancelled, with onCancel as its cancel
	 * listener; false dismisses the tracked dialog, if any.
	 */
	private void showProgress(boolean flag) {
		if (flag) {
			progressDialog = ProgressDialog.show(this, getString(R.string.title_wait), Html.fromHtml(getString(R.string.title_sending_data)), true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(this);
		} else if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Only one alert is kept: a showing one is dismissed before the new one replaces it. Because
	 * the dialog cannot be cancelled, back does not close it; its OK button goes to
	 * RevReportBackClickListener.
	 */
	private void showAlert(String message) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setIcon(android.R.drawable.ic_dialog_info);
		adb.setMessage(message)
				.setCancelable(false)
				.setTitle(getString(R.string.title_wait))
				.setPositiveButton("OK", new RevReportBackClickListener(this));
		if ((alertDialog != null) && (alertDialog.isShowing())) {
			alertDialog.dismiss();
		}
		alertDialog = adb.create();
		alertDialog.show();
	}

	/**
	 * Starts a new RevReportLoader on every call.
	 */
	private void runReversal() {
		RevReportLoader loader = new RevReportLoader(this);
		loader.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from RevTransactionResult is passed back to the caller with RESULT_OK. The
		// loading dialog that onStart showed on the way back is closed first.
		if (requestCode == 9999) {
			showProgress(false);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		showProgress(true);
	}

	@Override
	public void onClick(View view) {
		// When the terminal service is ready, AltreFunzioni slots 1 to 6 are cleared before the
		// sender starts; otherwise only an alert is shown.
		if (view.getId() == R.id.report_layout_button_exec) {
			if (pcl.isServiceReady()) {
				AppPreferences.setAltreFunzioniValue(1, "");
				AppPreferences.setAltreFunzioniValue(2, "");
				AppPreferences.setAltreFunzioniValue(3, "");
				AppPreferences.setAltreFunzioniValue(4, "");
				AppPreferences.setAltreFunzioniValue(5, "");
				AppPreferences.setAltreFunzioniValue(6, "");
				RevReportSender sender = new RevReportSender(this);
				sender.start();
			} else {
				showAlert(getString(2131361976));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903086);
		fromPayActivity = getIntent().getBooleanExtra("fromPayActivity", false);
		reportView = (TextView) findViewById(R.id.report_layout_report);
		reverseButton = (Button) findViewById(R.id.report_layout_button_exec);
		reverseButton.setOnClickListener(this);
		reverseButton.setEnabled(true);
		TextView titleView = (TextView) findViewById(R.id.header_layout_generic_text_title);
		titleView.setTypeface(FontLoader.robotoRegular);
		((TextView) findViewById(R.id.payment_squal_textView_status)).setTypeface(FontLoader.robotoThin);
		reportView.setTypeface(FontLoader.robotoBlack);
	}

	/**
	 * Runs on every start, including the return from RevTransactionResult, and opens a loading
	 * dialog unless one is already showing.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if ((progressDialog == null) || (!progressDialog.isShowing())) {
			progressDialog = PaymentHelper.showProgressDialog(this, R.string.paymentMobileLoadingTitle, R.string.paymentMobileLoadingMessage, 0, false, null);
		}
	}
}
