package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.PrivateCardMail;

public final class PrivateCardMailOkListener implements android.content.DialogInterface.OnClickListener {
    private PrivateCardMail mail;

    public PrivateCardMailOkListener(PrivateCardMail mail) {
        this.mail = mail;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Same exit as a code 0 success, but mailSent is not set on this path.
        mail.startActivity(PrivateCardMail.getNextIntent(mail));
        mail.finish();
    }
}
