/*
 * Maps the mail-send result codes posted to the PrivateCardMail handler onto the screen. Code 5
 * turns loading on, 172 and 193 only relabel the progress message, 0 finishes with the next
 * screen, and the error codes hide loading before showing a dialog. Codes 201 and 202 show a
 * confirm dialog without touching the loading state.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.alnolix.pos.PrivateCardMail;
import com.alnolix.pos.R;

public final class PrivateCardMailHandler extends Handler {
    private PrivateCardMail mail;

    public PrivateCardMailHandler(PrivateCardMail mail) {
        this.mail = mail;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Check codes
        switch (msg.what) {
            // 5 is the only code that shows loading, and every error code below hides it first.
            case 5:
                // Show progress
                PrivateCardMail.setLoading(mail, true);
                break;

            // Success: mailSent is set before the result screen opens. Finishing here keeps Back
            // from returning to the mail form.
            case 0:
                // Hide progress
                PrivateCardMail.setLoading(mail, false);
                AppPreferences.mailSent = true;
                mail.startActivity(PrivateCardMail.getNextIntent(mail));
                mail.finish();
                break;

            // Codes 1, 2 and 3 all show the same map_error_text message.
            case 1:
                // Hide progress
                PrivateCardMail.setLoading(mail, false);
                PrivateCardMail.showErrorDialog(mail, mail.getString(R.string.map_error_text));
                break;

            case 2:
                // Hide progress
                PrivateCardMail.setLoading(mail, false);
                PrivateCardMail.showErrorDialog(mail, mail.getString(R.string.map_error_text));
                break;

            case 3:
                // Hide progress
                PrivateCardMail.setLoading(mail, false);
                PrivateCardMail.showErrorDialog(mail, mail.getString(R.string.map_error_text));
                break;

            // Host-side failures build a two-line message, a title line and then the reason: 171
            // names the bank response and 173 the host response.
            case 171:
                PrivateCardMail.setLoading(mail, false);
                PrivateCardMail.showErrorDialog(mail, mail.getString(R.string.error_title_label) + "\n"
                        + mail.getString(R.string.bank_response_label));
                break;

            case 172:
                // Update progress
                PrivateCardMail.updateProgressMessage(mail, mail.getString(R.string.handshake_label));
                break;

            case 173:
                PrivateCardMail.setLoading(mail, false);
                PrivateCardMail.showErrorDialog(mail, mail.getString(R.string.error_title_label) + "\n"
                        + mail.getString(R.string.host_response_label));
                break;

            case 191:
                PrivateCardMail.setLoading(mail, false);
                // 191 swaps the title line for concatenate_map, keeping the password reason used
                // by 151.
                PrivateCardMail.showErrorDialog(mail, mail.getString(R.string.concatenate_map) + "\n"
                        + mail.getString(R.string.password_incorrect));
                break;

            case 193:
                // Update progress
                PrivateCardMail.updateProgressMessage(mail, mail.getString(R.string.retry_handshake_label));
                break;

            case 151:
                PrivateCardMail.setLoading(mail, false);
                PrivateCardMail.showErrorDialog(mail, mail.getString(R.string.error_title_label) + "\n"
                        + mail.getString(R.string.password_incorrect));
                break;

            case 152:
                PrivateCardMail.setLoading(mail, false);
                // 151 and 152 share the error title and differ only in the reason line.
                PrivateCardMail.showErrorDialog(mail, mail.getString(R.string.error_title_label) + "\n"
                        + mail.getString(R.string.pop_error));
                break;

            case 201:
                // Show confirm dialog
                PrivateCardMail.showConfirmDialog(mail, mail.getString(R.string.no_conn_email_reset_text));
                break;

            case 202:
                // Show confirm dialog
                PrivateCardMail.showConfirmDialog(mail, mail.getString(R.string.no_conn_tif_reset_text));
                break;

            default:
                // Any other code is ignored, leaving loading unchanged.
                break;
        }
    }
}
