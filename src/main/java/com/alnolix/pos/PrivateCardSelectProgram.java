package com.alnolix.pos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import unnamed.AppPreferences;
import unnamed.PaymentHelper;
import unnamed.PrivateCardSelectProgramCancelListener;
import unnamed.PrivateCardSelectProgramHandler;
import unnamed.PrivateCardSelectProgramResetListener;
import unnamed.PrivateCardSelectProgramThread;
import unnamed.SimpleTransactionResponse;

/**
 * Two-button screen: one button posts message 100 to handler, and the other shows progress and
 * runs PrivateCardSelectProgramThread.
 */
public class PrivateCardSelectProgram extends AbsMPOSActivity    implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, View.OnClickListener {

	private Button sendButton;
	
	private Button startButton;
	
	private TextView titleView;
	
	public String bin = "61013240";
	
	/** Dialog per l'oggetto ProgressDialog */
	private ProgressDialog progressDialog;
	
	/** Dialog per gli oggetti AlertDialog */
	private AlertDialog dialog;
	
	public boolean reportPending;
	
	public SimpleTransactionResponse payResult;
	
	public Boolean dismissable;

	public void onClick(DialogInterface dialog, int which) {
	}

	public void onCancel(DialogInterface dialog) {
	}

	public void onClick(View v) {
		
		if(v.getId() == R.id.otp_opt1) {
			// This goes straight to handler, with no worker thread and no progress dialog.
			handler.sendEmptyMessage(100);
		}
		if(v.getId() == R.id.otp_opt2) {
			showProgress(true);
			new PrivateCardSelectProgramThread(this).start();
		}
	}
	
	public void close(View v){
		finish();
	}
	
	/**
	 * Handler dei messaggi inviati all'activity.
	 * */
	public Handler handler = new PrivateCardSelectProgramHandler(this);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_card_program);
		
		if(getIntent() != null)
			bin = getIntent().getStringExtra("bin");
		
		titleView = (TextView)findViewById(R.id.title_desc);
		
		sendButton = (Button)findViewById(R.id.otp_opt1);
		sendButton.setOnClickListener(this);
		startButton = (Button)findViewById(R.id.otp_opt2);
		startButton.setOnClickListener(this);
		
		// activate otp buttons
		titleView.setText(R.string.pos_send_program);
		sendButton.setVisibility(View.VISIBLE);
		startButton.setVisibility(View.VISIBLE);
			
		sendButton.setText(R.string.refund_title2);
		startButton.setText(R.string.pos_menu_refund2);
			
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Mostra un messaggio pop-up per comunicare un errore
	 * 
	 * @param error
	 *            Codice corrispondente all'errore
	*/
	public static void showErrorDialog(PrivateCardSelectProgram activity, int error) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String msg = "";
		activity.dismissable = true;

		builder.setIcon(android.R.drawable.ic_dialog_info);
		
		// Code 9 is the only code that makes the dialog non-dismissable; codes other than 9 and
		// 95–99 leave the message empty.
		if(error == 9) {
			msg  = activity.getString(R.string.ord_error_reader);
			activity.dismissable = false;
		}
		if(error == 95)
			msg  = activity.getString(R.string.ord_error_delete_trans);
		if(error == 96)
			msg  = activity.getString(R.string.ord_error_no_file_to_delete);
		if(error == 97)
			msg  = activity.getString(R.string.ord_error_deleting_trans);
		if(error == 98)
			msg  = activity.getString(R.string.ord_error_no_endpoint);
		if(error == 99)
			msg  = activity.getString(R.string.ord_error_reversal_manual);
		

		// The dialog is not cancelable, so only OK, handled by PrivateCardSelectProgramCancelListener, closes
		// it.
		builder.setMessage(msg)
				.setCancelable(false)
				.setTitle(activity.getString(R.string.ord_smart_error))
				.setPositiveButton("OK", new PrivateCardSelectProgramCancelListener(activity));
		
		// Dismissing the previous alert first keeps at most one alert on screen, with the field
		// pointing at it.
		if ((activity.dialog != null) && (activity.dialog.isShowing()))  activity.dialog.dismiss();

		activity.dialog = builder.create();
		activity.dialog.show();

		return;
	}

	/**
	 * Mostra un messaggio pop-up
	 * 
	 * @param message
	 *            Messaggio da mostrare
	*/
	public static void showMessageDialog(PrivateCardSelectProgram activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(message).setCancelable(false)
				.setTitle(activity.getString(R.string.ord_smart_error))
				.setPositiveButton("OK", new PrivateCardSelectProgramResetListener(activity));

		if ((activity.dialog != null) && (activity.dialog.isShowing()))  activity.dialog.dismiss();

		activity.dialog = builder.create();
		activity.dialog.show();

		return;
	}

	/**
	* Metodo che mostra un ProgressDialog
	* 
	* @param show
	* TRUE: mostra ProgressDialog, FALSE: nasconde ProgressDialog
	*/
	private void showProgress(boolean show) {
		String msg;
		if (show) {
			// The dialog is built once and reused, so its message keeps the amount from the first
			// show. Hiding needs an earlier show, because progressDialog is null until then.
			if (progressDialog == null) {
				msg = Html.fromHtml("").toString();
                msg = Html.fromHtml(getString(R.string.ord_dialog_process_message).replace("?amount?", AppPreferences.paymentAmount)).toString();
				
				progressDialog = PaymentHelper.showProgressDialogWithMessage(
						this,
						R.string.ord_smart_error,
						msg,
						android.R.drawable.ic_dialog_alert,
						false,
						this
					);
			}
			
			progressDialog.show();
		}
		else {
			progressDialog.dismiss();
		}

		return;
	}

	public static void hideProgress(PrivateCardSelectProgram activity) {
		activity.showProgress(false);	
	}

	/*
	 * Segna il download come fallito e riporta l'utente al wizard iniziale
	 */

	public static void restartWizard(PrivateCardSelectProgram activity){
		// The download is marked as failed before Wiz0 opens with the caller set to
		// "MainActivity". This activity stays unfinished.
		AppPreferences.setDllDone("KO");

		Intent intent =  new Intent(activity,  Wiz0.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(activity.getPackageName()+".activity", "MainActivity");
		activity.startActivity(intent);
	}
	
	/*
	 * Apre il report della transazione annullata
	 */

	public static void openReport(PrivateCardSelectProgram activity, String errorMessage){
		// The cancelled report opens PrivateCardReport with request code 9999, with payResult sent as
		// payret, so payResult must be set first.
		Intent intent = new Intent(activity, PrivateCardReport.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("rev_message", errorMessage);
		intent.putExtra("payret", activity.payResult);
		intent.putExtra("transazione_annullata", true);
		activity.startActivityForResult(intent, 9999);
	}
	
	/**
	* *********************************************************
	* *** Override methods *********************************
	* *********************************************************
	*/
	
	@Override
	protected void onPause() { super.onPause();	}
	
	@Override
	protected void onResume() {	super.onResume(); }
	
}
