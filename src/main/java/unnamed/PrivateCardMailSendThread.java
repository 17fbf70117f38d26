/*
 * Collects the mail form on a background thread into a RawMessage and a blank TextRecord. These go
 * through mail.pcl.sendEmail with six option values read from AppPreferences. It then clears those
 * options and refundAmount and posts the integer result to mail.handler as an empty message.
 */
package unnamed;

import com.alnolix.pos.PrivateCardMail;

public final class PrivateCardMailSendThread extends Thread {
    private PrivateCardMail mail;

    public PrivateCardMailSendThread(PrivateCardMail mail) {
        this.mail = mail;
    }

    @Override
    public final void run() {
        RawMessage localRawMessage = new RawMessage();
        localRawMessage.label = PrivateCardMail.getEmailField(mail).getText().toString();
        // Reference and phone are joined with no separator, e.g. "A12" and "555" give "A12555".
        localRawMessage.value = PrivateCardMail.getReferenceField(mail).getText()
                .toString() + PrivateCardMail.getPhoneField(mail).getText().toString();
        if (PrivateCardMail.isCvmRequired(mail)) {
            // When isCvmRequired is false, payload keeps its default.
            localRawMessage.payload = PrivateCardMail.getSignatureData(mail);
        }
        TextRecord localTextRecord = new TextRecord();
        localTextRecord.code = "";
        localTextRecord.description = "";

        EmailOptions options = new EmailOptions();
        options.option1 = AppPreferences.getAltreFunzioniValue(1);
        options.option2 = AppPreferences.getAltreFunzioniValue(2);
        options.option3 = AppPreferences.getAltreFunzioniValue(3);
        options.option4 = AppPreferences.getAltreFunzioniValue(4);
        options.option5 = AppPreferences.getAltreFunzioniValue(5);
        options.option6 = AppPreferences.getAltreFunzioniValue(6);

        int resultCode = mail.pcl.sendEmail(localRawMessage, localTextRecord, options);

        // RESET VALUES
        AppPreferences.refundAmount = "";
        AppPreferences.setAltreFunzioniValue(1, "");
        AppPreferences.setAltreFunzioniValue(2, "");
        AppPreferences.setAltreFunzioniValue(3, "");
        AppPreferences.setAltreFunzioniValue(4, "");
        AppPreferences.setAltreFunzioniValue(5, "");
        AppPreferences.setAltreFunzioniValue(6, "");

        // Only the code is posted; the handler gets no response object.
        mail.handler.sendEmptyMessage(resultCode);
    }
}
