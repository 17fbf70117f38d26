/*
 * Implements the back office calls for protocol V10 by sending form parameters through
 * BaseService.sendRequest and parsing comma-separated replies whose first field is a status, with
 * "11" meaning success. Most methods first drop whatever follows the last comma in the reply.
 * checkTermId also records the terminal id in ProtocolFactory.version, which BaseService reads
 * when it posts a Termid request.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ServiceV10 extends BaseService implements BackOfficeApi {

	@Override
	public final String getReport(final Context pContext, final String host, final WsReportBuilder pReq) {
		return sendRequest(host, pReq.buildFormEntity());
	}

	@Override
	public final boolean sendEmail(final Context pContext, final String host, final WsMailBuilder pReq) {
		final String retVal = sendRequest(host, pReq.buildFormEntity());

		// True only when the reply starts with "11". A null reply gives false.
		return (retVal != null && "11".equals(retVal.substring(0, 2)));
	}

	@Override
	public final int checkAuth(final Context pContext, final String host, final AuthRequest pReq) {
		final String substring = sendRequest(host, pReq.toParams());
		String request = null;
		if (substring != null) {
			// Drops the text after the last comma before reading the status. For example,
			// "11,OK,XYZ" becomes "11,OK", status "11", so the method returns 0. A null reply or
			// any other status returns 1.
			final int index = substring.lastIndexOf(",");
			request = index < 0 ? substring : substring.substring(0, index);
		}
		int retVal = 1;

		if (request != null) {
			final String[] split = request.split(",");
			if ("11".equals(split[0])) {
				retVal = 0;
			}
		}
		return retVal;
	}

	@Override
	public final int checkTermId(final String host, final String pReq) {
		// Must be set before sendRequest, because postMultipart posts this value for the Termid
		// field.
		ProtocolFactory.version = pReq;
		final ParamList pRequest = new ParamList();
		try {
			pRequest.addPart("Termid", new ParamValue(pReq));
		} catch (final Exception e) {
			e.printStackTrace();
		}

		String request = sendRequest(host, pRequest);

		if (request != null) {
			// The status here is the second field. For example, "X, 11 ,Y" gives "11".
			request = request.split(",")[1].trim();
		}

		int retVal = 1;

		// Returns 2 for no reply, 1 when the status is "11", and 0 for any other status.
		if (request == null) {
			retVal = 2;
		}
		else if (!"11".equals(request)) {
			retVal = 0;
		}
		return retVal;
	}

	@Override
	public final ByteResult fetchFirstDll(final String host, final TerminalStatusRequest pReq) {
		final ByteResult pResult = new ByteResult();

		final String dataReceived = sendRequest(host, pReq.toParams());

		String request = null;
		if (dataReceived != null) {
			final int index = dataReceived.lastIndexOf(",");
			request = index < 0 ? dataReceived : dataReceived.substring(0, index);
		}

		// Success needs status "11" in the first field. This version never fills the result's
		// data.
		if (request != null) {
			final String[] split = request.split(",");
			if ("11".equals(split[0])) {
				pResult.success = true;
			}
		}

		return pResult;

	}

	@Override
	public final InitResult initDll(final String host, final InitRequest pReq) {
		final InitResult pResult = new InitResult();
		// Status stays 0 when the reply has at least three fields but either its status is not
		// "11" or it has 12 or fewer fields.
		pResult.status = 0;
		final String dataReceived = sendRequest(host, pReq.toParams());

		String request = null;
		if (dataReceived != null) {
			final int index = dataReceived.lastIndexOf(",");
			request = index < 0 ? dataReceived : dataReceived.substring(0, index);
		}

		if (request != null) {
			final String[] split = request.split(",");
			// After the trailing field is dropped, fewer than three fields gives 163. A null reply
			// gives 154, and a full success gives 160.
			if (split.length > 2) {
				final String operStatus = split[0].trim();
				final String termId = split[1].replaceAll("Termid=", "").trim();
				final String slotNumber = split[2].replaceAll("Slot=", "").trim();

				// Fields 6 to 11 must exist: they carry URL1 to URL6, and an optional field 12
				// carries URL7. Each label is removed wherever it appears in the field. Field 3
				// becomes extraInfo, and fields 1 and 2 lose their "Termid=" and "Slot=" prefixes.
				if ("11".equals(operStatus) && split.length > 11) {
					pResult.url1 = split[6].replaceAll("URL1", "").trim();
					pResult.url2 = split[7].replaceAll("URL2", "").trim();
					pResult.url3 = split[8].replaceAll("URL3", "").trim();
					pResult.url4 = split[9].replaceAll("URL4", "").trim();
					pResult.url5 = split[10].replaceAll("URL5", "").trim();
					pResult.url6 = split[11].replaceAll("URL6", "").trim();
					if (split.length > 12) {
						pResult.url7 = split[12].replaceAll("URL7", "").trim();
					}

					pResult.extraInfo = split[3];
					pResult.termId = termId;
					pResult.slot = slotNumber;

					pResult.status = 160;
				}
			}
			else {
				pResult.status = 163;
			}

		}
		else {
			pResult.status = 154;
		}

		return pResult;
	}

	@Override
	public final TransactionSendResult runTransaction(final Context pContext, final String host, final WsTransBuilder pReq) {
		final TransactionSendResult pResult = new TransactionSendResult();
		String request = sendRequest(host, pReq.buildAttachments());

		if (request != null) {
			// Only the first field is read. A null reply sets code 1 and "11" sets code 0. Any
			// other status leaves the code as TransactionSendResult starts it.
			request = request.split(",")[0].trim();
		}

		if (request == null) {
			pResult.code = 1;
		}
		else if ("11".equals(request)) {
			pResult.code = 0;
		}
		return pResult;
	}

	@Override
	protected final String getVersion() {
		return ProtocolVersion.V10.name();
	}

	@Override
	public final SimpleTransactionResponse getBarcodeStatus(final String host, final TermIdRequest pReq) {
		SimpleTransactionResponse pResult;
		try {
			pResult = new SimpleTransactionResponse();

			final String dataReceived = sendRequest(host, pReq.toParams());

			String json = null;

			if (dataReceived != null) {
				// The JSON is the text between the first comma and ",END". For example,
				// "11,[{"data":{"isBarcodeEnabled":"true"}}],END" gives status "11" and the JSON
				// array. A reply without ",END" makes substring throw, and the outer catch then
				// returns null.
				final int index = dataReceived.lastIndexOf(",END");
				final String[] split = dataReceived.split(",", index);
				final int startIndex = dataReceived.indexOf(",") + 1;
				final int endIndex = dataReceived.indexOf(",END");
				json = dataReceived.substring(startIndex, endIndex);
				if (split != null && "11".equals(split[0])) {
					try {
						final JSONArray jsonArr = new JSONArray(json);
						final JSONObject jsonObj = jsonArr.getJSONObject(0).getJSONObject("data");
						// Boolean.valueOf gives true only for "true", ignoring case. Any other
						// value leaves the flag false.
						pResult.barcodeEnabled = Boolean.valueOf(jsonObj.getString("isBarcodeEnabled")).booleanValue();
					}
					catch (final JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}
		catch (final Exception e) {
			e.printStackTrace();
			pResult = null;
		}
		return pResult;
	}

}
