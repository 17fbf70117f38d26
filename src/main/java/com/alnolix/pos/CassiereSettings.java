package com.alnolix.pos;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.alnolix.pos.utils.App;

import unnamed.DailyBatchCallback;
import unnamed.PaymentHelper;
import unnamed.TotalsCallback;
import unnamed.TotalsDialogThread;

/**
 * The merchant settings activity
 */
public class CassiereSettings extends AbsMPOSActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cassiere_settings);
	}

	public void close(View view) {
		finish();
	}

	public void closeDailyBatch(View view) {
		// The service must be bound and ready. Otherwise only an error dialog is shown and nothing
		// is requested.
		if (this.pcl == null || !this.pcl.isServiceReady())
			PaymentHelper.showTitledDialog(this, R.string.title_merchant, R.string.msg_service_fault);
		else {
			ProgressDialog progressDialog = PaymentHelper.showProgressDialog(
					this, R.string.title_merchant, R.string.msg_processing, 0, false, null
			);
			DailyBatchCallback callback = new DailyBatchCallback(this, progressDialog);
			this.pcl.closeDailyBatchAsync(callback);
		}
	}

	public void hostTotals(View view) {
		if (this.pcl == null || !this.pcl.isServiceReady())
			PaymentHelper.showTitledDialog(this, R.string.title_merchant, R.string.msg_service_fault);
		else {
			ProgressDialog progressDialog = PaymentHelper.showProgressDialog(
					this, R.string.title_merchant, R.string.msg_processing, 0, false, null
			);
			TotalsCallback callback = new TotalsCallback(this, progressDialog);
			this.pcl.hostTotalsAsync(callback);
		}
	}

	/**
	 * Local totals do not go through pcl, so there is no readiness check here.
	 */
	public void localTotals(View view) {
		String cash = getString(R.string.txt_acquirer_cash);
		ProgressDialog progressDialog = PaymentHelper.showProgressDialog(
				this, R.string.title_merchant, R.string.loading_merchant_totals, 0, false, null
		);
		new TotalsDialogThread(this, cash, progressDialog).start();
	}

	/**
	 * @param input the value to be checked or formatted
	 * @return by default just returns the input, but if it detects it is just digits it formats it with decimals,
	 * a decimal comma and the currency code
	 */
	public static String formatAmount(String input) {
		// Input is in cents. Example: "1250" becomes "12.50 " plus the currency code, then
		// "12,50 ...". Non-numeric or null input is returned unchanged.
		try {
			int value = Integer.valueOf(input);
			return (String.format("%.2f", value / 100.0) +" "+ App.getContext().getString(R.string.txt_app_currency_short_code)).replace(".", ",");
		}
		catch (Exception e) { e.printStackTrace(); }
		return input;
	}
}
