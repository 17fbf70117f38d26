/*
 * Mutable holder that pairs a byte array with a success flag and has no behaviour of its own.
 */
package unnamed;

public final class ByteResult {
    public byte data[];
    public boolean success;
}
