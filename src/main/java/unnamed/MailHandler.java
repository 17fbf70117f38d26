/*
 * Turns status codes from the mail send into screen changes on ClosePreAuthMail. MailSendThread
 * posts the code returned by sendEmail to the activity's handler, and handleMessage acts on it on
 * the handler's thread. Depending on the code, it hides or shows progress, changes the progress
 * text, shows an error or retry dialog, or on success opens the result screen.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.ClosePreAuthMail;
import com.alnolix.pos.R;

public final class MailHandler extends Handler {
  private ClosePreAuthMail mail;
  
  public MailHandler(ClosePreAuthMail email) {
    this.mail = email;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
    // Only code 0 is success: progress hidden, mailSent set, result screen started and this
    // screen finished.
    case 0:
      ClosePreAuthMail.showProgress(mail, false);
      AppPreferences.mailSent = true;
      mail.startActivity(ClosePreAuthMail.getResultIntent(mail));
      mail.finish();
      break;
    // Codes 1, 2 and 3 all hide progress and show the same email_error message.
    case 1:
      ClosePreAuthMail.showProgress(mail, false);
      ClosePreAuthMail.showErrorDialog(mail, mail.getString(R.string.email_error));
      break;
    case 2:
      ClosePreAuthMail.showProgress(mail, false);
      ClosePreAuthMail.showErrorDialog(mail, mail.getString(R.string.email_error));
      break;
    case 3:
      ClosePreAuthMail.showProgress(mail, false);
      ClosePreAuthMail.showErrorDialog(mail, mail.getString(R.string.email_error));
      break;
    // Code 5 only shows progress, keeping it up until a later status arrives.
    case 5:
      ClosePreAuthMail.showProgress(mail, true);
      break;
    // Codes 151, 152, 171 and 173 hide progress and put a specific reason on a second line under a
    // common first line; for example, 152 adds authenticate_code_not_valid.
    case 151:
      ClosePreAuthMail.showProgress(mail, false);
      ClosePreAuthMail.showErrorDialog(mail, mail.getString(2131361925) + "\n" + mail.getString(R.string.state_failure));
      break;
    case 152:
      ClosePreAuthMail.showProgress(mail, false);
      ClosePreAuthMail.showErrorDialog(mail, mail.getString(2131361925) + "\n" + mail.getString(R.string.authenticate_code_not_valid));
      break;
    case 171:
      ClosePreAuthMail.showProgress(mail, false);
      ClosePreAuthMail.showErrorDialog(mail, mail.getString(2131361925) + "\n" + mail.getString(2131361926));
      break;
    case 172:
      // Codes 172 and 193 change only the progress text and leave progress visible.
      ClosePreAuthMail.setProgressMessage(mail, mail.getString(R.string.state_progress));
      break;
    case 173:
      ClosePreAuthMail.showProgress(mail, false);
      ClosePreAuthMail.showErrorDialog(mail, mail.getString(2131361925) + "\n" + mail.getString(2131361931));
      break;
    case 191:
      ClosePreAuthMail.showProgress(mail, false);
      ClosePreAuthMail.showErrorDialog(mail, mail.getString(R.string.merchant_authentication_failed) + "\n" + mail.getString(R.string.state_failure));
      break;
    case 193:
      ClosePreAuthMail.setProgressMessage(mail, mail.getString(R.string.require_authencicate_code));
      break;
    case 201:
      // Codes 201 and 202 show a retry dialog without hiding progress first.
      ClosePreAuthMail.showRetryDialog(mail, mail.getString(R.string.require_notice_loyalty));
      break;
    case 202:
      ClosePreAuthMail.showRetryDialog(mail, mail.getString(R.string.require_notice_product));
      break;
    // Unlisted codes, including 4, change nothing on screen.
    default:
      break;
    }
  }
}
