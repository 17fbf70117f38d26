/*
 * Handles a dialog button on the PayMail screen. When the screen was not opened from the pay
 * activity and its caller is not PayActivity, it returns to the main screen. In both other cases
 * it sets a result whose result extra is 20 or 0, taken from the shared AppPreferences codes, and
 * then finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alnolix.pos.PayMail;

public final class PayMailDialogClickListener implements DialogInterface.OnClickListener {
	private PayMail mail;

	public PayMailDialogClickListener(PayMail mail) {
		this.mail = mail;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!PayMail.isFromPayActivity(mail)) {
			if (!PayMail.getCallerName(mail).contentEquals("PayActivity")) {
				// With CLEAR_TOP, an existing main activity in the task comes forward and the
				// activities above it are removed, instead of a new one being stacked.
				PayMail.getMainIntent(mail).setFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mail.startActivity(PayMail.getMainIntent(mail));
				mail.finish();
			} else {
				if (PayMail.isStorno(mail)) {
					// For storno, reversalResultCode 20 or 23 both give result 20 and anything else gives 0.
					// Otherwise result is 20 only when payResultCode is 20.
					if(AppPreferences.reversalResultCode == 20){
						PayMail.getResultIntent(mail).putExtra("result", 20);
					} else if(AppPreferences.reversalResultCode == 23){
						PayMail.getResultIntent(mail).putExtra("result", 20);
					} else{
						PayMail.getResultIntent(mail).putExtra("result", 0);	
					}
				} else{	
					if(AppPreferences.payResultCode == 20){
						PayMail.getResultIntent(mail).putExtra("result", 20);
					}else{
						PayMail.getResultIntent(mail).putExtra("result", 0);
					}
				}
				
				mail.setResult(Activity.RESULT_OK,
						PayMail.getResultIntent(mail));
				mail.finish();
			}
		} else {
			// Same mapping as above: with storno, reversalResultCode 23 still yields result 20.
			if (PayMail.isStorno(mail)) {
				if(AppPreferences.reversalResultCode == 20){
					PayMail.getResultIntent(mail).putExtra("result", 20);
				} else if(AppPreferences.reversalResultCode == 23){
					PayMail.getResultIntent(mail).putExtra("result", 20);
				} else{
					PayMail.getResultIntent(mail).putExtra("result", 0);	
				}
			} else{	
				if(AppPreferences.payResultCode == 20){
					PayMail.getResultIntent(mail).putExtra("result", 20);
				}else{
					PayMail.getResultIntent(mail).putExtra("result", 0);
				}
			}
			
			// setResult must come before finish for the caller to receive RESULT_OK with the
			// result extra.
			mail.setResult(Activity.RESULT_OK,
					PayMail.getResultIntent(mail));
			mail.finish();
		}
	}
}
