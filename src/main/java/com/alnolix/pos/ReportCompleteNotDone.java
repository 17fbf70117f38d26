/*
 * Shows a summary of one transaction from the "trxret" extra and sends the user on to a follow-up
 * screen chosen by its result code, operation letter and card type. onCreate builds the report
 * text and sets the title and status from receiptHeader and resultCode. It stores the operation
 * type and SDK result in AppPreferences and prepares nextIntent, leaving visible only the button
 * wired to it. onClick launches nextIntent, asking for a result when the caller tagged itself
 * "CompleteActivity". onActivityResult copies the child's "result" onto the starting intent and
 * finishes.
 */
package com.alnolix.pos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import unnamed.AppPreferences;
import unnamed.ExtendedTransactionResponse;
import unnamed.FontLoader;
import unnamed.PaymentHelper;

public class ReportCompleteNotDone extends AbsMPOSActivity
		implements View.OnClickListener {

	/**
	 * Wired only in the card-type "3" branch of onCreate and hidden in every other branch.
	 */
	private Button primaryButton;
	/**
	 * Wired in every branch except card type "3", where it is hidden.
	 */
	private Button secondaryButton;
	private String sourceActivity;
	/**
	 * Built once in onCreate. Both click handlers launch this same intent and add the caller tag
	 * to it first when the caller is CompleteActivity.
	 */
	private Intent nextIntent;
	/**
	 * The intent that started this screen. onActivityResult writes the child's result onto it and
	 * hands it back to the caller.
	 */
	private Intent resultIntent;
	private ExtendedTransactionResponse transactionResult;
	private TextView reportView;
	/**
	 * Copied from the transaction. The value "3" selects the signature screen, unless resultCode
	 * 20 or a "S" header matched first.
	 */
	private String cardType;

	/**
	 * Handles the results of the requests started in onClick. requestCode is not checked, so both
	 * 500 and 190 are treated alike, and this screen always finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing "result" extra, or no data at all after a cancel, counts as 0 on success and
		// as 1 otherwise.
		if (resultCode == RESULT_OK) {
			int extra = data.getIntExtra("result", 0);
			resultIntent.putExtra("result", extra);
			setResult(RESULT_OK, resultIntent);
		} else {
			int extra = data == null ? 1 : data.getIntExtra("result", 1);
			resultIntent.putExtra("result", extra);
			setResult(RESULT_CANCELED, resultIntent);
		}
		// Finishing returns control to the caller with the result set just above.
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}

	/**
	 * Both buttons launch the same nextIntent. Settle uses request code 500 and home uses 190.
	 * Without a CompleteActivity caller, only the home path also finishes this screen.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.report_settle_mode_button_settle) {
			// With CompleteActivity as caller, this screen stays open until onActivityResult can
			// pass the child's result back.
			if (sourceActivity.contentEquals("CompleteActivity")) {
				nextIntent.putExtra(getPackageName()+".activity", "CompleteActivity");
				startActivityForResult(nextIntent, 500);
			} else {
				// For other callers, the settle path leaves this screen on the back stack.
				startActivity(nextIntent);
			}
		} else if (view.getId() == R.id.report_settle_button_home) {
			if (sourceActivity.contentEquals("CompleteActivity")) {
				nextIntent.putExtra(getPackageName()+".activity", "CompleteActivity");
				startActivityForResult(nextIntent, 190);
			} else {
				startActivity(nextIntent);
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903051);
		if (getIntent() != null) {
			// The rest of onCreate dereferences transactionResult without checks, so the 'trxret'
			// extra must be present and its receiptHeader and cardType must be non-null.
			transactionResult = (ExtendedTransactionResponse) getIntent().getSerializableExtra("trxret");
		}
		reportView = (TextView) findViewById(R.id.report_settle_layout_container);
		reportView.setTypeface(FontLoader.robotoBlack);
		// dateTime must hold at least 12 characters, read in the order YYYYMMDDhhmm, and it
		// is shown as "YYYY/MM/DD, hh:mm". A shorter value throws StringIndexOutOfBoundsException.
		reportView.append(getString(R.string.report_payment_label_timestamp)+" "+ transactionResult.dateTime.substring(0,4) +"/"+ transactionResult.dateTime.substring(4, 6) +"/"+ transactionResult.dateTime.substring(6, 8) +", "+ transactionResult.dateTime.substring(8, 10) +":"+ transactionResult.dateTime.substring(10, 12) +"\n");
		reportView.append(getString(R.string.report_payment_label_terminal_id)+" "+ transactionResult.terminalId+"\n");
		reportView.append(getString(R.string.report_payment_label_receipt_number)+" "+ transactionResult.stan +"\n");
		reportView.append(getString(R.string.report_payment_label_operation_type)+" "+ transactionResult.receiptHeader+"\n");
		reportView.append(getString(R.string.report_payment_label_transaction_type)+" "+ transactionResult.transType +"\n");
		// Only a masked card number is shown, and the expiry line is always the fixed "****".
		reportView.append(getString(R.string.report_payment_label_card_number)+"  "+PaymentHelper.maskCardNumber(transactionResult.pan)+"\n");
		reportView.append(getString(R.string.report_payment_label_card_expiry)+" ****\n");
		// receiptFooter is printed as the amount. For every header other than "S" it is also used
		// for the result line below.
		reportView.append(getString(R.string.report_payment_label_amount)+ transactionResult.receiptFooter+"\n");
		reportView.append(getString(R.string.report_payment_label_authorization)+ transactionResult.approvalCode+"\n");
		reportView.append(getString(R.string.report_payment_label_rrn)+ transactionResult.operationNumber+"\n");
		// For "S" the result line uses the last payment amount kept in AppPreferences instead of
		// receiptFooter.
		if (transactionResult.receiptHeader.equals("S")) {
			reportView.append(getString(R.string.report_payment_label_result)+" "+ AppPreferences.getLastPaymentAmountFloat() + getString(R.string.report_total_currency_label));
		} else {
			reportView.append(getString(R.string.report_payment_label_result)+" "+ transactionResult.receiptFooter + getString(R.string.report_total_currency_label));
		}
		// Publishes the operation letter for later screens. ResultCompleteDone reads operationType
		// to choose its texts.
		AppPreferences.operationType = transactionResult.receiptHeader;
		AppPreferences.setSdkResult(transactionResult.resultCode);
		cardType = transactionResult.cardType;
		TextView titleView = (TextView) findViewById(R.id.header_layout_generic_text_title);
		titleView.setTypeface(FontLoader.robotoRegular);
		TextView statusTextView = (TextView) findViewById(R.id.payment_squal_textView_status);
		statusTextView.setTypeface(FontLoader.robotoThin);
		// resultCode 0 selects the success text for each header. A header outside S, P, R, A and C
		// leaves both views as the layout defines them.
		if (transactionResult.receiptHeader.equals("S")) {
			titleView.setText(R.string.ricevuta_storno_title);
			if (transactionResult.resultCode == 0) {
				statusTextView.setText(2131362336);
			} else {
				statusTextView.setText(2131362337);
			}
		} else if (transactionResult.receiptHeader.equals("P")) {
			titleView.setText(R.string.ricevuta_payment_title);
			if (transactionResult.resultCode == 0) {
				statusTextView.setText(2131362334);
			} else {
				statusTextView.setText(R.string.report_payment_status_refused);
			}
		} else if (transactionResult.receiptHeader.equals("R")) {
			titleView.setText(R.string.ricevuta_refund_title);
			if (transactionResult.resultCode == 0) {
				statusTextView.setText(R.string.report_payment_status_return);
			} else {
				statusTextView.setText(R.string.report_payment_status_return_generic_error);
			}
		} else if (transactionResult.receiptHeader.equals("A")) {
			titleView.setText(R.string.ricevuta_preauth_title);
			if (transactionResult.resultCode == 0) {
				statusTextView.setText(R.string.report_payment_status_preabilitada);
			} else {
				statusTextView.setText(R.string.report_payment_status_preabilitada_negativa);
			}
		} else if (transactionResult.receiptHeader.equals("C")) {
			titleView.setText(R.string.ricevuta_preconferma_title);
			if (transactionResult.resultCode == 0) {
				statusTextView.setText(R.string.report_payment_status_preconfermada);
			} else {
				statusTextView.setText(2131362341);
			}
		}
		primaryButton = (Button) findViewById(R.id.report_settle_mode_button_settle);
		secondaryButton = (Button) findViewById(R.id.report_settle_button_home);
		// Branch order matters: resultCode 20 wins over any header or card type, then "S", then
		// card type "3". For example, a "P" payment with resultCode 20 and cardType "3" goes to
		// PayMailCompleteNotDone with transazione_annullata, not to the signature screen.
		if (transactionResult.resultCode == 20) {
			nextIntent = new Intent(this,PayMailCompleteNotDone.class);
			nextIntent.putExtra("transazione_annullata", true);
			// CLEAR_TOP closes any activities above an existing PayMailCompleteNotDone on the back
			// stack.
			nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			secondaryButton.setOnClickListener(this);
			primaryButton.setVisibility(View.GONE);
		} else if (transactionResult.receiptHeader.equals("S")) {
			nextIntent = new Intent(this,PayMailCompleteNotDone.class);
			nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			nextIntent.putExtra("storno", true);
			secondaryButton.setOnClickListener(this);
			primaryButton.setVisibility(View.GONE);
		} else if (cardType.equals("3")) {
			primaryButton.setOnClickListener(this);
			secondaryButton.setVisibility(View.GONE);
			nextIntent = new Intent(this,PaySignatureCompleteNotDone.class);
			// The whole transaction is passed to the signature screen under "payret".
			nextIntent.putExtra("payret", transactionResult);
		} else {
			secondaryButton.setOnClickListener(this);
			primaryButton.setVisibility(View.GONE);
			nextIntent = new Intent(this,PayMailCompleteNotDone.class);
			nextIntent.putExtra("cvm_required", false);
		}
		// The incoming intent itself is reused, so the extras added in onActivityResult go back on
		// the intent that started this screen.
		resultIntent = getIntent();
		sourceActivity = resultIntent.getStringExtra(getPackageName()+".activity");
		// Normalised to "" so the contentEquals calls in onClick never run on null.
		sourceActivity = sourceActivity == null ? "" : sourceActivity;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
