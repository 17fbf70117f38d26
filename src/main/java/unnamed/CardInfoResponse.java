/*
 * Parses a terminal reply that carries card data: first the shared header fields through parse,
 * then the card number and expiry date at fixed byte offsets after them.
 */
package unnamed;

public final class CardInfoResponse extends SimpleTransactionResponse {

  private String cardNumber;
  private String expiryDate;

  public final void parseCardInfo(byte[] message) {
    this.parse(message);

    // readString returns an empty string when a field runs past the end, so a reply shorter than
    // 109 + 12 = 121 bytes leaves cardNumber as "".
    cardNumber = TransactionResponse.readString(109, message, 12);
    expiryDate = TransactionResponse.readString(122, message, 9);
    String securityCode = TransactionResponse.readString(131, message, 16);
    String holder = TransactionResponse.readString(147, message, 48);
  }

  public final String getCardNumber() {
    return this.cardNumber;
  }

  public final String getExpiryDate() {
    return this.expiryDate;
  }
}
