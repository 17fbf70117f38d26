/*
 * Runs the sale for AppPreferences.amount on a background thread and posts the response to
 * program.handler, using its resultCode unchanged as the message code and the response as msg.obj.
 */
package unnamed;

import com.alnolix.pos.PrivateCardSelectProgram;

public final class PrivateCardSelectProgramThread extends Thread {
    private PrivateCardSelectProgram program;

    public PrivateCardSelectProgramThread(PrivateCardSelectProgram program) {
        this.program = program;
    }

    @Override
    public final void run() {
        SimpleTransactionResponse localSimpleTransactionResponse = program.pcl.saleWithAdditionalData(AppPreferences.amount);
        program.handler.sendMessage(program.handler.obtainMessage(localSimpleTransactionResponse.resultCode, localSimpleTransactionResponse));
    }
}
