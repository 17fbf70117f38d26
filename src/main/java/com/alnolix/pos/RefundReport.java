/*
 * Shows a refund transaction from the serializable "payret" extra as a text receipt, then sends
 * the user on to mail or signature capture. onCreate first stores AppPreferences.paymentAmount as
 * the last refund amount. It then builds the receipt line by line and prepares a single
 * nextIntent, whose target depends on whether the refund was cancelled and on the card type. Only
 * one of the two buttons is visible and wired at a time, and the back key is ignored.
 */
package com.alnolix.pos;

import android.app.Activity;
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

public class RefundReport extends AbsMPOSActivity implements
		View.OnClickListener {
	private TextView receiptView;
	private Button printButton;
	private Button confirmButton;
	private Intent nextIntent;
	private Intent launchIntent;
	private boolean cancelled;
	private SimpleTransactionResponse payResult;
	private String sourceActivity;
	private String cardType;

	/**
	 * Parses the ten-digit ddMMyyHHmm form (two digits each for day, month, year, hour and minute)
	 * and reformats it with the given pattern. Any failure, including a null date, is swallowed
	 * and gives "".
	 */
	private static String formatDate(String date, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyHHmm");
		String formattedDate = "";
		try {
			Date retDate = formatter.parse(date);
			SimpleDateFormat newFormatter = new SimpleDateFormat(format);
			formattedDate = newFormatter.format(retDate);
		} catch (Exception ex) {
		}
		return formattedDate;
	}

	/**
	 * On RESULT_OK the child's "result" (default 0) is copied into the launching intent. Otherwise
	 * it is sent back as RESULT_CANCELED, with "result" taken from the data, or 1 when data is
	 * null. The screen then finishes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			int result = data.getIntExtra("result", 0);
			launchIntent.putExtra("result", result);
			setResult(Activity.RESULT_OK, launchIntent);
		} else {
			int result = data == null ? 1 : data.getIntExtra("result", 1);
			launchIntent.putExtra("result", result);
			setResult(Activity.RESULT_CANCELED, launchIntent);
		}
		finish();
	}

	/**
	 * Left empty, so the back key neither finishes this screen nor returns to the previous one.
	 */
	public void onBackPressed() {
	}

	/**
	 * print opens the next screen and keeps this one on the stack. sendFlag opens it and finishes
	 * this one.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.print) {
			startActivity(nextIntent);
		} else if (view.getId() == R.id.sendFlag) {
			startActivity(nextIntent);
			finish();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903083);

		if (getIntent() != null) {
			cancelled = getIntent().getBooleanExtra("transazione_annullata",
					false);
			payResult = (SimpleTransactionResponse) getIntent()
					.getSerializableExtra("payret");
		}
		// Copied first because the last receipt line reads it back through getLastRefundAmount.
		AppPreferences.setLastRefundAmount(AppPreferences.paymentAmount);
		receiptView = (TextView) findViewById(R.id.confirmText);
		receiptView.setTypeface(FontLoader.robotoBlack);
		// payResult is used without a null check, so the launching intent must carry "payret".
		receiptView.append(payResult.notesA + "\n");
		receiptView.append(payResult.notesB + "\n");
		receiptView.append(getString(2131362133)
				+ " "
				+ formatDate(payResult.dateTime, "dd/MM/yy") + ", "
				+ formatDate(payResult.dateTime, "HH:mm") + "\n");
		receiptView.append(getString(2131362134) + " " + payResult.merchantId
				+ "\n");
		receiptView.append(getString(2131362135) + " " + payResult.acquirerCode + "\n");
		receiptView.append(getString(2131362136) + " " + payResult.terminalId
				+ "\n");
		receiptView.append(getString(2131362137) + " " + payResult.operationNumber
				+ "\n");
		receiptView.append(getString(2131362138) + "  "
				+ PaymentHelper.maskCardNumber(payResult.pan) + "\n");
		receiptView.append(getString(2131362139) + " ****\n");
		receiptView.append(getString(2131362140) + payResult.approvalCode + "\n");
		receiptView.append(getString(2131362141) + payResult.stan + "\n");
		receiptView.append(getString(2131362142) + payResult.terminalId + "\n");
		receiptView.append(getString(2131362143) + " "
				+ AppPreferences.getLastRefundAmount());
		cardType = payResult.cardType;
		TextView headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setTypeface(FontLoader.robotoRegular);
		TextView subTitle = (TextView) findViewById(R.id.subtitle_activity);
		subTitle.setTypeface(FontLoader.robotoThin);
		if (cancelled)
			subTitle.setText(2131361904);
		printButton = (Button) findViewById(R.id.print);
		confirmButton = (Button) findViewById(R.id.sendFlag);
		// A cancelled refund goes to mail flagged as annulled. Card type "3" goes to signature
		// capture along with the response. Anything else goes to mail with no signature required.
		if (cancelled) {
			// cvm_required is not set, so RefundMail defaults it to true. Because annulled is true
			// there, RefundMail's back key does nothing.
			nextIntent = new Intent(RefundReport.this, RefundMail.class);
			nextIntent.putExtra("transazione_annullata", true);
			// CLEAR_TOP brings back a RefundMail already in the task and closes the screens above
			// it, instead of stacking a second one.
			nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			confirmButton.setOnClickListener(this);
			printButton.setVisibility(View.GONE);
		} else if (cardType.equals("3")) {
			printButton.setOnClickListener(this);
			confirmButton.setVisibility(View.GONE);
			// No "<package>.activity" extra is added, so RefundSignature does not see PayActivity
			// as the caller and its back key just finishes.
			nextIntent = new Intent(RefundReport.this, RefundSignature.class);
			nextIntent.putExtra("payret", payResult);
		} else {
			confirmButton.setOnClickListener(this);
			printButton.setVisibility(View.GONE);
			nextIntent = new Intent(RefundReport.this, RefundMail.class);
			// With cvm_required false, RefundMail's back key does nothing.
			nextIntent.putExtra("cvm_required", false);
		}
		launchIntent = getIntent();
		sourceActivity = launchIntent.getStringExtra(getPackageName()
				+ ".activity");
		sourceActivity = sourceActivity != null ? sourceActivity : "";
	}

	protected void onStart() {
		super.onStart();
	}
}
