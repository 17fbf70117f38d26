/*
 * Holds a public byte buffer and count for subclasses to share.
 */
package unnamed;

public abstract class Coder {
	public int count;
	public byte[] buffer;

	Coder() {}
}
