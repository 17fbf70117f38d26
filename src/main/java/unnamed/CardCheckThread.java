/*
 * Reads a code from the card reader on a background thread and posts one message code to
 * card.handler. A zero read status stores response.text as card.cardCode and routes it to 202,
 * 203, 0 or 10, while a nonzero status is forwarded as the code itself.
 */
package unnamed;

import com.alnolix.pos.PrivateCard;

// Check existing card
public final class CardCheckThread extends Thread {
    private PrivateCard card;
    private final MessageFieldReader response;

    public CardCheckThread(PrivateCard card, MessageFieldReader response) {
        this.card = card;
        this.response = response;
    }

    @Override
    public final void run() {
        // response.offset doubles as the read status; 0 means response.text holds the code.
        response.offset = card.pcl.readVersionInfo(this.response);

        if (response.offset == 0) {
            card.cardCode = response.text;

            // Route by the prefix of the read code
            if (card.cardCode.startsWith(card.tokenPrefix)
                    || card.cardCode.startsWith(card.tokenPrefixLong)
                    || card.cardCode.startsWith(card.shortCode)) {
                // Checks run in order, so a code matching a token prefix gets 202 even if it also
                // starts with bankCode.
                card.handler.sendEmptyMessage(202);

            } else if (card.cardCode.equals(card.serviceCodeLong)) {
                card.handler.sendEmptyMessage(203);

            } else if (card.cardCode.startsWith(card.bankCode)
                    || card.cardCode.startsWith(card.merchantCode)
                    || card.cardCode.equals(card.serviceCodeAlt)) {
                card.handler.sendEmptyMessage(0);

            } else {
                card.handler.sendEmptyMessage(10);
            }
        } else {
            card.handler.sendEmptyMessage(response.offset);
        }
    }
}
