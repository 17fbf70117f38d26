package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backoffice.BackOfficeServer;

/**
 * The V10 back-office calls (multipart and url-encoded forms), as Core makes them, against the
 * stand-in back office on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackOfficeV10Test {

	private BackOfficeServer server;
	private Context context;

	@Before
	public void startBackOffice() throws Exception {
		server = new BackOfficeServer(0, 0);
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopBackOffice() {
		server.stop();
	}

	/** What Core.readStatus reads from the terminal. */
	static TransactionData terminal(String termId) {
		TransactionData status = new TransactionData();
		status.termId = termId;
		status.posSwRelease = "0100";
		status.posSerial = "12345678";
		status.dateTime = "1512260930";
		return status;
	}

	/** A receipt as Core.sendTransaction writes it (a sale, amount in cents). */
	static String receipt(String termId, String amount) {
		String[][] items = { { "Timestamp", "20261215093000" }, { "AcquirerID", "ACQ1" }, { "OperationNumber", "000123" },
				{ "Termid", termId }, { "AuthorizationNumber", "A12345" }, { "Amount", amount }, { "OperationResult", "OK" },
				{ "CardType", "VISA" }, { "PreAuthCode", "" }, { "PreAuthAmount", "" } };
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<document_class>");
		for (String[] item : items) {
			xml.append("\n<index id=\"").append(item[0]).append("\" value=\"").append(item[1]).append("\"/>");
		}
		return xml.append("\n<Lines>\nVENDITA\n</Lines>\n</document_class>\n").toString();
	}

	/** The activation status V10 or V12 (by the path) gives when the back office answers with this reply. */
	static int activationStatus(String path, String reply) throws IOException {
		HttpServer fixed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		fixed.createContext("/", exchange -> {
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		fixed.start();
		try {
			String url = "http://127.0.0.1:" + fixed.getAddress().getPort() + path;
			return ProtocolFactory.createProtocol(url).initDll(url, new InitRequest("10000002", "OP02")).status;
		}
		finally {
			fixed.stop(0);
		}
	}

	private InitResult activate() {
		String url = server.httpUrl("/1.0/dll");
		return ProtocolFactory.createProtocol(url).initDll(url, new InitRequest("10000002", "OP02"));
	}

	@Test
	public void anUploadedTransactionIsListedAndItsReceiptMailed() {
		InitResult init = activate();
		assertTrue(ProtocolFactory.createProtocol(init.url5).fetchFirstDll(init.url5,
				new TerminalStatusRequest(terminal(init.termId), "1.0", "")).success);
		SharedPreferences pending = context.getSharedPreferences("pending", 0);
		String name = "20261215093000." + init.termId;
		assertEquals(0, new StoredTransaction(pending, name, "\u00ff\u0000signature", name, receipt(init.termId, "990"))
				.send(context, init.url5));

		String report = ProtocolFactory.createProtocol(init.url4).getReport(context, init.url4, new WsReportBuilder(init.termId, "8"));
		TransactionReportParser parser = TransactionReportParser.getInstance(init.termId);
		parser.parseResponse(report);
		assertEquals(1, parser.transactions.size());
		assertEquals("EUR  9,90   ", ((TwoLineItem) parser.totals.get(0)).value);

		assertTrue(ProtocolFactory.createProtocol(init.url3).sendEmail(context, init.url3,
				new WsMailBuilder(init.termId, "00000001", "cliente@example.com")));
	}

	@Test
	public void theTerminalIsCheckedWithTheBackOffice() {
		InitResult init = activate();
		BackOfficeApi api = ProtocolFactory.createProtocol(init.url6);
		assertEquals(0, api.checkAuth(context, init.url5, new AuthRequest(terminal(init.termId), "1.0", "", "Robolectric", "Google")));
		assertNotNull(api.getBarcodeStatus(init.url6, new TermIdRequest(init.termId)));

		// Core.bindTerminal sends this call over https; BaseService opens its own TLS connection
		// (TrustAllManager) for the back-office hosts it names, such as mpostvb.
		assertEquals(1, api.checkTermId(server.httpsUrl("/mpostvb/dll"), init.termId));
		assertEquals(0, api.checkTermId(server.httpsUrl("/mpostvb/dll"), "10000009"));
	}

	@Test
	public void theBackOfficeTellsWhetherTheMerchantTakesBarcodes() {
		String url = server.httpUrl("/1.0/dll");
		InitResult init = ProtocolFactory.createProtocol(url).initDll(url, new InitRequest("10000001", "OP01"));
		assertTrue(ProtocolFactory.createProtocol(init.url6).getBarcodeStatus(init.url6, new TermIdRequest(init.termId)).barcodeEnabled);
	}

	@Test
	public void aShortActivationReplyLeavesTheTerminalUnactivated() throws Exception {
		assertEquals(0, activationStatus("/1.0/dll", "11,Termid=10000002,Slot=SLOT02,0,0,0,END"));
		assertEquals(163, activationStatus("/1.0/dll", "10"));
	}

	@Test
	public void anUnreachableBackOfficeLeavesTheTerminalUnactivated() throws Exception {
		String url = server.httpUrl("/1.0/dll");
		server.stop();
		assertEquals(154, ProtocolFactory.createProtocol(url).initDll(url, new InitRequest("10000002", "OP02")).status);
	}
}
