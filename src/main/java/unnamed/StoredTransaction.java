/*
 * Holds one transaction as two name and value pairs, optionally with the preferences key it was
 * stored under, and sends it through the protocol chosen for a TRX code. The first constructor
 * parses a stored string. The second builds the pairs directly with no key, so send never removes
 * a transaction built that way from preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class StoredTransaction {

	public SharedPreferences prefs;
	public NameValuePair first;
	public NameValuePair second;
	public String key;
	
	// value has the form name%DATDIVIDER%value%DIVIDER%name%INXDIVIDER%value
	public StoredTransaction(SharedPreferences prefs, String key, String value) {
		this.prefs = prefs;
		this.key = key;
		// Example: "a%DATDIVIDER%1%DIVIDER%b%INXDIVIDER%2" gives first a=1 and second b=2, while
		// "a%DIVIDER%b%INXDIVIDER%2" gives first an empty value. The divider and both index parts
		// must be present, or the array access throws.
		String[] items = value.split("%DIVIDER%");
		String[] dataParts = items[0].split("%DATDIVIDER%");
		String[] indexParts = items[1].split("%INXDIVIDER%");
		String n = dataParts[0];
		String v = dataParts.length == 1 ? "" : dataParts[1];
		String bn = indexParts[0];
		String bv = indexParts[1];
		this.first = new BasicNameValuePair(n, v);
		this.second = new BasicNameValuePair(bn, bv);
	}

	/**
	 * Constructor for a StoredTransaction, it holds a pair of NameValuePair 
	 * values built from the given names and values.
	 * 
	 * @param prefs Preferences objects.
	 * @param n Name of the first NameValuePair.
	 * @param v Value of the first NameValuePair.
	 * @param bn Name of the second NameValuePair.
	 * @param bv Value of the second NameValuePair.
	 * 
	 */
	public StoredTransaction(SharedPreferences prefs, String n, String v, String bn, String bv) {
		this.prefs = prefs;
		this.first = new BasicNameValuePair(n, v);
		this.second = new BasicNameValuePair(bn, bv);
	}

	/**
	 * Sends this transaction and removes it from the preferences when the 
	 * result code is 0 or 1.
	 * 
	 * @param c Application context.
	 * @param trxCode Transaction code.
	 * @return the result code, or 2 if sending failed with an exception.
	 */
	public final int send(Context c, String trxCode) {
		int code;
		try {
			// The WsTransBuilder wraps this object, and only the code of the result is kept.
			code = ProtocolFactory.createProtocol(trxCode).runTransaction(c, trxCode, new WsTransBuilder(this)).code;
		} catch (Exception e) {
			e.printStackTrace();
			// Any code of 90, whether set here or returned by the protocol, is reported as 2 at
			// the end.
			code = 90;
		}

		// don't submit again a once succeeded or cancelled transaction
		if ((code == 0 || code == 1) && (key != null && key.length() > 0)) {
			prefs.edit().remove(key).commit();
		}
		
		// For example, a result of 90 returns 2 and a result of 0 returns 0.
		return code == 90 ? 2 : code;
	}
}
