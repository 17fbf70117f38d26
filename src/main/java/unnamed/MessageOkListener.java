package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.Refund;

public final class MessageOkListener implements android.content.DialogInterface.OnClickListener {
    private Refund refund;

    public MessageOkListener(Refund refund) {
        this.refund = refund;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // reportPending is set only by code 20 with error text. Clearing it lets the report open
        // only once.
        if (refund.reportPending) {
            Refund.openRefundReport(refund, "");
            refund.reportPending = false;
        }
    }
}
