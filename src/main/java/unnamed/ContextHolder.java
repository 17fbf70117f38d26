package unnamed;

import android.content.Context;

import java.util.HashMap;

public final class ContextHolder {
	public Context context;

	public ContextHolder(Context context) {
		new HashMap<>();
		this.context = context;
	}

	public static ContextHolder instance;
}
