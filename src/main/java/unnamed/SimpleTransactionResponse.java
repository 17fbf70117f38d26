package unnamed;

/**
 * Base for responses that carry extra fields after the common layout, which ends at byte 108.
 */
public class SimpleTransactionResponse extends TransactionResponse {
  public SimpleTransactionResponse() {
    super();
  }
}
