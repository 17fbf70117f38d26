/*
 * Builds the mail request from the PayMailCompleteNotDone screen's fields and sends it on a
 * background thread. It then posts the integer return code to the screen's handler as an empty
 * message whose what is that code.
 */
package unnamed;

import com.alnolix.pos.PayMailCompleteNotDone;

public final class PayMailCompleteNotDoneRequestThread extends Thread {
	private PayMailCompleteNotDone done;

	public PayMailCompleteNotDoneRequestThread(PayMailCompleteNotDone done) {
		this.done = done;
	}

	@Override
	public void run() {
		RawMessage rm = new RawMessage();
		TextRecord tr;
		EmailOptions eo;
		int retcode;

		rm.label = PayMailCompleteNotDone.getEmailField(done).getText()
				.toString();
		// The confirm and PIN texts are joined with no separator, so confirm 12 and PIN 345 give
		// 12345.
		rm.value = PayMailCompleteNotDone.getConfirmField(done)
				.getText().toString()
				+ PayMailCompleteNotDone.getPinField(done).getText().toString();
		// Without CVM, the payload stays unset.
		if (PayMailCompleteNotDone.isCvmRequired(done))
			rm.payload = PayMailCompleteNotDone.getSignature(done);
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
		retcode = done.pcl.sendEmail(rm, tr, eo);

		done.handler.sendEmptyMessage(retcode);
	}
}
