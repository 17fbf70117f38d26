package com.alnolix.pos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alnolix.export.PCLIAE87;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PreferencesStore;

@RunWith(RobolectricTestRunner.class)
public class MerchantProfileTest {

	@Test
	public void savedLinksReachTheReceiptDataAndTheScreenShowsThemAgain() {
		Application app = RuntimeEnvironment.getApplication();
		PCLIAE87 pcl = Robolectric.setupService(PCLIAE87.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PCLIAE87.class),
				pcl.onBind(new Intent(app, PCLIAE87.class)));
		MerchantProfile profile = Robolectric.buildActivity(MerchantProfile.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) profile.findViewById(R.id.editTextFacebook)).setText("facebook.com/bottega");
		((EditText) profile.findViewById(R.id.editTextTwitter)).setText("@bottega");
		((EditText) profile.findViewById(R.id.editTextMemoMail)).setText("Grazie!");
		profile.saveProfile(null);

		// Core.sendTransaction puts these two into the receipt it uploads.
		assertEquals("facebook.com/bottega", PreferencesStore.getInstance(app).get("Facebook"));
		assertEquals("@bottega", PreferencesStore.getInstance(app).get("Twitter"));
		MerchantProfile again = Robolectric.buildActivity(MerchantProfile.class).setup().get();
		assertEquals("Grazie!", ((EditText) again.findViewById(R.id.editTextMemoMail)).getText().toString());
	}
}
