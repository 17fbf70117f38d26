/*
 * SharedPreferences.Editor that stores every value as a string. Both key and value pass through
 * SecurePreferences.encode before going to the editor of the static SecurePreferences.prefs.
 * Booleans and numbers are turned into text first, so readers must decode and parse them back.
 * Each put returns this, so calls can be chained before apply or commit.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public final class PrefsEditor implements SharedPreferences.Editor {

	private final SharedPreferences.Editor editor;

	@TargetApi(9)
	@Override
	public final void apply() {
		// apply exists from API 9 on, and older systems fall back to the synchronous commit.
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else {
			commit();
		}
	}

	@Override
	public final SharedPreferences.Editor clear() {
		editor.clear();
		return this;
	}

	@Override
	public final boolean commit() {
		return editor.commit();
	}

	@Override
	public final SharedPreferences.Editor putBoolean(final String key, final boolean value) {
		// For example, true is stored as the encoded form of the string "true" under the encoded
		// key.
		editor.putString(SecurePreferences.encode(key), SecurePreferences.encode(Boolean.toString(value)));
		return this;
	}

	@Override
	public final SharedPreferences.Editor putFloat(final String key, final float value) {
		editor.putString(SecurePreferences.encode(key), SecurePreferences.encode(Float.toString(value)));
		return this;
	}

	@Override
	public final SharedPreferences.Editor putInt(final String key, final int value) {
		editor.putString(SecurePreferences.encode(key), SecurePreferences.encode(Integer.toString(value)));
		return this;
	}

	@Override
	public final SharedPreferences.Editor putLong(final String key, final long value) {
		editor.putString(SecurePreferences.encode(key), SecurePreferences.encode(Long.toString(value)));
		return this;
	}

	@Override
	public final SharedPreferences.Editor putString(final String key, final String value) {
		editor.putString(SecurePreferences.encode(key), SecurePreferences.encode(value));
		return this;
	}

	@TargetApi(11)
	@Override
	public final SharedPreferences.Editor putStringSet(final String key, final Set values) {
		// Each element is encoded on its own, so the stored set holds encoded strings. The raw Set
		// matches the interface signature, and the cast expects String elements.
		Set<String> aValues = new HashSet<String>(values.size());
		for (String value : (Set<String>) values) {
			aValues.add(SecurePreferences.encode(value));
		}
		editor.putStringSet(SecurePreferences.encode(key), aValues);
		return this;
	}

	@Override
	public final SharedPreferences.Editor remove(final String key) {
		// The key is encoded the same way as in the put methods, so it matches the entry they
		// wrote.
		editor.remove(SecurePreferences.encode(key));
		return this;
	}

	/**
	 * SecurePreferences.prefs must already be assigned when this runs, because edit is called on
	 * it.
	 */
	PrefsEditor() {
		this.editor = SecurePreferences.prefs.edit();
	}
}
