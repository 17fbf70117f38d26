/*
 * Packs a terminal id, operation id and mail address either as a URL-encoded form or as a signed
 * XML message. buildMailReport escapes the three values into a <msg> element, MACs that element
 * with the caller's DESede key, appends the MAC, wraps it in a stream document and sends it
 * Base64-encoded as the single wsMail field. The last XML and Base64 text also go into static
 * fields shared by every instance, so each call overwrites them.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public final class WsMailBuilder {
	
	public static String encodedMessage;
	public static String xmlMessage;
	
	private String termId;
	private String idOp;
	private String mail;
	
	public WsMailBuilder(String itermId, String iidOp, String imail) {
		this.termId = itermId;
		this.idOp = iidOp;
		this.mail = imail;
	}	
	
	/**
	 * The MAC is the last 8-byte DESede CBC block of the message's SHA-256 digest, as 16 lowercase
	 * hex digits; any failure, such as an unusable key, yields an empty string.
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
			// A 32-byte digest makes exactly four 8-byte blocks, so NoPadding works, and bytes 24
			// to 32 are the final block, which in CBC depends on every earlier block.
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
			// Needs an even-length string of hex digits; for "1f" this gives (1 << 4) + 15 = 31.
			data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
		}
		return data;
	}
	
	private static String bytesToHex(byte[] in) {
	    final StringBuffer buffer = new StringBuffer();
	    for (final byte b: in) {
	        // Masking undoes sign extension: byte -1 becomes 255 and prints as "ff", and 10 is
	        // padded to "0a".
	        final int x = b & 0xFF;
	        if (x < 16) buffer.append("0");
	        buffer.append(Integer.toHexString(x));
	    }
	    return buffer.toString();
	}
	
	public final HttpEntity buildFormEntity() {

		HttpEntity entity = null;
		List<NameValuePair> params = null;
		
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Termid", this.termId));
		params.add(new BasicNameValuePair("IdOp", this.idOp));
		params.add(new BasicNameValuePair("mail", this.mail));
		
		try {
			entity = new UrlEncodedFormEntity(params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Falls back to an empty ParamList so callers never receive null.
		if(entity == null)
			entity = new ParamList();
		
		return entity;
	}
	
	public final HttpEntity buildMailReport(byte[] staticKey) {

		String strMsg = "";
		String strMac = "";
		
		ParamList entity = new ParamList();
	
		try {
			
			strMsg += "<msg>"; 
			strMsg += "<index id=\"Termid\" value=\"" + TextUtils.htmlEncode(this.termId) + "\" />";
			strMsg += "<index id=\"idOP\" value=\"" + TextUtils.htmlEncode(this.idOp) + "\" />";
			strMsg += "<index id=\"mail\" value=\"" + TextUtils.htmlEncode(this.mail) + "\" />";
			strMsg += "</msg>";
			
			// The MAC covers only the <msg> text built above, before the stream wrapper and XML
			// declaration are added.
			strMac = computeMac(strMsg, staticKey);
			
			strMsg += "<mac>" + strMac + "</mac></stream>";			
			WsMailBuilder.xmlMessage = "<?xml version=\"1.0\" encoding=\"utf-8\"?><stream>" + strMsg;
			WsMailBuilder.encodedMessage = Base64.encodeToString(WsMailBuilder.xmlMessage.getBytes(), Base64.DEFAULT);
			entity.put("wsMail", new ParamValue(WsMailBuilder.encodedMessage));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return entity;
	}
}
