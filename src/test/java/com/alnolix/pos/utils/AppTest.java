/*
 * Checks under Robolectric that each of the fifteen AppConfig feature switches matches its bool
 * resource, option1 through option15, once the application is up.
 */
package com.alnolix.pos.utils;

import static org.junit.Assert.assertArrayEquals;

import android.content.res.Resources;

import com.alnolix.pos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void startSetsEachFeatureSwitchFromItsOwnBool() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// The ids and the flags below are paired by index, so option1 belongs to revPinEnabled and
		// option15 to autoConnect; adding or moving an entry in one array without the other makes
		// the test compare the wrong pair.
		int[] ids = {R.bool.option1, R.bool.option2, R.bool.option3, R.bool.option4, R.bool.option5,
				R.bool.option6, R.bool.option7, R.bool.option8, R.bool.option9, R.bool.option10,
				R.bool.option11, R.bool.option12, R.bool.option13, R.bool.option14, R.bool.option15};
		boolean[] expected = new boolean[ids.length];
		for (int i = 0; i < ids.length; i++) {
			expected[i] = res.getBoolean(ids[i]);
		}
		boolean[] flags = {AppConfig.revPinEnabled, AppConfig.historyPinEnabled, AppConfig.cassierePinEnabled,
				AppConfig.cassiereEnabled, AppConfig.refundEnabled, AppConfig.preAuthEnabled, AppConfig.closePreAuthEnabled,
				AppConfig.altreFunzioniEnabled, AppConfig.privateCardsEnabled, AppConfig.generalSettingsEnabled, AppConfig.enableBarcode,
				AppConfig.memoEnabled, AppConfig.amountEnabled, AppConfig.referenceEnabled, AppConfig.autoConnect};
		// On a mismatch the reported index plus one is the number of the option resource whose
		// switch differs.
		assertArrayEquals(expected, flags);
	}
}
