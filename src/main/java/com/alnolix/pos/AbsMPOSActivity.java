package com.alnolix.pos;

import com.alnolix.export.AbstractPCL;
import com.alnolix.export.PCLIAE87;

import unnamed.PclListener;

/**
 * A generic Activity layer that automatically manages the life-cycle of the main
 * Payment API Service PCLIAE87
*/
abstract public class AbsMPOSActivity extends AbsBrandActivity implements PclListener {
	public PCLIAE87 pcl;

	@Override public void onDisconnected() { }
	@Override public void onConnected() { }
	public static void noOp() { }
	/**
	 * Final, so subclasses react to the connection by overriding setPcl. The cast means only a
	 * PCLIAE87 connection is accepted.
	 */
	@Override public final void onPclConnected(AbstractPCL pcl) {
		setPcl((PCLIAE87) pcl);
	}
	public void setPcl(PCLIAE87 pcl) { this.pcl = pcl; }

	@Override
	protected void onStart() {
		super.onStart();
		// Binds on every start. pcl stays null until the service connects, so onStop skips
		// unbinding if it never did.
		PCLIAE87.bindToService(this, this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (this.pcl != null)
			this.pcl.unbindFromService(this, this);
	}	
}
