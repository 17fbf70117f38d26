/*
 * Chooses what the main screen does from the gathered flags, in a fixed priority. A debug, rooted
 * or test-keys environment only shows a warning. Next, a pending transaction while altreFunzioni
 * is set shows an alert. Otherwise, with Bluetooth on it connects when not connected, restarts a
 * connection that is up when dllOk holds, or opens the device dialog. With Bluetooth off it shows
 * the ready status and asks to enable Bluetooth one second later.
 */
package unnamed;

import com.alnolix.pos.R;
import android.os.Handler;

import com.alnolix.pos.MainActivity;

/**
 * Applies a StatusCheckThread snapshot on the UI thread. showConnecting holds the reconnect
 * request.
 */
final class StatusUpdateRunnable implements Runnable {
    /**
     * Package-visible so BluetoothEnableRunnable can reach the activity through owner.activity.
     */
    final StatusCheckThread owner;
    private final boolean debug;
    private final boolean rooted;
    private final boolean testKeys;
    private final boolean btEnabled;
    private final boolean connected;
    private final boolean showConnecting;
    private final boolean dllOk;

    StatusUpdateRunnable(StatusCheckThread statusCheckThread, boolean debug, boolean rooted,
                         boolean testKeys, boolean btEnabled, boolean connected,
                         boolean showConnecting, boolean dllOk) {
        this.owner = statusCheckThread;
        this.debug = debug;
        this.rooted = rooted;
        this.testKeys = testKeys;
        this.btEnabled = btEnabled;
        this.connected = connected;
        this.showConnecting = showConnecting;
        this.dllOk = dllOk;
    }

    @Override
    public final void run() {
        if (debug || rooted || testKeys) {
            MainActivity.showAlert(owner.activity,
                    owner.activity.getString(R.string.atao_alert_attenzione),
                    owner.activity.getString(R.string.atao_alert_app_in_debug_usare_altro_profilo_msg),
                    owner.activity.getString(2131361840),
                    null, 4, 0);
        } else if (MainActivity.hasPendingTransaction(owner.activity) && AppPreferences.altreFunzioni) {
            // altreFunzioni is cleared on both non-warning branches, so the pending-transaction
            // alert shows at most once each time the flag is set.
            AppPreferences.altreFunzioni = false;
            String msg = owner.activity.getString(R.string.atao_alert_altre_funzioni_non_disponibili);
            MainActivity.showAlert(owner.activity,
                    owner.activity.getString(R.string.errore_atao_80_titolo),
                    msg,
                    owner.activity.getString(2131361840),
                    null, 12, android.R.drawable.ic_dialog_alert);
        } else {
            AppPreferences.altreFunzioni = false;
            if (btEnabled) {
                if (!connected) {
                    if (showConnecting) {
                        MainActivity.setStatusText(owner.activity,
                                owner.activity.getString(R.string.atao_alert_connessione_in_corso),
                                true);
                    } else {
                        MainActivity.setStatusText(owner.activity,
                                owner.activity.getString(R.string.atao_alert_pronto),
                                false);
                    }
                    // startConnection runs in both cases; showConnecting only chooses the status
                    // text and its flag.
                    MainActivity.startConnection(owner.activity);
                } else if (dllOk) {
                    // When the connection is up and dllOk holds, it is closed and reset first,
                    // before any status is shown.
                    MainActivity.closeConnection(owner.activity);
                    MainActivity.resetConnection(owner.activity);
                    if (showConnecting) {
                        MainActivity.setStatusText(owner.activity,
                                owner.activity.getString(R.string.atao_alert_connessione_in_corso),
                                true);
                        try {
                            // This sleep runs on the UI thread, so the screen is held for 300 ms
                            // before the start check.
                            Thread.sleep(300L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        String company = AppPreferences.company;
                        // A transaction starts on its own only when company is exactly "1" and a
                        // device is present; any other value stops at the connecting status.
                        if (company != null && "1".equals(company)) {
                            if (MainActivity.isDevicePresent()) {
                                MainActivity.triggerStartTransaction(owner.activity);
                            }
                        }
                    } else {
                        MainActivity.setStatusText(owner.activity,
                                owner.activity.getString(R.string.atao_alert_pronto),
                                false);
                    }
                } else {
                    // Connected but dllOk false: nothing is reconnected, and the device dialog
                    // opens instead.
                    MainActivity.triggerDeviceDialog(owner.activity);
                }
            } else {
                MainActivity.setStatusText(owner.activity,
                        owner.activity.getString(R.string.atao_alert_pronto),
                        false);
                // run executes on the UI thread, so this Handler binds to its looper and
                // BluetoothEnableRunnable runs there 1000 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new BluetoothEnableRunnable(this), 1000L);
            }
        }
    }
}
