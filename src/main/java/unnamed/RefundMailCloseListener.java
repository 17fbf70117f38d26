/*
 * Dialog button listener for RefundMail: whichever button is pressed, it starts the intent from
 * RefundMail.getNextIntent and then finishes RefundMail.
 */
package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.RefundMail;

public final class RefundMailCloseListener implements DialogInterface.OnClickListener {
   private RefundMail mail;

   public RefundMailCloseListener(RefundMail mail) {
      this.mail = mail;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.mail.startActivity(RefundMail.getNextIntent(this.mail));
      this.mail.finish();
   }
}
