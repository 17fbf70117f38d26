/*
 * On binding, takes the PCLIAE87 from the service's PosBinder and registers the listener with its
 * core. It then tells the listener it is connected and asks the core to connect if needed.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alnolix.export.PCLIAE87;

public final class PosServiceConnection implements ServiceConnection {
  private final PclListener listener;

  public PosServiceConnection(PclListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service) {
    // The cast requires the binder to be the local PosBinder object, as it is for binding in the
    // same process.
    PCLIAE87 pcl = ((PosBinder) service).getPos();
    pcl.core.addListener(listener, this);
    listener.onPclConnected(pcl);
    pcl.core.connectIfNeeded();
  }

  @Override
  public final void onServiceDisconnected(ComponentName cmp) {
  }
}
