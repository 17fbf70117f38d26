/*
 * Implements the back office calls for protocol V12 using XML or builder-made bodies.
 * Authorization, transactions, reports and mail first build a 24-byte link identifier from three
 * stored post-transaction ids. Replies are comma-separated with a leading status, "11" for
 * success. initDll also rewrites the returned URLs, and runTransaction saves the returned
 * transaction code in preferences. checkTermId and getBarcodeStatus return fixed values.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

final class ServiceV12 extends BaseService implements BackOfficeApi {

	@Override
	public final String getReport(final Context pContext, final String host, final WsReportBuilder pReq) {
		String request = "";
		try {
			// The identifier joins the first 8 bytes of each stored id, in ISO-8859-1, at offsets
			// 0, 8 and 16. An id shorter than 8 bytes makes arraycopy throw, which is caught, so
			// the method returns the initial empty string.
			final byte[] linkIdentifier = new byte[24];
			final byte[] id1 = PreferencesStore.getInstance(pContext).getString("shared_post_transaction_id_1").getBytes("ISO-8859-1");
			final byte[] id2 = PreferencesStore.getInstance(pContext).getString("shared_post_transaction_id_2").getBytes("ISO-8859-1");
			final byte[] id3 = PreferencesStore.getInstance(pContext).getString("shared_post_transaction_id_3").getBytes("ISO-8859-1");
			System.arraycopy(id1, 0, linkIdentifier, 0, 8);
			System.arraycopy(id2, 0, linkIdentifier, 8, 8);
			System.arraycopy(id3, 0, linkIdentifier, 16, 8);

			request = sendRequest(host, pReq.buildWsReport(linkIdentifier));

		}
		catch (final Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	@Override
	public final boolean sendEmail(final Context pContext, final String host, final WsMailBuilder pReq) {
		boolean retVal = false;
		String request = null;
		try {
			// Same 24-byte identifier as in getReport. Any failure leaves request null and the
			// result false.
			final byte[] linkIdentifier = new byte[24];
			final byte[] id1 = PreferencesStore.getInstance(pContext).getString("shared_post_transaction_id_1").getBytes("ISO-8859-1");
			final byte[] id2 = PreferencesStore.getInstance(pContext).getString("shared_post_transaction_id_2").getBytes("ISO-8859-1");
			final byte[] id3 = PreferencesStore.getInstance(pContext).getString("shared_post_transaction_id_3").getBytes("ISO-8859-1");
			System.arraycopy(id1, 0, linkIdentifier, 0, 8);
			System.arraycopy(id2, 0, linkIdentifier, 8, 8);
			System.arraycopy(id3, 0, linkIdentifier, 16, 8);

			request = sendRequest(host, pReq.buildMailReport(linkIdentifier));

		}
		catch (final Exception e) {
			e.printStackTrace();
		}
		// True only when the reply starts with "11".
		if (request != null && "11".equals(request.substring(0, 2))) {
			retVal = true;
		}

		return retVal;
	}

	@Override
	public final int checkAuth(final Context pContext, final String host, final AuthRequest pReq) {
		// Returns 2 by default, for no reply or any exception, 1 for status "18" and 0 for status
		// "11". A reply without a comma makes substring throw, and the catch keeps 2.
		int retVal = 2;
		String request = null;
		try {
			final byte[] linkIdentifier = new byte[24];
			final byte[] id1 = PreferencesStore.getInstance(pContext).getString("shared_post_transaction_id_1").getBytes("ISO-8859-1");
			final byte[] id2 = PreferencesStore.getInstance(pContext).getString("shared_post_transaction_id_2").getBytes("ISO-8859-1");
			final byte[] id3 = PreferencesStore.getInstance(pContext).getString("shared_post_transaction_id_3").getBytes("ISO-8859-1");
			System.arraycopy(id1, 0, linkIdentifier, 0, 8);
			System.arraycopy(id2, 0, linkIdentifier, 8, 8);
			System.arraycopy(id3, 0, linkIdentifier, 16, 8);

			final String dataReceived = sendRequest(host, pReq.toXml(linkIdentifier));
			if (dataReceived != null) {
				final int index = dataReceived.lastIndexOf(",");
				request = dataReceived.substring(0, index);
				final String[] split = request.split(",");
				if ("18".equals(split[0])) {
					retVal = 1;
				}
				else if ("11".equals(split[0])) {
					retVal = 0;
				}
			}
		}
		catch (final Exception e) {
			e.printStackTrace();
		}

		return retVal;
	}

	@Override
	public final int checkTermId(final String host, final String pReq) {
		// This version does not check terminal ids and always returns -1.
		return -1;
	}

	@Override
	public final ByteResult fetchFirstDll(final String host, final TerminalStatusRequest pReq) {
		final ByteResult pResult = new ByteResult();

		// After the trailing field is dropped, status "11" means the third field is Base64 text,
		// which is decoded into data. A third field that is missing or not valid Base64 throws out
		// of this method.
		final String dataReceived = sendRequest(host, pReq.toXml());

		if (dataReceived != null) {
			final int index = dataReceived.lastIndexOf(",");
			final String retVal = index < 0 ? dataReceived : dataReceived.substring(0, index);

			final String[] split = retVal.split(",");
			if ("11".equals(split[0])) {
				pResult.data = Base64.decode(split[2], Base64.DEFAULT);
				pResult.success = true;
			}
		}
		return pResult;
	}

	@Override
	public final InitResult initDll(final String host, final InitRequest pReq) {
		final InitResult pResult = new InitResult();
		// Starts at 162 and keeps it for a null reply, for an unrecognised status, or for "11"
		// with 12 or fewer fields. Status "10" gives 161 and a full success gives 160.
		pResult.status = 162;
		final String dataReceived = sendRequest(host, pReq.toXml());

		String request = null;
		if (dataReceived != null) {
			final int index = dataReceived.lastIndexOf(",");
			request = index < 0 ? dataReceived : dataReceived.substring(0, index);

			final String[] split = request.split(",");

			if (split.length > 2) {
				final String operStatus = split[0].trim();
				final String termId = split[1].replaceAll("Termid=", "").trim();
				final String slotNumber = split[2].replaceAll("Slot=", "").trim();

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
					// replaceAll takes a regular expression, so each "." also matches any
					// character. Vendor hosts are rewritten before acquirer hosts. A URL that ends
					// up containing "mpostvb" is later posted by sendRequest in mode 4, unless an
					// earlier host pattern also matches it.
					pResult.url1 = pResult.url1.replaceAll("ims.vendor", "mpos.vendor");
					pResult.url2 = pResult.url2.replaceAll("ims.vendor", "mpos.vendor");
					pResult.url3 = pResult.url3.replaceAll("ims.vendor", "mpos.vendor");
					pResult.url4 = pResult.url4.replaceAll("ims.vendor", "mpos.vendor");
					pResult.url5 = pResult.url5.replaceAll("ims.vendor", "mpos.vendor");
					pResult.url6 = pResult.url6.replaceAll("ims.vendor", "mpos.vendor");
					pResult.url1 = pResult.url1.replaceAll("mpos.acquirer", "mpostvb.acquirer");
					pResult.url2 = pResult.url2.replaceAll("mpos.acquirer", "mpostvb.acquirer");
					pResult.url3 = pResult.url3.replaceAll("mpos.acquirer", "mpostvb.acquirer");
					pResult.url4 = pResult.url4.replaceAll("mpos.acquirer", "mpostvb.acquirer");
					pResult.url5 = pResult.url5.replaceAll("mpos.acquirer", "mpostvb.acquirer");
					pResult.url6 = pResult.url6.replaceAll("mpos.acquirer", "mpostvb.acquirer");

					if (split.length > 12) {
						pResult.url7 = pResult.url7.replaceAll("ims.vendor", "mpos.vendor");
						pResult.url7 = pResult.url7.replaceAll("mpos.acquirer", "mpostvb.acquirer");
					}

					pResult.extraInfo = split[3];
					pResult.termId = termId;
					pResult.slot = slotNumber;

					pResult.status = 160;
				}
				else if ("10".equals(operStatus)) {
					pResult.status = 161;
				}
			}
			else {
				// With fewer than three fields, a lone "10" status still yields 161, and any other
				// reply keeps 162.
				try {
					if ("10".equals(split[0].trim())) {
						pResult.status = 161;
					}
				}
				catch (final Exception e) {
					// ignore a malformed reply
				}
			}

		}

		return pResult;
	}

	@Override
	public final TransactionSendResult runTransaction(final Context pContext, final String host, final WsTransBuilder pReq) {
		final TransactionSendResult pResult = new TransactionSendResult();

		// Cleared first so that a failed call leaves no earlier transaction code behind.
		PreferencesStore.getInstance(pContext).putString("CodTransaction", "");

		try {
			final byte[] linkIdentifier = new byte[24];
			final byte[] id1 = PreferencesStore.getInstance(pContext).getString("shared_post_transaction_id_1").getBytes("ISO-8859-1");
			final byte[] id2 = PreferencesStore.getInstance(pContext).getString("shared_post_transaction_id_2").getBytes("ISO-8859-1");
			final byte[] id3 = PreferencesStore.getInstance(pContext).getString("shared_post_transaction_id_3").getBytes("ISO-8859-1");
			System.arraycopy(id1, 0, linkIdentifier, 0, 8);
			System.arraycopy(id2, 0, linkIdentifier, 8, 8);
			System.arraycopy(id3, 0, linkIdentifier, 16, 8);

			final String dataReceived = sendRequest(host, pReq.buildTransReport(linkIdentifier));

			// A null reply throws here and the catch sets code 90.
			final String[] split = dataReceived.split(",");
			final String operStatus = split[0].trim();

			if (operStatus == null) {
				pResult.code = 90;
			}
			else if ("11".equals(operStatus)) {
				pResult.code = 0;

				// The transaction code is field 4 and is saved only when the reply has more than
				// five fields. Any status other than "11" gives code 1.
				if (split.length > 5) {
					final String transCode = split[4].trim();
					PreferencesStore.getInstance(pContext).putString("CodTransaction", transCode);
				}
			}
			else {
				pResult.code = 1;
			}
		}
		catch (final Exception e) {
			e.printStackTrace();
			pResult.code = 90;
		}

		return pResult;
	}

	@Override
	protected final String getVersion() {
		return ProtocolVersion.V12.name();
	}

	@Override
	public final SimpleTransactionResponse getBarcodeStatus(final String host, final TermIdRequest pReq) {
		// Barcode status is not supported in this version and the method always returns null.
		return null;
	}

}
