/*
 * Entry screen that shows main_layout and prepares an Intent for MainActivity with
 * "<package>.activity" = "PosteMobilePOS". It sets AppPreferences.altreFunzioni to true. Every
 * onStart launches an ActivityWaitThread given this activity, and getMainIntent exposes the
 * prepared Intent. The public enabled and timeoutMillis (5000) fields are not read in this class.
 */
package com.alnolix.pos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.ActivityWaitThread;
import unnamed.AppPreferences;

@SuppressWarnings({ "ClassOnlyUsedInOnePackage", "UtilityClass", "ClassWithoutConstructor" })
public class IngenicoMobilePOS extends Activity  {
	
	private String packageName;
	private Intent mainIntent;
	
	public boolean enabled = true;
	
	public int timeoutMillis = 5000;

	// Returns null until onCreate has built the intent.
	public static Intent getMainIntent(final IngenicoMobilePOS mActivity) {
		return mActivity.mainIntent;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		packageName = getPackageName();
		
		mainIntent = new Intent(IngenicoMobilePOS.this, MainActivity.class);
		// The extra key is built from the package name, so it changes if the package changes.
		mainIntent.putExtra(this.packageName + ".activity", "PosteMobilePOS");
		
		try {
			getApplicationContext().getPackageName();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
        
        AppPreferences.altreFunzioni = true;
        
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// start ActivityWaitThread
        final ActivityWaitThread actWaitDelay = new ActivityWaitThread(this);
        actWaitDelay.start();

	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }
}
