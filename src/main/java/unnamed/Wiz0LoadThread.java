/*
 * Calls pcl.allTransactionsSent off the UI thread, dismisses the progress dialog, then posts
 * message 0 to Wiz0's handler.
 */
package unnamed;

import android.app.ProgressDialog;

import com.alnolix.pos.Wiz0;

public final class Wiz0LoadThread extends Thread {
  private final ProgressDialog progressDialog;
  private Wiz0 wiz;

public Wiz0LoadThread(Wiz0 activity, ProgressDialog progress) {
	this.wiz=activity;
	this.progressDialog=progress;
}

  @Override
  public final void run() {
    // The return value is discarded, and message 0 is posted either way.
    this.wiz.pcl.allTransactionsSent();
    this.progressDialog.dismiss();
    this.wiz.handler.sendMessage(this.wiz.handler.obtainMessage(0));
  }
}
