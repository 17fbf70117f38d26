/*
 * Drives PclService directly through the IPclService its LocalBinder returns, with a
 * TerminalStandIn listening on the BridgePort from the preference file. Each test waits until
 * serverStatus reports the link up, then sends and receives messages, drops the link and watches
 * it return, or replaces both terminal and service with a Wi-Fi terminal reached over TLS. setUp
 * starts the terminal before the service is set up; tearDown unbinds first, then shuts the
 * terminal down.
 */
package com.alnolix.pclservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alnolix.pclutilities.PclUtilities;

import terminal.TerminalStandIn;

@RunWith(RobolectricTestRunner.class)
public class PclServiceTest {

    private TerminalStandIn terminal;
    private PclService service;
    private IPclService link;
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        terminal = new TerminalStandIn("12345678", 0);
        terminal.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.alnolix.pclservicelib.PREFERENCE_FILE", 0).edit()
                .putInt("BridgePort", terminal.port()).commit();
        intent = new Intent(app, PclService.class).putExtra("PACKAGE_NAME", app.getPackageName())
                .putExtra("FILE_NAME", "pairing_addr.txt");
        service = Robolectric.setupService(PclService.class);
        // getService hands back the service object itself, so the test calls it in-process.
        link = ((PclService.LocalBinder) service.onBind(intent)).getService();
    }

    @After
    public void tearDown() throws Exception {
        service.onUnbind(intent);
        terminal.shutdown();
    }

    /**
     * Polls up to 300 times 50 ms apart, about 15 s; unlike the helpers of the other tests it does
     * not idle the main looper.
     */
    private static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * serverStatus fills one byte; the link counts as up only when the call succeeds and that byte
     * is 0x10.
     */
    private boolean linkUp() {
        byte[] status = new byte[1];
        return link.serverStatus(status) && status[0] == 0x10;
    }

    @Test
    public void aMessageReachesTheTerminalAndEachReplyComesBackWhole() throws Exception {
        assertTrue(waitFor(this::linkUp));
        // len is an out parameter: after sendMessage it holds the bytes sent, after receiveMessage
        // the reply's length.
        int[] len = new int[1];
        byte[] request = {0x1A, 0x53};
        assertTrue(link.sendMessage(request, len));
        assertEquals(2, len[0]);

        // This 20-byte buffer is smaller than the reply: receive still succeeds, len reports the
        // full length, and the buffer holds the reply's start, whose second byte is 0x53 like the
        // request's.
        byte[] small = new byte[20];
        assertTrue(waitFor(() -> link.receiveMessage(small, len)));
        assertArrayEquals(request, terminal.lastRequest());
        assertTrue(len[0] > small.length);
        assertEquals(0x53, small[1]);
        // The next receive, into a 2048-byte buffer, gets a reply ending in 0x1B; after it nothing
        // is queued, so receive returns false with len 0.
        byte[] second = new byte[2048];
        assertTrue(waitFor(() -> link.receiveMessage(second, len)));
        assertEquals(0x1B, second[len[0] - 1]);
        assertFalse(link.receiveMessage(second, len));
        assertEquals(0, len[0]);

        // a reply left unread is dropped by a flush; an empty message is not sent
        link.sendMessage(request, len);
        // The pause lets the reply arrive before the flush, so it is the flush that removes it.
        Thread.sleep(300);
        link.flushMessages();
        assertFalse(link.receiveMessage(second, len));
        // An empty message is refused with false and len set to 0.
        assertFalse(link.sendMessage(new byte[0], len));
        assertEquals(0, len[0]);
    }

    @Test
    public void aDroppedLinkIsReportedAndComesBack() throws Exception {
        assertTrue(waitFor(this::linkUp));
        // Clears earlier broadcasts so the first one recorded after the drop is the state change.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

        terminal.dropLink();
        assertTrue(waitFor(() -> !linkUp()));
        assertFalse(link.sendMessage(new byte[] {0x1A, 0x53}, new int[1]));
        assertTrue(waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty()));
        assertEquals(PclService.ACTION_STATE_CHANGED,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        // The link comes back on its own, with no call from the test.
        assertTrue(waitFor(this::linkUp));
    }

    @Test
    public void aWifiTerminalAskedToConnectBackLinksByTls() throws Exception {
        // The service and terminal from setUp are replaced; the new terminal also takes a MAC
        // address and a TLS port.
        service.onUnbind(intent);
        terminal.shutdown();
        // Binding port 0 yields free ports; their numbers go to the terminal and the sockets are
        // closed right after.
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        java.net.ServerSocket freeSsl = new java.net.ServerSocket(0);
        terminal = new TerminalStandIn("12345678", "00:11:22:AA:BB:CC", free.getLocalPort(), freeSsl.getLocalPort());
        free.close();
        freeSsl.close();
        terminal.start();
        Application app = RuntimeEnvironment.getApplication();
        // These flags, ports and the loopback broadcast address are written before
        // ActivateCompanion and the new service, which run with them.
        app.getSharedPreferences("com.alnolix.pclservicelib.PREFERENCE_FILE", 0).edit()
                .putBoolean("IpTerminal", true).putBoolean("IpTerminalSsl", true)
                .putInt("BridgePort", terminal.port()).putInt("SslPort", freeSsl.getLocalPort())
                .putString("BroadcastAddress", "127.0.0.1").commit();
        // Pairs with the terminal's MAC address; 0 means the activation succeeded.
        assertEquals(0, new PclUtilities(app, app.getPackageName(), "pairing_addr.txt")
                .ActivateCompanion("00:11:22:AA:BB:CC"));
        service = Robolectric.setupService(PclService.class);
        link = ((PclService.LocalBinder) service.onBind(intent)).getService();

        assertTrue(waitFor(this::linkUp));
        int[] len = new int[1];
        // Over the TLS link a request whose second byte is 0x07 gets a reply with 0x07 in the same
        // place.
        assertTrue(link.sendMessage(new byte[] {0x1A, 0x07}, len));
        byte[] reply = new byte[255];
        assertTrue(waitFor(() -> link.receiveMessage(reply, len)));
        assertEquals(0x07, reply[1]);
    }
}
