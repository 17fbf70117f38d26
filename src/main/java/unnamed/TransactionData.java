/*
 * Mutable holder for one terminal status read: an int status plus text fields for versions,
 * identifiers, dates and states, all null until filled. readString hands field extraction to
 * DailyBatchResult.
 */
package unnamed;

/**
 * Terminal status frame, filled by Core.readStatus; status 9 means the terminal could not be read.
 */
public final class TransactionData {
	public int status;
	public String dllVersion;
	public String posState;
	public String serialNumber;
	public String terminalModel;
	public String terminalId;
	public String paymentAppVersion;
	public String ecrAppVersion;
	public String osAppVersion;
	public String manageAppVersion;
	public String dateTime;
	public String ticketNumber;
	public String slotNumber;
	public String externalManagerVersion;
	public String batteryState;
	public String posConfigState;
	public String termId;
	public String posSerial;
	public String posSwRelease;

	public static String readString(int pos, byte[] data, int len) {
		// Passes pos, data and len to DailyBatchResult.readString unchanged, so its handling of
		// offsets and lengths applies here as well.
		return DailyBatchResult.readString(pos, data, len);
	}
}
