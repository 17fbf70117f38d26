/*
 * onCreate fills a details line with the date, time and amount from the payret response, and wires
 * clear and confirm to the pad. On confirm the signature bytes ride on mailIntent, which runs for
 * a result when the caller matches callerTag; onActivityResult then relays that child's result on
 * the launching intent and finishes. A subclass changes datePattern, amount, callerTag and
 * mailIntent, and must set the two fields after super.onCreate, which assigns mailIntent itself.
 */
package com.alnolix.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import unnamed.AppPreferences;
import unnamed.FontLoader;
import unnamed.NoOpClickListener;
import unnamed.PaymentHelper;
import unnamed.TransactionResponse;

/**
 * Captures the customer's signature for a card payment and passes it on to the mail screen.
 */
public class PaySignature extends AbsBrandActivity implements View.OnClickListener {
	private SignatureView signatureView;
	/**
	 * Compared with sourceActivity on confirm; a subclass replaces it to match its own caller.
	 */
	protected String callerTag = "PayActivity";
	protected Intent mailIntent;
	protected String sourceActivity;
	private Intent resultIntent;

	/**
	 * Parses the form handed on, then reformats it with the given pattern. Missing or unreadable
	 * dates give "".
	 */
	private String formatDate(String date, String format) {
		try {
			// SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
			// rolls over instead of failing. With ddMMyyHHmm and HH:mm, a 10-digit value keeps its
			// last four digits as hour and minute.
			return new SimpleDateFormat(format).format(new SimpleDateFormat(datePattern()).parse(date));
		} catch (Exception ex) {
			return "";
		}
	}

	/** A sale of this run hands on its date as ddMMyyHHmm. */
	protected String datePattern() {
		return "ddMMyyHHmm";
	}

	/** The amount keyed for the sale in this run. */
	protected String amount() {
		return AppPreferences.paymentAmount;
	}

	/**
	 * The child's result is forwarded: 0 by default on OK, 1 otherwise. This screen then always
	 * finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			resultIntent.putExtra("result", data == null ? 0 : data.getIntExtra("result", 0));
			setResult(Activity.RESULT_OK, resultIntent);
		} else {
			resultIntent.putExtra("result", data == null ? 1 : data.getIntExtra("result", 1));
			setResult(Activity.RESULT_CANCELED, resultIntent);
		}
		finish();
	}

	/**
	 * From PayActivity, back opens PayReport with request 500. Otherwise it just finishes.
	 */
	@Override
	public void onBackPressed() {
		if (sourceActivity.contentEquals("PayActivity")) {
			Intent reportIntent = new Intent(this, PayReport.class);
			reportIntent.putExtra(getPackageName() + ".activity", "PayActivity");
			startActivityForResult(reportIntent, 500);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.clear) {
			signatureView.clear();
		} else if (view.getId() == R.id.confirm) {
			// Confirm goes ahead only once something has been drawn.
			if (signatureView.hasSignature()) {
				// The encoded signature is attached before either launch, so both routes carry it.
				mailIntent.putExtra("signature", PaymentHelper.signatureToBytes(signatureView));
				if (sourceActivity.contentEquals(callerTag)) {
					mailIntent.putExtra(getPackageName() + ".activity", callerTag);
					startActivityForResult(mailIntent, 500);
				} else {
					// Without the matching caller this screen stays open beneath the mail screen.
					startActivity(mailIntent);
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The alert can be closed only with its Ok button, which leaves the user on the
				// pad to sign.
				builder.setMessage(getString(2131362104)).setCancelable(false);
				builder.setPositiveButton("Ok", new NoOpClickListener());
				builder.create().show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903085);
		signatureView = (SignatureView) findViewById(R.id.signature);
		String date = null;
		String begin = "";
		String end = "";
		// A missing intent or extra leaves date null and both notes empty, so only the labels
		// show, with a blank date and time.
		TransactionResponse payResp = getIntent() == null ? null
				: (TransactionResponse) getIntent().getSerializableExtra("payret");
		if (payResp != null) {
			date = payResp.dateTime;
			begin = payResp.notesA;
			end = payResp.notesB;
		}
		((Button) findViewById(R.id.clear)).setOnClickListener(this);
		((Button) findViewById(R.id.confirm)).setOnClickListener(this);
		mailIntent = new Intent(this, PayMail.class);
		resultIntent = getIntent();
		sourceActivity = resultIntent.getStringExtra(getPackageName() + ".activity");
		sourceActivity = sourceActivity != null ? sourceActivity : "";
		TextView detailsView = (TextView) findViewById(R.id.detailsTextView);
		detailsView.setTypeface(FontLoader.robotoBlack);
		detailsView.setText(begin);
		// notesB follows notesA with no separator, then a newline starts the date line.
		detailsView.append(end + "\n");
		detailsView.append(getString(2131362082) + " " + formatDate(date, "dd/MM/yy") + "    "
				+ getString(2131362083) + " " + formatDate(date, "HH:mm") + "    "
				+ getString(2131362084) + " " + amount() + getString(2131362116));
		// FLAG_SECURE keeps the signature out of screenshots and the recent-apps preview.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
	}
}
