/*
 * Screen that sends stored transactions once a PCL session is set. setPclSession checks
 * connectivity, then starts SendTransactionsWorker behind a cancelable progress dialog. The
 * doUpdate button starts SendTransactionsCheckThread behind a non-cancelable one. The static
 * helpers let those worker classes read and set the updating flag, post results to the UI thread,
 * and toggle the status text and action button. onCreate must have bound the views before
 * updateButtons is called.
 */
package com.alnolix.pos;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnolix.export.PCLIAE87;

import unnamed.PaymentHelper;
import unnamed.ConnectivityChecker;
import unnamed.SendTransactionsWorker;
import unnamed.SendTransactionsCheckThread;
import unnamed.SendTransactionsResultDialog;

public class SendTransactions extends MPOSActivity {
    private TextView statusText;
    private Button actionButton;
    /**
     * Shared with the worker classes through isUpdating and setUpdating rather than through direct
     * access.
     */
    private boolean updating;

    public SendTransactions() {
    }

    public static boolean isUpdating(final SendTransactions sendTransactions) {
        return sendTransactions.updating;
    }

    /**
     * Wraps the code n in a SendTransactionsResultDialog and runs it on the UI thread, so
     * background threads can report back.
     */
    public static void postProgress(final SendTransactions context, final int n) {
        context.runOnUiThread(new SendTransactionsResultDialog(context, n));
    }

    public static void setUpdating(final SendTransactions sendTransactions, final boolean updating) {
        sendTransactions.updating = updating;
    }

    /**
     * The true branch sets one status text and makes the button enabled and clickable; the false
     * branch sets the other text and disables both. It touches views, so it has to run on the UI
     * thread.
     */
    public static void updateButtons(final SendTransactions sendTransactions, final boolean enabled) {
        if (enabled) {
            sendTransactions.statusText.setText(2131362349);
            sendTransactions.actionButton.setEnabled(true);
            sendTransactions.actionButton.setClickable(true);
            return;
        }
        sendTransactions.statusText.setText(2131362348);
        sendTransactions.actionButton.setEnabled(false);
        sendTransactions.actionButton.setClickable(false);
    }

    public void closeUpdates(final View view) {
        this.finish();
    }

    public void doUpdate(final View view) {
        // The progress dialog is shown first and passed to the thread together with this activity.
        final ProgressDialog dialog = PaymentHelper.showProgressDialog(this, 2131362055, 2131362353, 0, false, null);
        new SendTransactionsCheckThread(this, dialog).start();
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2130903089);
        this.statusText = (TextView)this.findViewById(2131427492);
        this.actionButton = (Button)this.findViewById(2131427493);
    }

    @Override
    public final void setPclSession(final PCLIAE87 pclSession) {
        super.setPclSession(pclSession);
        // Without connectivity, only a titled dialog is shown and no worker starts; the super call
        // above has still stored the session.
        if (!new ConnectivityChecker(this).isReady()) {
            PaymentHelper.showTitledDialog(this, 2131362089, 2131361886);
            return;
        }
        new SendTransactionsWorker(this, PaymentHelper.showProgressDialog(this, 2131361851, 2131362352, 0, true, null)).start();
    }
}
