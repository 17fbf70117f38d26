/*
 * setUp activates a terminal on a BackOfficeServer through initDll and a first status report,
 * stores the activation values the screens read, uploads a sale and a pre-authorisation, and makes
 * PCLIAE87 bindable. Each test then opens a list screen, waits until its adapter holds the
 * expected rows, taps a row, and checks the details screen or the dialog that answers its action.
 * The uploads use init.termId and init.url5, so they can only run after activation.
 */
package com.alnolix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolix.export.PCLIAE87;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backoffice.BackOfficeServer;
import unnamed.InitRequest;
import unnamed.InitResult;
import unnamed.PreferencesStore;
import unnamed.ProtocolFactory;
import unnamed.ReceiptDetails;
import unnamed.StoredTransaction;
import unnamed.TerminalStatusRequest;
import unnamed.TransactionData;

/**
 * The list screens of refunds, pre-authorisation closes and history, loaded through the bound
 * PCLIAE87 from the stand-in back office, which holds what the terminal uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeListsTest {

	private BackOfficeServer server;
	private InitResult init;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new BackOfficeServer(0, 0);
		String url = server.httpUrl("/1.0/dll");
		// initDll returns the terminal id and the addresses the rest of setUp uses: url5 for
		// status and uploads, url4 for reports, url3 for mail.
		init = ProtocolFactory.createProtocol(url).initDll(url, new InitRequest("10000002", "OP02"));
		TransactionData status = new TransactionData();
		status.termId = init.termId;
		status.posSwRelease = "0100";
		status.posSerial = "12345678";
		status.dateTime = "1512260930";
		// The first status report has to succeed, or setUp stops here.
		assertTrue(ProtocolFactory.createProtocol(init.url5).fetchFirstDll(init.url5, new TerminalStatusRequest(status, "1.0", "")).success);
		// What Core.activate keeps of the activation.
		PreferencesStore.getInstance(app).put("Termid", init.termId);
		PreferencesStore.getInstance(app).put("REPORT", init.url4);
		PreferencesStore.getInstance(app).put("EMAIL", init.url3);
		// A sale of 990 cents with no pre-authorisation, then a pre-authorisation of 5000 cents
		// with its code; the refund list and the close list each show one of them.
		upload("20261215093000", "000101", "990", "", "");
		upload("20261215100500", "000102", "5000", "P00000002", "5000");

		// Set up directly and registered by component name, so a screen's bind to PCLIAE87 gets
		// this instance's binder.
		PCLIAE87 pcl = Robolectric.setupService(PCLIAE87.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PCLIAE87.class),
				pcl.onBind(new Intent(app, PCLIAE87.class)));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void upload(String time, String opNumber, String cents, String preAuthCode, String preAuthAmount) {
		// Each pair becomes one index element; an empty preAuthCode makes the operation VENDITA,
		// any other makes it PREAUTORIZZAZIONE.
		String[][] items = { { "Timestamp", time }, { "AcquirerID", "ACQ1" }, { "OperationNumber", opNumber },
				{ "Termid", init.termId }, { "AuthorizationNumber", "A" + opNumber }, { "Amount", cents },
				{ "OperationResult", "OK" }, { "OperationType", preAuthCode.isEmpty() ? "VENDITA" : "PREAUTORIZZAZIONE" },
				{ "PAN", "************0001" }, { "CardType", "VISA" }, { "PreAuthCode", preAuthCode }, { "PreAuthAmount", preAuthAmount } };
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<document_class>");
		for (String[] item : items) {
			xml.append("\n<index id=\"").append(item[0]).append("\" value=\"").append(item[1]).append("\"/>");
		}
		xml.append("\n<Lines>\nRICEVUTA\n</Lines>\n</document_class>\n");
		// The stored name joins timestamp and terminal id with a dot, such as 20261215093000 then
		// the id; send must return 0 for each upload.
		String name = time + "." + init.termId;
		assertEquals(0, new StoredTransaction(app.getSharedPreferences("pending", 0), name, "", name, xml.toString())
				.send(app, init.url5));
	}

	/**
	 * Tries up to 200 times 25 ms apart, about 5 s, idling the main looper after each sleep, then
	 * asserts the condition once more so a timeout fails the test.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	/** The dialog that follows the progress dialog shown while a call runs. */
	private static AlertDialog answer() throws Exception {
		// Captures the dialog showing now, the progress one, and waits until a newer one takes its
		// place as the latest.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The category extra is put even when null; setup runs create, start and resume, then the
	 * looper is idled for posted work.
	 */
	private <T extends Activity> T open(Class<T> screen, String category) {
		Intent intent = new Intent(app, screen).putExtra("historyCategory", category);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The screen an entry of the main screen's option list opens. */
	private <T extends Activity> T fromMainMenu(int entry, Class<T> screen) {
		// Opens MainActivity, picks the option by its string, and builds the started screen after
		// checking it is the expected class.
		MainActivity main = open(MainActivity.class, null);
		PosScreens.pickFunction(main, main.getString(entry));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static ListView loaded(Activity list, int id, int rows) throws Exception {
		ListView view = (ListView) list.findViewById(id);
		// Waits until the adapter is set and holds exactly rows entries; any other count keeps
		// waiting until the timeout fails.
		await(() -> view.getAdapter() != null && view.getAdapter().getCount() == rows);
		return view;
	}

	private static <T extends Activity> T tap(Activity list, ListView view, int row, Class<T> details) {
		// The list's started intent is used to build the details screen, so the tapped row's
		// extras reach it.
		shadowOf(view).performItemClick(row);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(details.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(details, next).setup().get();
	}

	@Test
	public void theRefundListShowsTheSalesAndADetailRefusesARefundAboveTheReceipt() throws Exception {
		RefundListActivity list = fromMainMenu(R.string.menu_refund, RefundListActivity.class);
		// One row: only the sale, not the pre-authorisation, is offered for refund.
		ListView view = loaded(list, R.id.list, 1);
		assertEquals("ACQ1", ((ReceiptDetails) view.getAdapter().getItem(0)).merchant);

		RefundDetailsActivity_Page details = tap(list, view, 0, RefundDetailsActivity_Page.class);
		assertEquals("VENDITA", ((TextView) details.findViewById(R.id.textViewRefundDetailTitle)).getText().toString());
		// The 990 cents of the receipt show as 9.90.
		assertEquals("9.90", ((EditText) details.findViewById(R.id.editTextRefundDetailAmount)).getText().toString());
		((EditText) details.findViewById(R.id.editTextRefundDetailAmount)).setText("10.00");
		// 10.00 is above the 9.90 of the receipt, so goRefund answers with the amount-exceeds
		// toast.
		details.goRefund(null);
		assertEquals(details.getString(R.string.txt_toast_amount_exceeds), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefundWithNoTerminalLinkedEndsInTheReaderError() throws Exception {
		// The list is opened directly with category extra 8 instead of through the main screen.
		RefundListActivity list = open(RefundListActivity.class, "8");
		RefundDetailsActivity_Page details = tap(list, loaded(list, R.id.list, 1), 0, RefundDetailsActivity_Page.class);
		// The whole amount, as the screen takes it from the list.
		details.goRefund(null);

		// The answer dialog's message must be the string with that raw resource id, and the failed
		// refund starts no screen.
		assertEquals(details.getString(2131361946), shadowOf(answer()).getMessage().toString());
		assertEquals(null, shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void theCloseListShowsOnlyPreAuthorisationsAndTheirCode() throws Exception {
		ClosePreAuthListActivity list = fromMainMenu(R.string.menu_closepreauth, ClosePreAuthListActivity.class);
		ClosePreAuthDetailsActivity_Page details = tap(list, loaded(list, R.id.payment_list, 1), 0, ClosePreAuthDetailsActivity_Page.class);
		assertEquals("P00000002", ((TextView) details.findViewById(R.id.tv_info_code_var)).getText().toString());
		// The 5000 cents of the pre-authorisation show as 50.00 in the amount field.
		assertEquals("50.00", ((EditText) details.findViewById(R.id.amount)).getText().toString());
	}

	@Test
	public void historyFromTheMainScreenListsEveryCategoryAndMailsAReceiptAgain() throws Exception {
		// Stored before MainActivity opens so the PIN dialog has an operator code to check
		// against.
		PreferencesStore.getInstance(app).put("USER2", "OP02");
		MainActivity main = open(MainActivity.class, null);
		// This menu entry opens a PIN dialog instead of starting history at once.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu_1));
		AlertDialog pin = ShadowAlertDialog.getLatestAlertDialog();
		// The PIN is the last two characters of the operator code.
		((EditText) shadowOf(pin).getView()).setText("02");
		pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent history = shadowOf(main).getNextStartedActivity();
		assertEquals(HistoryHome.class.getName(), history.getComponent().getClassName());

		HistoryHome home = Robolectric.buildActivity(HistoryHome.class, history).setup().get();
		home.findViewById(R.id.history_cat3_button).performClick();
		Intent category = shadowOf(home).getNextStartedActivity();
		// The category button passes its category as the string 3.
		assertEquals("3", category.getStringExtra("historyCategory"));

		HistoryListActivity list = Robolectric.buildActivity(HistoryListActivity.class, category).setup().get();
		// Category 3 lists both uploads, so two rows are expected.
		HistoryDetailsActivity details = tap(list, loaded(list, R.id.terminalOutput1, 2), 0, HistoryDetailsActivity.class);
		EditText mail = (EditText) details.findViewById(R.id.text_email_field);
		// The mail field starts filled in; the test types no address.
		assertEquals("bottega@example.com", mail.getText().toString());

		details.sendEmail(null);
		// Mailing the receipt again is answered with the void_transaction_success string.
		assertEquals(details.getString(R.string.void_transaction_success), shadowOf(answer()).getMessage().toString());
	}
}
