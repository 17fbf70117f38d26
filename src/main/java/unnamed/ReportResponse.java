package unnamed;

public final class ReportResponse extends SimpleTransactionResponse {

  /**
   * Parses the common layout first, then reads bytes 109–132. At least 133 bytes are needed for
   * every field to be non-empty.
   */
  public final void parseReport(byte[] message) {
    this.parse(message);
    String role = TransactionResponse.readString(109, message, 1);
    String chip = TransactionResponse.readString(110, message, 8);
    String cardType = TransactionResponse.readString(118, message, 3);
    String holder = TransactionResponse.readString(121, message, 12);
  }
}
