/*
 * Tests a bound PCLIAE87 against a local TerminalStandIn. setUp points BridgePort at the terminal
 * and registers binders for PCLIAE87 and PclService, bindAndStart binds through the listener and
 * starts the terminal service, and the tests then watch readiness and the listener's connect and
 * disconnect counts. Each test decides whether the terminal is started or shut down before
 * binding, which decides whether the link can come up. tearDown disconnects if a PCL was obtained,
 * unbinds PclService and shuts the terminal down.
 */
package com.alnolix.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alnolix.pclservice.PclService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import terminal.TerminalStandIn;
import unnamed.PclListener;

@RunWith(RobolectricTestRunner.class)
public class PCLIAE87LinkTest {

    /**
     * Keeps the PCL handed over on bind and counts connect and disconnect callbacks; tests compare
     * the counts before and after an event.
     */
    private static class Listener implements PclListener {
        AbstractPCL pcl;
        int connected;
        int disconnected;

        @Override public void onPclConnected(AbstractPCL pcl) { this.pcl = pcl; }
        @Override public void onConnected() { connected++; }
        @Override public void onDisconnected() { disconnected++; }
    }

    private final Listener listener = new Listener();
    private TerminalStandIn terminal;
    private PclService pclService;
    private Intent pclIntent;
    private PCLIAE87 pcl;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        terminal = new TerminalStandIn("12345678", 0);
        // BridgePort is written before either service is set up, so the service finds the
        // terminal's port when it starts its link.
        app.getSharedPreferences("com.alnolix.pclservicelib.PREFERENCE_FILE", 0).edit()
                .putInt("BridgePort", terminal.port()).commit();
        // Android would create both services on bind; here they are created and their binders handed over.
        Intent pclIaeIntent = new Intent(app, PCLIAE87.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(pclIaeIntent,
                new ComponentName(app, PCLIAE87.class), Robolectric.setupService(PCLIAE87.class).onBind(pclIaeIntent));
        // The extras name the app package and the pairing file; the same intent is passed to
        // onUnbind in tearDown.
        pclIntent = new Intent(app, PclService.class).putExtra("PACKAGE_NAME", app.getPackageName())
                .putExtra("FILE_NAME", "pairing_addr.txt");
        pclService = Robolectric.setupService(PclService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(pclIntent,
                new ComponentName(app, PclService.class), pclService.onBind(pclIntent));
    }

    @After
    public void tearDown() throws Exception {
        // pcl stays null when bindAndStart failed before the cast, so there is nothing to
        // disconnect.
        if (pcl != null) {
            pcl.disconnect();
        }
        pclService.onUnbind(pclIntent);
        terminal.shutdown();
    }

    // Binds PCLIAE87 as the screens do, then starts the terminal service as startUpdate does.
    private void bindAndStart() throws Exception {
        PCLIAE87.bindToService(RuntimeEnvironment.getApplication(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(listener.pcl);
        pcl = (PCLIAE87) listener.pcl;
        // Only the 0 return of startUpdate is checked here; the core's bound flag is set later, so
        // it is waited for.
        assertEquals(0, pcl.startUpdate("http://127.0.0.1:1/bo", ""));
        waitFor(() -> pcl.core.bound);
    }

    /**
     * Gives the condition up to 100 tries 50 ms apart, about 5 s, idling the main looper before
     * each so posted callbacks run; returns false instead of failing.
     */
    private static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void theServiceBecomesReadyOnceTheTerminalLinkIsUpAndTheListenerHearsItGoDown() throws Exception {
        terminal.start();
        bindAndStart();

        assertTrue(waitFor(() -> pcl.isServiceReady()));
        // Advances the main looper's clock by 8 s so delayed callbacks, the connect notice among
        // them, are delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(listener.connected > 0);

        // The count is taken before the drop so that only a new disconnect callback satisfies the
        // wait.
        int heard = listener.disconnected;
        terminal.dropLink();
        assertTrue(waitFor(() -> listener.disconnected > heard));
        assertFalse(pcl.isServiceReady());
    }

    @Test
    public void aRefusedLinkIsReportedAsAFailureOnceTheBindSettles() throws Exception {
        // Shut down before binding, so the service's link to the terminal is refused.
        terminal.shutdown();
        bindAndStart();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(pcl.isServiceReady());
        assertEquals(0, listener.connected);
        // Exactly one disconnect is reported for the refused link across those 8 s, and no
        // connect.
        assertEquals(1, listener.disconnected);
    }
}
