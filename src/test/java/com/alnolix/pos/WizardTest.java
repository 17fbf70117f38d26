/*
 * Robolectric tests for the setup wizard, Wiz0 through Wiz4. They cover resetting the terminal
 * data, the terminal-id check on activation, the hand-off from step to step on handler results,
 * and how the first and last steps answer a caller. Handler messages stand in for the results of
 * activation and download, and AppPreferences holds the download flag the steps share.
 */
package com.alnolix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alnolix.pos.utils.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class WizardTest {

	/**
	 * Extra key for the caller's name, in the same form as in the other screen tests.
	 */
	private final String tag = RuntimeEnvironment.getApplication().getPackageName() + ".activity";

	@Before
	public void setUp() {
		PosScreens.registerPaymentService();
	}

	private static String alertText() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void startingTheWizardResetsTheTerminalDataAndGoesOnToPairing() {
		// The download flag starts set so the test can see attivaPCL clear it.
		AppPreferences.setDllDone("OK");
		Wiz0 wiz = Robolectric.buildActivity(Wiz0.class).setup().get();

		// attivaPCL is called with a null View; it clears the download flag and starts Wiz1.
		wiz.attivaPCL(null);

		assertFalse(AppPreferences.isDllDone());
		assertEquals(Wiz1.class.getName(), shadowOf(wiz).getNextStartedActivity().getComponent().getClassName());
		// Before activation the wizard cannot be closed: the home screen comes up instead.
		wiz.closeWizard(null);
		// closeWizard starts the home screen but leaves the wizard running.
		assertTrue(shadowOf(wiz).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(wiz.isFinishing());
	}

	@Test
	public void activationNeedsAnEightCharacterTerminalIdAndIsRefusedOnARootedPhone() {
		Wiz2 wiz = Robolectric.buildActivity(Wiz2.class).setup().get();
		EditText id = wiz.findViewById(R.id.idt);
		EditText operator = wiz.findViewById(R.id.ido);
		operator.setText("OP0001");

		// Seven characters fail with id_err_2; eight pass the length check.
		id.setText("1234567");
		wiz.findViewById(R.id.btnConfirm).performClick();
		assertEquals(wiz.getString(R.string.id_err_2), alertText());

		id.setText("12345678");
		wiz.findViewById(R.id.btnConfirm).performClick();
		// The second outcome depends on the host: illegal_access is shown exactly when
		// App.hasRootAccess() is true.
		assertEquals(App.hasRootAccess(), wiz.getString(R.string.illegal_access).equals(alertText()));
	}

	@Test
	public void eachWizardStepOpensTheNextOnSuccessAndOnlyTheFirstDownloadActivates() {
		Wiz2 activation = Robolectric.buildActivity(Wiz2.class).setup().get();
		// Message 0 is handled as a successful activation and opens Wiz3.
		activation.handler.handleMessage(activation.handler.obtainMessage(0));
		assertEquals(Wiz3.class.getName(), shadowOf(activation).getNextStartedActivity().getComponent().getClassName());

		Wiz3 download = Robolectric.buildActivity(Wiz3.class).setup().get();
		// Message 1 leaves the download flag unset; only message 0 sets it and opens Wiz4.
		download.handler.handleMessage(download.handler.obtainMessage(1));
		assertFalse(AppPreferences.isDllDone());
		download.handler.handleMessage(download.handler.obtainMessage(0));
		assertTrue(AppPreferences.isDllDone());
		assertEquals(Wiz4.class.getName(), shadowOf(download).getNextStartedActivity().getComponent().getClassName());

		Wiz4 done = Robolectric.buildActivity(Wiz4.class).setup().get();
		// Without a caller extra, OK goes to MainActivity and names Wiz4 as the caller.
		done.findViewById(R.id.btnOk).performClick();
		Intent main = shadowOf(done).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("Wiz4", main.getStringExtra(tag));
	}

	@Test
	public void theLastStepAnswersAnotherAppWithItsOwnCode() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Wiz4.class).putExtra(tag, "PayActivity");
		Wiz4 done = Robolectric.buildActivity(Wiz4.class, intent).setup().get();

		done.findViewById(R.id.btnOk).performClick();

		// With PayActivity as caller, OK finishes with RESULT_OK and result 108.
		assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
		assertEquals(108, shadowOf(done).getResultIntent().getIntExtra("result", -1));
	}

	@Test
	public void theWizardHandsOnTheCancelOfAChildClosedWithBack() {
		Wiz0 wiz = Robolectric.buildActivity(Wiz0.class).setup().get();

		// A child step that was cancelled makes the wizard finish with RESULT_CANCELED and result
		// 1.
		wiz.onActivityResult(1, Activity.RESULT_CANCELED, null);

		assertEquals(Activity.RESULT_CANCELED, shadowOf(wiz).getResultCode());
		assertEquals(1, shadowOf(wiz).getResultIntent().getIntExtra("result", -1));
		assertTrue(wiz.isFinishing());
	}
}
