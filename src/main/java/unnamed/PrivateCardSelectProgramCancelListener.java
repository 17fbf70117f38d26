package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.PrivateCardSelectProgram;

public final class PrivateCardSelectProgramCancelListener implements android.content.DialogInterface.OnClickListener {
    private PrivateCardSelectProgram program;

    public PrivateCardSelectProgramCancelListener(PrivateCardSelectProgram program) {
        this.program = program;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Acts only when dismissable. Clearing reportPending stops the reset listener from opening the
        // report afterwards.
        if (program.dismissable) {
            PrivateCardSelectProgram.restartWizard(program);
            program.reportPending = false;
        }
    }
}
