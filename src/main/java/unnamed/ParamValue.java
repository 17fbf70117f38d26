/*
 * Holds a text field as UTF-8 bytes, encoded once at construction, and writes them verbatim;
 * getName and getContentType feed the headers that MultipartPart builds.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A plain text field of a multipart form.
 */
public class ParamValue {

	private final byte[] content;

	public ParamValue(String text) throws UnsupportedEncodingException {
		// Example: "é" becomes 2 bytes, so getContentLength reports 2, not the string length 1.
		this.content = text.getBytes("UTF-8");
	}

	/**
	 * The file name of the part, null for a plain field.
	 */
	public String getName() {
		return null;
	}

	public String getContentType() {
		return "text/plain; charset=UTF-8";
	}

	public void writeTo(OutputStream out) {
		try {
			out.write(content);
		} catch (IOException e) {
			// Rethrown unchecked because writeTo declares no IOException.
			throw new RuntimeException(e);
		}
	}

	public long getContentLength() {
		return content.length;
	}
}
