/*
 * Shows the receipt of a reversed transaction passed in the "revret" extra and offers to mail it.
 * onCreate reads the extras, builds the receipt text line by line, and formats the transaction's
 * date and time through formatDate. goSendMailRev hands the same transaction to PayMail. When the
 * screen was opened from the pay flow, it waits for PayMail's result in onActivityResult and
 * passes it back to its own caller. The back key does nothing, so within this class the screen
 * closes through the mail path.
 */
package com.alnolix.pos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.PlainTransactionResponse;
import unnamed.FontLoader;
import unnamed.PaymentHelper;
import unnamed.AppPreferences;

public class RevTransactionResult extends AbsBrandActivity {
	
	/**
	 * Parses a ten-digit timestamp in ddMMyyHHmm form and reformats it with outpattern. For
	 * example, "0503241530" gives "05/03/24" with dd/MM/yy and "15:30" with HH:mm. A
	 * ParseException is swallowed, which leaves oDate null.
	 */
	private static String formatDate(String ddmmyy, String outpattern) {
		SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyHHmm");
		Date oDate = null;
		
		try {
			oDate = formatter.parse(ddmmyy);
		} catch (ParseException e) {
		}
		
		formatter = new SimpleDateFormat(outpattern);
	    return formatter.format(oDate);
	}
	
	/**
	 * Opens PayMail flagged as a reversal ("storno") and passes on the fromPayActivity flag and
	 * the transaction. Request code 99999 is the one matched in onActivityResult. When the screen
	 * was not opened from the pay flow, it finishes right away, so that result is not waited for.
	 */
	public void goSendMailRev(View v) {
		Intent i = new Intent(this, PayMail.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("storno", true);
		i.putExtra("fromPayActivity", fromPayActivity);
		i.putExtra("revret", revTransaction);
		i.putExtra(getPackageName() + ".activity", "RevReport");
		startActivityForResult(i, 99999);
		
		if (!fromPayActivity) {
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Forwards PayMail's result data unchanged to whoever started this screen, then closes.
		if (requestCode == 99999) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// disable back key
	}
	
	/**
	 * Set from the launching intent; it decides whether goSendMailRev finishes at once or waits
	 * for the mail screen's result.
	 */
	private boolean fromPayActivity;
	private PlainTransactionResponse revTransaction;
	private TextView receiptView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903087);
		
		fromPayActivity = getIntent().getBooleanExtra("fromPayActivity", false);
		
		//SET TITLE_1 FONT
		TextView titleOne = (TextView) this.findViewById(R.id.titleOneTVw);
		titleOne.setTypeface(FontLoader.robotoThin);
		
		// The transaction arrives serialized under "revret" and is forwarded to PayMail under the
		// same key.
		if ( this.getIntent() != null ) {
			revTransaction = (PlainTransactionResponse) this.getIntent().getSerializableExtra("revret");
		}
		
		// The title is changed only for resultCode 20. Otherwise the layout's title stays.
		if ( (revTransaction != null) && (revTransaction.resultCode == 20) ) {
			titleOne.setText(2131362319);
		}
	    
		//SET THE RECEIPT TEXT
		receiptView = (TextView) this.findViewById(R.id.revReceiptTVw);
		receiptView.setTypeface(FontLoader.robotoBlack);
		receiptView.append(revTransaction.notesA + "\n");
		receiptView.append(revTransaction.notesB + "\n");
		
		//EXTRACT DATE TIME
		receiptView.append(this.getString(2131362133) + " " + formatDate(revTransaction.dateTime, "dd/MM/yy") + ", " + formatDate(revTransaction.dateTime, "HH:mm") +"\n");
		receiptView.append(this.getString(2131362134) + " " + revTransaction.merchantId + "\n");
		receiptView.append(this.getString(2131362135) + " " + revTransaction.acquirerCode + "\n");
		receiptView.append(this.getString(2131362136) + " " + revTransaction.operationNumber + "\n");
		receiptView.append(this.getString(2131362137) + " " + revTransaction.terminalId + "\n");		
		// The card number goes through PaymentHelper.maskCardNumber before display, and the next
		// line prints a fixed "****" instead of a value.
		receiptView.append(this.getString(2131362138) + "  " + PaymentHelper.maskCardNumber(revTransaction.pan) + "\n");
		receiptView.append(this.getString(2131362139) + " " + "****" + "\n");		
		
		receiptView.append(this.getString(2131362140) + revTransaction.stan + "\n");
		receiptView.append(this.getString(2131362141) + revTransaction.approvalCode + "\n");
		receiptView.append(this.getString(2131362142) + revTransaction.transType + "\n");
		// The amount comes from AppPreferences' last payment amount, not from the transaction
		// object.
		receiptView.append(this.getString(2131362143) + " " + AppPreferences.getLastPaymentAmount());
	}
	
}
