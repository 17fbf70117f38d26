/*
 * Builds terminal data from three strings: termId fills both terminalId and customerId, and name,
 * address, email and phone stay null.
 */
package unnamed;

/**
 * The terminal's activation data, as PCLIAE87.getConfig() hands it to the screens.
 */
public final class TerminalInfo {
	public String terminalId;
	public String customerId;
	public String operatorCode;
	public String code;
	public String name;
	public String address;
	public String email;
	public String phone;

	/**
	 * The operator code (user2) is also the code whose last two characters are the screens' PIN.
	 */
	public TerminalInfo(String termId, String partitaIva, String user2) {
		this.terminalId = this.customerId = termId;
		this.operatorCode = user2;
		// Before activation no operator code is stored: the screens then ask for "1234".
		this.code = "".equals(user2) ? null : user2;
	}
}
