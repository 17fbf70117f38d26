/*
 * Turns a payment outcome code, delivered as msg.what, into the next screen or into the result
 * returned to whatever launched PayActivity. Success (0), and code 20 when it carries notes, open
 * PayReport with the response; code 23 opens PayReport with no response. Most other codes copy a
 * result number into the caller intent, set RESULT_CANCELED with it and finish. Some codes are
 * returned as a different number, 134 releases the reader, and 133, 124 and unlisted codes do
 * nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.PayActivity;
import com.alnolix.pos.PayReport;

public final class PayResultHandler extends Handler {
	private PayActivity activity;

	public PayResultHandler(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// On success PayReport gets the response as "payret" with both cancel flags false;
			// every PayReport launch in this handler uses request code 500.
			Intent fenext = new Intent(activity, PayReport.class);
			fenext.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			fenext.putExtra(activity.getPackageName() + ".activity", "PayActivity");
			// Assumes the sender attached a SimpleTransactionResponse as obj, as AmountSetupThread
			// does; any other obj throws ClassCastException here.
			fenext.putExtra("payret", (SimpleTransactionResponse) msg.obj);
			fenext.putExtra("transazione_annullata", false);
			fenext.putExtra("storno", false);
			// Both the static field and the stored preference record 0, and the amount is narrowed
			// from double to float before it is saved.
			AppPreferences.payResultCode = 0;
			AppPreferences.setPayResult(0);
			AppPreferences.setLastPaymentAmountFloat((float) AppPreferences.amount);
			activity.startActivityForResult(fenext, 500);
			break;

		// Each cancel case returns the caller's own intent with a "result" extra equal to the
		// code, so for example the caller gets RESULT_CANCELED with result 24.
		case 24:
			PayActivity.getCallerIntent(activity).putExtra("result", 24);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;

		case 17:
			PayActivity.getCallerIntent(activity).putExtra("result", 17);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;
			
		case 18:
			PayActivity.getCallerIntent(activity).putExtra("result", 18);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;
			
		case 7:
			PayActivity.getCallerIntent(activity).putExtra("result", 7);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;
			
		case 19:
			PayActivity.getCallerIntent(activity).putExtra("result", 19);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;
			
		case 5:
			PayActivity.getCallerIntent(activity).putExtra("result", 5);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;
			
		case 6:
			PayActivity.getCallerIntent(activity).putExtra("result", 6);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;
			
		case 25:
			PayActivity.getCallerIntent(activity).putExtra("result", 25);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;
			
		case 1:
			PayActivity.getCallerIntent(activity).putExtra("result", 1);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;
			
		case 2:
			PayActivity.getCallerIntent(activity).putExtra("result", 2);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;

		case 140:
			PayActivity.getCallerIntent(activity).putExtra("result", 140);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;

		case 9:
			PayActivity.getCallerIntent(activity).putExtra("result", 9);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;

		case 10:
			PayActivity.getCallerIntent(activity).putExtra("result", 10);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;
			
		// 130 and 122 reach the caller as result 9, not as themselves; 130 is also what
		// PaymentThread and ReversalThread send when the session service isn't ready.
		case 130:
			PayActivity.getCallerIntent(activity).putExtra("result", 9);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;

		case 122:
			PayActivity.getCallerIntent(activity).putExtra("result", 9);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;
		
		// PayReport opens, flagged as cancelled, only when the response has non-empty notesA;
		// otherwise result 20 goes back to the caller like the other codes. Any exception, for
		// example from a null or wrongly typed obj, is swallowed, and the message then has no
		// effect.
		case 20:
			try {
				
				SimpleTransactionResponse r_err=(SimpleTransactionResponse) msg.obj;
				
				if((r_err.notesA!=null)&&(r_err.notesA.length()>0)){
					Intent fenextErrore = new Intent(activity, PayReport.class);
					fenextErrore.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					fenextErrore.putExtra(activity.getPackageName() + ".activity", "PayActivity");
					fenextErrore.putExtra("payret", (SimpleTransactionResponse) msg.obj);
					fenextErrore.putExtra("transazione_annullata", true);
					fenextErrore.putExtra("storno", false);
					AppPreferences.payResultCode = 20;
					AppPreferences.setPayResult(20);
					activity.startActivityForResult(fenextErrore,
							500);
				} else {
				
						PayActivity.getCallerIntent(activity).putExtra("result", 20);
						activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
						activity.finish();
					
				}
				
			} catch (Exception e) {
				
			}
			
			break;

		// 32 reaches the caller as result 20.
		case 32:
			PayActivity.getCallerIntent(activity).putExtra("result", 20);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;

		// 133 and 124 are received but trigger no action.
		case 133:
			break;

		case 124:
			break;

		case 101:
			PayActivity.getCallerIntent(activity).putExtra("result", 101);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;

		// Unlike the success path, no "payret" response is attached and AppPreferences are left
		// unchanged; the report opens flagged as cancelled.
		case 23:
			Intent ir = new Intent(activity, PayReport.class);
			ir.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ir.putExtra("transazione_annullata", true);
			ir.putExtra("storno", false);
			ir.putExtra(activity.getPackageName() + ".activity", "PayActivity");
			activity.startActivityForResult(ir, 500);
			break;

		// Only releases the reader; the activity stays open and no result is set.
		case 134:
			PayActivity.releaseReader(activity);
			break;

		case 99:
			PayActivity.getCallerIntent(activity).putExtra("result", 99);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;

		// 95 is also what PaymentThread and ReversalThread send when isDllDone returns false.
		case 95:
			PayActivity.getCallerIntent(activity).putExtra("result", 95);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;

		case 96:
			PayActivity.getCallerIntent(activity).putExtra("result", 96);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;

		case 97:
			PayActivity.getCallerIntent(activity).putExtra("result", 97);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;

		case 159:
			PayActivity.getCallerIntent(activity).putExtra("result", 159);
			activity.setResult(Activity.RESULT_CANCELED, PayActivity.getCallerIntent(activity));
			activity.finish();
			break;

		// Unlisted codes such as 3, 4 or 8 are dropped without setting any result.
		default:
			break;
		}
	}
}
