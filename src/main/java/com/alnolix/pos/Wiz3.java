/*
 * Login step of the wizard: connectAndPay checks ConnectivityChecker and, if ready, starts
 * Wiz3LoginThread, while Wiz3Handler and the thread reach the activity through the static helpers.
 * Pressing btnCancel runs the same check and start again. Like Wiz2, it opens Wiz4 for result with
 * request code 600 when the caller tag is "PayActivity" and relays that result code through its
 * own launch intent. retryCount is public and set to zero on each onCreate.
 */
package com.alnolix.pos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import unnamed.FontLoader;
import unnamed.PaymentHelper;
import unnamed.ConnectivityChecker;
import unnamed.Wiz3Handler;
import unnamed.Wiz3LoginThread;
import unnamed.NoOpClickListener;

/**
 * Wizard step that checks PCL readiness and runs Wiz3LoginThread. It passes the result of Wiz4 back
 * to its own caller.
 */
public class Wiz3 extends AbsMPOSActivity implements DialogInterface.OnCancelListener,
																View.OnClickListener
{
	private Button cancelButton;
	private ProgressDialog progressDialog;
	/**
	 * Holds the most recently started login thread; each connectAndPay that passes the check
	 * replaces it.
	 */
	private Thread workerThread;
	private AlertDialog alertDialog;

	public Handler handler = new Wiz3Handler(this);

	/**
	 * Reset only in onCreate; nothing else in this class reads or changes it.
	 */
	public  int retryCount;

	/**
	 * Created at field initialisation with this activity as its context.
	 */
	private ConnectivityChecker connectionChecker = new ConnectivityChecker(this);
	private String callerActivity;
	private Intent resultIntent;
	private Intent payIntent;

	
	public static void launchNext(Wiz3 progWiz)
	{
		if (progWiz.callerActivity.contentEquals("PayActivity")) {
			progWiz.payIntent.putExtra(progWiz.getPackageName() + ".activity", "PayActivity");
			progWiz.startActivityForResult(progWiz.payIntent, 600);
		}
		else
			progWiz.startActivity(progWiz.payIntent);
	}

	/**
	 * With a null buttonLabel the dialog has no button and, being non-cancelable, cannot be closed
	 * by the user.
	 */
	public static void showAlert(Wiz3 progWiz, String title, String message, String buttonLabel, int icon)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(progWiz);
        alertDialogBuilder.setMessage(message).setCancelable(false);
        alertDialogBuilder.setIcon(icon);
        alertDialogBuilder.setTitle(title);
        if (buttonLabel != null)
            alertDialogBuilder.setPositiveButton(buttonLabel, new NoOpClickListener());
        // Stored in alertDialog, replacing any earlier reference, so only the latest alert can be
        // dismissed through the field.
        progWiz.alertDialog = alertDialogBuilder.create();
        try {
        	// show is wrapped because it can throw, for example if the activity window is already
        	// gone, and the exception is only logged.
        	progWiz.alertDialog.show();
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
    }

	public static void showProgress(Wiz3 progWiz, boolean show)
	{
		try{
			if (show) {
				progWiz.progressDialog = PaymentHelper.showProgressDialog(progWiz, R.string.wiz_dialog_info,
						0, android.R.drawable.ic_dialog_info, false, progWiz);
			}
			else {
				// Dismisses without an isShowing check; a hide before any show throws
				// NullPointerException, which the catch logs.
				progWiz.progressDialog.dismiss();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param statusWiz
	 * @return the progress dialog of the given activity
	 */
	public static ProgressDialog getProgressDialog(Wiz3 statusWiz)
	{
		return statusWiz.progressDialog;
	}

	/**
	 * @param progWiz
	 */
	public static void startPayment(Wiz3 progWiz)
	{
		progWiz.connectAndPay();
	}

	private void connectAndPay()
	{
		// Check requested operation
		if (!connectionChecker.isReady())
			PaymentHelper.showTitledDialog(this, R.string.error_label, R.string.struct_err);
		else {
			workerThread = new Wiz3LoginThread(this);
			workerThread.start();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		
	}

	@Override
	public void onActivityResult(int rec, int resultCode, Intent data) {
		// Only request 600 is handled; any other code neither sets a result nor finishes.
		switch (rec) {
		case 600:
			if (resultCode == RESULT_OK) {
					int response = data.getIntExtra("result", 0);
					resultIntent.putExtra("result", response);
					setResult(RESULT_OK, resultIntent);
			}
			else {
					// A null data intent gives result 1, the same default Wiz2 uses.
					int response = data == null ? 1 : data.getIntExtra("result", 1);
					resultIntent.putExtra("result", response);
					setResult(RESULT_CANCELED, resultIntent);
			}
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if (callerActivity.contentEquals("PayActivity")) {
			// 99 signals a back press to PayActivity; other callers finish with no result set.
			resultIntent.putExtra("result", 99);
			setResult(RESULT_CANCELED, resultIntent);
		}
		finish();
	}
	
	@Override
	public void onClick(View v)
	{
		// btnCancel repeats the readiness check and starts a new login thread.
		if (v.getId() == R.id.btnCancel) {
			connectAndPay();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_misc);
	 
		cancelButton = (Button) this.findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);

		TextView wizard = (TextView) findViewById(R.id.wizard_txt);
		wizard.setTypeface(FontLoader.robotoRegular);

		TextView hint = (TextView) findViewById(R.id.transaction_txt);
		hint.setTypeface(FontLoader.robotoThin);

		TextView brand = (TextView) findViewById(R.id.brand_label);
		brand.setTypeface(FontLoader.robotoBlack);

		retryCount = 0;
		resultIntent = this.getIntent();
		callerActivity = resultIntent.getStringExtra(this.getPackageName()+".activity");
		// A missing caller tag becomes "", so launchNext and onBackPressed take the
		// non-PayActivity branch.
		callerActivity = callerActivity != null ? callerActivity : "";
		
		payIntent = new Intent(this, Wiz4.class);
	}

}
