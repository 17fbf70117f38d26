/*
 * Checks encodeConnectRequest of SendConnectIpTerminals on its own: one full request byte for
 * byte, and three inputs it refuses.
 */
package com.alnolix.pclservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SendConnectIpTerminalsTest {

    private final SendConnectIpTerminals task = new SendConnectIpTerminals("pos", "00:11:22:aa:bb:cc",
            RuntimeEnvironment.getApplication(), true, null);

    @Test
    public void encodesTheConnectRequestAsOneTlvTree() {
        byte[] out = new byte[200];
        int[] len = new int[1];
        byte[] mac = {0x00, 0x11, 0x22, (byte) 0xaa, (byte) 0xbb, (byte) 0xcc};
        // The four address bytes 192, 168, 1, 20 appear in tag 1 in the order written, after
        // ipToLong's value is cast to int.
        int ip = (int) task.ipToLong("192.168.1.20");

        assertTrue(task.encodeConnectRequest(ip, "pos".getBytes(), 3, mac, 6, 1, out, len));
        // Outer tag 0xA0 with length 22: the inner tags take 2+4, 2+3, 2+6 and 2+1 bytes, 6+5+8+3
        // = 22, so 24 bytes in all.
        byte[] expected = {(byte) 0xA0, 22,
                0x01, 4, (byte) 192, (byte) 168, 1, 20,
                0x02, 3, 'p', 'o', 's',
                0x03, 6, 0x00, 0x11, 0x22, (byte) 0xaa, (byte) 0xbb, (byte) 0xcc,
                0x04, 1, 1};
        assertEquals(expected.length, len[0]);
        assertArrayEquals(expected, Arrays.copyOf(out, len[0]));
    }

    @Test
    public void refusesWhatDoesNotFitOrIsNotThere() {
        byte[] mac = new byte[6];
        int[] len = new int[1];
        // A 20-byte output cannot hold the 24 bytes; a length of 4 exceeds the 3-byte name; a
        // 300-byte name is refused although the 400-byte output would hold it.
        assertFalse(task.encodeConnectRequest(0, "pos".getBytes(), 3, mac, 6, 0, new byte[20], len));
        assertFalse(task.encodeConnectRequest(0, "pos".getBytes(), 4, mac, 6, 0, new byte[200], len));
        assertFalse(task.encodeConnectRequest(0, new byte[300], 300, mac, 6, 0, new byte[400], len));
    }
}
