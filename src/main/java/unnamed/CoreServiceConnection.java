/*
 * Receives the bind result for the PclService. On connect it hands the binder's service to the
 * core, marks it bound and schedules a CoreStartRunnable. On disconnect it clears the service and
 * the bound flag.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.alnolix.core.Core;
import com.alnolix.pclservice.PclService;

public final class CoreServiceConnection implements ServiceConnection {

	Core core;

	public CoreServiceConnection(final Core pService) {
		core = pService;
	}

	@Override
	public final void onServiceConnected(final ComponentName pName, final IBinder pService) {
		final PclService.LocalBinder binder = (PclService.LocalBinder) pService;
		Core.setService(core, binder.getService());

		core.bound = true;

		Core.isRootCheckSkipped();

		final CoreStartRunnable coreStartRunnable = new CoreStartRunnable(this);
		// The start runnable runs 8000 ms (8 seconds) after binding, on the Handler of the current
		// thread's looper.
		new Handler().postDelayed(coreStartRunnable, 8000L);
	}

	@Override
	public final void onServiceDisconnected(final ComponentName pName) {
		Core.setService(core, null);
		core.bound = false;

		Core.isRootCheckSkipped();

	}
}
