/*
 * Carries two merchant IDs and turns them into a ParamList entity. It sends them either as
 * IDMerch1 and IDMerch2 parameters or as one wsDLLInizializzazione parameter holding a
 * base64-encoded XML stream. The XML form escapes the IDs, leaves the mac element empty and stores
 * its encoded string in the static lastEncoded.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * Wrapper class for IDMERCH1 and IDMERCH2 values and the entities built
 * from them.
 * 
 */
public final class InitRequest {

	private String merchantId1;
	private String merchantId2;

	/**
	 * Class constructor, creates one instance with values.
	 * 
	 * @param idMerch1
	 *            Merchant ID 1 value.
	 * @param idMerch2
	 *            Merchant ID 2 value.
	 */
	public InitRequest(String idMerch1, String idMerch2) {
		this.merchantId1 = idMerch1;
		this.merchantId2 = idMerch2;
	}

	/**
	 * Shared by every instance and overwritten on each toXml call before the parameter is added.
	 */
	public static String lastEncoded;

	/**
	 * Builds a base64-encoded Xml entity with both merchant IDs and an
	 * empty MAC.
	 * 
	 * @return Formatted base64-encoded Xml MIME entity.
	 */
	public final HttpEntity toXml() {
		String param = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		param += "<stream>";
		param += "<msg>";
		// htmlEncode escapes quotes, ampersands and angle brackets so that an ID cannot break out
		// of the attribute value.
		param += "<index id=\"IDMerch1\" value=\"" + TextUtils.htmlEncode(this.merchantId1) + "\" />";
		param += "<index id=\"IDMerch2\" value=\"" + TextUtils.htmlEncode(this.merchantId2) + "\" />";
		param += "</msg>";
		// The newline and tab between msg and mac are part of the encoded bytes.
		param += "\n";
		param += "\t<mac></mac>";
		param += "</stream>";

		String encoded = Base64.encodeToString(param.getBytes(), Base64.DEFAULT);
		lastEncoded = encoded;

		ParamList params = new ParamList();
		try {
			// If ParamValue throws, the empty list is returned.
			params.put("wsDLLInizializzazione", new ParamValue(encoded));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * Builds a plain MIME entity that contains a parameter list.
	 * 
	 * @return plain formatted entity with each parameter name and value.
	 */
	public final HttpEntity toParams() {
		ParamList params = new ParamList();
		try {
			// The IDs go in unescaped here because this form is not XML.
			ParamValue idMerch1 = new ParamValue(this.merchantId1);
			ParamValue idMerch2 = new ParamValue(this.merchantId2);

			params.put("IDMerch1", idMerch1);
			params.put("IDMerch2", idMerch2);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}
}
