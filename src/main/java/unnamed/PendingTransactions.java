/*
 * Lazily created singleton that scans SecurePreferences for keys starting with transaction_data_
 * and resends each entry as a StoredTransaction. It uses the TRX code read once at construction.
 * send removes an entry only after a result code of 0 or 1, so other entries stay for the next
 * sendPending call.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Holds the transactions stored in preferences and resends them.
 * 
 */
public final class PendingTransactions {

	private static PendingTransactions instance;

	public Context context;
	public SecurePreferences prefs;
	private PendingTransactions(Context c) {
		this.prefs = new SecurePreferences(c);
		// Read once, so a later change to TRX is not seen by this instance.
		this.trxCode = PreferencesStore.get(c).getString("TRX");
		this.context = c;
	}
	/**
	 * Returns the singleton instance of this class.
	 * 
	 * @param context Application context.
	 * @return the PendingTransactions instance.
	 */
	public static PendingTransactions getInstance(Context context) {
		// The context from the first call is kept for the life of the process, and later arguments
		// are ignored.
		if (instance == null) {
			instance = new PendingTransactions(context);
		}

		return instance;
	}

	public String trxCode;

	/**
	 * Sends all transaction data stored in application preferences.
	 */
	public final void sendPending() {
		Map<String, ?> prefsKvs = prefs.getAll();
		for (String key : prefsKvs.keySet()) {
			if (key == null) 
				continue;
			
			if (!key.startsWith("transaction_data_"))
				continue;
			
			// The cast requires every matching entry to be stored as a string.
			StoredTransaction trx = new StoredTransaction(prefs, key, (String) prefsKvs.get(key));
			trx.send(context, trxCode);
		}
	}
}
