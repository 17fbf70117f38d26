/*
 * Lets the merchant key in an amount and starts a private-card payment. Keypad presses pass
 * through appendDigit, which rebuilds the amount from the on-screen text and stores it in
 * AppPreferences.amount and in the formatted AppPreferences.paymentAmount. Enter, when the amount
 * is nonzero, clears six AppPreferences function slots, posts message 200 to the
 * PrivateCardHandler made in the constructor and starts a CardCheckThread. The static helpers take
 * the activity as an argument and act on its shared state: the worker thread, the single alert and
 * progress dialogs, retryAllowed and payResult.
 */
package com.alnolix.pos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.Locale;

import unnamed.MessageFieldReader;
import unnamed.SimpleTransactionResponse;
import unnamed.FontLoader;
import unnamed.PaymentHelper;
import unnamed.PrivateCardHandler;
import unnamed.CardCheckThread;
import unnamed.PrivateCardTransactionThread;
import unnamed.PrivateCardCancelListener;
import unnamed.PrivateCardResetListener;
import unnamed.AppPreferences;

/**
 * Activity di accettazione carta privative.
 */
public class PrivateCard extends AbsMPOSActivity implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener, View.OnClickListener {

    /**
     * Created in the constructor, before onCreate, so it exists as soon as the activity object
     * does.
     */
    public Handler handler = null;
    /**
     * Set by showErrorDialog on each error; as a Boolean it is null until then.
     */
    public Boolean retryAllowed;
    /**
     * Passed as the payret extra when openCancelReport opens the cancellation report.
     */
    public SimpleTransactionResponse payResult = null;
    public boolean reportPending;
    public String tokenPrefix = "610131";
    public String tokenPrefixLong = "6101317";
    public String shortCode = "610102";
    public String bankCode = "308678";
    public String merchantCode = "557700";
    public String serviceCodeLong = "61013240";
    public String serviceCodeAlt = "61013242";
    public String cardCode = "00000000";
    private Intent sourceIntent;
    private String sourceActivity;
    /**
     * Holds the last PrivateCardTransactionThread started by startWorker; each call replaces it
     * with a new thread.
     */
    private Thread worker;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private Button enterButton;
    private EditText amountField;

    public PrivateCard() {
        handler = new PrivateCardHandler(this);
    }

    public static void startWorker(PrivateCard manager) {
        manager.worker = new PrivateCardTransactionThread(manager);
        manager.worker.start();
    }

    /**
     * Codes 1, 2, 3, 9 and 10 set retryAllowed to false, while 95 to 99 leave it true. Code 10 reuses
     * the text of code 2. Any other code shows an empty message with retryAllowed true. A dialog still
     * showing is dismissed first, so only one alert is visible.
     */
    public static void showErrorDialog(PrivateCard act, int w) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        String msg = "";
        // retryAllowed is reset to true before the checks, so only the codes listed in the Javadoc
        // clear it for this dialog.
        act.retryAllowed = true;
        builder.setIcon(android.R.drawable.ic_dialog_info);
        if (w == 1) {
            msg = act.getString(R.string.private_card_service_error_01);
            act.retryAllowed = false;
        }
        if (w == 2) {
            msg = act.getString(R.string.private_card_service_error_02);
            act.retryAllowed = false;
        }
        if (w == 3) {
            msg = act.getString(R.string.private_card_service_error_03);
            act.retryAllowed = false;
        }
        if (w == 9) {
            msg = act.getString(R.string.private_card_entry_cancelled);
            act.retryAllowed = false;
        }
        if (w == 10) {
            msg = act.getString(R.string.private_card_service_error_02);
            act.retryAllowed = false;
        }
        if (w == 95) {
            msg = act.getString(R.string.error_pinpad);
        }
        if (w == 96) {
            msg = act.getString(R.string.error_no_licence);
        }
        if (w == 97) {
            msg = act.getString(R.string.error_profiling_failure);
        }
        if (w == 98) {
            msg = act.getString(R.string.error_installment_amount);
        }
        if (w == 99) {
            msg = act.getString(R.string.error_allowed_brands);
        }
        // The OK button uses PrivateCardCancelListener, whereas showMessageDialog below uses
        // PrivateCardResetListener. Otherwise the two dialogs are built the same way.
        builder.setMessage(msg).setCancelable(false).setTitle(act.getString(R.string.private_card))
                .setPositiveButton("OK", new PrivateCardCancelListener(act));
        if (act.alertDialog != null && act.alertDialog.isShowing()) {
            act.alertDialog.dismiss();
        }
        act.alertDialog = builder.create();
        act.alertDialog.show();
    }

    public static void showMessageDialog(PrivateCard manager, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(manager);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setMessage(msg).setCancelable(false).setTitle(manager.getString(R.string.private_card))
                .setPositiveButton("OK", new PrivateCardResetListener(manager));
        if (manager.alertDialog != null && manager.alertDialog.isShowing()) {
            manager.alertDialog.dismiss();
        }
        manager.alertDialog = builder.create();
        manager.alertDialog.show();
    }

    /**
     * A new dialog is built unless one is showing, with "?amount?" replaced by the amount at that
     * moment. Hiding needs a prior show, since progressDialog is null until then.
     */
    public static void toggleProgress(PrivateCard manager, boolean visible) {
        if (visible) {
            if ((manager.progressDialog == null) || (!manager.progressDialog.isShowing())) {
                // costruzione piano piano il testo da mostrare
                String message = "", message1 = "";
                message1 = "";
                message = Html.fromHtml(message1).toString();
                message = manager.getString(R.string.communication_with_pinpad_machine).replace("?amount?",
                        AppPreferences.paymentAmount);

                // Html.fromHtml turns the localized text, with the amount already substituted,
                // into plain text for the dialog. This activity is passed as the dialog's
                // listener, and its onCancel and onClick(DialogInterface, int) do nothing.
                manager.progressDialog = PaymentHelper
                        .showProgressDialogWithMessage(manager, R.string.private_card,
                                Html.fromHtml(message).toString(), android.R.drawable.ic_dialog_alert, false, manager);
            }
            // show is also called on a dialog that is already showing.
            manager.progressDialog.show();
        } else {
            manager.progressDialog.dismiss();
        }
    }

    private void appendDigit(String digit) {
        // The amount is rebuilt from the field text rather than kept separately. The last three
        // characters are cut, then a prefix made from a fixed string and the second character,
        // then commas, dots and the other listed characters. For "12,00 Ft" this leaves "1200",
        // whose last two digits are the decimals.
        String sToManipulate = amountField.getText().toString();
        // rimuovo la valuta
        sToManipulate = sToManipulate.substring(0, sToManipulate.length() - 3);
        // rimuovo l'eventuale lettera alla direzione
        String forbidden = "\u00e2\u201a\u00ac" + sToManipulate.charAt(1);
        sToManipulate = sToManipulate.replace(forbidden, "");
        // rimuovo eventuali punti o virgole
        sToManipulate = sToManipulate.replaceAll("[\u00e2\u201a\u00ac,.]", "");
        // se digito C con 000 presente non devo fare nulla, quindi faccio
        // inserire l'operazione soltanto negli altri casi
        if (!(sToManipulate.equals("000") && (digit.equals("C")))) {
            String dest = null;
            // premo C
            if (digit.equals("C")) {
                // C drops the last whole digit and keeps the zero decimals: "5300" becomes "500",
                // and "500" becomes "000".
                if (sToManipulate.length() > 3) {
                    dest = sToManipulate.substring(0, sToManipulate.length() - 3).concat("00");
                } else {
                    dest = "000";
                }
            } else {
                // At eight digits or more the new digit is ignored, so the amount stops growing
                // but is still reformatted.
                if (sToManipulate.length() > 8 || sToManipulate.length() >= 8) {
                    // non concateno se ho già 8 cifre
                    dest = sToManipulate;
                } else if (sToManipulate.length() == 3 && !sToManipulate.equals("000")) {
                    // devo inserire un decimale
                    dest = sToManipulate.substring(0, sToManipulate.length() - 2).concat(digit);
                    // The new digit replaces the two decimal places and "00" is added back, so it
                    // joins the whole part: "500" with 3 gives "5300", which is 53.00.
                    dest += "00";
                } else if (sToManipulate.length() > 3) {
                    // devo inserire un decimale
                    dest = sToManipulate.substring(0, sToManipulate.length() - 2).concat(digit);
                    // Same step for longer values: "1200" with 5 gives "12500", which is 125.00.
                    dest += "00";
                } else {
                    // Shorter strings, including "000", get the digit in front: "000" with 5 gives
                    // "5000".
                    dest = digit.concat(sToManipulate);
                }
            }
            // Starting from "000", the result has one zero too many, so the last character is cut:
            // "5000" becomes "500", which divided by 100 is 5.00. Sending "00" from zero gives
            // "0000", which is still 0.
            if (sToManipulate.equals("000")) {
                // Tolgo lo 0 perché 000 non è valido
                dest = dest.substring(0, dest.length() - 1);
            }
            // costruisco l'importo per la transazione
            AppPreferences.amount = Double.parseDouble(dest) / 100.0;
            // costruisco la stringa da mostrare in basso a sinistra
            String text = "";
            // The amount is formatted with the Italian currency format and given a " Ft" suffix.
            // The newer-platform branch first cuts the last two characters; the older one appends
            // the suffix and then cuts the first two. The next appendDigit call strips the suffix
            // again with its first substring.
            NumberFormat curFormat = NumberFormat.getCurrencyInstance(Locale.ITALY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                text = curFormat.format(AppPreferences.amount);
                // tolgo i decimali
                text = text.substring(0, text.length() - 2);
                text = text + " Ft";
            } else {
                text = curFormat.format(AppPreferences.amount);
                text = text + " Ft";
                // tolgo la valuta perché conosco già la versione di android
                text = text.substring(2);
            }

            // paymentAmount is a shared static read by toggleProgress and by other screens'
            // headers; the field shows the same text.
            AppPreferences.paymentAmount = text;
            amountField.setText(AppPreferences.paymentAmount);
        }
    }

    public static void goToWizard(PrivateCard act) {
        // Records "KO" through setDllDone, then opens Wiz0 with FLAG_ACTIVITY_CLEAR_TOP, tagged as
        // coming from MainActivity.
        AppPreferences.setDllDone("KO");
        Intent it = new Intent(act, Wiz0.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra(act.getPackageName() + ".activity", "MainActivity");
        act.startActivity(it);
    }

    public static void openCancelReport(PrivateCard activity, String txCode) {
        // lancio dell'activity del report di cancellazione
        Intent pcReport = new Intent(activity, PrivateCardReport.class);
        // Opens PrivateCardReport marked as a cancelled transaction, with txCode as rev_message
        // and the current payResult, then finishes this screen at once.
        pcReport.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pcReport.putExtra("rev_message", txCode);
        pcReport.putExtra("fromPayActivity", false);
        pcReport.putExtra("payret", activity.payResult);
        pcReport.putExtra("transazione_annullata", true);
        activity.startActivityForResult(pcReport, 9999);
        activity.finish();

    }

    public void closeWizard(View view) {
        // Same path as the back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started tagged "Help" before the default back handling finishes this
        // screen.
        Intent it = new Intent(this, MainActivity.class);
        it.putExtra(getPackageName() + ".activity", "Help");
        startActivity(it);
        super.onBackPressed();
    }

    /**
     * Does nothing; this activity is the listener passed to the progress dialog in toggleProgress.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onClick(View v) {
        // Refresh left bottom semi-button
        if (v.getId() == R.id.button_c) {
            // button_c appends "0", button_0 appends "00", and button_clear sends "C".
            appendDigit("0");
        } else if (v.getId() == R.id.button_1) {
            appendDigit("1");
        } else if (v.getId() == R.id.button_2) {
            appendDigit("2");
        } else if (v.getId() == R.id.button_3) {
            appendDigit("3");
        } else if (v.getId() == R.id.button_4) {
            appendDigit("4");
        } else if (v.getId() == R.id.button_5) {
            appendDigit("5");
        } else if (v.getId() == R.id.button_6) {
            appendDigit("6");
        } else if (v.getId() == R.id.button_7) {
            appendDigit("7");
        } else if (v.getId() == R.id.button_8) {
            appendDigit("8");
        } else if (v.getId() == R.id.button_9) {
            appendDigit("9");
        } else if (v.getId() == R.id.button_0) {
            appendDigit("00");
        } else if (v.getId() == R.id.button_clear) {
            appendDigit("C");
        } else if (v.getId() == R.id.enter) {
            // An amount of exactly 0.0, as after C brings it back to "000", shows the error_amount
            // toast and starts nothing.
            if (AppPreferences.amount == 0.0) {
                Toast.makeText(this, getString(R.string.error_amount), Toast.LENGTH_LONG).show();
            } else {
                // NBN: inserire qui il setting dei parametri che "male" si sono
                // resi nel caso di riprova di lettura o di annullamento
                // transazione.
                AppPreferences.setAltreFunzioniValue(1, "");
                AppPreferences.setAltreFunzioniValue(2, "");
                AppPreferences.setAltreFunzioniValue(3, "");
                AppPreferences.setAltreFunzioniValue(4, "");
                AppPreferences.setAltreFunzioniValue(5, "");
                AppPreferences.setAltreFunzioniValue(6, "");

                // Message 200 goes to PrivateCardHandler before the card check thread starts with
                // a fresh MessageFieldReader.
                handler.sendEmptyMessage(200);
                MessageFieldReader reader = new MessageFieldReader();
                new CardCheckThread(PrivateCard.this, reader).start();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.past_sales_pin);
        enterButton = (Button) findViewById(R.id.enter);
        enterButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(FontLoader.robotoRegular);
        findViewById(R.id.left);
        amountField = (EditText) findViewById(R.id.payment_amount);
        amountField.setInputType(InputType.TYPE_CLASS_NUMBER);
        sourceIntent = getIntent();
        // The caller tag from the package-prefixed ".activity" extra is stored, with "" for a
        // missing one.
        sourceActivity = sourceIntent.getStringExtra(getPackageName() + ".activity");
        sourceActivity = sourceActivity != null ? sourceActivity : "";
    }

}
