/*
 * Reports the outcome of a customer help request on Help_customer: onResult takes an Integer code,
 * dismisses the progress dialog and shows a success or error message.
 */
package unnamed;

import android.app.ProgressDialog;

import com.alnolix.pos.Help_customer;
import com.alnolix.pos.R;

/**
 * Callback worker for the Help_customer activity.
 */
public final class HelpCustomerCallback implements ResultCallback {
  private Help_customer activity;
  private final ProgressDialog dialog;

  public HelpCustomerCallback(Help_customer activity, ProgressDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onResult(Object object) {
    Integer result = (Integer) object;
    try {
      // A failure to dismiss is only logged, so the result message is still shown.
      dialog.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Only code 0 means success; any other code shows customer_help_error.
    if (result.intValue() == 0) {
      PaymentHelper.showMessageDialog(this.activity, R.string.customer_help_title,
          this.activity.getString(R.string.customer_help_success1));
    } else {
      PaymentHelper.showTitledDialog(this.activity, R.string.customer_help_title,
          R.string.customer_help_error);
    }
  }
}
