/*
 * Asks the user to turn Bluetooth on, after a delay, once the status update finds it off. It asks
 * only when an adapter exists, is disabled and no result is pending. Marking the activity first
 * stops repeated status checks from stacking requests.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.alnolix.pos.MainActivity;

final class BluetoothEnableRunnable implements Runnable {
    private StatusUpdateRunnable parent;

    BluetoothEnableRunnable(StatusUpdateRunnable statusUpdateRunnable) {
        this.parent = statusUpdateRunnable;
    }

    @Override
    public final void run() {
        if (BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled() && !MainActivity.isAwaitingResult(parent.owner.activity)) {
            MainActivity.markAwaitingResult(parent.owner.activity);
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            parent.owner.activity.startActivityForResult(intent, 2);
        }
    }
}
