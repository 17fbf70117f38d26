/*
 * Shows a set of option buttons chosen from the card's BIN, and starts a background operation when
 * one is pressed. onCreate compares the bin extra with four fixed values to set cardGroup, the
 * title, and which buttons are visible with which labels. onClick uses the pressed button and
 * cardGroup to store a label in AppPreferences.refundAmount and an OTPO code through
 * PrivateCardOperation. It then shows a progress dialog and starts the worker thread. The static
 * helpers share the activity's dialog and progressDialog fields; the two dialog helpers replace
 * any dialog already showing, and restartWizard and openReport move to other screens.
 */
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
import unnamed.PrivateCardSelectAccountCancelListener;
import unnamed.PrivateCardSelectAccountHandler;
import unnamed.PrivateCardSelectAccountResetListener;
import unnamed.PrivateCardSelectAccountThread;
import unnamed.SimpleTransactionResponse;

/**
 * Lets the user pick an option for the card's BIN group. Each choice stores the matching text,
 * sets an operation code and runs PrivateCardSelectAccountThread, whose outcome arrives through handler.
 */
public class PrivateCardSelectAccount extends AbsMPOSActivity    implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, View.OnClickListener {

	/**
	 * Nine option buttons; onCreate makes buttons 1 to 6 visible for groups 2 and 5, and buttons 7
	 * to 9 for groups 1 and 6.
	 */
	private Button otpButton1;
	
	private Button otpButton2;
	
	private Button otpButton3;
	
	private Button otpButton4;
	
	private Button otpButton5;
	
	private Button otpButton6;
	
	private Button otpButton7;
	
	private Button otpButton8;
	
	private Button otpButton9;
	
	private TextView titleView;
	
	/**
	 * Comes from the bin extra and is checked against the group fields in onCreate; it stays null
	 * when the extra is missing.
	 */
	private String bin;
	
	/** Dialog per l'oggetto ProgressDialog */
	private ProgressDialog progressDialog;
	
	/** Dialog per gli oggetti AlertDialog */
	private AlertDialog dialog;
	
	public boolean reportPending;
	
	/**
	 * Stays 0 until onCreate matches a BIN, then becomes 1, 2, 5 or 6; with 0 no option button is
	 * made visible here and onClick picks no label.
	 */
	private int cardGroup = 0;
	
	/**
	 * Compared only with the first six characters of bin, so longer BINs with this prefix also
	 * match.
	 */
	private String group1Bin = "308678";
	
	private String group2Bin = "557700";
	
	/**
	 * Compared with the whole bin, so a single extra or missing digit stops the match.
	 */
	private String group5Bin = "61013240"; // 3 opzioni
	
	private String group6Bin = "61013242"; // 3 opzioni
	
	/**
	 * Sent as payret by openReport, so it must be set before openReport is called.
	 */
	public SimpleTransactionResponse payResult;
	
	/**
	 * Set by showErrorDialog: false only for error 9, true for every other code.
	 */
	public Boolean dismissable;

	/**
	 * The activity is passed to PaymentHelper as a listener when the progress dialog is built;
	 * these callbacks do nothing.
	 */
	public void onClick(DialogInterface dialog, int which) {
	}

	public void onCancel(DialogInterface dialog) {
	}

	public void onClick(View v) {
		
		// The if blocks are separate, but only one can match the view id. For buttons 1 to 6,
		// groups 2 and 5 take different labels. In any other group refundAmount keeps its previous
		// value, while the operation code is still set.
		if(v.getId() == R.id.otp_opt1) {
			if( cardGroup == 2 )
				AppPreferences.refundAmount = getString(R.string.refund_op1);
			else if( cardGroup == 5 )
				AppPreferences.refundAmount = getString(R.string.refund_op1b);
			
			PrivateCardOperation.setOperation("OTPO01");
		}
		if(v.getId() == R.id.otp_opt2) {
			if( cardGroup == 2 )
				AppPreferences.refundAmount = getString(R.string.refund_op2);
			else if( cardGroup == 5 )
				AppPreferences.refundAmount = getString(R.string.refund_op2b);
			
			PrivateCardOperation.setOperation("OTPO02");
		}
		if(v.getId() == R.id.otp_opt3) {
			if( cardGroup == 2 )
				AppPreferences.refundAmount = getString(R.string.refund_op3);
			else if( cardGroup == 5 )
				AppPreferences.refundAmount = getString(R.string.refund_op3b);
			
			PrivateCardOperation.setOperation("OTPO03");	
		}	
		if(v.getId() == R.id.otp_opt4) {
			if( cardGroup == 2 )
				AppPreferences.refundAmount = getString(R.string.refund_op4);
			else if( cardGroup == 5 )
				AppPreferences.refundAmount = getString(R.string.refund_op4b);
			
			PrivateCardOperation.setOperation("OTPO04");
		}	
		if(v.getId() == R.id.otp_opt5) {
			if( cardGroup == 2 )
				AppPreferences.refundAmount = getString(R.string.refund_op5);
			else if( cardGroup == 5 )
				AppPreferences.refundAmount = getString(R.string.refund_op5b);
			
			PrivateCardOperation.setOperation("OTPO05");
		}
		if(v.getId() == R.id.otp_opt6) {
			if( cardGroup == 2 )
				AppPreferences.refundAmount = getString(R.string.refund_op6);
			else if( cardGroup == 5 )
				AppPreferences.refundAmount = getString(R.string.refund_op6b);
			
			PrivateCardOperation.setOperation("OTPO06");
		}
		// Buttons 9, 7 and 8 set OTPO09, OTPO07 and OTPO08, with the group 1 or group 6 labels;
		// these branches use two plain ifs rather than else-if, which gives the same result
		// because cardGroup has only one value.
		if(v.getId() == R.id.otp_opt9) {
			if( cardGroup == 1 )
				AppPreferences.refundAmount = getString(R.string.pos_msg_op1a);
			if( cardGroup == 6 )
				AppPreferences.refundAmount = getString(R.string.pos_msg_op1c);
			
			PrivateCardOperation.setOperation("OTPO09");
		}
		if(v.getId() == R.id.otp_opt7) {
			if( cardGroup == 1 )
				AppPreferences.refundAmount = getString(R.string.pos_msg_op2a);
			if( cardGroup == 6 )
				AppPreferences.refundAmount = getString(R.string.pos_msg_op2c);
			
			PrivateCardOperation.setOperation("OTPO07");
		}
		if(v.getId() == R.id.otp_opt8) {
			if( cardGroup == 1 )
				AppPreferences.refundAmount = getString(R.string.pos_msg_op3a);
			if( cardGroup == 6 )
				AppPreferences.refundAmount = getString(R.string.pos_msg_op3c);
			
			PrivateCardOperation.setOperation("OTPO08");
		}
		// Stored as value 2 after whichever branch ran, so it still holds the earlier refundAmount
		// when no group label applied.
		AppPreferences.setAltreFunzioniValue(2, AppPreferences.refundAmount);
		
		// The progress dialog is shown before the thread starts, so it is already up while the
		// thread runs; hideProgress is the matching close.
		showProgress(true);
		
		// Each press creates and starts a new thread, which receives this activity.
		new PrivateCardSelectAccountThread(this).start();
		
	}
	
	/**
	 * Finishes the screen; taking a View matches the signature Android uses for click handlers
	 * declared in layouts.
	 */
	public void close(View v){
		finish();
	}
	
	/**
	 * Handler dei messaggi inviati all'activity.
	 * */
	public Handler handler = new PrivateCardSelectAccountHandler(this);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_card_select_account);
		
		if(getIntent() != null)
			bin = getIntent().getStringExtra("bin");
		
		titleView = (TextView)findViewById(R.id.title_desc);
		
		otpButton1 = (Button)findViewById(R.id.otp_opt1);
		otpButton1.setOnClickListener(this);
		otpButton2 = (Button)findViewById(R.id.otp_opt2);
		otpButton2.setOnClickListener(this);
		otpButton3 = (Button)findViewById(R.id.otp_opt3);
		otpButton3.setOnClickListener(this);
		otpButton4 = (Button)findViewById(R.id.otp_opt4);
		otpButton4.setOnClickListener(this);
		otpButton5 = (Button)findViewById(R.id.otp_opt5);
		otpButton5.setOnClickListener(this);
		otpButton6 = (Button)findViewById(R.id.otp_opt6);
		otpButton6.setOnClickListener(this);
		otpButton9 = (Button)findViewById(R.id.otp_opt9);
		otpButton9.setOnClickListener(this);
		otpButton7 = (Button)findViewById(R.id.otp_opt7);
		otpButton7.setOnClickListener(this);
		otpButton8 = (Button)findViewById(R.id.otp_opt8);
		otpButton8.setOnClickListener(this);
		
		// activate otp buttons
		// bin must be non-null and at least six characters long, or substring throws. The
		// six-digit groups are tested before the exact-match ones.
		if (bin.substring(0,6).equals(group1Bin) ) {
			// Group 1 shows buttons 9, 7 and 8 with the "a" labels that onClick stores for this
			// group.
			cardGroup = 1;
			titleView.setText(R.string.pos_select_bin_1);
			otpButton9.setVisibility(View.VISIBLE);
			otpButton7.setVisibility(View.VISIBLE);
			otpButton8.setVisibility(View.VISIBLE);
			
			otpButton9.setText(R.string.pos_msg_op1a);
			otpButton7.setText(R.string.pos_msg_op2a);
			otpButton8.setText(R.string.pos_msg_op3a);
		}
		else if (bin.substring(0,6).equals(group2Bin) ) {
			// Group 2 shares the first title with group 1 but shows six options with the plain
			// refund labels.
			cardGroup = 2;
			titleView.setText(R.string.pos_select_bin_1);
			otpButton1.setVisibility(View.VISIBLE);
			otpButton2.setVisibility(View.VISIBLE);
			otpButton3.setVisibility(View.VISIBLE);
			otpButton4.setVisibility(View.VISIBLE);
			otpButton5.setVisibility(View.VISIBLE);
			otpButton6.setVisibility(View.VISIBLE);
			
			otpButton1.setText(R.string.refund_op1);
			otpButton2.setText(R.string.refund_op2);
			otpButton3.setText(R.string.refund_op3);
			otpButton4.setText(R.string.refund_op4);
			otpButton5.setText(R.string.refund_op5);
			otpButton6.setText(R.string.refund_op6);
		}
		else if (bin.equals(group5Bin)) {
			// Group 5 uses the "b" labels and its own title; it is reached only after both prefix
			// checks have failed.
			cardGroup = 5;
			titleView.setText(R.string.refund_title2);
			otpButton1.setVisibility(View.VISIBLE);
			otpButton2.setVisibility(View.VISIBLE);
			otpButton3.setVisibility(View.VISIBLE);
			otpButton4.setVisibility(View.VISIBLE);
			otpButton5.setVisibility(View.VISIBLE);
			otpButton6.setVisibility(View.VISIBLE);
			
			otpButton1.setText(R.string.refund_op1b);
			otpButton2.setText(R.string.refund_op2b);
			otpButton3.setText(R.string.refund_op3b);
			otpButton4.setText(R.string.refund_op4b);
			otpButton5.setText(R.string.refund_op5b);
			otpButton6.setText(R.string.refund_op6b);
		}
		else if (bin.equals(group6Bin)) {
			// Group 6 shows the same three buttons as group 1, but with the "c" labels and a
			// second title.
			cardGroup = 6;
			titleView.setText(R.string.pos_select_bin_2);
			otpButton9.setVisibility(View.VISIBLE);
			otpButton7.setVisibility(View.VISIBLE);
			otpButton8.setVisibility(View.VISIBLE);
			
			otpButton9.setText(R.string.pos_msg_op1c);
			otpButton7.setText(R.string.pos_msg_op2c);
			otpButton8.setText(R.string.pos_msg_op3c);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	/**
	 * Mostra un messaggio pop-up per comunicare un errore
	 * 
	 * @param error
	 *            Codice corrispondente all'errore
	*/
	public static void showErrorDialog(PrivateCardSelectAccount activity, int error) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String msg = "";
		// Reset to true on every call, so an earlier error 9 does not carry over.
		activity.dismissable = true;

		builder.setIcon(android.R.drawable.ic_dialog_info);
		
		// Codes other than 9 and 95 to 99 leave msg empty, so the dialog then shows only its title
		// and OK.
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
		

		// The dialog is not cancelable, so only OK, handled by PrivateCardSelectAccountCancelListener, closes
		// it.
		builder.setMessage(msg)
				.setCancelable(false)
				.setTitle(activity.getString(R.string.ord_smart_error))
				.setPositiveButton("OK", new PrivateCardSelectAccountCancelListener(activity));
		
		// Only one AlertDialog is tracked: any dialog still showing is dismissed before the field
		// is replaced.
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
	public static void showMessageDialog(PrivateCardSelectAccount activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setIcon(android.R.drawable.ic_dialog_info);
		// Unlike showErrorDialog, OK here goes to PrivateCardSelectAccountResetListener, and
		// dismissable is left unchanged.
		builder.setMessage(message).setCancelable(false)
				.setTitle(activity.getString(R.string.ord_smart_error))
				.setPositiveButton("OK", new PrivateCardSelectAccountResetListener(activity));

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
			// Built once and reused, so the message, with ?amount? replaced by paymentAmount, is
			// fixed the first time it is shown.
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
			// Hiding needs showProgress(true) to have run first, because progressDialog is null
			// until then.
			progressDialog.dismiss();
		}

		return;
	}

	public static void hideProgress(PrivateCardSelectAccount activity) {
		activity.showProgress(false);	
	}

	/*
	 * Segna il download come fallito e riporta l'utente al wizard iniziale
	 */

	public static void restartWizard(PrivateCardSelectAccount activity){
		// Marks the download as KO, then opens Wiz0 with CLEAR_TOP and MainActivity as the caller
		// name; this activity does not finish itself here.
		AppPreferences.setDllDone("KO");

		Intent intent =  new Intent(activity,  Wiz0.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(activity.getPackageName()+".activity", "MainActivity");
		activity.startActivity(intent);
	}
	
	/*
	 * Apre il report della transazione annullata
	 */

	public static void openReport(PrivateCardSelectAccount activity, String errorMessage){
		// Opens PrivateCardReport in cancelled mode with request code 9999, carrying payResult and
		// the error text as rev_message.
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
