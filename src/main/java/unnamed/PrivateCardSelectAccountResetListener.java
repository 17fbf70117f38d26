package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.PrivateCardSelectAccount;

public final class PrivateCardSelectAccountResetListener implements android.content.DialogInterface.OnClickListener {
    private PrivateCardSelectAccount account;

    public PrivateCardSelectAccountResetListener(PrivateCardSelectAccount account) {
        this.account = account;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Set only by code 20 with error text. Clearing reportPending makes a second tap do nothing.
        if (account.reportPending) {
            PrivateCardSelectAccount.openReport(account, "");
            account.reportPending = false;
        }
    }
}
