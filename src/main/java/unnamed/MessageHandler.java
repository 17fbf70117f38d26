/*
 * Turns result codes from the terminal worker into screen updates. TransactionThread sends 100
 * before a sale and then the sale's resultCode, with the response attached. Code 0 is the success
 * path: it writes a ticket, records the amount and opens the payment report. Most other listed
 * codes hide the amount status and show a matching alert. State is shared with MainActivity
 * through lastResult, retryCount and errorCount, and with AppPreferences and PaymentHelper for
 * stored amounts and totals. Codes not listed reach the default branch and change nothing.
 */
package unnamed;

import com.alnolix.pos.R;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.MainActivity;
import com.alnolix.pos.PayReport;

import java.io.File;

/**
 * Built with the no-argument Handler constructor, so messages run on the looper of the thread that
 * creates it, not on the worker thread that sends them.
 */
public final class MessageHandler extends Handler {
    private MainActivity activity;
    public MessageHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        
        // message.what is the terminal resultCode. Only codes 0 and 20 read obj, and both cast it
        // to SimpleTransactionResponse.
        switch (message.what) {
        case 0:
        {
            MainActivity.showAmountStatus(activity, false);

            // The ticket directory is the external storage root plus a trailing separator, and the
            // file is created before the report screen starts.
            String s = Environment.getExternalStorageDirectory() + File.separator;
            activity.createTicketFile(s);
            Intent intent = new Intent(activity, PayReport.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(activity.getPackageName() + ".activity", "MainActivity");
            intent.putExtra("payret", (SimpleTransactionResponse) message.obj);
            // The amount is read here, ahead of resetAmount at the end of this case. An amount of
            // 12.5 is stored as the last payment and added to today's _PAY total.
            AppPreferences.setLastPaymentAmountFloat((float) AppPreferences.amount);
            PaymentHelper.addPayTotal(AppPreferences.amount);
            AppPreferences.setPayResult(0);
            activity.startActivity(intent);
            MainActivity.resetAmount(activity);
            break;
        }

        case 100:
            MainActivity.showAmountStatus(activity, true);
            break;

        case 200:
            MainActivity.showAmountStatus(activity, false);
            break;
            
        // Codes 1, 2, 6, 9 and 20 also call resetAmount; the other alert codes leave the entered
        // amount alone.
        case 1:
        {
            MainActivity.showAmountStatus(activity, false);
            // The sixth showAlert argument differs by code. Most codes pass 0, codes 10, 20 and 23
            // pass 7, and the prompts for 122 and 130 use 5, 9 and 8.
            MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione), activity.getString(R.string.errore_atao_01), activity.getString(R.string.atao_alert_chiudi), null, 0, android.R.drawable.ic_dialog_alert);
            MainActivity.resetAmount(activity);
            break;
        }

        case 2:
        {
            MainActivity.showAmountStatus(activity, false);
            MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione), activity.getString(R.string.errore_atao_02), activity.getString(R.string.atao_alert_chiudi), null, 0, android.R.drawable.ic_dialog_alert);
            MainActivity.resetAmount(activity);
            break;
        }

        case 5:
        {
            MainActivity.showAmountStatus(activity, false);
            MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione), activity.getString(R.string.errore_atao_05), activity.getString(R.string.atao_alert_chiudi), null, 0, android.R.drawable.ic_dialog_alert);
            break;
        }

        case 6:
        {
            MainActivity.showAmountStatus(activity, false);
            MainActivity.resetAmount(activity);
            MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione), activity.getString(R.string.errore_atao_06), activity.getString(R.string.atao_alert_chiudi), null, 0, android.R.drawable.ic_dialog_alert);
            break;
        }

        case 7:
        {
            MainActivity.showAmountStatus(activity, false);
            MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione), activity.getString(R.string.errore_atao_07), activity.getString(R.string.atao_alert_chiudi), null, 0, android.R.drawable.ic_dialog_alert);
            break;
        }

        case 9:
            MainActivity.showAmountStatus(activity, false);
            // Code 9 shows no alert: it only disconnects the terminal and clears the amount.
            activity.pcl.disconnect();
            MainActivity.resetAmount(activity);
            break;
            
        case 10:
        {
            MainActivity.showAmountStatus(activity, false);
            MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione), activity.getString(R.string.errore_atao_10), activity.getString(R.string.atao_alert_chiudi), null, 7, android.R.drawable.ic_dialog_alert);
            break;
        }

        case 17:
        {
            MainActivity.showAmountStatus(activity, false);
            MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione), activity.getString(R.string.errore_atao_17), activity.getString(R.string.atao_alert_chiudi), null, 0, android.R.drawable.ic_dialog_alert);
            break;
        }

        case 18:
        {
            MainActivity.showAmountStatus(activity, false);
            MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione), activity.getString(R.string.errore_atao_18), activity.getString(R.string.atao_alert_chiudi), null, 0, android.R.drawable.ic_dialog_alert);
            break;
        }

        case 19:
        {
            MainActivity.showAmountStatus(activity, false);
            MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione), activity.getString(R.string.errore_atao_19), activity.getString(R.string.atao_alert_chiudi), null, 0, android.R.drawable.ic_dialog_alert);
            break;
        }

        case 20:
        {
            // The generic cancelled text is the fallback when the response has no description.
            String msgText = activity.getString(R.string.atao_alert_transazione_annullata);
            try {
                SimpleTransactionResponse resp = (SimpleTransactionResponse) message.obj;
                // A response with non-empty notesA is kept as lastResult and pay result 20 is
                // stored. Otherwise lastResult is set to null, so an earlier response does not
                // stay behind.
                if (resp.notesA != null && resp.notesA.length() > 0) {
                    activity.lastResult = resp;
                    AppPreferences.setPayResult(20);
                } else {
                    activity.lastResult = null;
                }
                // If anything in this block throws, msgText keeps its last value. That is the
                // generic text before this line and the raw description after it, unless there is
                // none. A description shorter than four characters throws at substring.
                if (resp.resultDescription != null)
                    msgText = resp.resultDescription;

                // Each check sees the result of the one before it, so the final TRAN test also
                // runs on text already replaced by a localized string. The second match is
                // case-sensitive and needs exactly three trailing spaces.
                if ("transazione annullata 03".equalsIgnoreCase(msgText)) {
                    msgText = activity.getString(R.string.atao_alert_transazione_annullata);
                }
                if ("TRANSAZIONE ANNULLATA   ".equals(msgText)) {
                    msgText = activity.getString(R.string.atao_alert_transazione_annullata);
                }
                // Any remaining text that starts with uppercase TRAN is shown as the localized
                // refused message. For example, TRANSAZIONE ANNULLATA with two trailing spaces
                // misses the exact match above and ends up here.
                if (msgText.substring(0, 4).equals("TRAN")) {
                    msgText = activity.getString(R.string.atao_alert_transazione_rifiutata);
                }
            } catch (Exception e) {
                // ignore
            }
            // These steps run after the try block, so the alert always appears even when reading
            // the response failed.
            MainActivity.showAmountStatus(activity, false);
            MainActivity.resetAmount(activity);
            MainActivity.showAlert(activity,
                    activity.getString(R.string.atao_alert_attenzione),
                    msgText,
                    activity.getString(R.string.atao_alert_chiudi),
                    null, 7, android.R.drawable.ic_dialog_alert);
            break;
        }

        case 23:
        {
            MainActivity.showAmountStatus(activity, false);
            MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione), activity.getString(R.string.errore_atao_23), activity.getString(R.string.atao_alert_chiudi), null, 7, android.R.drawable.ic_dialog_alert);
            break;
        }

        case 24:
        {
            MainActivity.showAmountStatus(activity, false);
            MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione), activity.getString(R.string.errore_atao_24), activity.getString(R.string.atao_alert_chiudi), null, 0, android.R.drawable.ic_dialog_alert);
            break;
        }

        case 25:
        {
            MainActivity.showAmountStatus(activity, false);
            MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione), activity.getString(R.string.errore_atao_25), activity.getString(R.string.atao_alert_chiudi), null, 0, android.R.drawable.ic_dialog_alert);
            break;
        }

        case 32:
        {
            MainActivity.showAmountStatus(activity, false);
            MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione), activity.getString(R.string.errore_atao_32), activity.getString(R.string.atao_alert_chiudi), null, 0, android.R.drawable.ic_dialog_alert);
            break;
        }

        // Code 96 stores "KO" through setDllDone and opens the device dialog instead of an alert;
        // it leaves the amount status as it is.
        case 96:
            AppPreferences.setDllDone("KO");
            MainActivity.triggerDeviceDialog(activity);
            break;
            
        case 97:
        {
            MainActivity.showAmountStatus(activity, false);
            MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione_sotto_soglia), activity.getString(R.string.errore_atao_97), activity.getString(R.string.atao_alert_chiudi), null, 0, android.R.drawable.ic_dialog_alert);
            break;
        }

        case 101:
        {
            MainActivity.showAmountStatus(activity, false);
            MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione), activity.getString(R.string.errore_atao_101), activity.getString(R.string.atao_alert_chiudi), null, 0, android.R.drawable.ic_dialog_alert);
            break;
        }

        case 122:
        {
            MainActivity.showAmountStatus(activity, false);
            MainActivity.setStatusText(activity, activity.getString(R.string.atao_alert_pronto), false);
            // retryCount picks the prompt. Counts 0 and 1 show the retry alert with 5, count 2
            // shows the forced variant with 9, and from 3 on only the status text changes. The
            // counter goes up every time and is not reset here, so the third 122 is the last to
            // show a dialog.
            if (activity.retryCount < 2) {
                MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione), activity.getString(R.string.atao_alert_annulla_totale_premere_ok), activity.getString(R.string.atao_alert_chiudi), null, 5, android.R.drawable.ic_dialog_alert);
            } else if (activity.retryCount == 2) {
                MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_annulla_totale_titolo), activity.getString(R.string.atao_alert_annulla_forzato), activity.getString(R.string.atao_alert_ok), null, 9, android.R.drawable.ic_dialog_alert);
            }
            activity.retryCount++;
            break;
        }

        case 124:
        {
            // Code 124 only sets the connecting text with the flag true; the amount status is not
            // touched.
            MainActivity.setStatusText(activity, activity.getString(R.string.atao_alert_connessione_in_corso), true);
            break;
        }

        case 130:
        {
            // errorCount works the same way: the first 130 shows a one-button error, and every
            // later one shows the two-button prompt with 8. Code 130 does not touch the amount
            // status.
            if (activity.errorCount == 0) {
                MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione), activity.getString(R.string.errore_atao_130), activity.getString(R.string.atao_alert_chiudi), null, 0, android.R.drawable.ic_dialog_alert);
            } else {
                MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_annulla_totale_titolo), activity.getString(R.string.atao_alert_vuoi_eseguire_un_annullo_totale), activity.getString(R.string.atao_alert_ok), activity.getString(R.string.atao_alert_sono_certo_non_ho_dati), 8, android.R.drawable.ic_dialog_alert);
            }
            activity.errorCount++;
            break;
        }

        case 135:
        {
            MainActivity.showAmountStatus(activity, false);
            MainActivity.showAlert(activity, activity.getString(R.string.atao_alert_attenzione), activity.getString(R.string.errore_atao_135), activity.getString(R.string.atao_alert_chiudi), null, 0, android.R.drawable.ic_dialog_alert);
            break;
        }
        // Unlisted codes, including any resultCode the terminal adds, are ignored without changing
        // the screen.
        default:
        {
            break;
        }
        }
    }
}
