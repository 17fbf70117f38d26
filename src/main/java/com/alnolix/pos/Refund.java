/*
 * Takes a refund amount and reference, each checked only when its AppConfig flag is on, stores the
 * formatted amount in AppPreferences, shows a waiting dialog and starts a RefundThread.
 * progressHandler is a RefundHandler bound to this activity. The public static helpers each act on
 * an activity passed in: they dismiss the progress dialog, show a result or message dialog, open
 * the refund report or return to the wizard. resultDialog holds at most one dialog, and a new one
 * replaces any that is still showing.
 */
package com.alnolix.pos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.FontLoader;
import unnamed.MessageOkListener;
import unnamed.PaymentHelper;
import unnamed.RefundHandler;
import unnamed.RefundOkListener;
import unnamed.RefundThread;
import unnamed.SimpleTransactionResponse;

public class Refund extends AbsMPOSActivity implements View.OnClickListener, DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    /**
     * Set by showResultDialog: false only after result code 9, true after any other code.
     */
    public Boolean retryAllowed;
    private AlertDialog resultDialog;
    private EditText amountEditText;
    private EditText referenceEditText;
    private Button refundButton;
    /**
     * Not assigned within this class; openRefundReport sends it as "payret".
     */
    public SimpleTransactionResponse payResult;
    public boolean reportPending;

    public Handler progressHandler = new RefundHandler(this);

    private double refundAmount;
    private String referenceText;
    private ProgressDialog progressDialog;
	private String sourceActivity;
	private Intent launchIntent;

    /**
     * progressDialog must already exist, since toggleProgress(false) dismisses the field directly.
     */
    public static void dismissProgress(Refund activity) {
        activity.toggleProgress(false);
    }

	public static void showResultDialog(Refund activity, int resultCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String message = "";
		// retryAllowed is reset to true on every call and set to false only for code 9. Codes
		// other than 9 and 95–99 leave the message empty.
		activity.retryAllowed = true;
		
		builder.setIcon(android.R.drawable.ic_dialog_info);
		switch (resultCode) {
		case 9:
			message = activity.getString(R.string.txt_result_9);
			activity.retryAllowed = false;
			break;
		case 95:
			message = activity.getString(R.string.txt_result_95);
			break;
		case 96:
			message = activity.getString(R.string.txt_result_96);
			break;
		case 97:
			message = activity.getString(R.string.txt_result_97);
			break;
		case 98:
			message = activity.getString(R.string.txt_result_98);
			break;
		case 99:
			message = activity.getString(R.string.txt_result_99);
			break;
		}

		builder.setMessage(message)
			.setCancelable(false)
			.setTitle(activity.getString(R.string.txt_result_title))
			.setPositiveButton("OK", new RefundOkListener(activity));
		// Dismissing a dialog that is still showing before replacing the field keeps only one
		// result dialog on screen.
		if ((activity.resultDialog != null) && (activity.resultDialog.isShowing())) {
			activity.resultDialog.dismiss();
		}
		activity.resultDialog = builder.create();
		activity.resultDialog.show();
	}

	public static void showMessageDialog(Refund activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setIcon(android.R.drawable.ic_dialog_info);

		// Same replacement rule as showResultDialog, but with the message given by the caller and
		// a MessageOkListener.
		builder.setMessage(message).setCancelable(false).setTitle(activity.getString(R.string.txt_result_title)).setPositiveButton("OK", new MessageOkListener(activity));
		if ((activity.resultDialog != null) && (activity.resultDialog.isShowing())) {
			activity.resultDialog.dismiss();
		}
		activity.resultDialog = builder.create();
		activity.resultDialog.show();
	}

    private void toggleProgress(boolean show) {
        if (show) {
            // A new progress dialog is built unless one is showing, so its text carries the
            // amount stored for this refund.
            if ((progressDialog == null) || (!progressDialog.isShowing())) {
        		String format = getString(R.string.TXT_WAITING_FOR_AUTHORIZATION_FORMAT);
        		// The ?amount? placeholder becomes the stored amount, such as "12.50" followed by
        		// the currency text; Html.fromHtml reduces any markup to plain text.
        		String text = Html.fromHtml(format.replace("?amount?", AppPreferences.paymentAmount)).toString();
        		progressDialog = PaymentHelper.showProgressDialogWithMessage(this, R.string.txt_result_title, text, android.R.drawable.ic_dialog_alert, false, this);
            }
            progressDialog.show();
        } else {
            // Hiding needs an earlier show, because progressDialog is only created on the show
            // path.
            progressDialog.dismiss();
        }
    }

    /**
     * Records "KO" through setDllDone, then brings Wiz0 to the top, clearing the activities above
     * it, and tags the intent as coming from "MainActivity".
     */
    public static void returnToWizard(Refund activity) {
    	AppPreferences.setDllDone("KO");
    	Intent intent = new Intent(activity, Wiz0.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(activity.getPackageName() + ".activity", "MainActivity");
		activity.startActivity(intent);
    }

    /**
     * Opens RefundReport with the message and payResult, flagged as a cancelled transaction not
     * coming from the pay flow, then finishes this activity.
     */
    public static void openRefundReport(Refund activity, String message) {
        Intent intent = new Intent(activity, RefundReport.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("rev_message", message);
        intent.putExtra("fromPayActivity", false);
        intent.putExtra("payret", activity.payResult);
        intent.putExtra("transazione_annullata", true);

        activity.startActivityForResult(intent, 9999);
        activity.finish();
    }

    public void closeWizard(View view) {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent mI = new Intent(Refund.this, MainActivity.class);
        mI.putExtra(getPackageName() + ".activity", "Help");
        startActivity(mI);
        super.onBackPressed();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonRefund) {
            // Both values are reset on each press, so a disabled field leaves an amount of 0.0 or
            // an empty reference.
            refundAmount = 0.0;
            referenceText = "";
            if (AppConfig.amountEnabled) {
                try {
                    // Empty or non-numeric text throws and is reported as a bad amount. The !(x >
                    // 0) test below refuses zero, negatives and NaN.
                    refundAmount = Double.valueOf(amountEditText.getText().toString());
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.txt_toast_bad_amount), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!(refundAmount > 0.0)) {
                    Toast.makeText(this, getString(R.string.txt_toast_not_edits), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            if (AppConfig.referenceEnabled) {
                referenceText = referenceEditText.getText().toString();
                if (referenceText.isEmpty()) {
                    Toast.makeText(this, getString(R.string.txt_toast_empty_reference), Toast.LENGTH_LONG).show();
                    return;
                }
            }

    		// Two fixed decimals: for example, 5 gives "5.00" and 1234.5 gives "1234.50"; the
    		// decimal separator follows the default locale.
    		String template = "####0.00";
    		DecimalFormat formatter = new DecimalFormat(template);
    		String amount = formatter.format(refundAmount);
    		AppPreferences.paymentAmount = amount + " " + getString(R.string.currency);

            // The dialog is shown before the thread starts, so its text uses the amount just
            // stored.
            toggleProgress(true);
            new RefundThread(this, refundAmount).start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_details);
        refundButton = (Button) findViewById(R.id.buttonRefund);
        refundButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.secondHeaderDetails);
        title.setTypeface(FontLoader.robotoRegular);
        TextView amountTitle = (TextView) findViewById(R.id.textViewRefundAmount);
        TextView referenceTitle = (TextView) findViewById(R.id.textViewRefundReference);
        amountEditText = (EditText) findViewById(R.id.editTextRefundAmount);
        // Number keyboard that also allows a decimal point.
        amountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        referenceEditText = (EditText) findViewById(R.id.editTextRefundReferene);
        // Fields are hidden by the same AppConfig flags that make onClick skip their checks.
        if (!AppConfig.amountEnabled) {
            amountTitle.setVisibility(View.GONE);
            amountEditText.setVisibility(View.GONE);
        }
        if (!AppConfig.referenceEnabled) {
            referenceTitle.setVisibility(View.GONE);
            referenceEditText.setVisibility(View.GONE);
        }
        launchIntent = getIntent();
        // sourceActivity becomes "" when the extra is absent.
        sourceActivity = launchIntent.getStringExtra(getPackageName() + ".activity");
        sourceActivity = sourceActivity != null ? sourceActivity : "";
    }
}
