/*
 * Sends the PayMail screen's mail request on a background thread and posts sendEmail's return code
 * to the screen's handler. The label is the email text, the value is the confirm and PIN texts
 * joined, and the options are six AppPreferences values.
 */
package unnamed;

import com.alnolix.pos.PayMail;

public final class PayMailRequestThread extends Thread {
	private PayMail mail;

	public PayMailRequestThread(PayMail mail) {
		this.mail = mail;
	}

	@Override
	public void run() {
		RawMessage rm = new RawMessage();
		TextRecord tr;
		EmailOptions eo;
		int retcode;

		rm.label = PayMail.getEmailField(mail).getText()
				.toString();
		rm.value = PayMail.getConfirmField(mail)
				.getText().toString()
				+ PayMail.getPinField(mail).getText().toString();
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
		retcode = mail.pcl.sendEmail(rm, tr, eo);

		// Only options 1 and 2 are reset, after the send returns; options 3 to 6 keep their
		// values.
		AppPreferences.setAltreFunzioniValue(1, "");
		AppPreferences.setAltreFunzioniValue(2, "");
		mail.handler.sendEmptyMessage(retcode);
	}
}
