/*
 * Runs a card payment for the app that launched this screen and hands the outcome back through the
 * launching intent. onCreate restores lastPayment, binds the views and fonts, and installs a crash
 * handler. onResume shows the amount after a delay. startPayment and processAmount start worker
 * threads behind a non-cancelable dialog, and processing stops processAmount from running twice.
 * The static accessors let helper classes read and set this screen's private state.
 * onActivityResult turns each child screen's result into "result" and pay extras, then usually
 * finishes.
 */
package com.alnolix.pos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import unnamed.AmountDisplayUpdater;
import unnamed.AmountSetupThread;
import unnamed.AppPreferences;
import unnamed.BeepPlayer;
import unnamed.DelayedCloseRunnable;
import unnamed.FontLoader;
import unnamed.PayCrashHandler;
import unnamed.PayResultHandler;
import unnamed.PaymentHelper;
import unnamed.PaymentThread;
import unnamed.PlainTransactionResponse;
import unnamed.SecurePreferences;
import unnamed.ReversalThread;
import unnamed.SimpleTransactionResponse;

public class PayActivity extends MPOSActivity implements DialogInterface.OnCancelListener  {	
	/**
	 * The launching intent, reused as the reply: most exits put a "result" code on it and pass it
	 * to setResult. Request 999 instead builds a new intent.
	 */
	private Intent callerIntent;
	private TextView titleView, amountView, statusView;
	private BeepPlayer soundPlayer;
	/**
	 * Read by the request 500 result, so onSaveInstanceState and onCreate carry it across
	 * recreation.
	 */
	private SimpleTransactionResponse lastPayment;
	/**
	 * stopped is set only through markStopped. While processing is true, processAmount does
	 * nothing.
	 */
	private boolean stopped, processing;
	
	/**
	 * Public so helper classes can post to it; processAmount sends it what-code 100.
	 */
	public Handler handler = new PayResultHandler(this);
	
	public static Intent getCallerIntent(PayActivity activity) {
		return activity.callerIntent;
	}

	/**
	 * Strips every character of the currency string c, plus commas and dots, then reads the
	 * remaining digits as hundredths. For example "1.234,50" becomes "123450", which gives 1234.5.
	 * Input that leaves anything other than a number, including an empty string, makes parseDouble
	 * throw NumberFormatException.
	 */
	public static Double parseAmount(PayActivity activity, String amount) {
		String strAux = amount.replaceAll("[" + activity.getString(R.string.c) + ",.]", "");
		return Double.parseDouble(strAux) / 100;
	}

	private void startPayment(double amount) {		
		// Without a ready service the caller gets result 9 and no thread starts.
		if(!pclSession.isServiceReady()) {
			this.callerIntent.putExtra("result", 9);
			setResult(RESULT_CANCELED, callerIntent);
			finish();
			return;
		}
		
		// The user cannot cancel this dialog, and PaymentThread gets it together with the amount.
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage(R.string.updating_key_dlg).setCancelable(false);
		b.setTitle(R.string.msg_dlg);

		AlertDialog m = b.create();
		m.show();
		
		final Thread payThread = new PaymentThread(this, amount, m);
		payThread.start();
	}

	public static void beginPayment(PayActivity activity, double amount) {
		activity.startPayment(amount);
	}

	/**
	 * Has no effect while processing is true. runOnUiThread lets the not-ready branch touch the
	 * dialog even when this is called from a worker thread.
	 */
	public static void processAmount(final PayActivity activity, final double amount, final AlertDialog dlg) {
		if (!activity.processing) {
			if(!activity.pclSession.isServiceReady()) {
				activity.runOnUiThread(new DelayedCloseRunnable(activity, dlg, amount));
			} else {
				// An amount of exactly 0 ends the screen with result 20 instead of charging.
				if (amount == 0) {
					activity.callerIntent.putExtra("result", 20);
					activity.setResult(RESULT_CANCELED, activity.callerIntent);
					activity.finish();
				} else {
					// Queues what-code 100 and plays the beep once (priority 1, loop 0 means no
					// repeat, rate 1.0 is normal speed) before AmountSetupThread starts.
					activity.handler.sendEmptyMessage(100);	
					BeepPlayer player = activity.soundPlayer;
					player.soundPool.play(player.soundId, player.volume, player.volume, 1, 0, 1.0f);
					final Thread setupThread = new AmountSetupThread(activity, amount);
					setupThread.start();
				}
			}
		}
	}

	public static void setLastPayment(PayActivity activity, SimpleTransactionResponse payment) {
		activity.lastPayment = payment;
	}

	public static void setProcessing(PayActivity activity, boolean processing) {
		activity.processing = processing;
	}

	public static void releaseReader(PayActivity activity) {
		activity.pclSession.disconnect();
	}

	public static void markStopped(PayActivity activity) {
		activity.stopped = true;
	}
	
	public static boolean isProcessing(PayActivity activity) {
		return activity.processing;
	}

	public static void showWaitDialog(PayActivity activity) {
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setMessage(R.string.updating_key_dlg).setCancelable(false);
		b.setTitle(R.string.msg_dlg);

		AlertDialog m = b.create();
		m.show();
		
		// Same non-cancelable dialog as startPayment, but handed to ReversalThread.
		final Thread reversalThread = new ReversalThread(activity, m);
		reversalThread.start();
	}

	public static boolean isStopped(PayActivity activity) {
		return activity.stopped;
	}

	public static SimpleTransactionResponse getLastPayment(PayActivity activity) {
		return activity.lastPayment;
	}
	
	public static TextView getStatusView(PayActivity activity) {
		return activity.statusView;
	}
	
	public static TextView getAmountView(PayActivity activity) {
		return activity.amountView;
	}

	/**
	 * Result 33 marks a cancel requested by the helper code, as opposed to 20 from the back key.
	 */
	public final void finishWithCancel() {
		this.callerIntent.putExtra("result", 33);
		setResult(RESULT_CANCELED, callerIntent);
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case 500:
				// Every extra here comes from lastPayment, so it must be set, or restored in
				// onCreate, before this result arrives. The data intent must not be null on success.
				if (resultCode == RESULT_OK) {
					int result = data.getIntExtra("result", 0);
					
					callerIntent.putExtra("result", result);
					callerIntent.putExtra(
							"hu.vodafone.readypay.external.pay.timestamp", 
							lastPayment.dateTime);
					callerIntent.putExtra(
							"hu.vodafone.readypay.external.pay.merchant_id", 
							lastPayment.merchantId);
					callerIntent.putExtra(
							"hu.vodafone.readypay.external.pay.acquirer_id", 
							lastPayment.acquirerCode);
					callerIntent.putExtra(
							"hu.vodafone.readypay.external.pay.operation_number", 
							lastPayment.operationNumber);
					callerIntent.putExtra(
							"hu.vodafone.readypay.external.pay.termid", 
							lastPayment.terminalId);
					callerIntent.putExtra(
							"hu.vodafone.readypay.external.pay.pan", 
							lastPayment.pan);
					callerIntent.putExtra(
							"hu.vodafone.readypay.external.pay.exp", 
							"****");
					callerIntent.putExtra(
							"hu.vodafone.readypay.external.pay.stan", 
							lastPayment.stan);
					callerIntent.putExtra(
							"hu.vodafone.readypay.external.pay.authoritation_number", 
							lastPayment.approvalCode);
					callerIntent.putExtra(
							"hu.vodafone.readypay.external.pay.trans_type", 
							lastPayment.transType);
					callerIntent.putExtra(
							"hu.vodafone.readypay.external.pay.amount", 
							"" + AppPreferences.getLastPaymentAmountFloat());
					callerIntent.putExtra(
							"hu.vodafone.readypay.external.pay.cvm", 
							lastPayment.cardType);
					
					setResult(RESULT_OK, callerIntent);
				} else {
					// A missing data intent counts as result 20.
					int result = data == null ? 20 : data.getIntExtra("result", 20);

					callerIntent.putExtra("result", result);
					setResult(RESULT_CANCELED, callerIntent);
				}
				finish();
				break;
			case 2:
				// On success the screen stays open. On failure the caller gets 241 and the screen
				// closes.
				if (resultCode == RESULT_OK) {
					getString(R.string.receipt_sent);
				} else  {
					getString(R.string.receipt_not_sent);
					callerIntent.putExtra("result", 241);
					setResult(RESULT_CANCELED, callerIntent);
					finish();
				}
				break;
			case 600:
				// After the wizard succeeds, payment restarts with the stored amount. On cancel
				// the screen stays open.
				if (resultCode == RESULT_OK) {
					// The amount comes from AppPreferences, not from the launching intent.
					startPayment(AppPreferences.getLastPaymentAmountFloat());
				}	else {
					callerIntent.putExtra("result", 1);
					setResult(RESULT_CANCELED, callerIntent);
				}
				break;
			case 999:
				// This reply starts from an empty intent, so no extras of the launching intent
				// reach the caller, and the child's resultCode is passed on as is.
				Intent result = new Intent();
				if (resultCode == RESULT_OK) {
					result.putExtra("result", data.getIntExtra("result", 0));
					AppPreferences.getLastPaymentAmountFloat().floatValue();
					// On success, data must carry a PlainTransactionResponse under "revret"; a
					// null data or a missing extra throws here.
					PlainTransactionResponse tmp = (PlainTransactionResponse) data.getSerializableExtra("revret");
					
					result.putExtra("hu.vodafone.readypay.external.pay.timestamp", tmp.dateTime);
					result.putExtra("hu.vodafone.readypay.external.pay.merchant_id", tmp.merchantId);
					result.putExtra("hu.vodafone.readypay.external.pay.acquirer_id", tmp.acquirerCode);
					result.putExtra("hu.vodafone.readypay.external.pay.operation_number", tmp.operationNumber);
					result.putExtra("hu.vodafone.readypay.external.pay.termid", tmp.terminalId);
					// In this branch the PAN goes through PaymentHelper.maskCardNumber before it
					// is returned.
					result.putExtra("hu.vodafone.readypay.external.pay.pan", PaymentHelper.maskCardNumber(tmp.pan));
					result.putExtra("hu.vodafone.readypay.external.pay.exp", "****");
					result.putExtra("hu.vodafone.readypay.external.pay.stan", tmp.stan);
					result.putExtra("hu.vodafone.readypay.external.pay.authoritation_number", tmp.approvalCode);
					result.putExtra("hu.vodafone.readypay.external.pay.trans_type", tmp.transType);
					result.putExtra("hu.vodafone.readypay.external.pay.amount", "" + AppPreferences.getLastPaymentAmountFloat());
					result.putExtra("hu.vodafone.readypay.external.pay.cvm", tmp.cardType);
				} else {
					result.putExtra("result", 20);
				}
				setResult(resultCode, result);
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Because super is not called, the screen stays open; result 20 only takes effect when it
		// later finishes.
		callerIntent.putExtra("result", 20);
		setResult(RESULT_CANCELED, callerIntent);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) { }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(savedInstanceState != null) {
			// getSerializable returns null when nothing was saved, which matches the null check in
			// onSaveInstanceState.
			lastPayment = (SimpleTransactionResponse) savedInstanceState.getSerializable("lastPayment");
		}
		
		callerIntent = getIntent();
		
		// Must come before findViewById, which would otherwise return null.
		setContentView(R.layout.activity_pay);
		
		// Must run before FontLoader.robotoRegular and robotoBold are read below.
		FontLoader.getInstance(this);

		titleView = findViewById(R.id.tv_title);
		titleView.setTypeface(FontLoader.robotoRegular);
		
		amountView = findViewById(R.id.tv_pay_amount);
		amountView.setTypeface(FontLoader.robotoBold);
		
		statusView = findViewById(R.id.tv_pay_status);
		statusView.setTypeface(FontLoader.robotoBold);
		
		soundPlayer = new BeepPlayer(this);
		
		// Constructed only for what its constructor does; the instance is not kept.
		new SecurePreferences(this);

		// The default handler applies to every thread in the process and is replaced each time
		// onCreate runs.
		Thread.setDefaultUncaughtExceptionHandler(new PayCrashHandler(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.activity_pay, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean rc = true;
		switch (item.getItemId()) {
			case R.id.wizard:
				final Intent i = new Intent(this, Wiz0.class);
				// The caller name is set under both the bare key and the package-prefixed key.
				i.putExtra(".activity", "PayActivity");
				i.putExtra(getPackageName()+".activity", "PayActivity");
				startActivityForResult(i, 600);
				break;
			case R.id.mainmenu:
				// No setResult here, so the caller gets whatever was last set, or RESULT_CANCELED
				// with no data if nothing was.
				finish();
				break;
			case R.id.about:
				Intent k = new Intent(this, About.class);
				k.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				k.putExtra(".activity", "MainActivity");
				startActivity(k);
				break;
			default:
				rc = super.onOptionsItemSelected(item);
				break;
		}

		return rc;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Handler h = new Handler();
		// Every resume posts a new AmountDisplayUpdater after 700 ms.
		h.postDelayed(new AmountDisplayUpdater(this), 700);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		if(lastPayment != null) {
			savedInstanceState.putSerializable("lastPayment", lastPayment);
		}
	}
}
