package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.PreAuth;

public final class PreAuthConfirmClickListener implements DialogInterface.OnClickListener {
	private PreAuth auth;

	public PreAuthConfirmClickListener(PreAuth auth) {
		this.auth = auth;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Does nothing unless retry is allowed. reportPending is cleared only after going to the wizard.
		if (auth.retryAllowed) {
			PreAuth.goToWizard(auth);
			auth.reportPending = false;
		}
	}
}
