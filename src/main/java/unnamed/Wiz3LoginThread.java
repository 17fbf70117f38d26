/*
 * Posts two codes to Wiz3's handler in order: 100 before the blocking login call, then login's own
 * return value, so the progress message always comes before the result.
 */
package unnamed;

import com.alnolix.pos.Wiz3;

/**
 * Runs the terminal call on a background thread and posts its result code to Wiz3's handler.
 */
public final class Wiz3LoginThread extends Thread {
	
	private Wiz3 activity;
	
	public Wiz3LoginThread(Wiz3 activity) {
		
		this.activity = activity;
	
	}
	
	@Override
	public final void run() {
		
		// 100 shows progress with the processing message before the blocking login call.
		this.activity.handler.sendEmptyMessage(100);

		// pcl is read only when run starts, so it must be set on the activity before start is
		// called.
		int result = this.activity.pcl.login();
			
		// The return code is passed on unchanged; Wiz3Handler treats 0 as success.
		this.activity.handler.sendEmptyMessage(result);
		
	}

}
