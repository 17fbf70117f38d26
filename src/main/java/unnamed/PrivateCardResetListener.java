package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.PrivateCard;

public final class PrivateCardResetListener implements android.content.DialogInterface.OnClickListener {
    private PrivateCard card;

    public PrivateCardResetListener(PrivateCard card) {
        this.card = card;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // reportPending is set only by code 120 with error text. Clearing it keeps the cancel report from
        // opening twice.
        if (card.reportPending) {
            PrivateCard.openCancelReport(card, "");
            card.reportPending = false;
        }
    }
}
