/*
 * Maps the codes posted by the pre-auth mail request thread to UI changes on the PreAuthMail
 * screen. Code 0 records the mail as sent, opens the next intent and finishes. Code 5 shows
 * progress, and 172 and 193 change its text. 201 and 202 open a confirm dialog, the other handled
 * codes hide progress and show an error, and unhandled codes do nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.PreAuthMail;
import com.alnolix.pos.R;

public final class PreAuthMailHandler extends Handler {
	/**
	 * Screen updated by each case; set in the constructor.
	 */
	private PreAuthMail preAuthMail;

	public PreAuthMailHandler(PreAuthMail preAuthMail) {
		this.preAuthMail = preAuthMail;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		// ===== STATI INVIO MESSAGI =====
		case 0:

			// Progress is hidden before leaving. mailSent is set only on success.
			PreAuthMail.showProgress(preAuthMail, false);
			AppPreferences.mailSent = true;
			// The next intent is always started without a result request, unlike in the PayMail
			// handlers.
			preAuthMail.startActivity(PreAuthMail
					.getNextIntent(preAuthMail));
			preAuthMail.finish();

			break;
		// Codes 1 to 3 share one pre-auth-specific error text, with no storno variant.
		case 1:

			PreAuthMail.showProgress(preAuthMail, false);
			PreAuthMail
					.showErrorDialog(
							preAuthMail,
							preAuthMail
									.getString(R.string.activitymail_pre_auth_message_send_error));
			break;
		case 2:

			PreAuthMail.showProgress(preAuthMail, false);
			PreAuthMail
					.showErrorDialog(
							preAuthMail,
							preAuthMail
									.getString(R.string.activitymail_pre_auth_message_send_error));
			break;
		case 3:
			PreAuthMail.showProgress(preAuthMail, false);
			PreAuthMail
					.showErrorDialog(
							preAuthMail,
							preAuthMail
									.getString(R.string.activitymail_pre_auth_message_send_error));
			break;
		case 5:

			// The only case that turns progress on.
			PreAuthMail.showProgress(preAuthMail, true);
			break;
		// 151, 152, 171 and 173 put the specific card, transaction or PIN reason on a second line
		// under the generic send error.
		case 151: {
			PreAuthMail.showProgress(preAuthMail, false);
			PreAuthMail
					.showErrorDialog(
							preAuthMail,
							preAuthMail
									.getString(R.string.activitymail_message_send_error)
									+ "\n"
									+ preAuthMail
											.getString(R.string.activitymail_message_send_insert_pay_card));
			break;
		}

		case 152: {
			PreAuthMail.showProgress(preAuthMail, false);
			PreAuthMail
					.showErrorDialog(
							preAuthMail,
							preAuthMail
									.getString(R.string.activitymail_message_send_error)
									+ "\n"
									+ preAuthMail
											.getString(R.string.activitymail_message_send_card_error));
			break;
		}
		case 171: {
			PreAuthMail.showProgress(preAuthMail, false);
			PreAuthMail
					.showErrorDialog(
							preAuthMail,
							preAuthMail
									.getString(R.string.activitymail_message_send_error)
									+ "\n"
									+ preAuthMail
											.getString(R.string.ttMail_wrong_transaction_type));
			break;
		}
		// 172 and 193 keep progress shown and only replace its message.
		case 172: {
			PreAuthMail
					.updateProgressMessage(
							preAuthMail,
							preAuthMail
									.getString(R.string.activitymail_message_send_enter_pin));
			break;
		}
		case 173: {
			PreAuthMail.showProgress(preAuthMail, false);
			PreAuthMail
					.showErrorDialog(
							preAuthMail,
							preAuthMail
									.getString(R.string.activitymail_message_send_error)
									+ "\n"
									+ preAuthMail
											.getString(R.string.activitymail_message_send_pin_error));
			break;
		}
		// This code starts with ttMail_failed rather than the generic send error.
		case 191: {
			PreAuthMail.showProgress(preAuthMail, false);
			PreAuthMail
					.showErrorDialog(
							preAuthMail,
							preAuthMail.getString(R.string.ttMail_failed)
									+ "\n"
									+ preAuthMail
											.getString(R.string.activitymail_message_send_insert_pay_card));
			break;
		}
		case 193: {
			PreAuthMail.updateProgressMessage(preAuthMail, preAuthMail
					.getString(R.string.ttMail_card_connected));
			break;
		}
		case 201: {
			// Confirm dialogs leave progress as it is.
			PreAuthMail.showConfirmDialog(preAuthMail,
					preAuthMail.getString(R.string.ttMail_error));

			break;
		}

		case 202: {
			PreAuthMail.showConfirmDialog(preAuthMail, preAuthMail
					.getString(R.string.ttMail_communication_problem));

			break;
		}
		// Other codes, including 4, are ignored.
		default: {
			break;
		}
		}
	}
}
