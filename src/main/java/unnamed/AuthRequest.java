/*
 * Collects terminal and device identifiers for an authentication call and turns them into a
 * ParamList entity in one of two forms. One form is plain named parameters. The other is a single
 * wsAuth parameter holding a base64-encoded XML stream. The XML form appends a MAC over the msg
 * element: the SHA-256 digest of the text, encrypted with DESede in CBC mode under the caller's
 * key, keeping the last 8-byte block as 16 hex digits. The encoded string from the latest XML call
 * is also kept in the static lastEncoded.
 */
package unnamed;

import android.os.Build;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;

public final class AuthRequest {

	private String posSerial;
	private String smartPlatform;

	private String termId;
	private String posSwRelease;
	private String smartId;
	private String smartOsVersion;
	private String appSwRelease;
	private String modelCode;
	private String producer;
	
	/**
	 * Terminal fields come from TransactionData. The platform is fixed and the OS version is read
	 * from the running device.
	 */
	public AuthRequest(TransactionData trs, String appSwRelease, String smartId, String modelCode, String producer) {
		this.termId = trs.termId;
		this.posSwRelease = trs.posSwRelease;
		this.posSerial = trs.posSerial;
		this.smartPlatform = "Android";
		this.smartOsVersion = Build.VERSION.RELEASE;
		this.appSwRelease = appSwRelease;
		this.smartId = smartId;
		this.modelCode = modelCode;
		this.producer = producer;

	}

	/**
	 * Shared by every instance and overwritten on each toXml call once encoding has succeeded.
	 */
	public static String lastEncoded;

	/**
	 * Returns an empty string when any step throws, and the message then carries an empty mac
	 * element. The 32-byte digest is exactly four 8-byte blocks, which NoPadding requires. Bytes
	 * 24 to 32 are the final CBC block, which depends on every earlier block, giving 8 bytes or 16
	 * hex characters.
	 */
	private static String computeMac(String data, byte b[]) {
		String m = "";
		try {
			byte[] xml = data.getBytes();
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] messageDigest = md.digest(xml);
			// The IV is built from a fixed hex string, so the same text and key always give the
			// same MAC.
			IvParameterSpec ivParameterSpec = new IvParameterSpec(hexToBytes("0000000000000000"));
			SecretKeySpec secretKeySpec = new SecretKeySpec(b, "DESede");
			Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
			byte[] cipherText = cipher.doFinal(messageDigest);
			byte[] m2 = Arrays.copyOfRange(cipherText, 24, 32);
			m = bytesToHex(m2);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m;
	}

	/**
	 * Expects an even number of hex digits, and each pair becomes one byte; for example "1F" gives
	 * 0x1F.
	 */
	private static byte[] hexToBytes(String hex) {
		int len = hex.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character
					.digit(hex.charAt(i + 1), 16));
		}

		return data;
	}

	/**
	 * Masking with 0xFF makes negative bytes print as two lower-case digits, and values below 16
	 * get a leading zero. For example, 0x0A becomes "0a" and -1 becomes "ff".
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xFF;
			if (b < 16)
				hexString.append("0");
			hexString.append(Integer.toHexString(0xFF & bytes[i]));
		}
		return hexString.toString();
	}

	/**
	 * Builds a plain MIME entity object from scratch.
	 * 
	 * @return the newly created entity.
	 */
	public final HttpEntity toParams() {
		// PosSN and PosPN both carry the serial. Producer and model code go only into the XML
		// form. If a ParamValue throws, the entries already added stay and the partial list is
		// returned.
		ParamList params = new ParamList();

		try {
			ParamValue posSerial = new ParamValue(this.posSerial);
			ParamValue termId = new ParamValue(this.termId);
			ParamValue posSwRelease = new ParamValue(this.posSwRelease);
			ParamValue smartId = new ParamValue(this.smartId);
			ParamValue smartOsVersion = new ParamValue(this.smartOsVersion);
			ParamValue appSwRelease = new ParamValue(this.appSwRelease);

			params.put("Termid", termId);
			params.put("PosSwRelease", posSwRelease);
			params.put("PosSN", posSerial);
			params.put("PosPN", posSerial);
			params.put("SmartPlatform", new ParamValue(this.smartPlatform));
			params.put("IDSmart", smartId);
			params.put("SmartOS", smartOsVersion);
			params.put("AppSwRelease", appSwRelease);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return params;
	}

	/**
	 * Builds a formatted base64-encoded XML from scratch, with a MAC computed
	 * over the message using the given key.
	 * 
	 * @param secretKey DESede key used for the MAC.
	 * @return a formatted base64-encoded Xml MIME entity.
	 */
	public final HttpEntity toXml(byte[] secretKey) {
		ParamList params = new ParamList();

		try {
			// Only this msg element goes into the MAC. The mac element, the closing stream tag,
			// and the declaration with the opening stream tag are added afterwards, so they never
			// affect the digest.
			String param = "<msg>";
			param += "<index id=\"Termid\" value=\"" + this.termId + "\" />";
			param += "<index id=\"PosSwRelease\" value=\"" + this.posSwRelease
					+ "\" />";
			param += "<index id=\"PosSN\" value=\"" + this.posSerial + "\" />";
			param += "<index id=\"SmartPlatform\" value=\"" + this.smartPlatform + "\" />";
			param += "<index id=\"SmartOS\" value=\""	+ this.smartOsVersion + "\" />";
			param += "<index id=\"AppSwRelease\" value=\"" + this.appSwRelease + "\" />";
			param += "<index id=\"SmartProducer\" value=\"" + this.producer + "\" />";
			param += "<index id=\"SmartModelCode\" value=\"" + this.modelCode + "\" />";
			param += "</msg>";

			String mac = computeMac(param, secretKey);

			param += "<mac>" + mac + "</mac>";
			param += "</stream>";

			// Prepended only after the MAC has been computed, so the declaration and opening tag
			// stay outside the digest.
			String xmlDocument = "<?xml version=\"1.0\" encoding=\"utf-8\"?><stream>";
			xmlDocument += param;

			// Base64.DEFAULT inserts line breaks into long output. The result is sent as the
			// single wsAuth parameter.
			String encoded = Base64.encodeToString(xmlDocument.getBytes(), Base64.DEFAULT);
			lastEncoded = encoded;
			params.put("wsAuth", new ParamValue(encoded));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}
}
