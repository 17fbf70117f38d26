/*
 * Starts the app as a merchant would, with Robolectric as the host: the stand-ins of stubs/ on loopback, then the real
 * App and the launcher IngenicoMobilePOS; ActivityWaitThread hands over to MainActivity, and the texts on the screen
 * are printed.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolix.export.PCLIAE87;
import com.alnolix.pclservice.PclService;
import com.alnolix.pos.IngenicoMobilePOS;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backoffice.BackOfficeServer;
import terminal.TerminalStandIn;
import unnamed.PreferencesStore;

@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Runs this Robolectric test class through JUnit so it can be started from a plain main; each
	 * failure's trace is printed, and the exit status is 0 only if every test passed.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BackOfficeServer backOffice = new BackOfficeServer(0, 0);
		TerminalStandIn terminal = new TerminalStandIn("10000001", 0);
		terminal.start();
		System.out.println("Back office stand-in: " + backOffice.httpUrl("/") + "  terminal stand-in: 127.0.0.1:" + terminal.port());
		// The app's own settings: the back-office addresses activation would store, the port of the terminal link.
		PreferencesStore.getInstance(app).put("REPORT", backOffice.httpUrl("/1.2/report"));
		PreferencesStore.getInstance(app).put("EMAIL", backOffice.httpUrl("/1.2/mail"));
		PreferencesStore.getInstance(app).put("shared_url_bo", backOffice.httpUrl("/1.2/dll"));
		// The link library's preference file gets the terminal's port as BridgePort; commit writes
		// it at once, before anything binds.
		app.getSharedPreferences("com.alnolix.pclservicelib.PREFERENCE_FILE", 0).edit()
				.putInt("BridgePort", terminal.port()).commit();
		// The host starts a service when it is bound, as Android does.
		bindable(PCLIAE87.class);
		// Both services are registered before the launcher is built, so any bind made while setup
		// runs its lifecycle finds a binder.
		bindable(PclService.class);
		Activity screen = Robolectric.buildActivity(IngenicoMobilePOS.class).setup().get();
		print(screen);
		// At most five screens follow the launcher; the walk stops early when no activity is
		// started within 10 s.
		for (int i = 0; i < 5; i++) {
			Intent next = waitForNext(10000);
			if (next == null) {
				break;
			}
			// The host only records the started intent; the next screen is built here from the
			// class that intent names, and with the same intent so its extras reach it.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			print(screen);
		}
		terminal.shutdown();
		backOffice.stop();
	}

	/**
	 * setupService creates the service and runs its onCreate; the binder from a single onBind call
	 * is then registered, so a bindService for an intent naming this class receives it.
	 */
	private static void bindable(Class<? extends Service> type) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, type);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
				Robolectric.setupService(type).onBind(intent));
	}

	/**
	 * Polls every 100 ms: each pass first runs the main looper's pending work, then takes the next
	 * started activity; 10000 ms allows 100 passes, after which null is returned.
	 */
	private static Intent waitForNext(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// An intent without a component has already been taken off the queue here, so it is
			// skipped and never returned.
			if (next != null && next.getComponent() != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Idles the main looper first so posted updates are on screen before the title and texts are
	 * printed.
	 */
	private static void print(Activity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
		print(screen.getWindow().getDecorView());
		// ShadowDialog keeps the latest dialog created anywhere, not only by this screen, so it is
		// printed only while it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("   -- dialog:");
			print(dialog.getWindow().getDecorView());
		}
	}

	/**
	 * Depth first: a view that is not VISIBLE hides its whole subtree, and any TextView with text,
	 * buttons and edit fields included, is printed.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
