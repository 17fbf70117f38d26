package unnamed;

import android.bluetooth.BluetoothAdapter;

import com.alnolix.export.PCLIAE87;
import com.alnolix.pos.MainActivity;
import com.alnolix.pos.utils.App;

public final class StatusCheckThread extends Thread {
    MainActivity activity;
    private final boolean reconnect;

    public StatusCheckThread(MainActivity activity, boolean reconnect) {
        super();
        this.activity = activity;
        this.reconnect = reconnect;
    }

    @Override
    public final void run() {
        // Collects the checks on this thread and applies them on the UI thread. getDefaultAdapter
        // returns null when the device has no Bluetooth, which counts as Bluetooth off.
        PCLIAE87 pcl = activity.pcl;
        boolean debug = PCLIAE87.isDebugEnvironment();
        boolean rooted = App.hasRootAccess();
        boolean testKeys = App.isTestKeysBuild();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean btEnabled = adapter != null && adapter.isEnabled();
        boolean connected = pcl != null && pcl.isServiceReady();
        boolean dllOk = AppPreferences.isDllDone();

        StatusUpdateRunnable updateRunnable = new StatusUpdateRunnable(this, debug, rooted, testKeys, btEnabled, connected, reconnect, dllOk);
        activity.runOnUiThread(updateRunnable);
    }
}
