/*
 * Holds a text field with its size and offset, plus a reader that copies a byte range into a
 * string.
 */
package unnamed;

public final class MessageFieldReader {
  public String text;
  public int size;
  public int offset;

  public static String readString(byte[] data, int pos, int count) {
    String value = "";

    // A range past the end gives an empty string instead of an out-of-bounds error.
    if (data.length < pos + count) {
      value = "";
    } else {
      byte[] slice = new byte[count];
      System.arraycopy(data, pos, slice, 0, count);
      value = new String(slice);
    }

    return value;
  }
}
