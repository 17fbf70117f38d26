/*
 * Collects an email address, phone number and reference for the private-card payment report and
 * sends it on a background thread. onCreate reads the launching extras (cancelled flag, CVM flag
 * defaulting to true, signature bytes) and wires the enter button. onClick validates the fields
 * and calls startSending, which shows the progress dialog, resets AppPreferences.mailSent, stores
 * the ticket text and starts PrivateCardMailSendThread. The static accessors take the activity as
 * an argument and expose its fields, next intent and dialogs. Results from a started child screen
 * are copied into the launching intent and returned before finishing.
 */
package com.alnolix.pos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.FontLoader;
import unnamed.PaymentHelper;
import unnamed.PrivateCardMailHandler;
import unnamed.PrivateCardMailSendThread;
import unnamed.PrivateCardMailOkListener;
import unnamed.AppPreferences;

/**
 * Activity per l'email con il report del pagamento carta privativa.
 */
public class PrivateCardMail extends AbsMPOSActivity implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener, View.OnClickListener {

    /**
     * Made in the constructor; onClick posts 201 to it when the email is invalid and no phone is
     * given.
     */
    public Handler handler = null;
    private String sourceActivity;
    private Intent mainIntent;
    private Intent originalIntent;
    /**
     * A PrivateCardResult intent made in onCreate. onBackPressed replaces it with a
     * PrivateCardSignature intent when it reopens signing.
     */
    private Intent nextIntent;
    /**
     * Both come from launching extras; cvmRequired defaults to true when its extra is missing.
     */
    private boolean cancelledTransaction, cvmRequired;
    private Button sendButton;
    /**
     * Created once by showProgress and reused; updateProgressMessage changes its text only while
     * it is showing.
     */
    private ProgressDialog progressDialog;
    private EditText emailField, phoneField, referenceField;
    private byte[] signatureData;
    private AlertDialog alertDialog;

    public PrivateCardMail() {
        handler = new PrivateCardMailHandler(this);
    }

    /**
     * Returns whichever intent nextIntent holds at the time, which onBackPressed may have
     * replaced.
     */
    public static Intent getNextIntent(PrivateCardMail activity) {
        return activity.nextIntent;
    }

    public static void showErrorDialog(PrivateCardMail activity, String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.error));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(errorMsg).setCancelable(false).setPositiveButton("OK", new PrivateCardMailOkListener(activity));
        activity.alertDialog = builder.create();
        // An exception from show is printed and not rethrown.
        try {
            activity.alertDialog.show();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public static void setLoading(PrivateCardMail activity, boolean loading) {
        activity.showProgress(loading);
    }

    private void showProgress(boolean visible) {
        if (visible) {
            // Built on the first show with the error title and description, with this activity as
            // its listener. Hiding calls dismiss directly, so it relies on an earlier show.
            if (progressDialog == null) {
                progressDialog = PaymentHelper.showProgressDialog(this, R.string.error, R.string.error_description,
                        android.R.drawable.ic_dialog_alert, false, this);
            }
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    public static int defaultResultCode() {
        return 0;
    }

    public static EditText getEmailField(PrivateCardMail activity) {
        return activity.emailField;
    }

    public static void updateProgressMessage(PrivateCardMail activity, String newMessage) {
        // Updates only a dialog that exists and is showing; otherwise the message is dropped.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.setMessage(newMessage);
        }
    }

    public static EditText getReferenceField(PrivateCardMail activity) {
        return activity.referenceField;
    }

    public static void showConfirmDialog(PrivateCardMail activity, String msg) {
        // Build the Alert-box
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.please_confirm));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(msg).setCancelable(false);
        // define the Positive and Negative buttons for the Alert-box
        builder.setPositiveButton(activity.getString(R.string.ok), activity);
        builder.setNegativeButton(activity.getString(R.string.cancel), activity);
        // Show the alert.
        activity.alertDialog = builder.create();
        activity.alertDialog.show();
    }

    /**
     * The phone number comes from phoneField, bound to travel_phone.
     */
    public static EditText getPhoneField(PrivateCardMail activity) {
        return activity.phoneField;
    }

    private void startSending() {
        // The progress dialog is shown, then the send thread starts; its result dismisses it.
        showProgress(true);
        // mailSent is cleared and ticketText replaced before the thread starts, so both are set by
        // the time it runs.
        AppPreferences.mailSent = false;
        AppPreferences.ticketText = pcl.getTicketText();
        new PrivateCardMailSendThread(this).start();

    }

    public static boolean isCvmRequired(PrivateCardMail activity) {
        return activity.cvmRequired;
    }

    public static byte[] getSignatureData(PrivateCardMail activity) {
        return activity.signatureData;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success forwards the child's "result", default 0, with RESULT_OK.
        if (resultCode == RESULT_OK) {
            int result = data.getIntExtra("result", 0);
            originalIntent.putExtra("result", result);
            setResult(RESULT_OK, originalIntent);
        } else {
            // For any non-OK result code, request 999999 passes the child's data through unchanged
            // as RESULT_OK. Other requests return the child's "result" with RESULT_CANCELED, or 1
            // when none was sent.
            if (requestCode == 999999) {
                setResult(RESULT_OK, data);
            } else {
                int result = data == null ? 1 : data.getIntExtra("result", 1);
                originalIntent.putExtra("result", result);
                setResult(RESULT_CANCELED, originalIntent);
            }
        }
        // This screen finishes after any child result.
        finish();
    }

    /*
     * Annullamento scontrino durante il pagamento
     */
    @Override
    public void onBackPressed() {
        // Back acts only when the transaction was not cancelled and CVM is required; otherwise it
        // is ignored. From PayActivity it opens the signature screen (request 500) and replaces
        // nextIntent, which getNextIntent then returns.
        if (sourceActivity.contentEquals("PayActivity")) {
            if (!cancelledTransaction && cvmRequired) {
                nextIntent = new Intent(this, PrivateCardSignature.class);
                nextIntent.putExtra("payret", getIntent().getSerializableExtra("payret"));
                // indica al nuovo Intent che mi sono arrivato dall'attivita'
                // PayActivity
                nextIntent.putExtra(getPackageName() + ".activity", "PayActivity");
                startActivityForResult(nextIntent, 500);
            }
        } else {
            if (!cancelledTransaction && cvmRequired) {
                finish();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Only BUTTON_POSITIVE, the confirm dialog's OK, starts sending; any other button is
        // ignored.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                startSending();
                // Continue receipt-sending
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Verifico quale bottone è stato premuto
        if (v.getId() == R.id.enter) {

            // numero di telefono non valido
            if (String.valueOf(phoneField.getText()).length() > 0 && String.valueOf(phoneField.getText()).length() < 9) {
                // A phone entry of one to eight characters is rejected with a dialog; an empty
                // phone is allowed.
                PaymentHelper.showTitledDialog(this, R.string.please_confirm, R.string.phone_number_mail_error_newphonenumber);
            } else {
                // 200: indirizzo corretto, 201: non valido, 202: vuoto
                String email = emailField.getText().toString().trim();
                int emailStatus;
                // The email is trimmed first, so blanks alone count as empty (202).
                if (email.equals("")) {
                    emailStatus = 202;
                } else if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailStatus = 200;
                } else {
                    emailStatus = 201;
                }
                // Sending goes ahead for an empty or valid email, or whenever a phone is typed.
                // Only an invalid email with no phone, such as "abc", reaches 201.
                if (emailStatus == 202
                        || emailStatus == 200
                        || String.valueOf(phoneField.getText()).length() != 0) {
                    startSending();
                } else {
                    handler.sendEmptyMessage(201);
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Costruzione del layout associato alla receipt
        setContentView(R.layout.credit_card_mail);
        sendButton = (Button) findViewById(R.id.enter);
        // Lister del button
        sendButton.setOnClickListener(this);

        if (getIntent() != null) {
            getIntent().getBooleanExtra("fromPayActivity", false);
            cancelledTransaction = getIntent().getBooleanExtra("transazione_annullata", false);
            // Without the extra, CVM is taken as required, which is the case in which
            // onBackPressed acts.
            cvmRequired = getIntent().getBooleanExtra("cvm_required", true);
            // Signature bytes from the signing screen, null when none were sent; exposed through
            // getSignatureData.
            signatureData = getIntent().getByteArrayExtra("signature");
        }

        TextView mailTitle = (TextView) findViewById(R.id.title);
        mailTitle.setTypeface(FontLoader.robotoRegular);
        TextView prologue1 = (TextView) findViewById(R.id.prologue1);
        prologue1.setTypeface(FontLoader.robotoThin);
        TextView prologue2 = (TextView) findViewById(R.id.prologue2);
        prologue2.setTypeface(FontLoader.robotoBlack);

        emailField = (EditText) findViewById(R.id.travel_mail);
        phoneField = (EditText) findViewById(R.id.travel_phone);
        referenceField = (EditText) findViewById(R.id.order_id_mail);

        // creo due intenti da poter utilizzare sempre per questi due casi
        mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra(getPackageName() + ".activity", "PayMail");

        if (cancelledTransaction) {
            nextIntent = new Intent(this, PrivateCardResult.class);

        } else {
            nextIntent = new Intent(this, PrivateCardResult.class);
        }
        // The launching intent is kept as originalIntent and carries the "result" extra back in
        // onActivityResult.
        originalIntent = getIntent();
        sourceActivity = originalIntent.getStringExtra(getPackageName() + ".activity");
        // A missing caller tag becomes "", so onBackPressed takes the non-PayActivity branch.
        sourceActivity = sourceActivity != null ? sourceActivity : "";
    }
}
