/*
 * Sends the mail entered on ClosePreAuthMail from a background thread. It builds a RawMessage from
 * the form fields, calls pcl.sendEmail, and posts the returned code to the activity's handler.
 */
package unnamed;

import com.alnolix.pos.ClosePreAuthMail;

public final class MailSendThread extends Thread {  
  private ClosePreAuthMail mail;
  
  public MailSendThread(ClosePreAuthMail email) {
    this.mail = email;
  }

  @Override
  public void run() {
    RawMessage rawMessage = new RawMessage();
    rawMessage.label = ClosePreAuthMail.getEmailField(this.mail).getText().toString();
    // The phone and number fields are joined with no separator; for example, "0049" and "1234"
    // give "00491234".
    rawMessage.value = ClosePreAuthMail.getPhoneField(this.mail).getText().toString()
        + ClosePreAuthMail.getNumberField(this.mail).getText().toString();
    // The signature is attached only when isCvmRequired is true; otherwise payload is not set
    // here.
    if (ClosePreAuthMail.isCvmRequired(mail)) {
      rawMessage.payload = ClosePreAuthMail.getSignature(mail);
    }
    TextRecord textRecord = new TextRecord();
    textRecord.code = "";
    textRecord.description = "";

    EmailOptions emailOption = new EmailOptions();
    int textSent = mail.pcl.sendEmail(rawMessage, textRecord, emailOption);
    // The code returned by sendEmail becomes the message's what value, which decides what the
    // handler shows.
    mail.handler.sendEmptyMessage(textSent);
  }
}
