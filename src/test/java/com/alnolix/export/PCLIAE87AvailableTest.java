/*
 * Checks that PCLIAE87.isAvailable answers false when the test runs on an ordinary host under
 * Robolectric.
 */
package com.alnolix.export;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PCLIAE87AvailableTest {

    // Through the real librootcheck: this machine has no su binary.
    @Test
    public void isAvailableIsFalseOnAnUnrootedMachine() {
        assertFalse(PCLIAE87.isAvailable());
    }
}
