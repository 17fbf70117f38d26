/*
 * Sends the PreAuthMail screen's mail request on a background thread and posts sendEmail's return
 * code to the screen's handler as the message's what.
 */
package unnamed;

import com.alnolix.pos.PreAuthMail;

public final class PreAuthMailRequestThread extends Thread {
	private PreAuthMail preAuthMail;

	public PreAuthMailRequestThread(PreAuthMail preAuthMail) {
		this.preAuthMail = preAuthMail;
	}

	@Override
	public void run() {
		RawMessage rm = new RawMessage();
		TextRecord tr;
		EmailOptions eo;
		int retcode;

		rm.label = PreAuthMail.getEmailField(preAuthMail).getText()
				.toString();
		rm.value = PreAuthMail.getConfirmField(preAuthMail)
				.getText().toString()
				+ PreAuthMail.getPinField(preAuthMail).getText()
						.toString();
		if (PreAuthMail.isCvmRequired(preAuthMail))
			rm.payload = PreAuthMail.getSignature(preAuthMail);
		tr = new TextRecord();
		tr.code = "";
		tr.description = "";
		eo = new EmailOptions();
		// The options object is sent with none of its fields set, unlike in the PayMail threads.
		retcode = preAuthMail.pcl.sendEmail(rm, tr, eo);

		preAuthMail.handler.sendEmptyMessage(retcode);
	}
}
