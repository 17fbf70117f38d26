/*
 * Robolectric tests for start-up. They cover the launcher's timed hand-off to MainActivity and the
 * status check that follows binding the payment service, including on a phone with no Bluetooth
 * adapter. They also cover the main screen's two-press back behaviour. setUp registers the payment
 * service before each test so MainActivity can bind it.
 */
package com.alnolix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alnolix.export.PCLIAE87;
import com.alnolix.pos.utils.App;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Before
	public void setUp() {
		PosScreens.registerPaymentService();
	}

	@Test
	public void theLauncherHandsOverToTheMainScreenAfterItsWait() throws Exception {
		// Only create() runs here, so timeoutMillis can be lowered to 200 before start() begins
		// the wait; create() has also set altreFunzioni.
		ActivityController<IngenicoMobilePOS> splash = Robolectric.buildActivity(IngenicoMobilePOS.class).create();
		assertTrue(AppPreferences.altreFunzioni);
		splash.get().timeoutMillis = 200;
		splash.start();

		// After the wait the launcher finishes and starts MainActivity, naming itself with a fixed
		// string under the package-name key.
		assertTrue(PosScreens.waitFor(() -> splash.get().isFinishing()));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("PosteMobilePOS", next.getStringExtra(splash.get().getPackageName() + ".activity"));
	}

	/**
	 * Once the service is bound the status check runs. A host that fails the integrity checks (a
	 * runnable su, test keys or a debugger) gets the blocking alert; any other shows the status line.
	 */
	@Test
	public void theBoundServiceStartsTheStatusCheckWhoseIntegrityAlertBlocksTheStart() throws Exception {
		MainActivity main = PosScreens.startMain();
		assertTrue(PosScreens.waitFor(() -> main.pcl != null));
		// The expected branch is computed from the same three checks on the host running the test,
		// so the test holds on either kind of host.
		boolean flagged = App.hasRootAccess() || App.isTestKeysBuild() || PCLIAE87.isDebugEnvironment();

		if (flagged) {
			assertTrue(PosScreens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getString(R.string.atao_alert_app_in_debug_usare_altro_profilo_msg),
					shadowOf(alert).getMessage().toString());
		} else {
			TextView status = main.findViewById(R.id.labelMessage);
			assertTrue(PosScreens.waitFor(() -> status.getText().length() > 0));
			// With no flag raised, the status label settles on atao_alert_pronto.
			assertEquals(main.getString(R.string.atao_alert_pronto), status.getText().toString());
		}
	}

	/** A phone without Bluetooth has no adapter: the status check still shows its outcome. */
	@Test
	public void aPhoneWithoutBluetoothStillGetsTheStatusCheckOutcome() throws Exception {
		// Without Bluetooth support there is no adapter. The check must still reach an outcome,
		// either a dialog or a status line.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		MainActivity main = PosScreens.startMain();
		TextView status = main.findViewById(R.id.labelMessage);

		assertTrue(PosScreens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || status.getText().length() > 0));
		// Idling a further second lets delayed work posted by the check run inside this test too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void backWarnsOnceThenLeavesForTheHomeScreen() throws Exception {
		MainActivity main = PosScreens.startMain();

		// The first back only shows the reset toast and starts nothing; the second starts an
		// intent with the home category.
		main.onBackPressed();
		assertEquals(main.getString(R.string.reset), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		main.onBackPressed();
		Intent home = shadowOf(main).getNextStartedActivity();
		assertNotNull(home);
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
