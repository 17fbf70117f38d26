package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.PrivateCardSelectAccount;

public final class PrivateCardSelectAccountCancelListener implements android.content.DialogInterface.OnClickListener {
    private PrivateCardSelectAccount account;

    public PrivateCardSelectAccountCancelListener(PrivateCardSelectAccount account) {
        this.account = account;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Acts only when dismissable. Clearing reportPending stops the reset listener from opening
        // the report afterwards.
        if (account.dismissable) {
            PrivateCardSelectAccount.restartWizard(account);
            account.reportPending = false;
        }
    }
}
