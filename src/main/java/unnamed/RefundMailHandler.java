/*
 * Turns status codes from the email send into UI changes on RefundMail. Most failure codes hide
 * the progress indicator and show an error dialog. A few codes only change the progress text or
 * show a confirmation, and 0 completes the flow. Codes 1, 2 and 3 share one message. Codes 151,
 * 152, 171 and 173 join one shared string with a code-specific one using a newline, and 191 joins
 * a different first string. Codes not listed are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.RefundMail;

public final class RefundMailHandler extends Handler {
   private RefundMail mail;

   public RefundMailHandler(RefundMail mail) {
      this.mail = mail;
   }

   @Override
   public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      // msg.what is the status code. RefundMailSendThread posts the value returned by sendEmail
      // this way.
      switch (msg.what) {
      // Code 0 is the only success path. It sets AppPreferences.mailSent, opens the result screen
      // and closes this one.
      case 0:
         RefundMail.setProgressVisible(this.mail, false);
         AppPreferences.mailSent = true;
         this.mail.startActivity(RefundMail.getNextIntent(this.mail));
         this.mail.finish();
         break;
      case 1:
         RefundMail.setProgressVisible(this.mail, false);
         RefundMail.showErrorDialog(this.mail, this.mail.getString(2131362254));
         break;
      case 2:
         RefundMail.setProgressVisible(this.mail, false);
         RefundMail.showErrorDialog(this.mail, this.mail.getString(2131362254));
         break;
      case 3:
         RefundMail.setProgressVisible(this.mail, false);
         RefundMail.showErrorDialog(this.mail, this.mail.getString(2131362254));
         break;
      // Code 5 shows the progress indicator instead of hiding it, so it can arrive before a final
      // code.
      case 5:
         RefundMail.setProgressVisible(this.mail, true);
         break;
      case 151:
         RefundMail.setProgressVisible(this.mail, false);
         RefundMail.showErrorDialog(this.mail, this.mail.getString(2131361925) + "\n" + this.mail.getString(2131361928));
         break;
      case 152:
         RefundMail.setProgressVisible(this.mail, false);
         RefundMail.showErrorDialog(this.mail, this.mail.getString(2131361925) + "\n" + this.mail.getString(2131361932));
         break;
      case 171:
         RefundMail.setProgressVisible(this.mail, false);
         RefundMail.showErrorDialog(this.mail, this.mail.getString(2131361925) + "\n" + this.mail.getString(2131361926));
         break;
      case 172:
         // Codes 172 and 193 only replace the progress text and leave its visibility as it is.
         RefundMail.setProgressMessage(this.mail, this.mail.getString(2131361930));
         break;
      case 173:
         RefundMail.setProgressVisible(this.mail, false);
         RefundMail.showErrorDialog(this.mail, this.mail.getString(2131361925) + "\n" + this.mail.getString(2131361931));
         break;
      case 191:
         RefundMail.setProgressVisible(this.mail, false);
         RefundMail.showErrorDialog(this.mail, this.mail.getString(2131361927) + "\n" + this.mail.getString(2131361928));
         break;
      case 193:
         RefundMail.setProgressMessage(this.mail, this.mail.getString(2131361929));
         break;
      case 201:
         // Codes 201 and 202 show a confirmation and leave the progress indicator untouched.
         RefundMail.showConfirmDialog(this.mail, this.mail.getString(2131361934));
         break;
      case 202:
         RefundMail.showConfirmDialog(this.mail, this.mail.getString(2131361935));
         break;
      // Any other code, for example 4 or 150, changes nothing on screen.
      default:
         break;
      }

   }
}
