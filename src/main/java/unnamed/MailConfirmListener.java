/*
 * Dialog button listener for ClosePreAuthMail that opens the result screen from getResultIntent
 * and then finishes the mail screen.
 */
package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.ClosePreAuthMail;

public final class MailConfirmListener implements DialogInterface.OnClickListener {
  private ClosePreAuthMail mail;
  
  public MailConfirmListener(ClosePreAuthMail mail) {
    this.mail = mail;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    mail.startActivity(ClosePreAuthMail.getResultIntent(mail));
    // Finishing after startActivity drops the mail screen from the back stack.
    mail.finish();
  }
}
