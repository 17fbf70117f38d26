/*
 * Turns the codes posted by the PayMail request thread into UI changes on the PayMail screen. 0
 * records the mail as sent and leaves for the next screen, 5 shows progress, and 172 and 193
 * change the progress text. The rest of the handled codes show an error or confirm dialog, and
 * unhandled codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.PayMail;
import com.alnolix.pos.R;

public final class PayMailHandler extends Handler {
	/**
	 * Screen updated by each case; set in the constructor.
	 */
	private PayMail mail;

	public PayMailHandler(PayMail mail) {
		this.mail = mail;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		// ===== STATI INVIO MESSAGI =====
		case 0:
			// The shared mailSent flag is set only for code 0.
			AppPreferences.mailSent = true;
			PayMail.showProgress(mail, false);

			// With storno, the next intent opens with request code 999999. A PayActivity caller
			// gets it tagged with the package-prefixed activity extra and code 500, so the reply
			// returns here. Other callers just start it, and this screen finishes.
			if (PayMail.isStorno(mail)) {
				mail.startActivityForResult(PayMail.getNextIntent(mail), 999999);
			}

			else {
				if (PayMail.getCallerName(mail).contentEquals("PayActivity")) {
					PayMail
							.getNextIntent(mail)
							.putExtra(
									mail.getPackageName() + ".activity",
									"PayActivity");
					mail.startActivityForResult(PayMail
							.getNextIntent(mail), 500);
				} else {
					mail.startActivity(PayMail
							.getNextIntent(mail));
					mail.finish();
				}
			}

			break;

		// Codes 1 to 3 show ttMail_failed for storno and the generic send error otherwise.
		case 1:

			PayMail.showProgress(mail, false);
			PayMail.showErrorDialog(
					mail,
					PayMail.isStorno(mail) ? mail
							.getString(R.string.ttMail_failed) : mail
							.getString(R.string.activitymail_message_send_error));
			break;
		case 2:

			PayMail.showProgress(mail, false);
			PayMail.showErrorDialog(
					mail,
					PayMail.isStorno(mail) ? mail
							.getString(R.string.ttMail_failed) : mail
							.getString(R.string.activitymail_message_send_error));
			break;
		case 3:

			PayMail.showProgress(mail, false);
			PayMail.showErrorDialog(
					mail,
					PayMail.isStorno(mail) ? mail
							.getString(R.string.ttMail_failed) : mail
							.getString(R.string.activitymail_message_send_error));
			break;
		case 5:

			PayMail.showProgress(mail, true);
			break;
		// Card, transaction-type and PIN failures put the specific reason on a second line under
		// the generic error.
		case 151: {
			PayMail.showProgress(mail, false);
			PayMail.showErrorDialog(mail, mail.getString(R.string.activitymail_message_send_error) + "\n"
					+ mail.getString(R.string.activitymail_message_send_insert_pay_card));
			break;
		}

		case 152: {
			PayMail.showProgress(mail, false);
			PayMail.showErrorDialog(mail, mail.getString(R.string.activitymail_message_send_error) + "\n"
					+ mail.getString(R.string.activitymail_message_send_card_error));
			break;
		}
		case 171: {
			PayMail.showProgress(mail, false);
			PayMail.showErrorDialog(mail, mail.getString(R.string.activitymail_message_send_error) + "\n" + mail.getString(R.string.ttMail_wrong_transaction_type));
			break;
		}
		case 172: {
			PayMail.updateProgressMessage(mail, mail.getString(R.string.activitymail_message_send_enter_pin));
			break;
		}
		case 173: {
			PayMail.showProgress(mail, false);
			PayMail.showErrorDialog(mail, mail.getString(R.string.activitymail_message_send_error) + "\n"
					+ mail.getString(R.string.activitymail_message_send_pin_error));

			break;
		}
		// Uses ttMail_failed as the first line even outside storno.
		case 191: {
			PayMail.showProgress(mail, false);
			PayMail.showErrorDialog(mail, mail.getString(R.string.ttMail_failed) + "\n"
					+ mail.getString(R.string.activitymail_message_send_insert_pay_card));
			break;
		}
		case 193: {
			PayMail.updateProgressMessage(mail, mail.getString(R.string.ttMail_card_connected));

			break;
		}
		// 201 and 202 leave progress as it is and open a confirm dialog.
		case 201: {
			PayMail.showConfirmDialog(mail, mail.getString(R.string.ttMail_error));

			break;
		}

		case 202: {
			PayMail.showConfirmDialog(mail, mail.getString(R.string.ttMail_communication_problem));

			break;
		}
		default: {
			break;
		}
		}
	}
}
