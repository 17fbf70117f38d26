/*
 * Waits on its own thread until the activity's enabled flag clears or timeoutMillis passes, then
 * returns to the main screen. The finally block starts the main intent and finishes the activity
 * however the wait ends, including interruption.
 */
package unnamed;

import com.alnolix.pos.IngenicoMobilePOS;

public final class ActivityWaitThread extends Thread {
    private IngenicoMobilePOS activity;

    public ActivityWaitThread(IngenicoMobilePOS pos) {
        super();
        this.activity = pos;
    }

    @Override
    public final void run() {
        try {
            int elapsedMillis = 0;
            try {
                // Time is counted in 100 ms steps, so a timeoutMillis of 250 ends after three
                // sleeps (0, 100 and 200 are below 250).
                while (activity.enabled && elapsedMillis < activity.timeoutMillis) {
                    sleep(100L);
                    if (activity.enabled) {
                        elapsedMillis += 100;
                    }
                }
            } catch (InterruptedException e) {
                e.getMessage();
            }
        } finally {
            activity.startActivity(IngenicoMobilePOS.getMainIntent(activity));
            activity.finish();
            interrupt();
        }
    }
}
