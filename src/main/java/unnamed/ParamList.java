/*
 * Serves as an Apache HttpEntity for a multipart/form-data request. Each instance picks a random
 * 30-character boundary and hands its parts to a MultipartFormWriter. The writer supplies the
 * length and the body bytes. The entity reports itself repeatable and non-streaming because the
 * body is rebuilt from the stored parts on every write. getContent assembles the whole body in
 * memory before returning it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * A multipart/form-data request body; parts are written in the order they are added, duplicate
 * names included.
 */
public class ParamList implements HttpEntity {

	private static final char[] BOUNDARY_CHARS =
			"-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private final String boundary;
	private final MultipartFormWriter writer;

	public ParamList() {
		// Each of the 30 characters is drawn from the 64 boundary characters, which makes a clash
		// between the boundary and part content very unlikely.
		SecureRandom random = new SecureRandom();
		char[] chars = new char[30];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)];
		}
		boundary = new String(chars);
		// The same boundary must reach both the writer and getContentType, or the receiver cannot
		// split the parts.
		writer = new MultipartFormWriter("form-data", boundary, CompatibilityMode.STRICT);
	}

	public void put(String name, ParamValue body) {
		writer.addPart(new MultipartPart(name, body));
	}

	public void addPart(String name, ParamValue body) {
		put(name, body);
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public boolean isChunked() {
		return false;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public long getContentLength() {
		return writer.getContentLength();
	}

	@Override
	public Header getContentType() {
		// Built on every call from the stored boundary, so it always matches what writeTo emits.
		return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	@Override
	public Header getContentEncoding() {
		return null;
	}

	@Override
	public InputStream getContent() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writer.writeTo(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Override
	public void writeTo(OutputStream out) {
		writer.writeTo(out);
	}

	/**
	 * Nothing is released here: the parts stay held, so the entity can still be written again
	 * afterwards.
	 */
	@Override
	public void consumeContent() {
	}
}
