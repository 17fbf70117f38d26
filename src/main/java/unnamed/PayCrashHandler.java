/*
 * Handles any uncaught exception from any thread by calling finishWithCancel on the activity; the
 * exception is not passed on.
 */
package unnamed;

import com.alnolix.pos.PayActivity;

public final class PayCrashHandler implements Thread.UncaughtExceptionHandler {
	private PayActivity activity;
	
	public PayCrashHandler(PayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		this.activity.finishWithCancel();
	}
}
