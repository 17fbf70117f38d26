/*
 * Abstract MIME body part whose type string is required: the constructor throws
 * IllegalArgumentException for null. Subclasses supply the content writer, length, file name and
 * transfer encoding.
 */
package unnamed;

import java.io.OutputStream;

public abstract class MimeBody {

	public abstract void writeTo(final OutputStream out);

	public abstract String getMimeType();

	public abstract long length();

	public abstract String getFileName();

	public abstract String getTransferEncoding();

	public final String mimeType;

	public MimeBody(final String mimeType) {
		super();
		if (mimeType == null) {
			throw new IllegalArgumentException("MIME type may not be null");
		}
		this.mimeType = mimeType;
		final int index = mimeType.indexOf('/');
		if (index != -1) {
			mimeType.substring(0, index);
			mimeType.substring(index + 1);
		}
	}

}
