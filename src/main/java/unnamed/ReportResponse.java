/*
 * Parses a report reply: the common header fields through parse, then four short fields in bytes
 * 109 to 132 (121 + 12 = 133). Any field past the end reads as "".
 */
package unnamed;

public final class ReportResponse extends SimpleTransactionResponse {

  public String role, chip, cardTypeCode, holder;

  public final void parseReport(byte[] message) {
    this.parse(message);
    this.role = TransactionResponse.readString(109, message, 1);
    this.chip = TransactionResponse.readString(110, message, 8);
    this.cardTypeCode = TransactionResponse.readString(118, message, 3);
    this.holder = TransactionResponse.readString(121, message, 12);
  }
}
