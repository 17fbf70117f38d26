/*
 * Maps each login result code to a UI reaction on Wiz3. Code 0 records setDllDone("OK") and moves
 * to the next step, and 120 hands off to Wiz3.startPayment. Codes 100 and 123 show progress with a
 * status text, 243 only changes that text, 108 only hides progress, and 124 does nothing. Every
 * other handled code hides progress and shows an alert with an OK button; the title, message and
 * icon depend on the code.
 */
package unnamed;

import com.alnolix.pos.R;
import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.Wiz3;

/**
 * Turns result codes from Wiz3LoginThread into progress and alert updates on this handler's looper.
 * retryCount persists across messages and changes what codes 1, 9, 101 and unknown codes show.
 */
public final class Wiz3Handler extends Handler {
	
	private Wiz3 activity;
	
	public Wiz3Handler(Wiz3 activity) {
		
		this.activity = activity;
	
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		// Unlike Wiz2Handler, codes without a case are not ignored: default is empty and falls
		// into case 1, so they count as retries.
		switch (msg.what) {
		
		case 0:
			
			// The only place in this handler that writes this preference, and it happens before
			// the next step is launched.
			AppPreferences.setDllDone("OK");
			
			Wiz3.showProgress(this.activity, false);
			Wiz3.launchNext(this.activity);
			
			break;
			
		// Unknown codes fall through and are reported like case 1
		default: {
			
		}
			
		// Code 1 and every unknown code increment retryCount. After the first failure they switch
		// to the login message.
		case 1:
			
			Wiz3.showProgress(this.activity, false);
			
			// Example: a first code 1 shows w3_error_encountered with unable_to_get_token_keys and
			// sets retryCount to 1. A later 1, 9, 101 or unknown code then takes the else branch,
			// with the pleasewait title and the login text.
			if (this.activity.retryCount == 0) {
				
				Wiz3.showAlert(this.activity, this.activity.getString(R.string.w3_error_encountered), this.activity.getString(
						R.string.unable_to_get_token_keys), this.activity.getString(R.string.button_ok),
						android.R.drawable.ic_dialog_alert);
				
			} else {
				
				Wiz3.showAlert(this.activity, this.activity.getString(R.string.pleasewait), this.activity.getString(
						R.string.unable_to_get_token_keys_login), this.activity.getString(R.string.button_ok),
						android.R.drawable.ic_dialog_alert);
				
			}
			
			// Incremented after the alert, so the check above sees only earlier failures, not this
			// one.
			this.activity.retryCount++;

			break;
			
		// Lookup failure uses the info icon and leaves retryCount alone, so it does not change how
		// later failures read.
		case 3:
			
			Wiz3.showProgress(this.activity, false);
			
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.w3_error_encountered), this.activity.getString(
					R.string.w3_handler_lookup_failed), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_info);
			
			break;

		case 9:
			
			Wiz3.showProgress(this.activity, false);
			
			// retryCount is shared with codes 1 and 101, so a 9 after an earlier failure already
			// shows the login text.
			if (this.activity.retryCount == 0) {
				
				Wiz3.showAlert(this.activity, this.activity.getString(R.string.w3_error_encountered), this.activity.getString(
						R.string.w2_null_password), this.activity.getString(R.string.button_ok),
						android.R.drawable.ic_dialog_alert);
				
			} else {
				
				Wiz3.showAlert(this.activity, this.activity.getString(R.string.pleasewait), this.activity.getString(
						R.string.unable_to_get_token_keys_login), this.activity.getString(R.string.button_ok),
						android.R.drawable.ic_dialog_alert);	
				
			}
			
			this.activity.retryCount++;
			
			break;
			
		// Wiz3LoginThread sends 100 before login, so this text shows while the call blocks.
		case 100:
			
			// Progress is shown first, then its text is set.
			Wiz3.showProgress(this.activity, true);
			
			Wiz3.getProgressDialog(this.activity).setMessage(this.activity.getString(R.string.processing_call));
			
			break;

		// Same two-branch pattern as code 1, with its own first-time message taken from a string
		// resource id.
		case 101: {
			Wiz3.showProgress(this.activity, false);

			// Counts against the same retryCount as codes 1 and 9.
			if (this.activity.retryCount == 0) {
				
				Wiz3.showAlert(this.activity, this.activity.getString(R.string.w3_error_encountered), this.activity.getString(
						2131361912), this.activity.getString(R.string.button_ok),
						android.R.drawable.ic_dialog_alert);
				
			} else {
				
				Wiz3.showAlert(this.activity, this.activity.getString(R.string.pleasewait), this.activity.getString(
						R.string.unable_to_get_token_keys_login), this.activity.getString(R.string.button_ok),
						android.R.drawable.ic_dialog_alert);
				
			}
			
			this.activity.retryCount++;

			break;
		}
			
		// From here to code 153, each code shows one fixed alert and leaves retryCount unchanged.
		// The title is w3_error_encountered, w2_error_encountered or pleasewait, and the icon is
		// info or alert, so both must be chosen when a code is added.
		case 102: {
			Wiz3.showProgress(this.activity, false);
			
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.w3_error_encountered), this.activity.getString(
					2131361913), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_info);
			
			break;
		}
			
		case 103: {
			Wiz3.showProgress(this.activity, false);
			
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.w2_error_encountered), this.activity.getString(
					2131361914), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_alert);
			
			break;
		}
			
		case 104: {
			Wiz3.showProgress(this.activity, false);
			
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.w3_error_encountered), this.activity.getString(
					2131361889), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_info);
			
			break;
		}
			
		case 105: {
			Wiz3.showProgress(this.activity, false);
			
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.w3_error_encountered), this.activity.getString(
					2131361885), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_info);
			
			break;
		}
			
		case 106: {
			Wiz3.showProgress(this.activity, false);
			
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.w3_error_encountered), this.activity.getString(
					2131361909), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_info);
			
			break;
		}
			
		case 107: {
			Wiz3.showProgress(this.activity, false);
			
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.pleasewait), this.activity.getString(
					2131361910), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_alert);
			
			break;
		}

		// Only hides the progress dialog; no alert is shown for this code.
		case 108: {
			Wiz3.showProgress(this.activity, false);

			break;
		}

		case 109: {
			Wiz3.showProgress(this.activity, false);
			
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.w3_error_encountered), this.activity.getString(
					2131361915), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_info);
			
			break;
		}

		case 110: {
			Wiz3.showProgress(this.activity, false);
			
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.w2_error_encountered), this.activity.getString(
					2131361916), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_alert);
			
			break;
		}

		case 111: {
			Wiz3.showProgress(this.activity, false);
			
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.w3_error_encountered), this.activity.getString(
					2131361917), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_info);
			
			break;
		}

		case 112: {
			Wiz3.showProgress(this.activity, false);
			
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.w2_error_encountered), this.activity.getString(
					2131361918), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_alert);
			
			break;
		}

		case 116: {
			Wiz3.showProgress(this.activity, false);
			
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.w3_error_encountered), this.activity.getString(
					2131361919), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_alert);
			
			break;
		}

		case 117: {
			Wiz3.showProgress(this.activity, false);
			
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.w2_error_encountered), this.activity.getString(
					2131361920), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_alert);
			
			break;
		}

		case 119: {
			Wiz3.showProgress(this.activity, false);
			
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.w3_error_encountered), this.activity.getString(
					2131361922), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_info);
			
			break;
		}
			
		case 120: {
			// 120 neither hides progress nor shows an alert. Wiz3.startPayment decides what comes
			// next.
			Wiz3.startPayment(this.activity);

			break;
		}

		case 121: {
			Wiz3.showProgress(this.activity, false);
			
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.w3_error_encountered), this.activity.getString(
					2131361924), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_info);
			
			break;
		}
			
		// Sets the dialog text before showing it, the reverse of code 100; both leave progress
		// visible.
		case 123: {
			Wiz3.getProgressDialog(this.activity).setMessage(this.activity.getString(2131361948));
			
			Wiz3.showProgress(this.activity, true);
			
			break;
		}
			
		// Ignored: no change to progress or alerts.
		case 124: {
			break;
		}
			
		// Codes 125, 127, 128 and 244 all use the pleasewait title with the alert icon.
		case 125: {
			Wiz3.showProgress(this.activity, false);
			Wiz3.showAlert(this.activity,
					this.activity.getString(R.string.pleasewait),
					this.activity.getString(2131361950),
					this.activity.getString(R.string.button_ok), android.R.drawable.ic_dialog_alert);
			break;
		}
			
		case 127: {
			Wiz3.showProgress(this.activity, false);
			
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.pleasewait), this.activity.getString(
					2131361951), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_alert);
			
			break;
		}

		case 128: {
			Wiz3.showProgress(this.activity, false);
			Wiz3.showAlert(this.activity,
					this.activity.getString(R.string.pleasewait),
					this.activity.getString(2131361977),
					this.activity.getString(R.string.button_ok), android.R.drawable.ic_dialog_alert);
			break;
		}
			
		// These are the same install and config failure strings as Wiz2Handler's 152 and 153, but
		// shown here as an alert with the pleasewait title.
		case 152: {
			

			Wiz3.showProgress(this.activity, false);
			
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.pleasewait), this.activity.getString(
					R.string.ec_install_failed), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_alert);
			
			break;
		}

		case 153: {
			
			Wiz3.showProgress(this.activity, false);
			Wiz3.showAlert(this.activity, this.activity.getString(R.string.pleasewait), this.activity.getString(
					R.string.ec_config_failed), this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_alert);
			
			break;
		}
			
		// Only replaces the progress dialog's text; whether it is shown is left as it was.
		case 243: {
			Wiz3.getProgressDialog(this.activity).setMessage(this.activity.getString(2131361943));

			break;
		}
			
		case 244: {
			Wiz3.showProgress(this.activity, false);
			Wiz3.showAlert(
					this.activity,
					this.activity.getString(R.string.pleasewait),
					this.activity.getString(2131361947),
					this.activity.getString(R.string.button_ok),
					android.R.drawable.ic_dialog_alert);
			break;
		}
		
		}
		
	}
	
}
