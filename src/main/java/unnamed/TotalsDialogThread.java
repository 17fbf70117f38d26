/*
 * Runs on a worker thread. It reads the payment, reversal and refund totals, computes the net, and
 * fills four labels of an inflated dialog view with the amounts in Italian currency format. Each
 * amount has " Ft" appended and the currency symbol removed. The filled view then goes to a
 * TotalsDialogUpdater posted to the UI thread, which dismisses the progress dialog and shows the
 * view.
 */
package unnamed;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alnolix.pos.CassiereSettings;

import java.text.NumberFormat;
import java.util.Locale;

public final class TotalsDialogThread extends Thread {

  /**
   * Package-private so TotalsDialogUpdater can reach the activity through its owner reference.
   */
  CassiereSettings activity;
  private final String currencySymbol;
  private final ProgressDialog progressDialog;

  public TotalsDialogThread(CassiereSettings activity, String currency, ProgressDialog progress) {
    this.activity = activity;
    this.currencySymbol = currency;
    this.progressDialog = progress;
  }

  public final void run() {
    NumberFormat format = NumberFormat.getCurrencyInstance(Locale.ITALY);
    float payTotal = PaymentHelper.getPayTotal();
    float revTotal = PaymentHelper.getRevTotal();
    float refTotal = PaymentHelper.getRefTotal();
    // Net is payments minus reversals minus refunds; for example, totals of 100, 10 and 5 give 85.
    float netTotal = payTotal - revTotal - refTotal;

    LayoutInflater inflater = LayoutInflater.from(this.activity);
    final View dlgview = inflater.inflate(2130903104, null);
    TextView label = (TextView) dlgview.findViewById(2131427531);

    String text = format.format(payTotal);
    // Appending the suffix first guarantees that the text has a character at index 1 for the next
    // step.
    text = text + " Ft";

    // Removes the symbol together with the text's second character, which drops a leading symbol
    // and its separator. For example, "€ 5,00 Ft" loses "€ " and becomes "5,00 Ft".
    text = text.replace(this.currencySymbol + text.charAt(1), "");
    // The symbol is used inside a regex character class, so every occurrence of any of its
    // characters is removed, wherever it sits.
    text = text.replaceAll("[" + this.currencySymbol + "]", "");
    label.setText(text);

    // The same format-and-strip steps repeat for the reversal, refund and net labels.
    label = (TextView) dlgview.findViewById(2131427532);

    text = format.format(revTotal);
    text = text + " Ft";

    text = text.replace(this.currencySymbol + text.charAt(1), "");
    text = text.replaceAll("[" + this.currencySymbol + "]", "");
    label.setText(text);

    label = (TextView) dlgview.findViewById(2131427533);

    text = format.format(refTotal);
    text = text + " Ft";

    text = text.replace(this.currencySymbol + text.charAt(1), "");
    text = text.replaceAll("[" + this.currencySymbol + "]", "");
    label.setText(text);

    label = (TextView) dlgview.findViewById(2131427534);

    text = format.format(netTotal);
    text = text + " Ft";

    text = text.replace(this.currencySymbol + text.charAt(1), "");
    text = text.replaceAll("[" + this.currencySymbol + "]", "");
    label.setText(text);

    // The labels were filled while the view was detached. Showing the dialog is posted through
    // runOnUiThread because Android dialogs must be shown from the UI thread.
    this.activity.runOnUiThread(new TotalsDialogUpdater(this, this.progressDialog, dlgview));
  }
}
