/*
 * Shows the app version name, read from the package manager, on a help screen, and sends back
 * presses to MainActivity tagged "Help".
 */
package com.alnolix.pos;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

public class Help extends AbsBrandActivity {
	private Intent backIntent;

	@Override
	public void onBackPressed() {
        // Neither super nor finish is called, so the back key does not finish this screen.
        backIntent = new Intent(this, MainActivity.class);
        backIntent.putExtra(this.getPackageName()+".activity", "Help");
        startActivity(backIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		try {
			String pakageName = getApplicationContext().getPackageName();
			PackageInfo packageInfos = getPackageManager()
				    .getPackageInfo(pakageName, PackageManager.GET_META_DATA);
			((TextView)findViewById(R.id.help_app_version)).setText("App. version "+packageInfos.versionName);
		} catch (PackageManager.NameNotFoundException e){
			// If the lookup fails, the trace is printed and the version view keeps its layout
			// text.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.help, menu);
		return true;
	}
}
