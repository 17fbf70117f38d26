/*
 * Adds receipt header and footer text to the parsed transaction reply fields.
 */
package unnamed;

public final class ExtendedTransactionResponse extends TransactionResponse {
	public String receiptHeader;
	public String receiptFooter;
}
