/*
 * Reports whether the device has a connected active network by asking the Android connectivity
 * service on every call; check and isReady give the same answer.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the phone has a network connection, which the back-office steps need.
 */
public final class ConnectivityChecker {

	private final Context context;

	public ConnectivityChecker(final Context context) {
		this.context = context;
	}

	public final boolean check() {
		final ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both give false instead of
		// throwing.
		final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public final boolean isReady() {
		return check();
	}
}
