/*
 * Reacts to activation result codes on Wiz2. Codes 0 and 160 hide progress and launch the next
 * step, and 5 shows progress. Codes 1, 2, 3, 9, 152, 153, 154, 161 and 164 hide progress and show
 * the error string for that code. Any other code reaches default and changes nothing.
 */
package unnamed;

import com.alnolix.pos.R;
import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.Wiz2;

/**
 * Turns result codes from Wiz2ActivationThread into UI updates. handleMessage runs on the looper
 * this handler was created on.
 */
public final class Wiz2Handler extends Handler {
	
	private Wiz2 activity;
	
	public Wiz2Handler(Wiz2 activity) {
		
		this.activity = activity;
	
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		switch (msg.what) {
			
			// Codes 0 and 160 both end in launchNext, so a change to the success path has to be
			// made in both.
			case 0:
				
				Wiz2.showProgress(this.activity, false);
				Wiz2.launchNext(this.activity);	
				
				break;
			
			case 1:
				
				Wiz2.showProgress(this.activity, false);
				Wiz2.showError(this.activity, this.activity.getString(R.string.w2_incorrect_amount));
				
				break;
					
			case 2:
				
				Wiz2.showProgress(this.activity, false);
				Wiz2.showError(this.activity, this.activity.getString(R.string.w2_null_voucher));
				
				break;
				
			case 3:
				
				Wiz2.showProgress(this.activity, false);
				Wiz2.showError(this.activity, this.activity.getString(R.string.w2_null_expiry));
				
				break;
				
			case 5:
				
				// The only code that turns progress on; every other handled code turns it off
				// before acting.
				Wiz2.showProgress(this.activity, true);
				
				break;
							
			case 9:
				
				Wiz2.showProgress(this.activity, false);
				Wiz2.showError(this.activity, this.activity.getString(R.string.w2_null_password));
				
				break;
				
			// 152 is also what Wiz2ActivationThread sends when the activation throws.
			case 152: {
				
				Wiz2.showProgress(this.activity, false);
				Wiz2.showError(this.activity, this.activity.getString(R.string.ec_install_failed));
				break;
			}
				
			case 153: {
				
				Wiz2.showProgress(this.activity, false);
				Wiz2.showError(this.activity, this.activity.getString(R.string.ec_config_failed));
				break;
			}
				
			case 154: {
				
				Wiz2.showProgress(this.activity, false);
				Wiz2.showError(this.activity, this.activity.getString(R.string.ec_communications_failed));
				break;
			}
				
			// Same handling as code 0.
			case 160: {
				
				Wiz2.showProgress(this.activity, false);
				Wiz2.launchNext(this.activity);
				break;
			}
				
			case 161: {
				
				Wiz2.showProgress(this.activity, false);
				Wiz2.showError(this.activity, this.activity.getString(R.string.ec_printer_failed));
				break;
			}
				
			case 164: {
				
				Wiz2.showProgress(this.activity, false);
				Wiz2.showError(this.activity, this.activity.getString(R.string.ec_firmware_failed));
				break;
			}
				
			// Unlisted codes leave any shown progress as it is and show no error.
			default: {
				break;
			}
		
		}
		
	}
		
}
