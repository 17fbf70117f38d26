package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backoffice.BackOfficeServer;
import com.alnolix.core.Core;

/**
 * The V12 back-office calls (Base64 XML with a 3DES MAC), as Core makes them, against the stand-in
 * back office on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackOfficeV12Test {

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

	/** Activation, then the first parameter download whose key Core.login keeps for the MACs. */
	private InitResult enrol() throws Exception {
		String url = server.httpUrl("/1.2/dll");
		InitResult init = ProtocolFactory.createProtocol(url).initDll(url, new InitRequest("10000001", "OP01"));
		ByteResult first = ProtocolFactory.createProtocol(init.url5).fetchFirstDll(init.url5,
				new TerminalStatusRequest(BackOfficeV10Test.terminal(init.termId), "1.0", ""));
		assertTrue(first.success);
		PreferencesStore store = PreferencesStore.getInstance(context);
		for (int i = 0; i < 3; i++) {
			store.put("shared_post_transaction_id_" + (i + 1), new String(Arrays.copyOfRange(first.data, 8 * i, 8 * i + 8), "ISO-8859-1"));
		}
		return init;
	}

	private int upload(InitResult init, String amount) {
		SharedPreferences pending = context.getSharedPreferences("pending", 0);
		String name = "2612150930." + init.termId;
		StoredTransaction trx = new StoredTransaction(pending, name, "\u0001\u0002signature", name,
				BackOfficeV10Test.receipt(init.termId, amount));
		return trx.send(context, init.url5);
	}

	@Test
	public void activationGivesAKnownMerchantItsTerminalAndRefusesAnUnknownOne() {
		String url = server.httpUrl("/1.2/dll");
		InitResult known = ProtocolFactory.createProtocol(url).initDll(url, new InitRequest("10000001", "OP01"));
		assertEquals(0xA0, known.status);
		assertEquals("10000001", known.termId);
		assertEquals("SLOT01", known.slot);
		assertTrue(known.url4.startsWith(server.httpUrl("/1.2/")));

		InitResult unknown = ProtocolFactory.createProtocol(url).initDll(url, new InitRequest("10000001", "OP09"));
		assertEquals(0xA1, unknown.status);
	}

	@Test
	public void aShortActivationReplyLeavesTheTerminalUnactivated() throws Exception {
		assertEquals(162, BackOfficeV10Test.activationStatus("/1.2/dll", "11,Termid=10000001,Slot=SLOT01,0,0,0,END"));
		assertEquals(0xA1, BackOfficeV10Test.activationStatus("/1.2/dll", "10"));
	}

	/** Core as activation leaves it: the terminal id and the addresses handed out. */
	private Core core(InitResult init) {
		PreferencesStore store = PreferencesStore.getInstance(context);
		store.put("Termid", init.termId);
		store.put("REPORT", init.url4);
		store.put("EMAIL", init.url3);
		return new Core(context);
	}

	@Test
	public void theHistoryListsTheTransactionsUploaded() throws Exception {
		InitResult init = enrol();
		Core core = core(init);
		StringBuilder report = new StringBuilder();
		assertEquals(26, core.sendReport(1, init.termId, report));

		assertEquals(0, upload(init, "1250"));
		assertEquals(0, upload(init, "750"));
		assertEquals(0, core.sendReport(1, init.termId, report));
		TransactionReportParser parser = TransactionReportParser.getInstance(init.termId);
		parser.parseResponse(report.toString());
		assertEquals(2, parser.transactions.size());
		ReceiptDetails row = (ReceiptDetails) parser.transactions.get(0);
		assertEquals("EUR  12,50   ", row.amount);
		assertEquals("15.12.2026-09.30", row.dateTime);
		assertEquals(init.termId, row.terminal);
		assertEquals("negozio@example.com", parser.mailMerchant);
		assertEquals(1, parser.totals.size());
		assertEquals("ACQ1", ((TwoLineItem) parser.totals.get(0)).label);
		assertEquals("EUR  20,00   ", ((TwoLineItem) parser.totals.get(0)).value);
	}

	@Test
	public void aReceiptMailIsAccepted() throws Exception {
		InitResult init = enrol();
		upload(init, "1250");
		String idOp = PreferencesStore.getInstance(context).getString("CodTransaction");

		assertEquals(0, core(init).sendEmailReceipt(init.termId, idOp, "cliente@example.com"));
		assertEquals(0, core(init).sendEmailReceipt(init.termId, idOp, "\"Mario Rossi\" <cliente@example.com>"));
	}

	@Test
	public void aTransactionSentBeforeTheKeyIsHandedOutIsKeptForLater() {
		String url = server.httpUrl("/1.2/dll");
		InitResult init = ProtocolFactory.createProtocol(url).initDll(url, new InitRequest("10000001", "OP01"));
		for (int i = 1; i <= 3; i++) {
			PreferencesStore.getInstance(context).put("shared_post_transaction_id_" + i, "");
		}
		SharedPreferences pending = context.getSharedPreferences("pending", 0);
		pending.edit().putString("transaction_data_1", "k%DATDIVIDER%sig%DIVIDER%k%INXDIVIDER%"
				+ BackOfficeV10Test.receipt(init.termId, "100")).commit();
		StoredTransaction trx = new StoredTransaction(pending, "transaction_data_1", pending.getString("transaction_data_1", ""));

		assertEquals(2, trx.send(context, init.url5));
		assertTrue(pending.contains("transaction_data_1"));
	}
}
