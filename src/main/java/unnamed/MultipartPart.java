/*
 * Builds a form part's headers once, at construction: Content-Disposition always, Content-Type
 * only when the body supplies one.
 */
package unnamed;

/**
 * One named part of a multipart form: its headers and its body.
 */
public final class MultipartPart {

	public final HeaderGroup header = new HeaderGroup();
	public final ParamValue body;

	public MultipartPart(String name, ParamValue body) {
		this.body = body;
		String disposition = "form-data; name=\"" + name + "\"";
		if (body.getName() != null) {
			// Example: name "doc" with body name "a.txt" gives form-data; name="doc";
			// filename="a.txt".
			disposition += "; filename=\"" + body.getName() + "\"";
		}
		header.addHeader(new HeaderField("Content-Disposition", disposition));
		if (body.getContentType() != null) {
			header.addHeader(new HeaderField("Content-Type", body.getContentType()));
		}
	}
}
