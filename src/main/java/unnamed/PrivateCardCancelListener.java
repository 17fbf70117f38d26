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
        // Acts only after success. Clearing active afterwards makes a later reset tap do nothing.
        if (card.success) {
            PrivateCard.goToWizard(card);
            card.active = false;
        }
    }
}
