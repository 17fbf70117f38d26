/*
 * Shows a pre-authorization receipt header built from the SimpleTransactionResponse in the
 * "payret" extra and collects the holder's signature on a SignatureView. onCreate must run first:
 * it prepares mailIntent for PreAuthMail, keeps the incoming intent as resultIntent and records
 * the caller tag in sourceActivity. Confirm puts the signature bytes on mailIntent. When the
 * caller was PayActivity, the next screen is started for result 500, and onActivityResult copies
 * its "result" code into resultIntent and finishes, so the outcome flows back to the original
 * caller. Back from PayActivity opens PreAuthReport the same way instead of closing.
 */
package com.alnolix.pos;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.SimpleTransactionResponse;
import unnamed.FontLoader;
import unnamed.PaymentHelper;
import unnamed.NoOpClickListener;
import unnamed.AppPreferences;

/**
 * Consente l'acquisizione della firma del titolare.
 */
public class PreAuthSignature extends AbsBrandActivity implements View.OnClickListener {

    private Button clearButton, confirmButton;
    /**
     * mailIntent is shared by onClick and onBackPressed. onCreate points it at PreAuthMail with
     * the payret extra, and onBackPressed replaces it with a PreAuthReport intent, which a later
     * confirm then reuses. resultIntent is the intent that started this screen, returned to the
     * caller with a "result" extra added.
     */
    private Intent mailIntent, resultIntent;
    /**
     * Caller tag read from the package-prefixed ".activity" extra. It is turned into "" when
     * absent, so the contentEquals checks never see null.
     */
    private String sourceActivity;
    private SignatureView signatureView;
    private TextView infoView;

    /**
     * Parses txDate as ddMMyyHHmm (day, month, two-digit year, hour, minute) and reformats it with
     * pattern. A date that cannot be parsed gives "".
     */
    private static String formatDate(String txDate, String pattern) {
        SimpleDateFormat input = new SimpleDateFormat("ddMMyyHHmm");
        Date date = null;
        try {
            date = input.parse(txDate);
        } catch (Exception e) {
            // An empty txDate, as when there is no launching intent, fails to parse, so the header
            // shows an empty date and time.
            return "";
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Success forwards the child's "result" (default 0). Any other result code forwards the
        // child's value with RESULT_CANCELED, or 1 when the child set none or sent no data. This
        // screen finishes in both cases.
        if (resultCode == RESULT_OK) {
            int result = data.getIntExtra("result", 0);
            resultIntent.putExtra("result", result);
            setResult(RESULT_OK, resultIntent);
        } else {
            int result = data == null ? 1 : data.getIntExtra("result", 1);
            resultIntent.putExtra("result", result);
            setResult(RESULT_CANCELED, resultIntent);
        }
        finish();
    }

    /*
     * Annullamento scontrino durante il pagamento
     */
    @Override
    public void onBackPressed() {
        if (sourceActivity.contentEquals("PayActivity")) {
            mailIntent = new Intent(this, PreAuthReport.class);
            mailIntent.putExtra("payret", getIntent().getSerializableExtra("payret"));
            // indica al nuovo Intent che mi sono arrivato dall'attivita'
            // PayActivity
            mailIntent.putExtra(getPackageName() + ".activity", "PayActivity");
            // Request 500 routes the report's outcome through onActivityResult back to this
            // screen's caller.
            startActivityForResult(mailIntent, 500);
        } else {

            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Verifichiamo quale bottone e' stato premuto.
        if (v.getId() == R.id.pre_auth_clear) {
            signatureView.clear();
        } else if (v.getId() == R.id.pre_auth_confirm) {
            // An empty pad shows the no_signature alert and starts nothing.
            if (signatureView.hasSignature()) {
                mailIntent.putExtra("signature", PaymentHelper.signatureToBytes(signatureView));
                if (sourceActivity.contentEquals("PayActivity")) {
                    mailIntent.putExtra(getPackageName() + ".activity", "PayActivity");
                    // Same request code 500 as the back path, so both end in onActivityResult.
                    startActivityForResult(mailIntent, 500);
                } else {
                    // Callers other than PayActivity get no result, and this screen stays on the
                    // stack.
                    startActivity(mailIntent);
                }
            } else {
                String message = getString(R.string.no_signature);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message).setCancelable(false);
                builder.setPositiveButton("Ok", new NoOpClickListener());
                AlertDialog alert = builder.create();

                // Show the alert.
                alert.show();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_auth_sign);
        signatureView = (SignatureView) findViewById(R.id.signature);
        // --
        // --Snippet per la gestione del drawable in base alle dimensioni
        // --dello schermo.
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // x and y are the squared width and height in inches, so sDiag is the diagonal to two
        // decimals. For 1080 by 1920 pixels at 432 dpi, 2.5 and about 4.44 inches give roughly
        // 5.1.
        float x = metrics.widthPixels / metrics.xdpi * (metrics.widthPixels / metrics.xdpi);
        float y = metrics.heightPixels / metrics.ydpi * (metrics.heightPixels / metrics.ydpi);

        String sDiag = new DecimalFormat("##.##").format(Math.sqrt(x + y));

        // DecimalFormat uses the default locale's decimal separator, which may be a comma, while
        // Float.parseFloat accepts only a dot.
        sDiag = sDiag.replace(",", ".");
        Float f = Float.parseFloat(sDiag);
        // Rilevo la risoluzione del monitor
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // -- Controllo per la view
        if (height <= 480) {
            // Didascalie piccole
            try {
                ImageView img = (ImageView) findViewById(R.id.logo);
                img.setImageResource(R.drawable.logo_p_200w_250h_trasparente);
                img.setPadding(0, 0, 0, 0);
            } catch (Exception e) {
                // A failure while setting the small logo falls back to logo_p_200_385, but only if
                // the logo view exists.
                ImageView img = (ImageView) findViewById(R.id.logo);
                if (img != null) {
                    img.setImageResource(R.drawable.logo_p_200_385);
                }
            }
        }

        // This is checked independently of the height test, so a screen that is both short and at
        // least 2400 pixels wide ends up with the wide logo.
        if (width >= 2400) {
            try {
                ImageView img = (ImageView) findViewById(R.id.logo);
                img.setImageResource(R.drawable.logo_p_600w_700h_trasparente);
                img.setPadding(0, 0, 0, 0);
            } catch (Exception e) {
                ImageView img = (ImageView) findViewById(R.id.logo);
                if (img != null) {
                    img.setImageResource(R.drawable.logo_p_200_385);
                }
            }
        }
        // -- Fine controllo view

        // Variabili con le informazioni dello scontrino (data, begin, end)
        String begin = "";
        String end = "";
        String txDate = "";
        // Expects a "payret" extra holding a SimpleTransactionResponse; its dateTime feeds
        // formatDate below.
        if (getIntent() != null) {
            Intent source = getIntent();
            SimpleTransactionResponse txInfo = (SimpleTransactionResponse) source.getSerializableExtra("payret");
            // Impostiamo le variabili di classe con le informazioni.
            txDate = txInfo.dateTime;
            begin = txInfo.notesA;
            end = txInfo.notesB;
        }

        String txDay = formatDate(txDate, "dd/MM/yy");
        String txTime = formatDate(txDate, "HH:mm");

        // inizializzazione bottoni e sender intent
        clearButton = (Button) findViewById(R.id.pre_auth_clear);
        clearButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.pre_auth_confirm);
        confirmButton.setOnClickListener(this);
        mailIntent = new Intent(this, PreAuthMail.class);
        mailIntent.putExtra("payret", getIntent().getSerializableExtra("payret"));

        // The launching intent itself becomes the result, so the caller gets back its own extras
        // with "result" added.
        resultIntent = getIntent();
        sourceActivity = resultIntent.getStringExtra(getPackageName() + ".activity");
        sourceActivity = sourceActivity != null ? sourceActivity : "";

        // inizializzazione textview
        infoView = (TextView) findViewById(R.id.info);
        infoView.setTypeface(FontLoader.robotoBlack);

        // -- Costruzione dell'intestazione
        infoView.setText(begin);
        infoView.append(end + "\n");
        infoView.append(getString(R.string.date_colon) + " " + txDay + "    ");
        infoView.append(getString(R.string.time_colon) + " " + txTime + "    ");
        // paymentAmount is a shared static string; PrivateCard.appendDigit writes it as the keypad
        // amount is edited.
        infoView.append(getString(R.string.amount_short) + " " + AppPreferences.paymentAmount);
        // -- Fine costruzione
        // Impedisco le catture dello schermo
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        getMenuInflater().inflate(R.menu.signature, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_stop:
                // action_stop is consumed without any action; other items go to the superclass.
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

}
