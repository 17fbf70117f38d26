/*
 * Static helper that can't be instantiated: setOperation writes the code into the app-wide
 * PreferencesStore under a fixed key, replacing any earlier value.
 */
package com.alnolix.pos;

import com.alnolix.pos.utils.App;

import unnamed.PreferencesStore;

/**
 * Tags the next private-card sale with the chosen operation code.
 */
public final class PrivateCardOperation {

	private PrivateCardOperation() {}

	/**
	 * Stored as the additional data that the next sale with additional data sends and clears.
	 */
	public static void setOperation(String code) {
		PreferencesStore.getInstance(App.getContext()).put("shared_additional_data", code);
	}
}
