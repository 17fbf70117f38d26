package unnamed;

import com.alnolix.pos.MainActivity;

public final class MainActivityWorkerThread extends Thread {
    private MainActivity activity;

    public MainActivityWorkerThread(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Calls isServiceReady on this worker thread. The result is not read, and a null pcl throws.
        activity.pcl.isServiceReady();
    }
}
