/*
 * Base activity that binds to the PCL service in onStart and unbinds in onStop. onPclConnected
 * stores the session it receives. A disconnect shows a confirm dialog unless one is already
 * visible.
 */
package com.alnolix.pos;

import android.app.AlertDialog;

import com.alnolix.export.AbstractPCL;
import com.alnolix.export.PCLIAE87;

import unnamed.NoOpClickListener;
import unnamed.PaymentHelper;
import unnamed.PclListener;

@SuppressWarnings("MethodOnlyUsedFromInnerClass")
public class MPOSActivity extends SecurePrefsActivity implements PclListener {
	private AlertDialog alertDialog;
	public PCLIAE87 pclSession;

	@Override
	public final void onConnected() {
	}

	/**
	 * The cast throws ClassCastException for any AbstractPCL that is not a PCLIAE87.
	 */
	@Override
	public final void onPclConnected(final AbstractPCL pcl) {
		//noinspection CastToConcreteClass
		setPclSession((PCLIAE87)pcl);
	}

	public void setPclSession(final PCLIAE87 pclSession) {
		this.pclSession = pclSession;
	}

	@Override
	public final void onDisconnected() {
		// Repeated disconnect events while a dialog is open reuse that dialog instead of stacking
		// new ones.
		if ((alertDialog == null) || (!alertDialog.isShowing())) {
			alertDialog = PaymentHelper.showConfirmDialog(this, new NoOpClickListener());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This activity is passed as both the context and the listener, so its callbacks get the
		// connection events.
		PCLIAE87.bindToService(this, this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unbinding is skipped if no session was ever set.
		if (pclSession != null) {
			pclSession.unbindFromService(this, this);
		}
	}
}
