/*
 * Worker thread for the Wiz2 activation step. It shows the spinner, then runs the blocking
 * pcl.activate call with the activity's terminal and operator codes. The returned code is posted
 * to the activity's handler, and the brand reported by pcl is stored in preferences.
 */
package unnamed;

import com.alnolix.pos.Wiz2;

/**
 * Thread that executes a transaction using the parameters held by Wiz2.
 */
public final class Wiz2ActivationThread extends Thread {
	
	private Wiz2 activity;
	
	public Wiz2ActivationThread(Wiz2 activity) {
		
		this.activity = activity;
	
	}
	
	@Override
	public final void run() {

		// Code 5 shows the spinner before the blocking terminal call.
		this.activity.handler.sendEmptyMessage(5); // SPINNER

		// The result code is posted before setAzienda runs. If that step throws, the handler
		// receives 152 after the result.
		try {
			
			// !! THIS IS WHERE WE EXECUTE THE TRANSACTION !!
			int result = this.activity.pcl.activate(this.activity.terminalId, this.activity.operatorCode);
			
			// If transaction was successful, msg.what will equal 0, else, some other number
			this.activity.handler.sendEmptyMessage(result);
			
			// Store the value reported by the terminal in the app preferences.
			AppPreferences.setAzienda(this.activity.pcl.getBrand());			
			
		} catch (Exception ex) {
			// Catching Exception also covers runtime failures from activate itself, so the handler
			// gets 152 for any Exception; an Error passes through uncaught.
			ex.printStackTrace();
			// Any exception is reported as 152, which is shown as the install-failed error.
			this.activity.handler.sendEmptyMessage(152);
		}

	}
	
}
