/*
 * Sends the same mail request as the PayMail request thread but discards sendEmail's return code.
 * No handler message is posted, so the screen gets no progress or error updates from it. Options 1
 * and 2 are still reset to empty strings once the send returns.
 */
package unnamed;

import com.alnolix.pos.PayMail;

public final class PayMailSubmitThread extends Thread {
	private PayMail mail;

	public PayMailSubmitThread(PayMail mail) {
		this.mail = mail;
	}

	@Override
	public void run() {
		RawMessage rm = new RawMessage();
		TextRecord tr;
		EmailOptions eo;

		rm.label = PayMail.getEmailField(mail).getText()
				.toString();
		rm.value = PayMail.getConfirmField(mail)
				.getText().toString()
				+ PayMail.getPinField(mail).getText().toString();
		// The payload is set only when CVM is required.
		if (PayMail.isCvmRequired(mail))
			rm.payload = PayMail.getSignature(mail);
		tr = new TextRecord();
		tr.code = "";
		tr.description = "";
		eo = new EmailOptions();
		eo.option1 = AppPreferences.getAltreFunzioniValue(1);
		eo.option2 = AppPreferences.getAltreFunzioniValue(2);
		eo.option3 = AppPreferences.getAltreFunzioniValue(3);
		eo.option4 = AppPreferences.getAltreFunzioniValue(4);
		eo.option5 = AppPreferences.getAltreFunzioniValue(5);
		eo.option6 = AppPreferences.getAltreFunzioniValue(6);
		mail.pcl.sendEmail(rm, tr, eo);

		AppPreferences.setAltreFunzioniValue(1, "");
		AppPreferences.setAltreFunzioniValue(2, "");
	}
}
