/*
 * Holds a Context in a public field, plus a public static slot for one shared instance that
 * callers assign.
 */
package unnamed;

import android.content.Context;

public final class ContextHolder {
	public Context context;

	public ContextHolder(Context context) {
		this.context = context;
	}

	public static ContextHolder instance;
}
