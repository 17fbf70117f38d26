/*
 * Checks how Core and the PendingTransactions store work together. The first test writes a queued
 * entry straight into the store's prefs and watches Core.hasPendingTransactions follow it as the
 * entry is added and removed. The second test catches the entry that Core.sendTransaction writes,
 * using a change listener, then parses its receipt XML to confirm that a typed mail address and
 * memo come back unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.alnolix.core.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PendingTransactionsTest {

	@Test
	public void queuedTransactionIsListedUnderItsKeyUntilRemoved() {
		Context context = RuntimeEnvironment.getApplication();
		Core core = new Core(context);
		PendingTransactions pending = PendingTransactions.getInstance(context);
		String value = "1.T1%DATDIVIDER%mpos%DIVIDER%1.T1%INXDIVIDER%<document_class/>";
		assertFalse(core.hasPendingTransactions());

		// stored the way Core.sendTransaction queues a receipt
		pending.prefs.edit().putString("transaction_data_42", value).commit();
		assertTrue(core.hasPendingTransactions());
		assertEquals(value, pending.prefs.getAll().get("transaction_data_42"));
		// The entry must be found only in the pending store's prefs and not in
		// SecurePreferences.prefs.
		assertFalse(SecurePreferences.prefs.getAll().containsKey("transaction_data_42"));

		pending.prefs.edit().remove("transaction_data_42").commit();
		assertFalse(core.hasPendingTransactions());
	}

	@Test
	public void aReceiptQueuedByCoreKeepsTheMailAndMemoAsTyped() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Core core = new Core(context);
		PreferencesStore.getInstance(context).put("shared_status_complete", true);
		RawMessage message = new RawMessage();
		message.label = "\"Anna\" <anna@example.com>";
		TextRecord extra = new TextRecord();
		extra.description = "Rossi & Figli";

		// the receipt as it is queued, before the upload (which has no address here) takes it off
		String[] queued = new String[1];
		PendingTransactions pending = PendingTransactions.getInstance(context);
		// The listener also fires when the upload removes the entry. The contains check skips that
		// removal, so queued keeps the value exactly as it was written.
		SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> {
			if (SecurePreferences.decode(key).startsWith("transaction_data_") && prefs.contains(key)) {
				queued[0] = SecurePreferences.decode(prefs.getString(key, null));
			}
		};
		pending.prefs.registerOnSharedPreferenceChangeListener(listener);
		core.sendTransaction(message, extra, new EmailOptions());
		pending.prefs.unregisterOnSharedPreferenceChangeListener(listener);
		// A queued value has the form name%DATDIVIDER%signature%DIVIDER%name%INXDIVIDER%xml, as in
		// the first test, so the receipt is everything after the first %INXDIVIDER%.
		String xml = queued[0].substring(queued[0].indexOf("%INXDIVIDER%") + "%INXDIVIDER%".length());
		NodeList index = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("index");
		Map<String, String> values = new HashMap<>();
		for (int i = 0; i < index.getLength(); i++) {
			Element e = (Element) index.item(i);
			values.put(e.getAttribute("id"), e.getAttribute("value"));
		}
		// The label holds quotes and angle brackets and the memo holds an ampersand, so equality
		// here shows they were escaped when queued and a standard XML parser returns them intact.
		assertEquals(message.label, values.get("MailCardholder"));
		assertEquals(extra.description, values.get("MemoMail"));
	}
}
