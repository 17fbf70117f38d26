/*
 * First wizard screen, which either loads pending data or resets the setup. attivaPCL checks
 * connectivity, then runs Wiz0LoadThread when the DLL step is done and the PCL reports pending
 * transactions. In the other connected cases, it wipes the app's data directory and restarts at
 * Wiz1. The handler built in the constructor and the static runReset give code outside the class a
 * way to reach the reset. Back and result handling return a "result" code through the launching
 * intent.
 */
package com.alnolix.pos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alnolix.pos.utils.App;

import java.io.File;

import unnamed.FontLoader;
import unnamed.PaymentHelper;
import unnamed.ConnectivityChecker;
import unnamed.Wiz0Handler;
import unnamed.Wiz0LoadThread;
import unnamed.EmptyClickListener;
import unnamed.AppPreferences;

public class Wiz0 extends AbsMPOSActivity
{
    private Context appContext;
    private String callerActivity;
    /**
     * Created along with the activity; public so code outside the class can post to it.
     */
    public Handler handler;
    private Intent launchIntent;
    private Intent nextIntent;

    public Wiz0() {
        this.handler = new Wiz0Handler(this);
    }

    /**
     * Static entry point so code outside the class can run the private resetWizard.
     */
    public static void runReset(final Wiz0 wiz) {
        wiz.resetWizard();
    }

    /**
     * Depth-first delete: children are removed before their directory, and the first failure stops
     * the walk and returns false. For a/b/c.txt, c.txt is deleted first, then b, then a. A plain
     * file is deleted directly.
     */
    private static boolean deleteRecursive(final File file) {
        boolean b = true;
        if (file != null && file.isDirectory()) {
            final String[] list = file.list();
            for (int i = 0; i < list.length; ++i) {
                if (!deleteRecursive(new File(file, list[i]))) {
                    return false;
                }
            }
        }
        final boolean delete = file.delete();
        if (!delete) {
            b = false;
        }
        return b;
    }

    // wipes the app data directory and restarts the wizard
    private void resetWizard() {
        // The parent of the cache directory is the app's data directory, so each entry in it,
        // including the cache, is deleted. The results of the individual deletions are ignored.
        this.appContext = App.getContext();
        final File cacheDir = this.appContext.getCacheDir();
        final File file = new File(cacheDir.getParent());
        if (file.exists()) {
            final String[] list = file.list();
            for (int length = list.length, i = 0; i < length; ++i) {
                deleteRecursive(new File(file, list[i]));
            }
        }
        // Marks the DLL step as not done; closeWizard and the options menu check that flag before
        // finishing.
        AppPreferences.setDllDone("KO");
        this.nextIntent = new Intent(this, Wiz1.class);
        this.startActivity(this.nextIntent);
    }

    public void attivaPCL(final View view) {
        String s;
        ProgressDialog progressDialog;
        // Without connectivity, a non-cancelable alert is shown and nothing else happens.
        if (!new ConnectivityChecker(this).isReady()) {
            s = this.getString(2131361886);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(s);
            builder.setCancelable(false).setPositiveButton("OK", new EmptyClickListener());
            builder.create().show();
        }
        else if (AppPreferences.isDllDone() && pcl.hasPendingTransactions()) {
            progressDialog = PaymentHelper.showProgressDialog(this, 2131362055, 2131362353, 0, false, null);
            new Wiz0LoadThread(this, progressDialog).start();
        }
        else {
            this.resetWizard();
        }
    }

    public void closeWizard(final View view) {
        // Before the DLL is done, the wizard is not finished. The home screen is brought up
        // instead, with FLAG_ACTIVITY_NEW_TASK.
        if (AppPreferences.isDllDone()) {
            this.finish();
            return;
        }
        // Starting the home intent puts the launcher in front without finishing this activity.
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    /**
     * Same forwarding as Terms: the "result" extra defaults to 0 on RESULT_OK and to 1
     * otherwise. The launching intent is returned.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            final int result = intent.getIntExtra("result", 0);
            this.launchIntent.putExtra("result", result);
            this.setResult(RESULT_OK, this.launchIntent);
        }
        else {
            final int result = intent == null ? 1 : intent.getIntExtra("result", 1);
            this.launchIntent.putExtra("result", result);
            this.setResult(RESULT_CANCELED, this.launchIntent);
        }
        this.finish();
    }

    /**
     * Only a pay-flow caller can leave with back, and it gets result 99 as cancelled; for any
     * other caller, back does nothing.
     */
    public void onBackPressed() {
        if (this.callerActivity.contentEquals("PayActivity")) {
            this.launchIntent.putExtra("result", 99);
            this.setResult(RESULT_CANCELED, this.launchIntent);
            this.finish();
        }
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2130903093);
        ((TextView)this.findViewById(2131427350)).setTypeface(FontLoader.robotoRegular);
        ((TextView)this.findViewById(2131427384)).setTypeface(FontLoader.robotoBlack);
        this.launchIntent = this.getIntent();
        this.callerActivity = this.launchIntent.getStringExtra(this.getPackageName() + ".activity");
        // Preset to Wiz2 here, but resetWizard replaces it with Wiz1 before starting it.
        this.nextIntent = new Intent(this, Wiz2.class);
        final String caller = this.callerActivity;
        String callerOrEmpty;
        if (caller != null) {
            callerOrEmpty = this.callerActivity;
        }
        else {
            callerOrEmpty = "";
        }
        // Replaces a missing caller with "" so onBackPressed's contentEquals works without the
        // extra.
        this.callerActivity = callerOrEmpty;
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(2131623939, menu);
        return true;
    }

    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            // This menu item closes the wizard only once the DLL step is done; the click is
            // consumed either way.
            case 2131427553: {
                if (AppPreferences.isDllDone()) {
                    this.finish();
                }
                return true;
            }
        }
    }

    protected void onPause() {
        super.onPause();
    }
}
