/*
 * Shows the app version, read from the package manager, on the about screen. On Back it closes
 * itself and opens MainActivity with the extra named by the package name plus ".activity" set to
 * "About", so the main screen can tell which screen sent it there.
 */
package com.alnolix.pos;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class About extends AbsBrandActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			TextView aboutId = (TextView) findViewById(R.id.aboutId);
			aboutId.setText(getString(R.string.txt_settings_firmware) + " " + packageInfo.versionName + " T-Aut 26-02-14");
		} catch (PackageManager.NameNotFoundException nfe) { nfe.printStackTrace(); }
	}
	@Override
	public void onBackPressed() {		
		onStop();
		finish();
		Intent intent = new Intent(About.this,MainActivity.class);		 		
		String bundelName = getPackageName()+".activity";
		intent.putExtra(bundelName, "About");
		startActivity(intent);
	}	
}
