package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.Refund;

public final class RefundOkListener implements android.content.DialogInterface.OnClickListener {
    private Refund refund;

    public RefundOkListener(Refund refund) {
        this.refund = refund;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Acts only when retryAllowed is set. Clearing reportPending makes MessageOkListener do
        // nothing afterwards.
        if (refund.retryAllowed) {
            Refund.returnToWizard(refund);
            refund.reportPending = false;
        }
    }
}
