package unnamed;

import android.content.DialogInterface;

import com.alnolix.pos.PrivateCardSelectProgram;

public final class PrivateCardSelectProgramResetListener implements android.content.DialogInterface.OnClickListener {
    private PrivateCardSelectProgram program;

    public PrivateCardSelectProgramResetListener(PrivateCardSelectProgram program) {
        this.program = program;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Set only by code 20 with error text. Clearing reportPending makes a second tap do nothing.
        if (program.reportPending) {
            PrivateCardSelectProgram.openReport(program, "");
            program.reportPending = false;
        }
    }
}
