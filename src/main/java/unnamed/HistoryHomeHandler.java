/*
 * Turns handler messages into progress dialog changes on HistoryHome: a what of 0 shows a spinner
 * and stores it in home.progressDialog, and a what of 1 dismisses it.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.HistoryHome;
import com.alnolix.pos.R;

/**
 * Handler for messages for the HistoryHome activity.
 */
public final class HistoryHomeHandler extends Handler {
  private HistoryHome home;
  
  public HistoryHomeHandler(HistoryHome home) {
    this.home = home;
  }
  
  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
    case 0:
      home.progressDialog = PaymentHelper.showProgressDialog(home, R.string.history_home_progress_title,
          R.string.open_register_progress_message, ProgressDialog.STYLE_SPINNER, true, null);
      break;
    // This relies on an earlier 0 message having set progressDialog; any other what value is
    // ignored.
    case 1:
      home.progressDialog.dismiss();
      break;
    }
  }
}
