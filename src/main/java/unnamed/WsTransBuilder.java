/*
 * Turns a StoredTransaction's two parts into HTTP entities, either as two raw named parts or as
 * one signed XML message. buildTransReport embeds the second part's text and a hex rendering of
 * the first part's bytes in a <msg> element, MACs it with the caller's DESede key, wraps it in a
 * stream document and Base64-encodes it into the WsTrans field, also stored in the static
 * encodedMessage.
 */
package unnamed;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;

public final class WsTransBuilder {
	
	public static String encodedMessage;
	
	private StoredTransaction parts;
	
	public WsTransBuilder(StoredTransaction iparts) {
		this.parts = iparts;
	}	
	
	/**
	 * Returns the last 8-byte DESede CBC block of the message's SHA-256 digest as hex, or "" on
	 * any error.
	 */
	private static String computeMac(String message, byte[] staticKey) {

		String mac = "";
		
		try {
			
			byte[] msgDigest = null;
			IvParameterSpec apiSpec = null;
			MessageDigest md = null;
			Cipher cipher = null; 
			
			byte[] msgBytes = message.getBytes();
			md = MessageDigest.getInstance("SHA-256");
			msgDigest = md.digest(msgBytes);
			apiSpec = new IvParameterSpec(hexToBytes("0000000000000000"));
			SecretKeySpec key = new SecretKeySpec(staticKey, "DESede");
			cipher = Cipher.getInstance("DESede/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key, apiSpec);
			byte[] cryptedBytes = cipher.doFinal(msgDigest);
			byte[] crytpedMac = Arrays.copyOfRange(cryptedBytes, 24, 32);
			mac = bytesToHex(crytpedMac);	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mac;
	}
	
	private static byte[] hexToBytes(String hex) {

		int len = hex.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
		}
		return data;
	}
	
	private static String bytesToHex(byte[] in) {
	    final StringBuffer buffer = new StringBuffer();
	    for (final byte b: in) {
	        final int x = b & 0xFF;
	        if (x < 16) buffer.append("0");
	        buffer.append(Integer.toHexString(x));
	    }
	    return buffer.toString();
	}
	
	public final HttpEntity buildAttachments() {

		ParamList entity = new ParamList();
	
		try {
			
			// ISO-8859-1 maps each char 0 to 255 to one byte, so a first value holding raw bytes
			// as chars is sent unchanged; the second is encoded with the platform default charset.
			NamedPart p1 = new NamedPart(parts.first.getValue().getBytes("ISO-8859-1"), parts.first.getName());
			NamedPart p2 = new NamedPart(parts.second.getValue(), parts.second.getName());
			
			// Both parts are built before either is added, so if building one fails the entity
			// comes back empty.
			entity.put(parts.first.getName(), p1);
			entity.put(parts.second.getName(), p2);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return entity;
	}
	
	public final HttpEntity buildTransReport(byte[] staticKey) {

		String strMsg = "";
		String strMac = "";
		
		ParamList entity = new ParamList();
	
		try {
			
			strMsg = "<msg>";			
			// Newlines, the XML declaration and the document_class tags are stripped so the second
			// part's content nests inside <msg> as plain elements.
			strMsg += parts.second.getValue().replace("\n", "").replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "").replace("<document_class>", "").replace("</document_class>", "");
			strMsg += "<Signature><Sign>" + bytesToHex(parts.first.getValue().getBytes("ISO-8859-1")) + "</Sign></Signature></msg>";
			
			strMac = computeMac(strMsg, staticKey);
			
			strMsg += "<mac>" + strMac + "</mac></stream>";			
			String xmlMessage = "<?xml version=\"1.0\" encoding=\"utf-8\"?><stream>" + strMsg;
			
			WsTransBuilder.encodedMessage = Base64.encodeToString(xmlMessage.getBytes(), Base64.DEFAULT);
			entity.put("WsTrans", new ParamValue(WsTransBuilder.encodedMessage));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return entity;
	}
}
