/*
 * Application subclass that stores itself in a static field as soon as onCreate runs, so
 * getContext can hand the application context to code that has none of its own. At start-up it
 * initialises AppPreferences and copies boolean resource flags into the static feature switches of
 * AppConfig. It binds through PCLIAE87 with a NoOpPclListener only when a Bluetooth adapter exists
 * and is enabled. It also offers two static device checks: one tries to start a su shell, the
 * other reads the build tags.
 */
package com.alnolix.pos.utils;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.alnolix.export.PCLIAE87;
import com.alnolix.pos.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.NoOpPclListener;

/**
 * Main application class - holds static app-wide values and functions.
 * 
 */
public class App extends Application {

	/**
	 * Set only in onCreate, so getContext returns null if it is called before the application
	 * object has been created.
	 */
	private static App instance;

	/**
	 * Returns the application context.
	 * 
	 * @return the application instance.
	 */
	public static Context getContext() {
		return instance;
	}

	/**
	 * Checks if the terminal is rooted.
	 * 
	 * @return returns true if the terminal is rooted, false otherwise.
	 */
	public static boolean hasRootAccess() {
		// Stays false unless every step below completes. exec throws IOException when no su
		// process can be started, and the catch then leaves false. The result only shows that the
		// process started and accepted the command bytes, because nothing waits for the shell or
		// reads its reply.
		boolean aHS = false;
		// The trailing newline ends the line, so the shell reads it as a complete command.
		String aS = "mkdir " + Environment.getDataDirectory() + "/a" + "\n";
		try {
			Process aP = Runtime.getRuntime().exec("su");
			OutputStream oS = aP.getOutputStream();
			oS.write(aS.getBytes());
			oS.flush();
			oS.close();
			aHS = true;
		} catch (FileNotFoundException e) {
			String msg = "File not found: " + e.toString();
		} catch (IOException e) {
			String msg = "Can not write file: " + e.toString();
		}
		return aHS;
	}

	/**
	 * Checks if this is a build signed with test keys.
	 * 
	 * @return true if it is built with test keys, false in any other case.
	 */
	public static boolean isTestKeysBuild() {
		// Build.TAGS can be null, so it is checked before contains. For example, "release-keys"
		// gives false and "test-keys" gives true.
		String buildTags = Build.TAGS;
		return buildTags != null && buildTags.contains("test-keys");
	}

	@Override
	public void onCreate() {
		// Must come first so that getContext works for anything the following steps call.
		instance = this;
		AppPreferences.initPreferences();

		// The switches come from packaged boolean resources, not from stored preferences. They are
		// static fields and keep these values until the process ends.
		AppConfig.revPinEnabled = getResources().getBoolean(R.bool.option1);
		AppConfig.historyPinEnabled = getResources().getBoolean(R.bool.option2);
		AppConfig.cassierePinEnabled = getResources().getBoolean(R.bool.option3);
		AppConfig.cassiereEnabled = getResources().getBoolean(R.bool.option4);
		AppConfig.refundEnabled = getResources().getBoolean(R.bool.option5);
		AppConfig.preAuthEnabled = getResources().getBoolean(R.bool.option6);
		AppConfig.closePreAuthEnabled = getResources().getBoolean(R.bool.option7);
		AppConfig.altreFunzioniEnabled = getResources().getBoolean(R.bool.option8);
		AppConfig.privateCardsEnabled = getResources().getBoolean(R.bool.option9);
		AppConfig.generalSettingsEnabled = getResources().getBoolean(R.bool.option10);
		AppConfig.enableBarcode = getResources().getBoolean(R.bool.option11);
		AppConfig.memoEnabled = getResources().getBoolean(R.bool.option12);
		AppConfig.amountEnabled = getResources().getBoolean(R.bool.option13);
		AppConfig.referenceEnabled = getResources().getBoolean(R.bool.option14);
		AppConfig.autoConnect = getResources().getBoolean(R.bool.option15);
		getResources().getBoolean(R.bool.option16);
		getResources().getBoolean(R.bool.option17);

		// getDefaultAdapter returns null on devices without Bluetooth, so both checks are needed
		// before binding. If Bluetooth is off at start-up, no binding is attempted here.
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		if (bt != null && bt.isEnabled()) {
			PCLIAE87.bindToService(this, new NoOpPclListener());
		}
	}
}
