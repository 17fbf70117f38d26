/*
 * Holds an offset with text and value fields, plus a reader that returns len bytes from pos as a
 * string, or "" when out of range.
 */
package unnamed;

public final class ReceiptFieldReader {

	public int offset;
	public String text;
	public String value;

	public static String readString(int pos, byte[] data, int len) {
		String s = "";
		if (data.length < pos + len) {
			s = "";
		} else {
			byte[] b = new byte[len];

			System.arraycopy(data, pos, b, 0, len);
			s = new String(b);
		}
		return s;
	}
}
