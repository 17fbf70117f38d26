package com.alnolix.pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alnolix.export.PCLIAE87;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Lets the screens bind PCLIAE87 as on a phone: Robolectric hands the service's own binder to
 * bindService. No terminal is linked, so the service reports itself not ready.
 */
final class PosScreens {

	private PosScreens() {}

	static void registerPaymentService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, PCLIAE87.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, PCLIAE87.class), Robolectric.setupService(PCLIAE87.class).onBind(intent));
	}

	/** Runs the main looper until the condition holds, for work done on the screens' own threads. */
	static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
