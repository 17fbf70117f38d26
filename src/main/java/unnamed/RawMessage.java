/*
 * A label and value pair, both starting empty, with a raw byte payload that is null until
 * assigned.
 */
package unnamed;

public final class RawMessage {
  public String label = "";
  public String value = "";
  public byte[] payload;
}
