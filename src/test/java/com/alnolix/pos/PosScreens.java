/*
 * Shared helpers for the screen tests: they register the payment service binding, start the main
 * screen and wait for its background status check, poll a condition, and choose a function-list
 * entry by its label. All of them drive the Robolectric main looper explicitly. Work that other
 * threads post to that looper only takes effect once it is idled, which is why each helper idles
 * it before reading results.
 */
package com.alnolix.pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alnolix.export.PCLIAE87;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.StatusCheckThread;

/**
 * Lets the screens bind PCLIAE87 as on a phone: Robolectric hands the service's own binder to
 * bindService. No terminal is linked, so the service reports itself not ready.
 */
final class PosScreens {

	private PosScreens() {}

	static void registerPaymentService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, PCLIAE87.class);
		// setupService creates a new service on every call, so each test binds a fresh instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, PCLIAE87.class), Robolectric.setupService(PCLIAE87.class).onBind(intent));
	}

	/** Starts the main screen and lets the status check it starts on its own thread show its outcome. */
	static MainActivity startMain() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Joins every StatusCheckThread alive at this moment for up to 5 s each; a thread still
		// running after that is left alone and the test carries on.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof StatusCheckThread) {
				thread.join(5000);
			}
		}
		// Idling afterwards applies whatever the status check posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Runs the main looper until the condition holds, for work done on the screens' own threads. */
	static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// 100 tries 50 ms apart allow about 5 s before giving up with false, which callers assert.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Picks an entry of the main screen's function list by its label. */
	static void pickFunction(MainActivity main, String label) {
		// Clicking the amount area opens the function list as an alert dialog.
		main.findViewById(R.id.impostaImporto).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < list.getListView().getCount(); i++) {
			// Items are compared with equals against the label, so an entry matches only if the
			// item is a String with exactly that text.
			if (label.equals(list.getListView().getItemAtPosition(i))) {
				shadowOf(list).clickOnItem(i);
				return;
			}
		}
		// An unknown label fails the test instead of returning silently.
		throw new AssertionError("no entry " + label);
	}
}
