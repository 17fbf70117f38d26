/*
 * Describes the terminal's status for a report, with the outcome fixed to OK. It turns this into a
 * ParamList entity, either as named parameters or as one WsDllPrimaDll parameter holding
 * base64-encoded XML with an empty mac element. The constructor reformats the transaction's
 * DDMMYYHHMM time into yyyyMMddkkmmss. Terminal fields come from TransactionData and device fields
 * from the running system. The latest encoded XML is kept in lastEncoded.
 */
package unnamed;

import android.os.Build;
import android.util.Base64;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;

public final class TerminalStatusRequest {

	private String timestamp;
	private String outcome;
	private String termId;
	private String posSwRelease;
	private String posSerial;
	private String posPartNumber;
	private String smartPlatform;
	private String smartId;
	private String smartOs;
	private String appSwRelease;

	/**
	 * Class constructor.
	 * 
	 * @param trs
	 *            Transaction data.
	 * @param appSwRelease
	 *            Application version name.
	 * @param smartId
	 *            Device identifier sent as IDSmart.
	 */
	public TerminalStatusRequest(TransactionData trs, String appSwRelease, String smartId) {
		// Formatted once here, so both output forms carry the same timestamp.
		this.timestamp = formatTimestamp(trs.dateTime);
		this.outcome = "OK";
		this.termId = trs.termId;
		this.posSwRelease = trs.posSwRelease;
		this.posSerial = trs.posSerial;
		// The part number is filled with the serial, so PosPN always equals PosSN.
		this.posPartNumber = trs.posSerial;
		this.smartPlatform = "Android";
		this.smartOs = Build.VERSION.RELEASE;
		this.appSwRelease = appSwRelease;
		this.smartId = smartId;
	}

	/**
	 * Shared by every instance and overwritten on each toXml call.
	 */
	public static String lastEncoded;

	/**
	 * Builds a base64-encoded Xml MIME entity.
	 * 
	 * @return Formatted base64-encoded Xml string.
	 */
	public final HttpEntity toXml() {
		ParamList params = new ParamList();

		try {
			String param = "<?xml version=\"1.0\" encoding=\"utf-8\"?><stream><msg>";
			param += "<index id=\"Timestamp\" value=\"" + this.timestamp
					+ "\" />";
			param += "<index id=\"Esito\" value=\"" + this.outcome + "\" />";
			param += "<index id=\"Termid\" value=\"" + this.termId + "\" />";
			param += "<index id=\"PosSwRelease\" value=\"" + this.posSwRelease
					+ "\" />";
			param += "<index id=\"PosSN\" value=\"" + this.posSerial + "\" />";
			param += "<index id=\"PosPN\" value=\"" + this.posPartNumber
					+ "\" />";
			param += "<index id=\"SmartPlatform\" value=\""
					+ this.smartPlatform + "\" />";
			param += "<index id=\"IDSmart\" value=\"" + this.smartId + "\" />";
			param += "<index id=\"SmartOS\" value=\"" + this.smartOs + "\" />";
			param += "<index id=\"AppSwRelease\" value=\"" + this.appSwRelease
					+ "\" />";
			// No key is used for this message, so the mac element stays empty.
			param += "</msg><mac></mac></stream>";

			// getBytes uses the platform default charset, while the declaration above states
			// utf-8.
			String encoded = Base64.encodeToString(param.getBytes(), Base64.DEFAULT);
			lastEncoded = encoded;
			params.put("WsDllPrimaDll", new ParamValue(encoded));
		} catch (Exception e) {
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
			ParamValue termId = new ParamValue(this.termId);
			ParamValue posSwRelease = new ParamValue(this.posSwRelease);
			ParamValue posSerial = new ParamValue(this.posSerial);
			ParamValue timestamp = new ParamValue(this.timestamp);
			ParamValue smartId = new ParamValue(this.smartId);
			ParamValue smartOs = new ParamValue(this.smartOs);
			ParamValue appSwRelease = new ParamValue(this.appSwRelease);

			params.put("Timestamp", timestamp);
			// Always OK, because the constructor fixes the outcome.
			params.put("Esito", new ParamValue(this.outcome));
			params.put("Termid", termId);
			params.put("PosSwRelease", posSwRelease);
			params.put("PosSN", posSerial);
			// Sends posSerial directly, and posPartNumber holds the same value anyway.
			params.put("PosPN", posSerial);
			params.put("SmartPlatform", new ParamValue(this.smartPlatform));
			params.put("IDSmart", smartId);
			params.put("SmartOS", smartOs);
			params.put("AppSwRelease", appSwRelease);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * Reformats a 10 characters long timestamp [DDMMYYHHMM].
	 * 
	 * @param time
	 *            10 characters long timestamp string.
	 * @return the timestamp formatted as yyyyMMddkkmmss.
	 */
	private static String formatTimestamp(String time) {
		// The kk pattern reads hours 1 to 24, and the input has no seconds, so the output always
		// ends in 00.
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyykkmm");
		Date d = null;
		try {
			d = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// SimpleDateFormat expands the two-digit year into a four-digit year within a window
		// around the current date.
		return new SimpleDateFormat("yyyyMMddkkmmss").format(d);
	}
}
