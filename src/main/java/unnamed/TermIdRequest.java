/*
 * Wraps a terminal ID and produces a ParamList entity carrying it as the single Termid parameter.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public final class TermIdRequest {

	private String termId;

	/**
	 * Class constructor.
	 * 
	 * @param termId
	 *            TERMID property value.
	 */
	public TermIdRequest(String termId) {
		this.termId = termId;
	}

	/**
	 * Builds a plain MIME entity from a String.
	 * 
	 * @return Plain MIME entity.
	 */
	public final HttpEntity toParams() {
		// If ParamValue throws UnsupportedEncodingException, the empty list is returned.
		ParamList params = new ParamList();
		try {
			ParamValue termId = new ParamValue(this.termId);
			params.put("Termid", termId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}

}
