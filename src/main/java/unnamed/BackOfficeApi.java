/*
 * Declares the back office calls that each protocol version implements: authorization, terminal id
 * check, first download, initialization, transactions, barcode status, reports and mail, each sent
 * to the host passed in.
 */
package unnamed;

import android.content.Context;

public interface BackOfficeApi {

	int checkAuth(Context pContext, String host, AuthRequest pReq);

	/**
	 * Stores the terminal id and checks it with the back office.
	 */
	int checkTermId(String host, String pReq);

	ByteResult fetchFirstDll(String host, TerminalStatusRequest pReq);

	InitResult initDll(String host, InitRequest pReq);

	TransactionSendResult runTransaction(Context pContext, String host, WsTransBuilder pReq);

	SimpleTransactionResponse getBarcodeStatus(String host, TermIdRequest pReq);

	String getReport(Context pContext, String host, WsReportBuilder pReq);

	boolean sendEmail(Context pContext, String host, WsMailBuilder pReq);
}
