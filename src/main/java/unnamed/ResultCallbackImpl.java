/*
 * Handles an Integer result: every result re-enables the payment button and hides the amount
 * status. A result of 1 also shows the connection-failed alert with 10; a non-Integer result fails
 * at the cast.
 */
package unnamed;

import com.alnolix.pos.R;
import com.alnolix.pos.MainActivity;

public final class ResultCallbackImpl implements ResultCallback {
    private MainActivity activity;
    public ResultCallbackImpl(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object o) {
        Integer result = (Integer) o;
        activity.findViewById(R.id.buttonPagamento).setClickable(true);
        MainActivity.showAmountStatus(activity, false);
        if (result.intValue() == 1) {
            String s = activity.getString(R.string.atao_alert_connessione_fallita_continua_a_lampeggiare_rosso);
            MainActivity.showAlert(activity, activity.getString(R.string.errore_atao_80_titolo), s, activity.getString(R.string.atao_alert_chiudi), null, 10, android.R.drawable.ic_dialog_alert);
        }
    }
}
