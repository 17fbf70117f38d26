package unnamed;

/**
 * Base for responses that carry extra fields after the common layout, which ends at byte 108.
 */
public class SimpleTransactionResponse extends TransactionResponse {
  // Receipt lines that no terminal reply fills: they print empty.
  public String aid = "", applicationLabel = "", hash = "", tvr = "", clientInfo = "", merchantMessage = "", preauthCode = "";
  // Whether the back office lets the merchant take barcodes (ServiceV10.getBarcodeStatus).
  public boolean barcodeEnabled;

  public SimpleTransactionResponse() {
    super();
  }
}
