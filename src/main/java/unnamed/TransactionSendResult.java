/*
 * Result holder whose code starts at 90 until a caller sets it.
 */
package unnamed;

public final class TransactionSendResult {

	public int code = 90;
}
