/*
 * Background thread that reads RefundMail's form, sends it with pcl.sendEmail and posts the
 * returned int to the screen's handler. The label holds the email field. The value joins the
 * confirmation field and the amount with no separator.
 */
package unnamed;

import com.alnolix.pos.RefundMail;

public final class RefundMailSendThread extends Thread {
   private RefundMail mail;

   public RefundMailSendThread(RefundMail mail) {
      this.mail = mail;
   }

   @Override
   public final void run() {
      RawMessage raw = new RawMessage();
      raw.label = RefundMail.getEmailField(this.mail).getText().toString();
      String confirmEmail = RefundMail.getConfirmField(this.mail).getText().toString();
      String amount = RefundMail.getAmountField(this.mail).getText().toString();
      raw.value = confirmEmail + amount;
      if (RefundMail.isCvmRequired(this.mail)) {
         // The signature is attached only when isCvmRequired is true.
         raw.payload = RefundMail.getSignature(this.mail);
      }
      TextRecord record = new TextRecord();
      record.code = "";
      record.description = "";
      EmailOptions options = new EmailOptions();
      int result = this.mail.pcl.sendEmail(raw, record, options);

      this.mail.handler.sendEmptyMessage(result);
   }
}
