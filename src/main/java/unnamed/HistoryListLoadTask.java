/*
 * Loads the transaction history list off the UI thread for HistoryListActivity. doInBackground
 * requests a report from the activity's pcl for the category in the "historyCategory" intent extra
 * and parses the text with TransactionReportParser into transactions and totals. onPostExecute
 * passes them to setListAdapters, or shows errorMessage in an alert. It also writes
 * historyCategory and merchantEmail back onto the activity.
 */
package unnamed;

import android.os.AsyncTask;

import com.alnolix.pos.HistoryListActivity;
import com.alnolix.pos.R;

import java.util.ArrayList;

/**
 * Loader task for the HistoryListActivity.
 */
public final class HistoryListLoadTask extends AsyncTask<Object, Object, Boolean> {
  private HistoryListActivity activity;
  private ArrayList items = new ArrayList();
  private ArrayList details = new ArrayList();
  private String errorMessage;

  public HistoryListLoadTask(HistoryListActivity activity) {
    this.activity = activity;
    // This is the default message; each failure path below replaces it.
    this.errorMessage = activity.getString(R.string.history_error_generic);
  }
  
  private Boolean loadItems() {
    try {
      TransactionReportParser tParser = TransactionReportParser.getInstance(activity.pcl.getConfig().terminalId);
      StringBuilder s = new StringBuilder();
      // A missing or non-numeric extra makes Integer.valueOf throw, which the catch turns into a
      // failed load.
      activity.historyCategory = activity.getIntent().getStringExtra("historyCategory");
      int code = activity.pcl.sendReport(Integer.valueOf(activity.historyCategory),
          activity.pcl.getConfig().terminalId, s);
      // A non-zero code means there is no report text, so the parser is never called.
      if (code != 0) {
        // code 26 ends without an error message
        if (code == 26) {
          // A null message makes onPostExecute close the dialog with no alert.
          errorMessage = null;
        } else {
          errorMessage = activity.getString(R.string.history_error_reading);
        }
        return false;
      }
      tParser.parseResponse(s.toString());
      items = tParser.transactions;
      details = tParser.totals;
      activity.merchantEmail = tParser.mailMerchant;

      return true;
    } catch (Exception e) {
      errorMessage = activity.getString(2131362072);
      e.printStackTrace();
    }
    return false;
  }

  @Override
  protected Boolean doInBackground(Object... params) {
    return loadItems();
  }

  @Override
  protected void onPostExecute(Boolean result) {
    // When the activity is finishing, all UI work is skipped.
    if (!activity.isFinishing()) {
      if (result.booleanValue()) {
        HistoryListActivity.setListAdapters(activity, items, details);
        activity.progressDialog.dismiss();
      } else {
        // The dialog is dismissed before any alert, so the two never show together.
        activity.progressDialog.dismiss();

        if (errorMessage != null) {
          HistoryListActivity.showAlertDialog(activity, activity.getString(R.string.payment_details_error),
              errorMessage, new HistoryDismissListener());
        }
      }
    }
    super.onPostExecute(result);
  }
}
