/*
 * Update screen built like SendTransactions. Setting the PCL session starts UpdatesPageCheckThread
 * behind a cancelable progress dialog, and the doUpdate button starts UpdatesPageStartThread
 * behind a non-cancelable one. Static helpers let those threads read or set the updating flag,
 * post alerts to the UI thread, and switch the status text and button.
 */
package com.alnolix.pos;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnolix.export.PCLIAE87;

import unnamed.PaymentHelper;
import unnamed.UpdatesPageCheckThread;
import unnamed.UpdatesPageStartThread;
import unnamed.UpdatesPageAlertRunnable;

public class UpdatesPage extends AbsMPOSActivity {
    private TextView statusText;
    private Button actionButton;
    private boolean updating;

    @Override
    public final void setPcl(final PCLIAE87 pclSession) {
        super.setPcl(pclSession);
        // No connectivity check runs before this thread starts.
        new UpdatesPageCheckThread(this, PaymentHelper.showProgressDialog(this, 2131361851, 2131361852, 0, true, null)).start();
    }

    public static boolean isUpdating(final UpdatesPage updatesPage) {
        return updatesPage.updating;
    }

    /**
     * Only ever sets the flag to true; nothing in this class resets it.
     */
    public static void markUpdating(final UpdatesPage updatesPage) {
        updatesPage.updating = true;
    }

    public static void postProgress(final UpdatesPage context, final int n) {
        context.runOnUiThread(new UpdatesPageAlertRunnable(context, n));
    }

    /**
     * Only setEnabled is changed here; clickability is left as it is.
     */
    public static void updateButtons(final UpdatesPage updatesPage, final boolean enabled) {
        if (enabled) {
            updatesPage.statusText.setText(2131361848);
            updatesPage.actionButton.setEnabled(true);
            return;
        }
        updatesPage.statusText.setText(2131361847);
        updatesPage.actionButton.setEnabled(false);
    }

    public void closeUpdates(final View view) {
        this.finish();
    }

    public void doUpdate(final View view) {
        new UpdatesPageStartThread(this, PaymentHelper.showProgressDialog(this, 2131362055, 2131362088, 0, false, null)).start();
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2130903092);
        this.statusText = (TextView)this.findViewById(2131427492);
        this.actionButton = (Button)this.findViewById(2131427493);
    }
}
