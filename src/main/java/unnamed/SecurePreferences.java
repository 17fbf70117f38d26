/*
 * Implements SharedPreferences over a private file named secure_prefs, storing each key and string
 * value as Base64 text of its UTF-8 bytes. A read encodes the key, fetches the stored string and
 * decodes it. Numbers and booleans are stored as text and parsed on read. The backing prefs field
 * is static, so each constructor call points every instance at the file, and read needs one
 * construction to have run first.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Preferences kept with every key and value stored in Base64 text; PrefsEditor writes them, the
 * getters and getAll give them back as written.
 */
public final class SecurePreferences implements SharedPreferences {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static SharedPreferences prefs;

	public SecurePreferences(Context context) {
		prefs = context.getSharedPreferences("secure_prefs", Context.MODE_PRIVATE);
	}

	public static String encode(String value) {
		// null maps to null, so an absent value stays absent instead of becoming an encoded empty
		// text.
		return value == null ? null : Base64.encode(value.getBytes(UTF8));
	}

	static String decode(String value) {
		return value == null ? null : new String(Base64.decode(value), UTF8);
	}

	private static String read(String key) {
		// A missing key comes back as null, which each getter turns into its default.
		return decode(prefs.getString(encode(key), null));
	}

	@Override
	public final Map<String, ?> getAll() {
		Map<String, Object> all = new HashMap<String, Object>();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			if (entry.getValue() instanceof String) {
				// Only string entries are returned: a string set or any other non-string entry in
				// the file is skipped.
				all.put(decode(entry.getKey()), decode((String) entry.getValue()));
			}
		}
		return all;
	}

	@Override
	public final String getString(String key, String defValue) {
		String value = read(key);
		return value == null ? defValue : value;
	}

	@Override
	public final Set<String> getStringSet(String key, Set<String> defValues) {
		// Each element of a set is decoded on its own; the key is encoded the same way as for
		// single values.
		Set<String> values = prefs.getStringSet(encode(key), null);
		if (values == null) {
			return defValues;
		}
		Set<String> decoded = new HashSet<String>();
		for (String value : values) {
			decoded.add(decode(value));
		}
		return decoded;
	}

	@Override
	public final int getInt(String key, int defValue) {
		String value = read(key);
		// Stored text that is not a number throws NumberFormatException instead of returning the
		// default.
		return value == null ? defValue : Integer.parseInt(value);
	}

	@Override
	public final long getLong(String key, long defValue) {
		String value = read(key);
		return value == null ? defValue : Long.parseLong(value);
	}

	@Override
	public final float getFloat(String key, float defValue) {
		String value = read(key);
		return value == null ? defValue : Float.parseFloat(value);
	}

	@Override
	public final boolean getBoolean(String key, boolean defValue) {
		String value = read(key);
		// Boolean.parseBoolean gives false for any text other than "true" in any case, so an odd
		// stored value reads as false, not as the default.
		return value == null ? defValue : Boolean.parseBoolean(value);
	}

	@Override
	public final boolean contains(String key) {
		// The key is encoded the same way as on write, so the lookup finds the stored entry.
		return prefs.contains(encode(key));
	}

	@Override
	public final Editor edit() {
		// A new PrefsEditor is returned on every call.
		return new PrefsEditor();
	}

	@Override
	public final void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		// The listener is attached to the backing file, so the keys it receives are in their
		// stored Base64 form, not the plain key.
		prefs.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public final void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		prefs.unregisterOnSharedPreferenceChangeListener(listener);
	}
}

