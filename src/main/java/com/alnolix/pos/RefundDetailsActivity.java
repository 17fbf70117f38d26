/*
 * Shows one receipt, passed as the "receipt_details" extra, and lets the user refund up to its
 * amount. onCreate fills the labels from the receipt, splits its date into a date and a time, and
 * prefills the amount field from amountText, keeping the parsed value as the ceiling mAmount.
 * goRefund checks the entry, stores the formatted amount in AppPreferences, shows a progress
 * dialog and calls pcl.processAmountAsync with a RefundDetailsCallback that holds that dialog.
 */
package com.alnolix.pos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import unnamed.AppPreferences;
import unnamed.PaymentHelper;
import unnamed.ReceiptDetails;
import unnamed.RefundDetailsCallback;

public class RefundDetailsActivity extends AbsMPOSActivity {
    public Intent resultIntent;
    private ReceiptDetails receipt;
    private EditText amountEditText;
    /**
     * Ceiling for a refund, parsed from the receipt amount; it stays 0.0 when parsing fails, and
     * then every positive entry is refused as too large.
     */
    private double mAmount;
    public double refundAmount;

    public void goRefund(View v) {
        try {
            refundAmount = Double.valueOf(amountEditText.getText().toString());
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.txt_toast_bad_amount), Toast.LENGTH_LONG).show();
            return;
        }
        // !(x > 0) also refuses NaN, which Double.valueOf accepts.
        if (!(refundAmount > 0.0)) {
            Toast.makeText(this, getString(R.string.txt_toast_not_edits), Toast.LENGTH_LONG).show();
            return;
        }
        // An amount equal to the receipt amount is allowed: 10.00 against 10.00 passes, while
        // 10.01 is refused.
        if (refundAmount > mAmount) {
            Toast.makeText(this, getString(R.string.txt_toast_amount_exceeds), Toast.LENGTH_LONG).show();
            return;
        }

        String template = "####0.00", amount;

        DecimalFormat formatter = new DecimalFormat(template);
        // Two fixed decimals: 7.5 gives "7.50".
        amount = formatter.format(refundAmount);

        AppPreferences.paymentAmount = amount + " " + getString(R.string.currency);

        String format = getString(R.string.TXT_WAITING_FOR_AUTHORIZATION_FORMAT);
        String text = Html.fromHtml(format.replace("?amount?", AppPreferences.paymentAmount)).toString();
        // The dialog has no icon and no cancel listener; the callback is handed this dialog along
        // with the activity.
        ProgressDialog mProgressDialog = PaymentHelper.showProgressDialogWithMessage(this, R.string.txt_result_title, text, 0, false, null);
        pcl.processAmountAsync(refundAmount, new RefundDetailsCallback(this, mProgressDialog));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_details_modified);

        receipt = (ReceiptDetails) getIntent().getSerializableExtra("receipt_details");

        // A date in dd.MM.yyyy-HH.mm form is split into its dd.MM.yyyy part and its HH.mm part. If
        // parsing fails, the stack trace is printed and the view keeps its layout text.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy-HH.mm");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy");
        TextView dateTextView = (TextView) findViewById(R.id.textViewRefundDetailDate);
        try {
            dateTextView.setText(sdf2.format(sdf.parse(receipt.date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdfTime = new SimpleDateFormat("HH.mm");
        TextView timeTextView = (TextView) findViewById(R.id.textViewRefundDetailTime);
        try {
            timeTextView.setText(sdfTime.format(sdf.parse(receipt.date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        TextView titleTextView = (TextView) findViewById(R.id.textViewRefundDetailTitle);
        titleTextView.setText(receipt.title);

        TextView amountTextView = (TextView) findViewById(R.id.textViewRefundDetailAmount);
        amountTextView.setText(receipt.amountText);

        TextView statusTextView = (TextView) findViewById(R.id.textViewRefundDetailStatus);
        statusTextView.setText(receipt.status);

        TextView codeTextView = (TextView) findViewById(R.id.textViewRefundDetailCode);
        codeTextView.setText(receipt.code);

        TextView descTextView = (TextView) findViewById(R.id.textViewRefundDetailDescr);
        descTextView.setText(receipt.description);

        TextView merchTextView = (TextView) findViewById(R.id.textViewReportMerch);
        merchTextView.setText(receipt.merchant);

        TextView termTextView = (TextView) findViewById(R.id.textViewReportCashier);
        termTextView.setText(receipt.terminal);

        TextView panTextView = (TextView) findViewById(R.id.textViewReportPan);
        panTextView.setText(receipt.pan);

        TextView cardTextView = (TextView) findViewById(R.id.textViewRefundDetailCardType);
        cardTextView.setText(receipt.cardType);

        TextView authTextView = (TextView) findViewById(R.id.textViewRefundDetailAuth);
        authTextView.setText(receipt.authCode);

        amountEditText = (EditText) findViewById(R.id.editTextRefundDetailAmount);

        // Skips the first five characters of amountText and turns the comma into a dot before
        // parsing: "XXXXX12,50" gives 12.50. If parsing fails, mAmount stays at 0.0.
        if (receipt.amountText != null) {
            amountEditText.setText(receipt.amountText.substring(5).replace(",", "."));
            try {
                mAmount = Double.valueOf(amountEditText.getText().toString());
            } catch (Exception e) {
            }
        }

    }
}
