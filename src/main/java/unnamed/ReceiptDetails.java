/*
 * A serializable report row. The constructor takes fourteen strings and copies each into one or
 * more fields, so several fields hold the same value under different names for different screens.
 * Fields the constructor never sets, such as email, holder, street, zipCode, city and country,
 * stay null until assigned directly.
 */
package unnamed;

import java.io.Serializable;

/**
 * One transaction of a back-office report, as the list rows and the detail screens show it.
 */
public final class ReceiptDetails implements Serializable {

	/**
	 * A fixed id, so serialized copies passed between screens are checked against this value
	 * instead of one computed from the members.
	 */
	private static final long serialVersionUID = 1L;

	public String firstLine;
	public String secondLine;
	public String thirdLine;
	public String thirdLineAlt;
	public String dateTime;
	public String date;
	public String amount;
	public String amountText;
	public String status;
	public String title;
	public String transactionType;
	public String receiptId;
	public String transactionKey;
	public String code;
	public String merchant;
	public String merchantNumber;
	public String pan;
	public String cardType;
	public String authCode;
	public String authKey;
	public String terminal;
	public String terminalNumber;
	public String orderCode;
	public String principal;
	public String referenceText;
	public String description;
	public String aidTerminal;
	public String vonNumber;
	public String multusNumber;
	public String cookieNumber;
	public String email;
	public String registration;
	public String holder;
	public String street;
	public String zipCode;
	public String city;
	public String country;

	public ReceiptDetails(String dateTime, String outcome, String amount, String idOp, String acquirer,
			String operation, String pan, String signature, String opNumber, String autNumber, String termId,
			String cardType, String preAuthAmount, String preAuthCode) {
		// One value fills three fields: operation "SALE" sets firstLine, title and transactionType
		// alike, and reassigning one later leaves the others unchanged.
		this.firstLine = this.title = this.transactionType = operation;
		this.secondLine = this.dateTime = this.date = dateTime;
		// thirdLine, amount and amountText all show the plain amount, while the pre-authorized
		// amount goes to separate fields below.
		this.thirdLine = this.amount = this.amountText = amount;
		// thirdLineAlt and principal take preAuthAmount, not amount, so for a sale with no
		// pre-authorization they stay whatever the caller passed, possibly null.
		this.thirdLineAlt = this.principal = preAuthAmount;
		this.status = outcome;
		this.receiptId = this.transactionKey = idOp;
		this.code = opNumber;
		this.merchant = this.merchantNumber = acquirer;
		this.pan = pan;
		this.cardType = cardType;
		this.authCode = this.authKey = autNumber;
		this.terminal = this.terminalNumber = termId;
		this.orderCode = preAuthCode;
	}
}
