/*
 * Reacts to the result code posted by the pre-auth request thread. 0 opens the PreAuthReport
 * screen with the response and adds the amount to the pay total. 20 shows a try-again or DCC
 * dialog and sets reportPending for the click listeners. 9 and 95 to 99 show an error dialog for
 * that code.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.PreAuth;
import com.alnolix.pos.PreAuthReport;
import com.alnolix.pos.R;

public final class PreAuthHandler extends Handler {
	private PreAuth auth;

	public PreAuthHandler(PreAuth auth) {
		this.auth = auth;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.what is the response's resultCode and msg.obj is the response itself, as posted with
		// obtainMessage.
		switch (msg.what) {
		case 0: {
			PreAuth.dismissProgress(auth);

			Intent intent = new Intent(auth, PreAuthReport.class);
			// CLEAR_TOP removes the activities above an existing PreAuthReport in the task instead
			// of stacking another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(auth.getPackageName() + ".activity", "MainActivity");
			intent.putExtra("payret", (SimpleTransactionResponse) msg.obj);

			// The timeout goes to 0 on success and to 20 in case 20.
			AppPreferences.timeout = 0;
			PaymentHelper.addPayTotal(auth.amount);

			auth.startActivity(intent);
			break;
		}
		case 9:
			PreAuth.dismissProgress(auth);
			PreAuth.showErrorDialog(auth,
					9);
			break;
		case 20: {
			String infoMessage = auth.getString(R.string.result_tryagain);
			PreAuth.dismissProgress(auth);

			AppPreferences.timeout = 20;
			// a response carrying notes holds a pending DCC offer
			try {
				// A null or wrongly typed obj is swallowed here. The try-again text is then shown
				// and reportPending is left unchanged.
				SimpleTransactionResponse simpleTransactionResponse = (SimpleTransactionResponse) msg.obj;

				// notesA must be non-null and non-empty; an empty string counts as no offer and
				// clears reportPending.
				if (simpleTransactionResponse.notesA != null
						&& simpleTransactionResponse.notesA.length() > 0) {
					auth.reportPending = true;
					auth.payResult = simpleTransactionResponse;
					infoMessage = auth.getString(R.string.dcc_offer);
				} else {
					infoMessage = auth
							.getString(R.string.result_ok_now_accept_dcc_first);
					auth.reportPending = false;
				}
			} catch (Exception ex) {
			}

			PreAuth.showMessageDialog(auth, infoMessage);
			break;
		}
		case 96:
			PreAuth.dismissProgress(auth);
			PreAuth.showErrorDialog(auth,
					96);
			break;
		case 95:
			PreAuth.dismissProgress(auth);
			PreAuth.showErrorDialog(auth,
					95);
			break;
		case 97:
			PreAuth.dismissProgress(auth);
			PreAuth.showErrorDialog(auth,
					97);
			break;
		case 98:
			PreAuth.dismissProgress(auth);
			PreAuth.showErrorDialog(auth,
					98);
			break;
		case 99:
			PreAuth.dismissProgress(auth);
			PreAuth.showErrorDialog(auth,
					99);
			break;
		default: {
			break;
		}
		}
	}
}
