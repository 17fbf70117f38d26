package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.PrivateCard;

public final class PrivateCardCancelListener implements android.content.DialogInterface.OnClickListener {
    private PrivateCard card;

    public PrivateCardCancelListener(PrivateCard card) {
        this.card = card;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Acts only when retryAllowed is set. Clearing reportPending afterwards makes a later reset tap do nothing.
        if (card.retryAllowed) {
            PrivateCard.goToWizard(card);
            card.reportPending = false;
        }
    }
}
