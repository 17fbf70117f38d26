/*
 * On any dialog button, opens the PreAuthMail screen's next intent and finishes the screen so it
 * leaves the back stack.
 */
package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.PreAuthMail;

public final class PreAuthMailClickListener implements DialogInterface.OnClickListener {
	private PreAuthMail preAuthMail;

	public PreAuthMailClickListener(PreAuthMail preAuthMail) {
		this.preAuthMail = preAuthMail;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		preAuthMail.startActivity(PreAuthMail
				.getNextIntent(preAuthMail));
		preAuthMail.finish();
	}
}
