/*
 * Loads the refund list for RefundListActivity off the UI thread. doInBackground calls
 * loadRefunds, which reads historyCategory from the activity's intent and asks pcl for the report
 * text. It then parses that text with TransactionReportParser, keeping the transactions, totals
 * and merchant email. onPostExecute runs on the UI thread and fills the adapters or shows
 * errorMessage. It does no UI work at all if the activity is finishing.
 */
package unnamed;

import android.os.AsyncTask;

import com.alnolix.pos.RefundListActivity;

import java.util.ArrayList;

public final class RefundListLoadTask extends AsyncTask {
   private RefundListActivity activity;
   private ArrayList items;
   private ArrayList details;
   private String errorMessage;

   public RefundListLoadTask(RefundListActivity activity) {
      this.items = new ArrayList();
      this.details = new ArrayList();
      this.activity = activity;
      // Default message, which loadRefunds replaces with a more specific one or with null.
      this.errorMessage = activity.getString(2131362070);
   }

   private Boolean loadRefunds() {
      try {
         TransactionReportParser parser = TransactionReportParser.getInstance(this.activity.pcl.getConfig().terminalId);
         StringBuilder responseBuilder = new StringBuilder();
         this.activity.historyCategory = this.activity.getIntent().getStringExtra("historyCategory");
         // A missing or non-numeric historyCategory throws NumberFormatException here, and the
         // catch below sets the exception message.
         int category = Integer.valueOf(this.activity.historyCategory);
         // The report text is appended to responseBuilder, and only a return of 0 lets it be
         // parsed.
         int result = this.activity.pcl.sendReport(category, this.activity.pcl.getConfig().terminalId, responseBuilder);
         if (result != 0) {
            // 26 means no refunds: no error dialog is shown
            if (result == 26) {
               this.errorMessage = null;
            } else {
               this.errorMessage = this.activity.getString(2131362071);
            }
            // When errorMessage is null, onPostExecute closes the loading dialog but shows no
            // alert.
            return false;
         }
         parser.parseResponse(responseBuilder.toString());
         this.items = parser.transactions;
         this.details = parser.totals;
         this.activity.merchantEmail = parser.mailMerchant;
         return true;
      } catch (Exception e) {
         this.errorMessage = this.activity.getString(2131362072);
         e.printStackTrace();
         return false;
      }
   }

   @Override
   protected final Object doInBackground(Object... params) {
      return this.loadRefunds();
   }

   @Override
   protected final void onPostExecute(Object result) {
      Boolean success = (Boolean) result;
      // When the activity is finishing, neither the dialog nor the adapters are touched.
      if (!this.activity.isFinishing()) {
         if (success) {
            RefundListActivity.setAdapters(this.activity, this.items, this.details);
            this.activity.loadingDialog.dismiss();
         } else {
            this.activity.loadingDialog.dismiss();
            if (this.errorMessage != null) {
               RefundListActivity.showDialog(this.activity, this.activity.getString(2131362022), this.errorMessage, new DismissClickListener());
            }
         }
      }
      super.onPostExecute(success);
   }
}
