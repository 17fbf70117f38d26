/*
 * Holds the fields of a terminal transaction reply and decodes them from a fixed-layout byte
 * message. parse reads the action code, then checks bytes 3 and 4 to choose between the success
 * layout (card number, type, approval code, date-time) and an error description. Fields common to
 * both layouts follow at fixed offsets, and resultCode is set last from the chosen ResultCode. The
 * shown subclasses call parse first and then read their own fields from byte 109 onward.
 */
package unnamed;

import java.io.Serializable;

public class TransactionResponse implements Serializable {
	public String pan;
	public String transType;
	public String approvalCode;
	public String actionCode;
	public String resultDescription;
	public int resultCode;
	public String cardType;
	public String acquirerCode;
	private String acquirerName;
	public String stan;
	public String operationNumber;
	public String terminalId;
	public String merchantId;
	public String dateTime;
	public String notesA = "";
	public String notesB = "";

  private ResultCode status;
  private int offset;

  /**
   * Copies count bytes from pos using the platform default charset. A range past the end returns
   * "" instead of throwing; for example, pos 46 with count 1 on a 40-byte array gives "".
   */
  protected static String readString(int pos, byte[] data, int count) {
    String value = "";

    if (data.length < pos + count) {
      value = "";
    } else {
      byte[] slice = new byte[count];
      System.arraycopy(data, pos, slice, 0, count);
      value = new String(slice);
    }

    return value;
  }

	public final void parse(byte[] rawResponseDataA) {
		this.actionCode = readString(5, rawResponseDataA, 3);

		// The success layout applies only when bytes 3 and 4 both equal 48. The message must have
		// at least 5 bytes, or these index reads throw.
		if (rawResponseDataA[3] == 48) {
			if (rawResponseDataA[4] == 48) {
				// Action codes "000", "117" and "106" each map to their own status, and any other
				// code becomes IAE_TRS_GT_ERROR.
				if (this.actionCode.compareTo("000") == 0) {
					this.status = ResultCode.IAE_OK;
        } else if (this.actionCode.compareTo("117") == 0) {
          this.status = ResultCode.IAE_TRS_PIN_ERROR;
        } else if (this.actionCode.compareTo("106") == 0) {
          this.status = ResultCode.IAE_TRS_PIN_BLOCKED_ERROR;
        } else {
          this.status = ResultCode.IAE_TRS_GT_ERROR;
        }

        // The card number fills bytes 8 to 26. For example, "0000000001234567890" ends up as
        // "1234567890", and an all-zero field ends up empty.
        this.pan = readString(8, rawResponseDataA, 19);

        // strip the leading zero padding
        this.pan = this.pan.replaceFirst("^0*", "");
        this.transType = readString(27, rawResponseDataA, 3);
        this.approvalCode = readString(30, rawResponseDataA, 6);
        this.dateTime = readString(36, rawResponseDataA, 10);
			} else {
        // A byte 4 other than 48 marks an error: bytes 8 to 31 are read as a description, and pan,
        // transType, approvalCode and dateTime are left unset.
        this.status = ResultCode.IAE_TRS_ANNULL_ERROR;
        this.resultDescription = readString(8, rawResponseDataA, 24);
			}
				
		} else {
      // Same error handling when byte 3 is not 48.
      this.status = ResultCode.IAE_TRS_ANNULL_ERROR;
      this.resultDescription = readString(8, rawResponseDataA, 24);
		}

    // Read for every reply, whatever the branch above. They cover bytes 46 through 108, since
    // merchantId ends at 94 + 15 = 109.
    this.cardType = readString(46, rawResponseDataA, 1);
    this.acquirerCode = readString(47, rawResponseDataA, 11);
    this.stan = readString(58, rawResponseDataA, 6);
    this.operationNumber = readString(64, rawResponseDataA, 6);
    this.acquirerName = readString(70, rawResponseDataA, 16);
    this.terminalId = readString(86, rawResponseDataA, 8);
    this.merchantId = readString(94, rawResponseDataA, 15);

		try {
			if (rawResponseDataA.length > 110) {
				this.offset = rawResponseDataA.length - 110;
			}
      String rfu3 = readString(110, rawResponseDataA, this.offset);
		} catch (Exception e) {
		}

    // Every branch above assigns status, so getCode always runs on a chosen ResultCode.
    this.resultCode = this.status.getCode();
	}
}
