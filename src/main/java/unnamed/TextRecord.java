/*
 * A code and description pair, with note and extra text that default to empty.
 */
package unnamed;

public final class TextRecord {
  public String code;
  public String description;
  public String note = "";
  public String extra = "";
}
