/*
 * Drives the main payment screen of a point-of-sale app. A keypad builds an amount that is kept
 * both as text on screen and in AppPreferences, and the payment button runs network, zero-amount
 * and module checks before a TransactionThread starts. Connection callbacks from the bound
 * PCLIAE87 service each start a StatusCheckThread. Public static forwarders take the activity as a
 * parameter and expose private members to code outside the class. The isForeground flag is kept by
 * the lifecycle methods and decides whether alerts may appear, with showErrorPending allowing one
 * exception.
 */
package com.alnolix.pos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolix.export.PCLIAE87;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.SimpleTransactionResponse;
import unnamed.ExtendedTransactionResponse;
import unnamed.FontLoader;
import unnamed.PaymentHelper;
import unnamed.MessageHandler;
import unnamed.MainActivityClickListener;
import unnamed.MainActivityWorkerThread;
import unnamed.ResultCallbackImpl;
import unnamed.StatusCheckThread;
import unnamed.TransactionThread;
import unnamed.RevReportPasswordListener;
import unnamed.NoOpClickListener;
import unnamed.CassiereSettingsPasswordListener;
import unnamed.HistoryHomePasswordListener;
import unnamed.MenuItemClickListener;
import unnamed.ConfirmClickListener;
import unnamed.ActionDialogClickListener;
import unnamed.ConnectivityChecker;
import unnamed.AppPreferences;

public class MainActivity extends AbsMPOSActivity implements View.OnClickListener {

    /**
     * Public counter zeroed in onCreate and resetConnection; nothing else in this class changes
     * it.
     */
    public int retryCount;
    /**
     * Static, so it outlives recreation of the activity; runInitialSync clears it on first use and
     * the class never sets it back, making the initial sync a once-per-process step.
     */
    private static boolean initialSyncPending = true;
    /**
     * Same once-per-process rule as initialSyncPending, applied to runSetupOnce.
     */
    private static boolean setupPending = true;
    private TextView messageLabel;
    private AlertDialog alertDialog;
    /**
     * True from onStart/onResume until onPause/onStop, and also cleared just before openWizard,
     * openMerchantProfile and openCompleteReport launch; showAlertDialog and showDeviceDialog read
     * it to keep dialogs off a screen that is not in front.
     */
    private boolean isForeground;
    public SimpleTransactionResponse lastResult;
    private TextView amountLabel;
    private ViewGroup amountContainer;
    private EditText amountInput;
    private TextView memoLabel;
    private String memo;
    /**
     * Set by createTicketFile from the base path given there; empty until that runs.
     */
    private String ticketPath = "";
    /**
     * Public counter zeroed in onCreate and resetConnection alongside retryCount.
     */
    public int errorCount;
    private AlertDialog networkDialog;
    /**
     * Set through markAwaitingResult and cleared when a request-code 2 result arrives in
     * onActivityResult.
     */
    private boolean awaitingResult = false;
    private ProgressDialog progressDialog;
    /**
     * One-shot pass that lets showAlertDialog show while not in the foreground; armed by
     * setDialogState or a failed request-code 2 result, and spent by the next alert.
     */
    private boolean showErrorPending = false;
    public Handler handler = new MessageHandler(this);
    /**
     * Counts back presses since the last onPause; the second press leaves to the home screen.
     */
    private int backPressCount;

    /**
     * The show path stores a new dialog in progressDialog without dismissing any earlier one. The
     * hide path dismisses and clears it and also cancels the last alert dialog, so hiding progress
     * removes a pending alert too. Hiding when no progress dialog exists does nothing at all, and
     * the alert is then left open.
     */
    private void showProgress(final int titleRes, final String text, final boolean show) {
        if (show) {
            this.progressDialog = PaymentHelper.showProgressDialogWithMessage(this, titleRes, text, 0, false, null);
        } else if (this.progressDialog != null) {
            this.progressDialog.hide();
            this.progressDialog.dismiss();
            this.progressDialog = null;
            if (this.alertDialog != null) {
                this.alertDialog.cancel();
            }
        }
    }

    /**
     * Returns screen and shared state to an empty sale. Both amount views show the default text,
     * AppPreferences.amount becomes 0.0 so startTransaction would refuse it, and the memo is
     * cleared.
     */
    public static void resetAmount(final MainActivity activity) {
        activity.amountLabel.setText(activity.getString(R.string.default_amount));
        activity.amountInput.setText(activity.getString(R.string.default_amount));
        AppPreferences.amount = 0.0;
        activity.memo = "";
        activity.memoLabel.setText(activity.getString(R.string.no_memo));
    }

    public static void showProgressWithText(final MainActivity mainActivity, final String text) {
        mainActivity.showProgress(2131362118, text, true);
    }

    public static void showPinPrompt(final MainActivity mainActivity,
                                     final String title, final String message) {
        mainActivity.promptHistoryPin(title, message);
    }

    public static void showAlert(final MainActivity mainActivity,
                                 final String title, final String message,
                                 final String positiveLabel, final String negativeLabel,
                                 final int requestCode, final int iconRes) {
        mainActivity.showAlertDialog(title, message, positiveLabel, negativeLabel, requestCode, iconRes);
    }

    /**
     * Both branches clear the message label's drawables. Only the amount label's visibility
     * depends on the flag, and the text is then set in either case.
     */
    public static void setStatusText(final MainActivity mainActivity, final String text, final boolean visible) {
        if (visible) {
            mainActivity.amountLabel.setVisibility(View.VISIBLE);
            mainActivity.messageLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mainActivity.amountLabel.setVisibility(View.GONE);
            mainActivity.messageLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        mainActivity.messageLabel.setText(text);
    }

    /**
     * Substitutes the current payment text into the ?amount? placeholder of send_payment and
     * strips the HTML through Html.fromHtml. When show is false or no amount has been formatted
     * yet, the text is empty. Passing show through means false hides the progress dialog instead
     * of showing it.
     */
    public static void showAmountStatus(final MainActivity mainActivity, final boolean show) {

        final String defaultText = Html.fromHtml("").toString();
        final String formattedText = show && AppPreferences.paymentAmount != null ?
                Html.fromHtml(mainActivity.getString(R.string.send_payment)
                        .replace("?amount?", AppPreferences.paymentAmount)).toString()
                : defaultText;
        mainActivity.showProgress(R.string.title_payment, formattedText, show);
    }

    /**
     * With AppConfig.revPinEnabled off, the report opens directly with no prompt. Otherwise
     * RevReportPasswordListener checks the typed value against the derived PIN. The dialog can be left
     * only through its buttons.
     */
    private void promptRevReportPin(final String title, final String message) {
        if (!AppConfig.revPinEnabled) {
            this.openRevReport();
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        // With no bound service the code defaults to "1234", so the expected PIN becomes "34". A
        // service whose config code is null gives the full "1234" as the PIN instead. For example,
        // code "908172" expects "72".
        final String code = this.pcl == null ? "1234" : this.pcl.getConfig().code;
        // The expected PIN is the last two characters of the configured code
        final String expectedPin = code == null ? "1234" : code.substring(code.length() - 2, code.length());
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(editText);
        // RevReportPasswordListener gets the input field and the expected PIN for the check when
        // OK is pressed. Annulla only lets the dialog's default dismissal close it.
        builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new RevReportPasswordListener(this, editText, expectedPin));
        builder.setMessage(message).setCancelable(false).setNegativeButton("Annulla", new NoOpClickListener());
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Nothing is shown while the activity is in the background unless showErrorPending is set, and
     * that flag is spent by this call. A null button label leaves that button out. Both buttons
     * get an ActionDialogClickListener carrying the same requestCode. The dialog is kept in
     * alertDialog so that hiding the progress dialog can cancel it.
     */
    private void showAlertDialog(final String title, final String message, final String positiveString, final String negativeString, final int requestCode, final int iconId) {
        if (this.isForeground || this.showErrorPending) {
            if (this.showErrorPending) {
                this.showErrorPending = false;
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message).setCancelable(false);
            builder.setIcon(iconId);
            builder.setTitle(title);
            if (positiveString != null) {
                builder.setPositiveButton(positiveString, new ActionDialogClickListener(this, requestCode));
            }
            if (negativeString != null) {
                builder.setNegativeButton(negativeString, new ActionDialogClickListener(this, requestCode));
            }
            (this.alertDialog = builder.create()).show();
        }
    }

    /**
     * The reconnect flag is true after onConnected and false after onDisconnected. After setPcl or
     * a successful request-code 2 result, it is the service's readiness.
     */
    private void startSyncThread(final boolean reconnect) {
        new StatusCheckThread(this, reconnect).start();
    }

    public static void syncTransactions(final MainActivity mainActivity, final boolean reconnect) {
        mainActivity.startSyncThread(reconnect);
    }

    public static void launchWizard(final MainActivity mainActivity) {
        mainActivity.openWizard();
    }

    public static void promptPin(final MainActivity mainActivity, final String title, final String message) {
        mainActivity.promptRevReportPin(title, message);
    }

    /**
     * Rebuilds the amount from the text currently in amountInput, so the display is the only store
     * of the typed digits between presses. The digit string holds the amount in hundredths; for
     * example "500" is 5.00. Whole units are entered in front of the two trailing cent zeros.
     */
    private void onKeypadDigit(final String key) {
        final String shownAmount = this.amountInput.getText().toString();

        // Strip the currency symbol and separators to get the raw digits
        final String digits =
                shownAmount.substring(0, shownAmount.length() - 3).replace(
                        "\u00e2\u201a\u00ac" + shownAmount.substring(0, shownAmount.length() - 3).charAt(1), "")
                        .replaceAll("[\u00e2\u201a\u00ac,.]", "");
        // A clear on an already empty "000" amount changes nothing.
        if (!digits.equals("000") || !key.equals("C")) {
            String newDigits;
            // Clear removes the last whole digit. For example "5700" (57.00) becomes "5" + "00" =
            // "500" (5.00), and "700" becomes "000".
            if (key.equals("C")) {
                if (digits.length() > 3) {
                    newDigits = digits.substring(0, digits.length() - 3).concat("00");
                } else {
                    newDigits = "000";
                }
            } else if (digits.length() > 8
                    || digits.length() >= 8) {
                newDigits = digits;
            } else if (digits.length() == 3) {
                if (!digits.equals("000")) {
                    newDigits = digits.substring(0, digits.length() - 2).concat(key)
                            + "00";
                } else {
                    newDigits = key.concat(digits);
                }
            } else if (digits.length() > 3) {
                newDigits = digits.substring(0, digits.length() - 2).concat(key)
                        + "00";
            } else {
                newDigits = key.concat(digits);
            }
            // Coming from "000", the last character is dropped to undo the extra digit added
            // above. For example, "00" at "000" gives "00000", parsed as "0000", so the amount
            // stays 0.0.
            AppPreferences.amount = Double.parseDouble(digits
                    .equals("000") ? newDigits.substring(0, newDigits.length() - 1)
                    : newDigits) / 100.0;
            final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.ITALY);
            // The amount is formatted with the Italian currency format and then relabelled with "
            // Ft". From API 21 the last two formatted characters are dropped before appending;
            // older versions append first and then drop the first two characters. The stored text
            // is what the next keypress parses back.
            if (Build.VERSION.SDK_INT >= 21) {
                final String formatted = currencyFormat.format(AppPreferences.amount);
                AppPreferences.paymentAmount = formatted.substring(0
                        , formatted.length() - 2) + " Ft";
            } else {
                AppPreferences.paymentAmount = (currencyFormat.format(AppPreferences.amount) + " Ft").substring(2);
            }
            // The input, the label and AppPreferences.paymentAmount all hold the same text, which
            // showAmountStatus later puts into the payment message.
            this.amountInput.setText(AppPreferences.paymentAmount);
            this.amountLabel.setText(AppPreferences.paymentAmount);
        }
    }

    /**
     * Same prompt as promptRevReportPin, gated by AppConfig.historyPinEnabled and leading to the
     * history screen.
     */
    private void promptHistoryPin(final String title, final String message) {
        if (!AppConfig.historyPinEnabled) {
            this.openHistoryHome();
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        final String code = this.pcl == null ? "1234" : this.pcl.getConfig().code;
        final String expectedPin = code == null ? "1234" : code.substring(code.length() - 2, code.length());
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(editText);
        builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new HistoryHomePasswordListener(this, editText, expectedPin));
        builder.setMessage(message).setCancelable(false).setNegativeButton("Annulla", new NoOpClickListener());
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void returnToHome(final MainActivity mainActivity) {
        mainActivity.openHomeScreen();
    }

    /**
     * Static variant of the same PIN prompt, built against the given activity and gated by
     * AppConfig.cassierePinEnabled. When the flag is off, it goes straight to CassiereSettings.
     */
    public static void promptCassierePin(final MainActivity mainActivity,
                                       final String title, final String message) {
        if (!AppConfig.cassierePinEnabled) {
            mainActivity.openCassiereSettings();
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle(title);
        final String code = mainActivity.pcl == null ? "1234" : mainActivity.pcl.getConfig().code;
        final String expectedPin = code == null ? "1234" : code.substring(code.length() - 2, code.length());
        final EditText editText = new EditText(mainActivity);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(editText);
        builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new CassiereSettingsPasswordListener(mainActivity, editText, expectedPin));
        builder.setMessage(message).setCancelable(false).setNegativeButton("Annulla", new NoOpClickListener());
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Requires a bound service. isForeground is cleared first so alerts stay hidden until this
     * screen resumes. The last transaction is passed as the "trxret" extra.
     */
    public static void openCompleteReport(final MainActivity mainActivity) {
        final ExtendedTransactionResponse trx = mainActivity.pcl.getLastTransaction();
        mainActivity.isForeground = false;
        final Intent intent = new Intent(mainActivity, ReportCompleteNotDone.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(mainActivity.getPackageName() + ".activity", "CompleteActivity");
        intent.putExtra("trxret", trx);
        mainActivity.startActivity(intent);
    }

    public static boolean hasAnyModule() {
        return anyModuleEnabled();
    }

    private void openCassiereSettings() {
        this.startActivity(new Intent(this, CassiereSettings.class));
    }

    public static void triggerRevReport(final MainActivity mainActivity) {
        mainActivity.openRevReport();
    }

    /**
     * Needs connectivity as reported by ConnectivityChecker. Without it a network alert with request
     * code 4 is shown instead.
     */
    private void openUpdates() {
        if (!this.isNetworkAvailable()) {
            this.showAlertDialog("Network",
                    this.getString(R.string.err_network),
                    this.getString(R.string.close),
                    null, 4,
                    android.R.drawable.ic_dialog_alert);
            return;
        }
        this.startActivity(new Intent(this, UpdatesPage.class));
    }

    public static void triggerCassiereSettings(final MainActivity mainActivity) {
        mainActivity.openCassiereSettings();
    }

    /**
     * With no dialog yet, it appears only in the foreground. Afterwards a new one is built
     * whenever the previous one is no longer showing, regardless of foreground state. The close
     * button uses ConfirmClickListener, and the device-update button uses
     * MainActivityClickListener.
     */
    private void showDeviceDialog() {
        if (this.networkDialog == null ? this.isForeground : !this.networkDialog.isShowing()) {
            this.networkDialog = PaymentHelper.buildAndShowDialog(this, R.string.title_load, R.string.err_network, R.string.close, new ConfirmClickListener(this), R.string.err_device_update, new MainActivityClickListener(this), false);
        }
    }

    public static void triggerHistoryHome(final MainActivity mainActivity) {
        mainActivity.openHistoryHome();
    }

    /**
     * Brings up the launcher through a HOME intent in a new task; this activity is not finished
     * and stays in its task.
     */
    private void openHomeScreen() {
        final Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    public static void triggerMerchantProfile(final MainActivity mainActivity) {
        mainActivity.openMerchantProfile();
    }

    public static void triggerAdditionalInfo(final MainActivity mainActivity) {
        mainActivity.openAdditionalInfo();
    }

    /**
     * True when any of the six document or extra-option checks is on; startTransaction then
     * requires the additional-info step.
     */
    private static boolean anyModuleEnabled() {
        return AppPreferences.isFatturaCheck() || AppPreferences.isOrdineCheck() || AppPreferences.isRicevutaCheck() || AppPreferences.isOp1Check() || AppPreferences.isOp2Check() || AppPreferences.isOp3Check();
    }

    /**
     * The checks run in a fixed order: network (alert with request code 4), a non-zero amount
     * (toast), then module data. A TransactionThread starts only when all of them pass. The
     * additional-info screen is opened for request code 234, and its OK answer re-enters this
     * method from the top.
     */
    private void startTransaction() {
        if (!this.isNetworkAvailable()) {
            this.showAlertDialog("Network", this.getString(R.string.err_network),
                    this.getString(R.string.close), null, 4,
                    android.R.drawable.ic_dialog_alert);
            return;
        }
        if (AppPreferences.amount == 0.0) {
            Toast.makeText(this, this.getString(R.string.err_zero), Toast.LENGTH_LONG).show();
            return;
        }
        // A company still holding the "0" assigned in onCreate counts as not yet entered.
        if (anyModuleEnabled() && AppPreferences.company == "0") {
            this.openAdditionalInfo();
            return;
        }
        new TransactionThread(this).start();
    }

    /**
     * Unlike the other network checks, a missing connection here shows the device dialog rather
     * than the request-code 4 alert.
     */
    public static void triggerSendTransactions(final MainActivity mainActivity) {
        if (!mainActivity.isNetworkAvailable()) {
            mainActivity.showDeviceDialog();
            return;
        }
        mainActivity.startActivity(new Intent(mainActivity, SendTransactions.class));
    }

    /**
     * Besides network, the bound service must report ready; otherwise a titled sync-error dialog
     * is shown. A non-null pcl is required here.
     */
    private void openRevReport() {
        if (!this.isNetworkAvailable()) {
            this.showAlertDialog("Network", this.getString(R.string.err_network), this.getString(R.string.close), null, 4, android.R.drawable.ic_dialog_alert);
            return;
        }
        if (!this.pcl.isServiceReady()) {
            PaymentHelper.showTitledDialog(this, R.string.title_load, R.string.err_sync);
            return;
        }
        final Intent intent = new Intent(this, RevReport.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(this.getPackageName() + ".activity", "MainActivity");
        this.startActivity(intent);
    }

    public static void openHelpCustomer(final MainActivity mainActivity) {
        final Intent intent = new Intent(mainActivity, Help_customer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(mainActivity.getPackageName() + ".activity", "MainActivity");
        mainActivity.startActivity(intent);
    }

    /**
     * isForeground is cleared before the launch so alerts stay hidden until this screen resumes;
     * openMerchantProfile does the same.
     */
    private void openWizard() {
        this.isForeground = false;
        final Intent intent = new Intent(this, Wiz0.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(this.getPackageName() + ".activity", "MainActivity");
        this.startActivity(intent);
    }

    public static void triggerTerms(final MainActivity mainActivity) {
        mainActivity.openTerms();
    }

    private void openMerchantProfile() {
        this.isForeground = false;
        final Intent intent = new Intent(this, MerchantProfile.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    public static void triggerUpdates(final MainActivity mainActivity) {
        mainActivity.openUpdates();
    }

    public static void openGeneralSettings(final MainActivity mainActivity) {
        mainActivity.startActivity(new Intent(mainActivity, GeneralSettings.class));
    }

    /**
     * A new ConnectivityChecker is made on every call, so each check reads the current state.
     */
    private boolean isNetworkAvailable() {
        return new ConnectivityChecker(this).check();
    }

    /**
     * Started for a result with request code 234, which onActivityResult handles by retrying the
     * transaction.
     */
    private void openAdditionalInfo() {
        final Intent intent = new Intent(this, InformazioniAggiuntive.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(this.getPackageName() + ".activity", "MainActivity");
        this.startActivityForResult(intent, 234);
    }

    public static void openRefundList(final MainActivity mainActivity) {
        final Intent intent = new Intent(mainActivity, RefundListActivity.class);
        intent.putExtra("historyCategory", "8");
        mainActivity.startActivity(intent);
    }

    private void openTerms() {
        final Intent intent = new Intent(this, Terms.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(this.getPackageName() + ".activity", "MainActivity");
        this.startActivity(intent);
    }

    public static void openPreAuth(final MainActivity mainActivity) {
        mainActivity.startActivity(new Intent(mainActivity, PreAuth.class));
    }

    private void openHistoryHome() {
        if (!this.isNetworkAvailable()) {
            this.showAlertDialog("Network", this.getString(R.string.err_network), this.getString(R.string.close), null, 4, android.R.drawable.ic_dialog_alert);
            return;
        }
        final Intent intent = new Intent(this, HistoryHome.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(this.getPackageName() + ".activity", "MainActivity");
        this.startActivity(intent);
    }

    public static void openClosePreAuthList(final MainActivity mainActivity) {
        final Intent intent = new Intent(mainActivity, ClosePreAuthListActivity.class);
        intent.putExtra("historyCategory", "7");
        mainActivity.startActivity(intent);
    }

    public static boolean checkNetwork(final MainActivity mainActivity) {
        return mainActivity.isNetworkAvailable();
    }

    /**
     * Needs a bound service; true when the service holds a last transaction.
     */
    public static boolean hasPendingTransaction(final MainActivity mainActivity) {
        return mainActivity.pcl.getLastTransaction() != null;
    }

    public static void triggerDeviceDialog(final MainActivity mainActivity) {
        mainActivity.showDeviceDialog();
    }

    /**
     * Asks the bound service to bring the terminal link up; the status check runs again when it
     * connects.
     */
    public static void startConnection(final MainActivity mainActivity) {
        if (mainActivity.pcl != null) {
            mainActivity.pcl.core.connectIfNeeded();
        }
    }

    /**
     * Only dismisses the network dialog when it is on screen; the service link is not touched
     * here.
     */
    public static void closeConnection(final MainActivity mainActivity) {
        if (mainActivity.networkDialog != null && mainActivity.networkDialog.isShowing()) {
            mainActivity.networkDialog.dismiss();
        }
    }

    /**
     * The link is up again, so the cancel and error counts of codes 122 and 130 start over.
     */
    public static void resetConnection(final MainActivity mainActivity) {
        mainActivity.retryCount = 0;
        mainActivity.errorCount = 0;
    }

    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, so this reports Bluetooth
     * support, not a connected terminal.
     */
    public static boolean isDevicePresent() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * Arms or disarms the one-shot showErrorPending pass of showAlertDialog.
     */
    public static void setDialogState(final MainActivity mainActivity, final boolean pending) {
        mainActivity.showErrorPending = pending;
    }

    /**
     * The payment button is made unclickable and clickable again within this same call, so the
     * worker thread's work continues after the button is re-enabled. When the service is not
     * ready, nothing starts, yet the static flag stays cleared and no later call retries.
     */
    public static void runInitialSync(final MainActivity mainActivity) {
        if (initialSyncPending) {
            MainActivity.initialSyncPending = false;
            mainActivity.findViewById(R.id.buttonPagamento).setClickable(false);
            if (mainActivity.pcl.isServiceReady()) {
                mainActivity.showProgress(0, mainActivity.getString(R.string.status_trxret), true);
                new MainActivityWorkerThread(mainActivity).start();
            }
            mainActivity.findViewById(R.id.buttonPagamento).setClickable(true);
        }
    }

    /**
     * Sends the set-config command once per process, with ResultCallbackImpl receiving the answer.
     * The payment button is left unclickable, and this method does not re-enable it. The return
     * value is always 0.
     */
    public static int runSetupOnce(final MainActivity mainActivity) {
        if (setupPending) {
            MainActivity.setupPending = false;
            mainActivity.findViewById(R.id.buttonPagamento).setClickable(false);
            mainActivity.pcl.requestAsync(mainActivity.getString(R.string.cmd_set_config), new ResultCallbackImpl(mainActivity));
        }
        return 0;
    }

    public static void triggerStartTransaction(final MainActivity mainActivity) {
        mainActivity.startTransaction();
    }

    public static boolean isAwaitingResult(final MainActivity mainActivity) {
        return mainActivity.awaitingResult;
    }

    public static boolean isForeground(final MainActivity mainActivity) {
        return mainActivity.isForeground;
    }

    public static void markAwaitingResult(final MainActivity mainActivity) {
        mainActivity.awaitingResult = true;
    }

    /**
     * A new link starts a status check with reconnect true.
     */
    @Override
    public final void onConnected() {
        super.onConnected();
        this.startSyncThread(true);
    }

    /**
     * The service's readiness at binding time becomes the reconnect flag.
     */
    @Override
    public final void setPcl(final PCLIAE87 pclService) {
        super.setPcl(pclService);
        this.startSyncThread(pclService.isServiceReady());
    }

    /**
     * The file path is joined by plain concatenation, so basePath needs a trailing separator. The
     * file is created only in the branch that had to make the directory; an existing directory
     * leaves things as they are. Any exception is swallowed, and ticketPath is set either way.
     */
    public final void createTicketFile(final String basePath) {
        new SimpleDateFormat("yyyy_MM_dd").format(new Date());
        this.ticketPath = basePath + "ticketcless.txt";
        try {
            final File dir = new File(basePath);
            if (!dir.exists()) {
                dir.mkdirs();
                final File ticketFile = new File(this.ticketPath);
                if (!ticketFile.exists()) {
                    ticketFile.createNewFile();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * A lost link starts a status check with reconnect false.
     */
    @Override
    public final void onDisconnected() {
        super.onDisconnected();
        this.startSyncThread(false);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        boolean ready = false;
        switch (requestCode) {
            // awaitingResult is cleared. On success the sync runs with the service's readiness,
            // which is false when no service is bound.
            case 2: {
                this.awaitingResult = false;
                if (resultCode == RESULT_OK) {
                    this.getString(R.string.success);
                    if (this.pcl != null) {
                        ready = this.pcl.isServiceReady();
                    }
                    this.startSyncThread(ready);
                    return;
                }
                this.getString(R.string.err_system);
                // onActivityResult is delivered before onResume, while isForeground is still
                // false, so this flag lets the following error alert through.
                this.showErrorPending = true;
                this.awaitingResult = false;
                this.showAlertDialog(this.getString(R.string.failure), this.getString(R.string.err_system), this.getString(R.string.era), null, 4, android.R.drawable.ic_dialog_alert);
                return;
            }
            // An OK from the additional-info screen retries the transaction; any other result, or
            // any other request code, is ignored.
            case 234: {
                if (resultCode == RESULT_OK) {
                    this.startTransaction();
                    return;
                }
                return;
            }
        }
    }

    /**
     * The first press only warns and counts. A second press before the next onPause writes the
     * stored screen-off timeout into system settings and then moves to the home screen.
     */
    @Override
    public void onBackPressed() {
        if (this.backPressCount == 0) {
            Toast.makeText(this, this.getString(R.string.reset), Toast.LENGTH_LONG).show();
            ++this.backPressCount;
        } else {
            final int screenTimeout = AppPreferences.getScreenTimeout();
            Settings.System.putInt(this.getContentResolver(), "screen_off_timeout", screenTimeout);
            this.openHomeScreen();
        }
    }

    /**
     * Keypad buttons pass their digit, "00" or "C" to onKeypadDigit. The payment button and the
     * amount area have their own branches.
     */
    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.buttonZero) {
            this.onKeypadDigit("0");
        } else if (view.getId() == R.id.buttonUno) {
            this.onKeypadDigit("1");
        } else if (view.getId() == R.id.buttonDue) {
            this.onKeypadDigit("2");
        } else if (view.getId() == R.id.buttonTre) {
            this.onKeypadDigit("3");
        } else if (view.getId() == R.id.buttonQuattro) {
            this.onKeypadDigit("4");
        } else if (view.getId() == R.id.buttonCinque) {
            this.onKeypadDigit("5");
        } else if (view.getId() == R.id.buttonSei) {
            this.onKeypadDigit("6");
        } else if (view.getId() == R.id.buttonSette) {
            this.onKeypadDigit("7");
        } else if (view.getId() == R.id.buttonOtto) {
            this.onKeypadDigit("8");
        } else if (view.getId() == R.id.buttonNove) {
            this.onKeypadDigit("9");
        } else if (view.getId() == R.id.buttonDoppioZero) {
            this.onKeypadDigit("00");
        } else if (view.getId() == R.id.buttonClear) {
            this.onKeypadDigit("C");
        } else if (view.getId() == R.id.buttonPagamento) {
            // The six extra-function values are cleared before every payment, so none carry over
            // from an earlier sale.
            AppPreferences.setAltreFunzioniValue(1, "");
            AppPreferences.setAltreFunzioniValue(2, "");
            AppPreferences.setAltreFunzioniValue(3, "");
            AppPreferences.setAltreFunzioniValue(4, "");
            AppPreferences.setAltreFunzioniValue(5, "");
            AppPreferences.setAltreFunzioniValue(6, "");
            this.startTransaction();
        } else if (view.getId() == R.id.impostaImporto) {
            // Which entries appear depends on the AppConfig flags, so positions shift. This is why
            // MenuItemClickListener receives the list itself along with the adapter built from it.
            final ArrayList<String> list = new ArrayList<String>();
            list.add(this.getString(R.string.menu_report));
            if (AppConfig.cassiereEnabled) {
                list.add(this.getString(R.string.menu_cassiere_title));
            }
            if (AppConfig.refundEnabled) {
                list.add(this.getString(R.string.menu_refund));
            }
            if (AppConfig.preAuthEnabled) {
                list.add(this.getString(R.string.menu_preauth));
            }
            if (AppConfig.closePreAuthEnabled) {
                list.add(this.getString(R.string.menu_closepreauth));
            }
            if (AppConfig.altreFunzioniEnabled) {
                list.add(this.getString(R.string.other_functions));
            }
            if (AppConfig.privateCardsEnabled) {
                list.add(this.getString(R.string.menu_private_cards));
            }
            if (AppConfig.enableBarcode) {
                list.add("Barcode");
            }
            list.add(this.getString(R.string.menu_storno));
            list.add(this.getString(R.string.menu_sendTrx));
            if (AppConfig.generalSettingsEnabled) {
                list.add(this.getString(R.string.general_settings_title));
            }
            list.add(this.getString(R.string.tml_updates_label));
            list.add(this.getString(R.string.menu_settings));
            list.add(this.getString(R.string.menu_merchant_profile));
            list.add(this.getString(R.string.mpos_menu_help));
            list.add(this.getString(R.string.menu_exit));
            new AlertDialog.Builder(this).setTitle(R.string.imposta_importo).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list), new MenuItemClickListener(this, list)).create().show();
        }
    }

    /**
     * The counters are zeroed and the shared AppPreferences amount and company are reset. A
     * recreated screen therefore starts with no amount, and startTransaction treats company as not
     * entered.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_main);
        this.retryCount = 0;
        this.errorCount = 0;
        this.backPressCount = 0;

        this.amountContainer = (ViewGroup) this.findViewById(R.id.impostaImporto);
        this.amountContainer.setOnClickListener(this);

        this.memoLabel = (TextView) this.findViewById(2131427406);
        this.memo = "";
        FontLoader.getInstance(this);
        this.messageLabel = (TextView) this.findViewById(R.id.labelMessage);
        this.messageLabel.setTypeface(FontLoader.robotoRegular);
        final TextView textView = (TextView) this.findViewById(R.id.labelAmountTitle);
        textView.setTypeface(FontLoader.robotoLight);
        // memo was just cleared, so when memos are enabled the no-memo text is what appears.
        if (AppConfig.memoEnabled) {
            this.memoLabel.setVisibility(View.VISIBLE);
            textView.setText(this.getString(R.string.memo));
            if (this.memo == null || this.memo.length() == 0) {
                this.memoLabel.setText(this.getString(R.string.no_memo));
            } else {
                this.memoLabel.setText(this.getString(R.string.empty) + this.memo);
            }
        } else {
            this.memoLabel.setVisibility(View.GONE);
        }
        this.amountLabel = (TextView) this.findViewById(R.id.labelAmount);
        this.amountLabel.setTypeface(FontLoader.robotoBold);
        this.amountInput = (EditText) this.findViewById(R.id.editAmount);
        AppPreferences.amount = 0.0;
        AppPreferences.company = "0";
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Unknown item ids go to the superclass; every handled id returns true.
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case R.id.action_settings: {
                this.openWizard();
                break;
            }
            // This entry passes through the rev-report PIN prompt, and action_menu_1 through the
            // history PIN prompt; each prompt is skipped when its AppConfig flag is off.
            case R.id.action_menu_2: {
                this.promptRevReportPin(this.getString(R.string.title_wizard),
                        this.getString(R.string.password_general_settings));
                break;
            }
            case R.id.action_merchant_profile: {
                this.openMerchantProfile();
                break;
            }
            case R.id.action_addinfo: {
                this.openAdditionalInfo();
                break;
            }
            case R.id.action_about: {
                final Intent intent = new Intent(this, About.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(this.getPackageName() + ".activity", "MainActivity");
                this.startActivity(intent);
                break;
            }
            case R.id.action_menu_4: {
                this.openUpdates();
                break;
            }
            case R.id.action_menu_1: {
                this.promptHistoryPin(this.getString(R.string.password_cassiere_settings), this.getString(R.string.password_cassiere_display));
                break;
            }
            case R.id.action_term: {
                this.openTerms();
                break;
            }
            case R.id.action_home: {
                this.openHomeScreen();
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(menuItem);
                break;
            }
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting the count here means both back presses must fall within one visible period.
        this.backPressCount = 0;
        this.isForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isForeground = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.isForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.isForeground = false;
    }
}
