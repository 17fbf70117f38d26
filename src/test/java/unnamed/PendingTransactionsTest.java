package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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
		assertFalse(PreferencesStore2.prefs.getAll().containsKey("transaction_data_42"));

		pending.prefs.edit().remove("transaction_data_42").commit();
		assertFalse(core.hasPendingTransactions());
	}
}
