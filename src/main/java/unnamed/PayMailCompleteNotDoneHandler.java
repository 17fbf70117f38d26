/*
 * Turns the integer codes posted by the mail-sending thread into UI changes on the
 * PayMailCompleteNotDone screen. Code 0 marks the mail as sent and moves to the next screen, and 5
 * shows the progress indicator. 172 and 193 only change the progress text. Most failure codes hide
 * the progress and show an error dialog, while 201 and 202 open a confirm dialog. Codes with no
 * case are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.PayMailCompleteNotDone;
import com.alnolix.pos.R;

public final class PayMailCompleteNotDoneHandler extends Handler {
	/**
	 * Screen updated by the cases below; set once in the constructor.
	 */
	private PayMailCompleteNotDone done;

	public PayMailCompleteNotDoneHandler(PayMailCompleteNotDone done) {
		this.done = done;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		// ===== STATI INVIO MESSAGI =====
		case 0:

			// Progress is hidden and the shared mailSent flag is set before navigating away.
			PayMailCompleteNotDone.showProgress(done, false);
			AppPreferences.mailSent = true;
			// With storno, the next intent is opened for a result with code 999999. A PayActivity
			// caller gets the next intent tagged with the package-prefixed activity extra and code
			// 500. Any other caller just starts the intent, and this screen finishes.
			if (PayMailCompleteNotDone.isStorno(done)) {
				done.startActivityForResult(PayMailCompleteNotDone
						.getNextIntent(done), 999999);
			}

			else {
				if (PayMailCompleteNotDone.getCallerName(done).contentEquals(
						"PayActivity")) {
					// For a package named com.example, the extra key is com.example.activity.
					PayMailCompleteNotDone
							.getNextIntent(done)
							.putExtra(
									done.getPackageName() + ".activity",
									"PayActivity");
					done.startActivityForResult(
							PayMailCompleteNotDone.getNextIntent(done), 500);
				} else {
					done.startActivity(PayMailCompleteNotDone
							.getNextIntent(done));
					done.finish();
				}
			}

			break;
		// Codes 1 to 3 are handled alike: the message is ttMail_failed for storno and the generic
		// send error otherwise.
		case 1:

			PayMailCompleteNotDone.showProgress(done, false);
			PayMailCompleteNotDone
					.showErrorDialog(
							done,
							PayMailCompleteNotDone.isStorno(done) ? done
									.getString(R.string.ttMail_failed)
									: done
											.getString(R.string.activitymail_message_send_error));
			break;
		case 2:

			PayMailCompleteNotDone.showProgress(done, false);
			PayMailCompleteNotDone
					.showErrorDialog(
							done,
							PayMailCompleteNotDone.isStorno(done) ? done
									.getString(R.string.ttMail_failed)
									: done
											.getString(R.string.activitymail_message_send_error));
			break;
		case 3:
			PayMailCompleteNotDone.showProgress(done, false);
			PayMailCompleteNotDone
					.showErrorDialog(
							done,
							PayMailCompleteNotDone.isStorno(done) ? done
									.getString(R.string.ttMail_failed)
									: done
											.getString(R.string.activitymail_message_send_error));
			break;
		case 5:

			// The only case that turns the progress indicator on.
			PayMailCompleteNotDone.showProgress(done, true);
			break;
		// Failures 151, 152, 171 and 173 show the generic send error with the specific reason on a
		// second line.
		case 151: {
			PayMailCompleteNotDone.showProgress(done, false);
			PayMailCompleteNotDone
					.showErrorDialog(
							done,
							done.getString(R.string.activitymail_message_send_error)
									+ "\n"
									+ done
											.getString(R.string.activitymail_message_send_insert_pay_card));
			break;
		}

		case 152: {
			PayMailCompleteNotDone.showProgress(done, false);
			PayMailCompleteNotDone
					.showErrorDialog(
							done,
							done.getString(R.string.activitymail_message_send_error)
									+ "\n"
									+ done
											.getString(R.string.activitymail_message_send_card_error));
			break;
		}
		case 171: {
			PayMailCompleteNotDone
					.showProgress(done, false);
			PayMailCompleteNotDone
					.showErrorDialog(
							done,
							done.getString(R.string.activitymail_message_send_error)
									+ "\n"
									+ done
											.getString(R.string.ttMail_wrong_transaction_type));
			break;
		}
		// 172 and 193 only replace the progress text, so the indicator stays shown while sending
		// goes on.
		case 172: {
			PayMailCompleteNotDone
					.updateProgressMessage(
							done,
							done
									.getString(R.string.activitymail_message_send_enter_pin));
			break;
		}
		case 173: {
			PayMailCompleteNotDone.showProgress(done, false);
			PayMailCompleteNotDone
					.showErrorDialog(
							done,
							done.getString(R.string.activitymail_message_send_error)
									+ "\n"
									+ done
											.getString(R.string.activitymail_message_send_pin_error));
			break;
		}
		// Unlike 151, this code uses ttMail_failed as the first line, whatever isStorno says.
		case 191: {
			PayMailCompleteNotDone.showProgress(done, false);
			PayMailCompleteNotDone
					.showErrorDialog(
							done,
							done.getString(R.string.ttMail_failed)
									+ "\n"
									+ done
											.getString(R.string.activitymail_message_send_insert_pay_card));
			break;
		}
		case 193: {
			PayMailCompleteNotDone
					.updateProgressMessage(
							done,
							done
									.getString(R.string.ttMail_card_connected));
			break;
		}
		case 201: {
			// 201 and 202 open a confirm dialog without hiding progress.
			PayMailCompleteNotDone.showConfirmDialog(done,
					done.getString(R.string.ttMail_error));

			break;
		}

		case 202: {
			PayMailCompleteNotDone
					.showConfirmDialog(
							done,
							done.getString(R.string.ttMail_communication_problem));
			break;
		}
		default: {
			break;
		}
		}
	}
}
