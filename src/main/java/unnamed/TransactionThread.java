package unnamed;

import com.alnolix.pos.R;
import com.alnolix.pos.MainActivity;

public final class TransactionThread extends Thread {
    private MainActivity activity;

    public TransactionThread(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Progress goes on first. saleWithAdditionalData blocks this thread. Its resultCode becomes
        // message.what, which MessageHandler switches on, and the response travels as obj.
        activity.handler.sendEmptyMessage(100);
        // The verify message is sent only when company is non-empty.
        if (AppPreferences.company != null && AppPreferences.company.length() > 0) {
            String msg = activity.getString(R.string.atao_alert_in_attesa_di_comunicazione_con_il_pos) + AppPreferences.getAltreFunzioniValue(1);
            activity.pcl.saveAdditionalData(msg);
        }
        SimpleTransactionResponse response = activity.pcl.saleWithAdditionalData(AppPreferences.amount);
        activity.handler.sendMessage(activity.handler.obtainMessage(response.resultCode, response));
    }
}
