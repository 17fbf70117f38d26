/*
 * Handler for Wiz0 that runs Wiz0.runReset when a message with what 0 arrives; Wiz0LoadThread
 * posts that message. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.Wiz0;

public final class Wiz0Handler extends Handler {
  private Wiz0 wiz;

public Wiz0Handler(Wiz0 activity) {
	this.wiz=activity;
}
  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case 0:
        Wiz0.runReset(this.wiz);
        break;
    } 
  }
}
