/*
 * Single process-wide holder, created on first use, for the last report request and its raw
 * comma-separated reply; callers set the public fields directly.
 */
package unnamed;

import android.content.Context;

/**
 * The last back-office report request: its type, terminal and raw reply.
 */
public final class ReportSettings {

	private static ReportSettings instance;

	public Context context;
	public String reportType;
	public String termId;
	public String response;

	private ReportSettings(Context context) {
		this.context = context;
	}

	public static synchronized ReportSettings getInstance(Context context) {
		if (instance == null) {
			instance = new ReportSettings(context);
		}
		return instance;
	}

	/**
	 * The outcome code leading the reply ("11" ok, "26" no data), or null without a reply.
	 */
	public final String getResultCode() {
		// Example: the reply " 11 , abc" gives "11"; a reply without commas gives the whole text
		// trimmed, and "" gives "".
		return response == null ? null : response.split(",")[0].trim();
	}
}
