/*
 * PclListener whose three callbacks do nothing, for callers that must pass a listener but ignore
 * connection events.
 */
package unnamed;

import com.alnolix.export.AbstractPCL;

public final class NoOpPclListener
        implements PclListener {

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onPclConnected(
            final AbstractPCL abstractPcl) {
    }

    @Override
    public final void onDisconnected() {
    }
}
