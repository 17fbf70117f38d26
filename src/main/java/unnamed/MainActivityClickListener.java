/*
 * Dialog button handler that syncs transactions in the activity, passing whether its pcl service
 * is ready; a null pcl counts as not ready.
 */
package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.MainActivity;

public final class MainActivityClickListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    public MainActivityClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        MainActivity.syncTransactions(activity, activity.pcl == null ? false : activity.pcl.isServiceReady());
    }
}
