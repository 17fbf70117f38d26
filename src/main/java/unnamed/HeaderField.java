/*
 * Immutable name and value pair; toString renders it as "Content-Type: text/plain", with no
 * trailing line break.
 */
package unnamed;

/**
 * One header line of a multipart part.
 */
public final class HeaderField {

	public final String name;
	public final String value;

	public HeaderField(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public final String toString() {
		return name + ": " + value;
	}
}
