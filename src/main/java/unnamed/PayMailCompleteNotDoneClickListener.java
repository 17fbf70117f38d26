/*
 * Responds to a dialog button on the PayMailCompleteNotDone screen. It either opens the screen's
 * next intent or returns a result code to the activity that started the screen. It reads state
 * only through PayMailCompleteNotDone's static accessors and the shared AppPreferences result
 * codes.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.alnolix.pos.PayMailCompleteNotDone;

public final class PayMailCompleteNotDoneClickListener implements
		DialogInterface.OnClickListener {
	/**
	 * Screen whose flags, intents and navigation the listener uses; set once in the constructor.
	 */
	private PayMailCompleteNotDone done;

	public PayMailCompleteNotDoneClickListener(PayMailCompleteNotDone done) {
		this.done = done;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The forward path runs only when the screen is not flagged as opened from the pay
		// activity and its caller is not named PayActivity; if either holds, control goes to the
		// result branch.
		if (!PayMailCompleteNotDone.isFromPayActivity(done)
				&& !PayMailCompleteNotDone.getCallerName(done).contentEquals(
						"PayActivity")) {
			if (PayMailCompleteNotDone.isStorno(done)) {
				// The next screen's reply arrives in done's onActivityResult under request code
				// 999999.
				done.startActivityForResult(PayMailCompleteNotDone
						.getNextIntent(done), 999999);
			}

			else {
				if (PayMailCompleteNotDone.getCallerName(done).contentEquals(
						"PayActivity")) {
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

		} else {
			
		// For storno, reversalResultCode 20 or 23 gives result 20, else 0. Otherwise result is 20 only when
		// payResultCode is 20.
		if (PayMailCompleteNotDone.isStorno(done)) {
			if(AppPreferences.reversalResultCode == 20){
				PayMailCompleteNotDone.getResultIntent(done).putExtra("result", 20);
			} else if(AppPreferences.reversalResultCode == 23){
				PayMailCompleteNotDone.getResultIntent(done).putExtra("result", 20);
			} else{
				PayMailCompleteNotDone.getResultIntent(done).putExtra("result", 0);	
			}
		} else{	
			if(AppPreferences.payResultCode == 20){
				PayMailCompleteNotDone.getResultIntent(done).putExtra("result", 20);
			}else{
				PayMailCompleteNotDone.getResultIntent(done).putExtra("result", 0);
			}
		}
		
		done.setResult(Activity.RESULT_OK,
				PayMailCompleteNotDone.getResultIntent(done));
		done.finish();
		}
	}
}
