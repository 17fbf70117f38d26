/*
 * Runs Wiz1.onBonded for the pairing thread's activity, posted to the UI thread by PairingThread.
 */
package unnamed;

import com.alnolix.pos.Wiz1;

final class BondDialogRunnable implements Runnable {
	
	private PairingThread pairingThread;
	
	BondDialogRunnable(PairingThread pairingThread) {
		this.pairingThread = pairingThread;
	}
	
	@Override
	public final void run() {
		Wiz1.onBonded(this.pairingThread.listener.activity);
	}
	
}
