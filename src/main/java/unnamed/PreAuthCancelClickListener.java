package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.PreAuth;

public final class PreAuthCancelClickListener implements DialogInterface.OnClickListener {
	private PreAuth auth;

	public PreAuthCancelClickListener(PreAuth auth) {
		this.auth = auth;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Acts only while reportPending, which PreAuthHandler sets when a response carries notes. Clearing
		// reportPending makes repeat taps do nothing.
		if (auth.reportPending) {
			PreAuth.openReport(auth, "");

			auth.reportPending = false;
		}
	}
}
