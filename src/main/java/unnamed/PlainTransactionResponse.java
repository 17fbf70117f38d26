/*
 * A concrete TransactionResponse that adds no fields or behavior of its own.
 */
package unnamed;

public final class PlainTransactionResponse extends TransactionResponse {

	public PlainTransactionResponse() {
		super();
	}
}
