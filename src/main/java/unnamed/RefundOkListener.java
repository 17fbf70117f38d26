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
        // Acts only when amountLabelValue is set. Clearing activityFlag makes MessageOkListener do
        // nothing afterwards.
        if (refund.amountLabelValue) {
            Refund.returnToWizard(refund);
            refund.activityFlag = false;
        }
    }
}
