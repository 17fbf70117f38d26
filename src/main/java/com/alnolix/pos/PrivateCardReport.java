/*
 * Shows a receipt-style summary of a private-card payment and sends the user on to the next
 * screen. onCreate reads the payret response and the transazione_annullata flag from the starting
 * intent. It saves the current payment amount as the last private-cards amount and appends the
 * receipt lines to one TextView. The cancelled flag and the card type then decide which single
 * button stays visible, and whether nextIntent leads to PrivateCardSignature or PrivateCardMail.
 * The starting intent is kept as resultIntent, which onActivityResult fills with a result code
 * before finishing.
 */
package com.alnolix.pos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppPreferences;
import unnamed.FontLoader;
import unnamed.PaymentHelper;
import unnamed.SimpleTransactionResponse;

public class PrivateCardReport extends AbsMPOSActivity implements View.OnClickListener {
	
	
	/**
	 * Response passed in as the payret extra; every receipt line except the amount comes from it,
	 * and for card type "3" it is passed on to the signature screen.
	 */
	private SimpleTransactionResponse payment;
	
	/**
	 * Read from transazione_annullata; when true, the cancelled title appears and the close button
	 * leads to the mail screen.
	 */
	private boolean cancelled;
	
	private Button nextButton;
	
	private Button closeButton;
	
	private TextView reportView;
	
	/**
	 * Target opened by whichever button onCreate leaves visible; it is built only in onCreate, so
	 * onClick needs onCreate to have run first.
	 */
	private Intent nextIntent;
	
	private String callerActivity;
	
	/**
	 * The starting intent itself, reused to carry the result, so the caller's extras go back
	 * together with the result code.
	 */
	private Intent resultIntent;
	
	private String cardType;
	
	/**
	* Riformatta la data ricevuta in mPos con il formato specificato
	* @param dateStr	Data in formato "ddMMyyHHmm" 
	* @param format		Formato da utilizzare per ritornare la data 
	* @return			Data formattata, stringa vuota se non valida
	*/
	private static String reformatTimestamp(String dateStr, String format) {
		// Input is parsed as day, month, two-digit year, hour and minute; for example 0503241430
		// gives 05/03/24 with "dd/MM/yy" and 14:30 with "HH:mm".
		SimpleDateFormat fmt = new SimpleDateFormat("ddMMyyHHmm");
		String s = "";
		try {
			Date d = fmt.parse(dateStr);
			// The parsed Date is printed again with the caller's pattern; a null or unparseable
			// input, or a bad pattern, ends in the catch and leaves s empty.
			fmt = new SimpleDateFormat(format);
			s = fmt.format(d);
		} catch (Exception e) {
			// data non valida: si ritorna la stringa vuota
		}
		return s;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		int ret;
		
		if(resultCode == RESULT_OK){
			// On success the child's result extra is copied, with 0 when it is absent.
			ret = data.getIntExtra("result", 0);
			resultIntent.putExtra("result", ret);
			setResult(RESULT_OK, resultIntent);
		}
		else{
			// For any other code, a missing data intent and a missing extra both give 1.
			ret = data == null ? 1 : data.getIntExtra("result", 1);  // non ok
			resultIntent.putExtra("result", ret);
			setResult(RESULT_CANCELED, resultIntent);
		}
		
		// The screen finishes whatever the child returned, after setResult, so the caller gets the
		// code.
		finish();
		
		return;
	}
	
	/**
	 * An empty body keeps the user on this screen until one of its buttons is pressed.
	 */
	@Override
	public void onBackPressed() {
		// il tasto indietro è disabilitato in questa schermata
	}
	
	public void onClick(View v) {
		// The next button opens nextIntent and keeps this activity; the close button opens it and
		// also finishes this one.
		if(v.getId() == R.id.ok)
			startActivity(nextIntent);
		else if(v.getId() == R.id.cancel) {
			startActivity(nextIntent);
			finish();
		}
	}

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.private_card_report);
		
		if(getIntent() != null) {
			cancelled = getIntent().getBooleanExtra("transazione_annullata", false);
			payment = (SimpleTransactionResponse)getIntent().getSerializableExtra("payret");
		}
		
		// Saved before the report is built, because the last report line reads it back through
		// getLastPrivateCardsAmount.
		AppPreferences.setLastPrivateCardsAmount(AppPreferences.paymentAmount);
		
		reportView = (TextView)findViewById(R.id.report);
		reportView.setTypeface(FontLoader.robotoBlack);
		// payment must be non-null here; without a payret extra these appends throw.
		reportView.append(payment.notesA + "\n");
		reportView.append(payment.notesB + "\n");
		reportView.append(getString(R.string.ord_term_description) + " " +
			reformatTimestamp(payment.dateTime, "dd/MM/yy") + ", " + reformatTimestamp(payment.dateTime, "HH:mm") + "\n");
		
		reportView.append(getString(R.string.ord_client_description) + " " + payment.clientInfo + "\n");
		
		reportView.append(getString(R.string.ord_merchant_description) + " " + payment.merchantId + "\n");
		reportView.append(getString(R.string.ord_merchant_address) + " " + payment.notesB + "\n");
		reportView.append(getString(R.string.ord_merchant_msg) + " " + payment.merchantMessage + "\n");

		// Only the masked PAN from PaymentHelper is shown, and the AID line below is a fixed mask.
		reportView.append(getString(R.string.ord_po_description) + "  " + PaymentHelper.maskCardNumber(payment.pan) + "\n");
		
		reportView.append(getString(R.string.aid) + " ****\n");
		
		reportView.append(getString(R.string.tvr) + payment.tvr + "\n");
		reportView.append(getString(R.string.rrn) + payment.operationNumber + "\n");
		reportView.append(getString(R.string.aut) + payment.approvalCode + "\n");
		reportView.append(getString(R.string.importoInsert) + " " + AppPreferences.getLastPrivateCardsAmount());
		
		cardType = payment.cardType;
		
		((TextView)findViewById(R.id.action_bar_title)).setTypeface(FontLoader.robotoRegular);
		
		final TextView stampa = (TextView)findViewById(R.id.title_desc);
		stampa.setTypeface(FontLoader.robotoThin);
		
		if(cancelled) {
			stampa.setText(R.string.ord_smart_cancelled);
		}
		
		nextButton = (Button)findViewById(R.id.ok);
		closeButton = (Button)findViewById(R.id.cancel);
		
		// Order matters: a cancelled transaction goes to PrivateCardMail even when the card type
		// is "3", and cardType is compared only when not cancelled, where it must be non-null.
		if(cancelled) {
			nextIntent = new Intent(this, PrivateCardMail.class);
			nextIntent.putExtra("transazione_annullata", true);
			// CLEAR_TOP reuses an existing PrivateCardMail in the task and drops the activities
			// above it.
			nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			closeButton.setOnClickListener(this);
			nextButton.setVisibility(View.GONE);
		}
		else if(cardType.equals("3")) {
			// Card type "3" takes the signature path: only the next button shows, and the response
			// is passed to PrivateCardSignature.
			nextButton.setOnClickListener(this);
			closeButton.setVisibility(View.GONE);
			nextIntent = new Intent(this, PrivateCardSignature.class);
			nextIntent.putExtra("payret", payment);
		}
		else {
			closeButton.setOnClickListener(this);
			nextButton.setVisibility(View.GONE);
			// Every other card type skips the signature and goes to mail with cvm_required set to
			// false.
			nextIntent = new Intent(this, PrivateCardMail.class);
			nextIntent.putExtra("cvm_required", false);
		}
		
		resultIntent = getIntent();
		// The caller name comes from the extra keyed by the package name plus ".activity"; a null
		// value becomes empty, so the field is never null.
		callerActivity = resultIntent.getStringExtra(getPackageName()+".activity");
		callerActivity = (callerActivity!=null)?callerActivity:"";
	}

    protected void onStart() {
        super.onStart();
    }
}
