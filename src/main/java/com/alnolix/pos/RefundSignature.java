/*
 * Captures the customer's signature for a refund on a SignatureView, under a summary of shop,
 * date, time and amount. It then passes the signature bytes and the original "payret" response on
 * to RefundMail. onCreate prepares mailIntent and reads the caller tag, and confirm fills in the
 * signature and launches it. When the caller tagged itself as PayActivity, the next screen is
 * started for result. onActivityResult then passes its "result" back up and finishes, so the chain
 * unwinds screen by screen. For other callers, back simply finishes.
 */
package com.alnolix.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppPreferences;
import unnamed.FontLoader;
import unnamed.NoOpClickListener;
import unnamed.PaymentHelper;
import unnamed.SimpleTransactionResponse;

public class RefundSignature extends AbsBrandActivity implements
		View.OnClickListener {
	private SignatureView signatureView;
	private Button clearButton;
	private Button confirmButton;
	private TextView detailsView;
	private String sourceActivity;
	private Intent resultIntent;
	/**
	 * Built in onCreate for RefundMail and filled with the signature on confirm. onBackPressed
	 * replaces it with an intent for RefundReport.
	 */
	private Intent mailIntent;
	/**
	 * Parses the ddMMyyHHmm form, then reformats it with the given pattern. A date that cannot be
	 * parsed gives "".
	 */
	private static String formatDate(String date, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyHHmm");
		Date retDate = null;
		try {
			retDate = formatter.parse(date);
		} catch (Exception ex) {
			return "";
		}
		SimpleDateFormat newFormatter = new SimpleDateFormat(format);
		return newFormatter.format(retDate);
	}

	/**
	 * Sets RESULT_OK with the child's "result" (default 0), or RESULT_CANCELED with its "result"
	 * (or 1 when data is null). It then finishes, so the result travels back to this screen's own
	 * caller.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			int result = data.getIntExtra("result", 0);
			resultIntent.putExtra("result", result);
			setResult(Activity.RESULT_OK, resultIntent);
		} else {
			int result = data == null ? 1 : data.getIntExtra("result", 1);
			resultIntent.putExtra("result", result);
			setResult(Activity.RESULT_CANCELED, resultIntent);
		}
		finish();
	}

	public void onBackPressed() {
		if (sourceActivity.contentEquals("PayActivity")) {
			// From PayActivity, back reopens RefundReport with the same response under request 500
			// instead of closing.
			mailIntent = new Intent(this, RefundReport.class);
			mailIntent.putExtra("payret", getIntent().getSerializableExtra("payret"));
			mailIntent.putExtra(getPackageName() + ".activity", "PayActivity");
			startActivityForResult(mailIntent, 500);
		} else {
			finish();
		}
	}

	public void onClick(View view) {
		if (view.getId() == R.id.clear) {
			signatureView.clear();
		} else if (view.getId() == R.id.confirm) {
			if (signatureView.hasSignature()) {
				mailIntent.putExtra("signature",
						PaymentHelper.signatureToBytes(signatureView));
				if (sourceActivity.contentEquals("PayActivity")) {
					mailIntent.putExtra(
							getPackageName() + ".activity",
							"PayActivity");
					// Started for result so RefundMail's outcome comes back through
					// onActivityResult. The other branch leaves this screen on the stack with no
					// result expected.
					startActivityForResult(mailIntent, 500);
				} else {
					startActivity(mailIntent);
				}
			} else {
				// Without a signature, a non-cancellable notice is shown and nothing is sent.
				String msg = getString(2131362104);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(msg).setCancelable(false);
				builder.setPositiveButton("Ok", new NoOpClickListener());
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903085);
		signatureView = ((SignatureView) findViewById(R.id.signature));
		String date = "";
		String shopName = "";
		String shopAddress = "";
		if (getIntent() != null) {
			SimpleTransactionResponse payResp = (SimpleTransactionResponse) getIntent()
					.getSerializableExtra("payret");
			// payResp is used without a null check, so an intent here must carry "payret". The
			// date, shop name and address stay "" only when there is no intent.
			date = payResp.dateTime;
			shopName = payResp.notesA;
			shopAddress = payResp.notesB;
		}
		String formattedDate = formatDate(date, "dd/MM/yy");
		String formattedTime = formatDate(date, "HH:mm");
		clearButton = (Button) findViewById(R.id.clear);
		clearButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);
		mailIntent = new Intent(RefundSignature.this, RefundMail.class);
		mailIntent.putExtra("payret", getIntent().getSerializableExtra("payret"));
		resultIntent = getIntent();
		sourceActivity = resultIntent.getStringExtra(getPackageName()
				+ ".activity");
		sourceActivity = sourceActivity != null ? sourceActivity : "";
		detailsView = (TextView) findViewById(R.id.detailsTextView);
		detailsView.setTypeface(FontLoader.robotoBlack);
		detailsView.setText(shopName);
		detailsView.append(shopAddress + "\n");
		detailsView.append(getString(2131362082) + " " + formattedDate+ "    " 
				+getString(2131362083) + " " + formattedTime + "    " 
				+getString(2131362084)+" "+ AppPreferences.paymentAmount
				+ getString(2131362116));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(2131623938, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		switch (item.getItemId()) {
		// The get_driver_info item is consumed with no action.
		case R.id.get_driver_info:
			flag = true;
			break;
		default:
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}
}
