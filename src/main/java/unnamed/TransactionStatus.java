package unnamed;

public final class TransactionStatus {

	public int resultCode;
	public String message;

	/**
	 * Reads len bytes starting at pos as a string, or "" when they are out of range.
	 */
	private static String readString(int pos, byte[] data, int len) {
		String s = "";
		if (data.length < pos + len) {
			s = "";
		} else {
			byte[] b = new byte[len];
			System.arraycopy(data, pos, b, 0, len);
			s = new String(b);
		}
		return s;
	}

	/**
	 * An action code other than "00" in bytes 3–4 sets code 20. Otherwise resultCode keeps its
	 * current value, which is 0 for a new object.
	 */
	public final void parseStatus(byte[] message) {
		String actionCode = TransactionStatus.readString(3, message, 2);
		if (actionCode.compareTo("00") != 0) {
			this.resultCode = ResultCode.IAE_TRS_ANNULL_ERROR.getCode();
		}
		// The direct reads and writes need at least 13 bytes. The write changes the caller's array
		// before bytes 8–23 become message.
		if (message[8] == 68) {
			message[12] = 45;
		}

		String event = TransactionStatus.readString(8, message, 16);
		this.message = event;
	}
}
