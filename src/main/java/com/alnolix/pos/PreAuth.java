/*
 * Drives the pre-authorization amount screen with a digit keypad. Each key press rewrites the
 * digit string shown in amountField and stores the parsed value in AppPreferences.amount, with its
 * display text in AppPreferences.paymentAmount. Confirm copies the amount into the public amount
 * field, shows a progress dialog and starts a PreAuthRequestThread on this activity. The public
 * static helpers let other classes hide the progress dialog, show error or message dialogs, return
 * to the Wiz0 wizard, or open PreAuthReport marked as cancelled. alertDialog holds the one alert
 * on screen, and each helper dismisses it before showing a new one.
 */
package com.alnolix.pos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.Locale;

import unnamed.AppPreferences;
import unnamed.FontLoader;
import unnamed.PaymentHelper;
import unnamed.PreAuthCancelClickListener;
import unnamed.PreAuthConfirmClickListener;
import unnamed.PreAuthHandler;
import unnamed.PreAuthRequestThread;
import unnamed.SimpleTransactionResponse;

public class PreAuth extends AbsMPOSActivity implements DialogInterface.OnCancelListener,
		DialogInterface.OnClickListener, View.OnClickListener {
	/**
	 * Public state that other classes can read or set. retryAllowed is set by showErrorDialog, and
	 * payResult is what openReport forwards as "payret".
	 */
	public boolean reportPending;
	private Button confirmButton;
	private EditText amountField;
	private Intent launchIntent;
	private String sourceActivity;
	public Boolean retryAllowed;
	private ProgressDialog progressDialog;
	private AlertDialog alertDialog;
	public SimpleTransactionResponse payResult;
	public double amount = 0;
	public Handler handler = new PreAuthHandler(this);

	/**
	 * Rebuilds the amount as a digit string whose last two digits are the decimals, applies the
	 * key, and redisplays it. Each digit is inserted before the trailing "00", so typing 5 then 3
	 * gives "500" and then "5300", which is 53.00. "C" drops the last whole digit, so "12300"
	 * (123.00) becomes "1200" (12.00).
	 */
	private void inputKey(String key) {
		String cifre = amountField.getText().toString();
		// Drops the three-character suffix that is appended when the amount is displayed.
		cifre = cifre.substring(0, cifre.length() - 3);
		cifre = cifre.replace("â‚¬" + cifre.charAt(1), "");
		// Removes the symbol and separator characters, leaving only the digits.
		cifre = cifre.replaceAll("[â‚¬,.]", "");

		// Clear on an amount that is already zero does nothing, so the display stays as it is.
		if (!cifre.equals("000") || !key.equals("C")) {
			String result = "";
			if (key.equals("C")) {
				if (cifre.length() > 3) {
					result = cifre.substring(0, cifre.length() - 3)
							.concat("00");
				} else {
					// Three or fewer digits means the whole part is one digit or less, so clearing
					// resets to zero.
					result = "000";
				}
			} else {
				// A key that would pass 8 digits (6 whole digits plus "00") is ignored, so the
				// amount stays at most 999999.
				if (cifre.length() <= 8 ) {
					if (cifre.length() + key.length() <= 8) {
						// Worked case: "500" with key "3" keeps "5", appends "3" and then "00",
						// giving "5300".
						if (cifre.length() == 3 && !cifre.equals("000")) { // first
																			// entry
							result = cifre.substring(0, cifre.length() - 2);
							result = result.concat(key) + "00";
						} else if (cifre.length() > 3) { // not first entry
							result = cifre.substring(0, cifre.length() - 2);
							result = result.concat(key) + "00";
						} else {
							// Used when the amount is zero: "7" on "000" gives "7000", which is
							// cut to "700" below.
							result = key.concat(cifre);
						}
					} else {
						result = cifre;
					}
				} else {
					result = cifre;
				}
			}
			// Starting from zero, the extra trailing zero from the prepend above is removed, so
			// "7000" becomes 7.00, not 70.00.
			if (cifre.equals("000")) {
				result = result.substring(0, result.length() - 1);
			}

			// The last two digits are decimals, so "5300" parses to 53.0.
			AppPreferences.amount = Double.parseDouble(result) / 100;
			NumberFormat f = NumberFormat.getCurrencyInstance(Locale.ITALY);
			// Both branches build the same kind of display text from the Italian currency format.
			// They trim different characters depending on API level and append " Ft".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		        String formatted = f.format(AppPreferences.amount);
		        String result_to_display = formatted.substring(0, formatted.length() - 2);
		    	AppPreferences.paymentAmount = result_to_display + " Ft";
		    } else {
				AppPreferences.paymentAmount = f.format(AppPreferences.amount) + " Ft";
				AppPreferences.paymentAmount = AppPreferences.paymentAmount.substring(2);
		    }
			amountField.setText(AppPreferences.paymentAmount);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		return;
	}

	@Override
	public void onClick(DialogInterface dialog, int whatButton) {

	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.button_zero){
			inputKey("0");
		} else if (v.getId() == R.id.button_one){
			inputKey("1");
		} else if (v.getId() == R.id.button_two){
			inputKey("2");
		} else if (v.getId() == R.id.button_three){
			inputKey("3");
		} else if (v.getId() == R.id.button_four){
			inputKey("4");
		} else if (v.getId() == R.id.button_five){
			inputKey("5");
		} else if (v.getId() == R.id.button_six){
			inputKey("6");
		} else if (v.getId() == R.id.button_seven){
			inputKey("7");
		} else if (v.getId() == R.id.button_eight){
			inputKey("8");
		} else if (v.getId() == R.id.button_nine){
			inputKey("9");
		} else if (v.getId() == R.id.button_zeroo){
			inputKey("00");
		} else if (v.getId() == R.id.button_clear){
			inputKey("C");
		} else if (v.getId() == R.id.button_confirm) {
			// A zero amount is rejected with a toast, and no request starts.
			if (AppPreferences.amount == 0) {
				Toast.makeText(PreAuth.this, getString(R.string.amount_zero_nonvalid), Toast.LENGTH_LONG).show();
			} else {
				// The amount is copied into this activity before the thread starts, so later key
				// presses do not change the value for this request.
				amount = AppPreferences.amount;
				setProgressVisible(true);
				new PreAuthRequestThread(this).start();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_auth);

		// Gomb
		confirmButton = (Button) findViewById(R.id.button_confirm);
		confirmButton.setOnClickListener(this);

		TextView view = (TextView) findViewById(R.id.moneyUsed);
		view.setTypeface(FontLoader.robotoRegular);
		findViewById(R.id.accept_transaction);
		amountField = (EditText) findViewById(R.id.balanceLabel);
		amountField.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Az előző activity adatait felvesszük egy Intentbe.
		launchIntent = this.getIntent();
		sourceActivity = launchIntent
				.getStringExtra(getPackageName() + ".activity");
		sourceActivity = sourceActivity != null ? sourceActivity : "";
	}

	/**
	 * Hiding calls dismiss on progressDialog without a null check, so it must only be called after
	 * the dialog has been shown once.
	 */
	private void setProgressVisible(boolean visible) {
		if (visible) {
			// A new dialog is built unless one is showing, so its message carries the amount of
			// this confirm.
			if ((progressDialog == null) || (!progressDialog.isShowing())) {
				String title = Html.fromHtml("").toString();
				String message = getString(R.string.progress_init_transaction)
						.replace("?amount?", AppPreferences.paymentAmount);
				message = Html.fromHtml(message).toString();
				progressDialog = PaymentHelper.showProgressDialogWithMessage(
						this, R.string.dialog_title_attention,
						message,
						android.R.drawable.ic_dialog_alert, false, this);
			}
			progressDialog.show();
		} else {
			progressDialog.dismiss();
		}
	}

	
	public void closeWizard(View v){
		onBackPressed();
	}
	
	/**
	 * Opens MainActivity tagged "Help", then lets the default back handling finish this screen.
	 */
	@Override
	public void onBackPressed() {		
		Intent back = new Intent(this, MainActivity.class);
		back.putExtra(this.getPackageName() + ".activity", "Help");
		startActivity(back);
		super.onBackPressed();
	}
	
	/**
	 * Static entry point so other classes can hide the private progress dialog.
	 */
	public static void dismissProgress(PreAuth activity) {
		activity.setProgressVisible(false);
	}

	/**
	 * Maps a result code to a message. Code 9 is the only one that turns retryAllowed off. Codes
	 * outside 9 and 95–99 leave the message empty, and retry stays allowed.
	 */
	public static void showErrorDialog(PreAuth activity, int code) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String error_message = "";
		activity.retryAllowed = true;
		builder.setIcon(android.R.drawable.ic_dialog_info);
		switch (code) {
		case 9:
			error_message = activity.getString(R.string.cardbreak_alert);
			activity.retryAllowed = false;
			break;
		case 95:
			error_message = activity.getString(R.string.network_error_95);
			break;
		case 96:
			error_message = activity.getString(R.string.network_error_96);
			break;
		case 97:
			error_message = activity.getString(R.string.network_error_97);
			break;
		case 98:
			error_message = activity.getString(R.string.network_error_98);
			break;
		case 99:
			error_message = activity.getString(R.string.network_error_99);
			break;
		}

		builder.setMessage(error_message).setCancelable(false)
				.setTitle(activity.getString(R.string.dialog_title_attention))
				.setPositiveButton("OK", 
						new PreAuthConfirmClickListener(activity));
		// Only one alert is kept: any alert still showing is dismissed before the new one replaces
		// it.
		if (activity.alertDialog != null && activity.alertDialog.isShowing()) {
			activity.alertDialog.dismiss();
		}
		activity.alertDialog = builder.create();

		activity.alertDialog.show();
	}
	
	public static void showMessageDialog(PreAuth activity, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(msg).setCancelable(false).setTitle(activity.getString(R.string.dialog_title_attention))
				.setPositiveButton("OK", new PreAuthCancelClickListener(activity));
		if (activity.alertDialog != null && activity.alertDialog.isShowing()) {
			activity.alertDialog.dismiss();
		}
		activity.alertDialog = builder.create();

		activity.alertDialog.show();
	}
	
	/**
	 * Marks the setup state with "KO" before reopening the Wiz0 wizard. FLAG_ACTIVITY_CLEAR_TOP
	 * removes activities above an existing Wiz0 in the stack.
	 */
	public static void goToWizard(PreAuth activity) {
		AppPreferences.setDllDone("KO");
		Intent i = new Intent(activity, Wiz0.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(activity.getPackageName() + ".activity", "MainActivity");
		activity.startActivity(i);
	}
	
	/**
	 * Opens PreAuthReport with "transazione_annullata" set to true. PreAuthReport then routes to
	 * PreAuthMail as a storno, and payResult goes along as "payret".
	 */
	public static void openReport(PreAuth activity, String message) {
		Intent i;
		i = new Intent(activity, PreAuthReport.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("rev_message", message);
		
		i.putExtra("fromPayActivity", false);
		i.putExtra("payret", activity.payResult);
		i.putExtra("transazione_annullata", true);
		activity.startActivityForResult(i, 9999);
		activity.finish();
	}

}
