/*
 * Collects a terminal ID and an operator code, validates them, and starts the activation thread
 * only if the device is not rooted and ConnectivityChecker reports it is ready. Wiz2Handler and
 * the thread drive the UI through the static helpers launchNext, showError and showProgress, which
 * take the activity as an argument. When the caller tag is "PayActivity", Wiz3 is opened for
 * result with request code 600, and onActivityResult copies its result code into this activity's
 * own launch intent before finishing. setPcl pre-fills both fields from the PCL configuration.
 */
package com.alnolix.pos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolix.export.PCLIAE87;
import com.alnolix.pos.utils.App;

import unnamed.FontLoader;
import unnamed.PaymentHelper;
import unnamed.ConnectivityChecker;
import unnamed.Wiz2Handler;
import unnamed.Wiz2ActivationThread;
import unnamed.NoOpClickListener;

/**
 * Wizard step that takes the terminal ID and operator code and checks the device and PCL state. It
 * then starts Wiz2ActivationThread; launchNext opens Wiz3.
 */
public class Wiz2 extends AbsMPOSActivity implements View.OnClickListener
{
	private EditText idField;
	private EditText operatorField;
	public String terminalId;
	/**
	 * Both are trimmed copies of the fields, assigned just before the activation thread starts.
	 */
	public String operatorCode;
	private ProgressDialog progressDialog;
	private String manufacturer = Build.MANUFACTURER;
	private String model = Build.MODEL;
	private Button confirmButton;
	private String pack;
	/**
	 * Set to "" in onCreate when the extra is missing, so the contentEquals calls here need no
	 * null check.
	 */
	private String callerActivity;
	private Intent resultIntent;
	private Intent payIntent;

	public Handler handler = new Wiz2Handler(this);

	public static void launchNext(Wiz2 transWiz)
	{
		// For PayActivity the caller tag is forwarded so Wiz3 also reports back, and request code
		// 600 makes the result come back to onActivityResult.
		if (transWiz.callerActivity.contentEquals("PayActivity")) {
			transWiz.payIntent.putExtra(transWiz.getPackageName() + ".activity", "PayActivity");
			transWiz.startActivityForResult(transWiz.payIntent, 600);
		}
		else
			transWiz.startActivity(transWiz.payIntent);
	}

	public static void showError(Wiz2 transWiz, String message)
	{
		transWiz.showAlert(transWiz.getString(R.string.error_title), message);
	}

	public static void showProgress(Wiz2 transWiz, boolean show)
	{
		try{
			if (show) {
				// Each show replaces the stored dialog, and hiding closes only the most recent
				// one.
				transWiz.progressDialog = PaymentHelper.showProgressDialog(transWiz, R.string.progress_dialog_check, R.string.pinpad_waiting, android.R.drawable.ic_dialog_alert, false, null);
			}
			else if (!show && transWiz.progressDialog.isShowing()) {
				transWiz.progressDialog.dismiss();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	protected void onActivityResult(int rec, int resultCode, Intent data)
	{
		super.onActivityResult(rec, resultCode, data);
		// On RESULT_OK, data is read without a null check and its result defaults to 0.
		if (resultCode == RESULT_OK) {
				int response = data.getIntExtra("result", 0);
				resultIntent.putExtra("result", response);
				setResult(RESULT_OK, resultIntent);
		}
		else {
				// On any other code, a missing intent or extra gives 1; for example, Wiz3
				// cancelled with no data gives result 1 with RESULT_CANCELED.
				int response = data == null ? 1 : data.getIntExtra("result", 1);
				resultIntent.putExtra("result", response);
				setResult(RESULT_CANCELED, resultIntent);
		}
		// Finishes for any request code, so this screen closes whenever a child returns.
		finish();
	}
	
	@Override
	public void onBackPressed() {
		if (callerActivity.contentEquals("PayActivity")) {
			// 99 tells PayActivity the user backed out; other callers get no result set.
			resultIntent.putExtra("result", 99);
			setResult(RESULT_CANCELED, resultIntent);
		}
		finish();
	}
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnConfirm) {
			manufacturer.equals("LENOVO");
			// Order of checks: an empty field gives id_err_1, an ID of exactly 8 characters
			// proceeds, and any other length gives id_err_2. For example, ID "1234567" with
			// operator "01" shows id_err_2.
			if (idField.getText().length() == 0 || operatorField.getText().length() == 0 ) {
				showAlert(getString(R.string.error_label), getString(R.string.id_err_1));
			}
			else if (idField.getText().length() == 8) {
				if(operatorField.getText().length() == 0){
					showAlert(getString(R.string.error_label), getString(R.string.id_err_3));
				}
				else {
					// Length is checked on the untrimmed text, so "1234567 " passes the
					// 8-character check but is stored as 7 characters.
					terminalId = String.valueOf(idField.getText()).trim();
					operatorCode = String.valueOf(operatorField.getText()).trim();

					// The root check runs before the connectivity check, so a rooted device always
					// gets illegal_access.
					if(App.hasRootAccess())
						PaymentHelper.showTitledDialog(this, R.string.error_label, R.string.illegal_access);
					else if(!new ConnectivityChecker(this).isReady())
						PaymentHelper.showTitledDialog(this, R.string.error_label, R.string.struct_err);
					else
						new Wiz2ActivationThread(this).start();
				}
			}
			else {
				showAlert(getString(R.string.error_label), getString(R.string.id_err_2));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transazione);
	 
		confirmButton = (Button) this.findViewById(R.id.btnConfirm);
		confirmButton.setOnClickListener(this);
		
		idField = (EditText) this.findViewById(R.id.idt);
		operatorField = (EditText) this.findViewById(R.id.ido);
		pack = this.getPackageName();

		TextView wizard = (TextView) findViewById(R.id.wizard_txt);
		wizard.setTypeface(FontLoader.robotoRegular);

		TextView hint = (TextView) findViewById(R.id.transaction_txt);
		hint.setTypeface(FontLoader.robotoThin);

		TextView brand = (TextView) findViewById(R.id.brand_label);
		brand.setTypeface(FontLoader.robotoBlack);

		TextView terminalLabel = (TextView) findViewById(R.id.terminal_label);
		terminalLabel.setTypeface(FontLoader.robotoBlack);

		TextView operatorLabel = (TextView) findViewById(R.id.operator_label);
		operatorLabel.setTypeface(FontLoader.robotoBlack);
		
		// The launch intent is reused as the result intent, so its existing extras go back to the
		// caller along with "result".
		resultIntent = this.getIntent();
		// The caller tag is read under the key packageName + ".activity", the same key launchNext
		// writes for the next step.
		callerActivity = resultIntent.getStringExtra(this.getPackageName()+".activity");
		callerActivity = callerActivity != null ? callerActivity : "";
		
		payIntent = new Intent(this, Wiz3.class);
	}

	/**
	 * Called when PCL work completes; this step needs no action then.
	 */
	public final void onPcliDone() {
		// nothing to do here

	}

	/**
	 * Fills the terminal and operator fields from the configuration of the PCL.
	 */
	@Override
	public final void setPcl(PCLIAE87 pcli) {
		// super.setPcl runs first so the inherited pcl field is set before its config is read; the
		// call overwrites anything the user typed.
		super.setPcl(pcli);
		idField.setText(pcl.getConfig().terminalId);
		operatorField.setText(pcl.getConfig().operatorCode);
	}

    private void showAlert(String title, String message) {
        // The alert is non-cancelable, so only its OK button closes it; the listener does nothing
        // else.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        String label = "OK";
        builder.setMessage(message)
            .setCancelable(false)
            .setPositiveButton(label, new NoOpClickListener());
    	                        
    	AlertDialog alert = builder.create();
    	alert.show();
    }


}
