/*
 * Holds a batch close outcome, plus a bounds-checked reader for fixed-width text fields.
 */
package unnamed;

public final class DailyBatchResult {
  public int resultCode;
  public String message;
  public String detail;

  public static String readString(int pos, byte[] data, int len) {
    // Returns "" when pos + len exceeds the array length.
    return data.length < pos + len ? "" : new String(data, pos, len);
  }
}
