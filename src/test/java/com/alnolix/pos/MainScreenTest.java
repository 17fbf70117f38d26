package com.alnolix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolix.export.PCLIAE87;
import com.alnolix.pos.view.BigTextButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void theLauncherAndTheMainScreenShowTheirViewsAndTheKeypadSetsTheAmount() throws Exception {
		PosScreens.registerPaymentService();

		// The launcher looks up no view: its layout only has to inflate.
		Robolectric.buildActivity(IngenicoMobilePOS.class).setup();

		MainActivity main = PosScreens.startMain();
		assertTrue(main.findViewById(R.id.impostaImporto) instanceof ViewGroup);
		assertTrue(main.findViewById(2131427406) instanceof TextView);
		assertTrue(main.findViewById(R.id.labelMessage) instanceof TextView);
		assertTrue(main.findViewById(R.id.labelAmountTitle) instanceof TextView);
		assertNotNull(main.findViewById(R.id.buttonPagamento));
		EditText amountInput = (EditText) main.findViewById(R.id.editAmount);
		TextView amountLabel = (TextView) main.findViewById(R.id.labelAmount);

		// The keys reach MainActivity.onClick only through the layout's android:onClick.
		((BigTextButton) main.findViewById(R.id.buttonCinque)).performClick();
		assertEquals(5.0, AppPreferences.amount, 0.0);
		assertEquals(AppPreferences.paymentAmount, amountLabel.getText().toString());
		assertEquals(AppPreferences.paymentAmount, amountInput.getText().toString());
		main.findViewById(R.id.buttonClear).performClick();
		assertEquals(0.0, AppPreferences.amount, 0.0);

		Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		for (int id : new int[] { R.id.action_settings, R.id.action_menu_1, R.id.action_menu_2, R.id.action_menu_4,
				R.id.action_merchant_profile, R.id.action_addinfo, R.id.action_about, R.id.action_term, R.id.action_home }) {
			assertNotNull(menu.findItem(id));
		}
	}

	@Test
	public void aKeyShownOnScreenRedrawsTheTextSetOnIt() throws Exception {
		PosScreens.registerPaymentService();
		BigTextButton key = (BigTextButton) PosScreens.startMain().findViewById(R.id.buttonCinque);
		shadowOf(key).clearWasInvalidated();

		key.setText("50");

		assertTrue(shadowOf(key).wasInvalidated());
	}
}
