/*
 * Lazily created singleton over the app's default SharedPreferences. Reads return strings, with ""
 * for a missing key, and each put commits synchronously. get and getString are aliases, as are put
 * and putString.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The plain preference store of the payment layer: keys and values are kept as written, and a
 * missing key reads as "".
 */
public final class PreferencesStore {

	private static PreferencesStore instance;

	public SharedPreferences prefs;

	private PreferencesStore(Context context) {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Only the first call's context is kept and later ones are ignored; synchronized stops two
	 * threads from creating two instances.
	 */
	public static synchronized PreferencesStore getInstance(Context context) {
		if (instance == null) {
			instance = new PreferencesStore(context);
		}
		return instance;
	}

	public static PreferencesStore get(Context context) {
		return getInstance(context);
	}

	public final String get(String key) {
		// Throws ClassCastException when the key holds a non-string value, such as one stored by
		// put(key, boolean).
		return prefs.getString(key, "");
	}

	public final String getString(String key) {
		return get(key);
	}

	public final void put(String key, String value) {
		// commit blocks until the value is written; its boolean result is dropped.
		prefs.edit().putString(key, value).commit();
	}

	public final void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public final void putString(String key, String value) {
		put(key, value);
	}
}
