/*
 * Calls refund on pcl with the screen's amount and an empty string. It then posts the response's
 * resultCode as what and the response as obj to the screen's handler.
 */
package unnamed;

import com.alnolix.pos.PreAuth;

public final class PreAuthRequestThread extends Thread {
	private PreAuth auth;

	public PreAuthRequestThread(PreAuth auth) {
		this.auth = auth;
	}

	@Override
	public void run() {
		SimpleTransactionResponse response;

		response = auth.pcl.refund(auth.amount, "");
		auth.handler.sendMessage(auth.handler.obtainMessage(response.resultCode,
				response));
	}
}
