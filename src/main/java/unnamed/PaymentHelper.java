/*
 * Static helpers for the payment screens: dialogs built from string resources, receipt text from a
 * SimpleTransactionResponse, card masking, signature bytes and daily running totals. The totals
 * are kept in SecurePreferences under today's date in ddMMyy plus _PAY, _REV or _REF, so each day
 * starts from 0 and earlier days remain stored. The only instance member, registerDevices, maps
 * (vendor id, product id) pairs to driver classes by calling each driver's static
 * getSupportedDevices through reflection.
 */
package unnamed;

import com.alnolix.pos.R;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Pair;
import android.view.View;

import com.alnolix.pos.SignatureView;
import com.alnolix.pos.utils.App;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PaymentHelper {
    /**
     * LinkedHashMap keeps registration order. A later driver with the same pair replaces the
     * class, but the pair keeps its first position.
     */
    final Map devices = new LinkedHashMap();
    /**
     * Returns 0 when nothing has been added under today's key.
     */
    public static float getPayTotal() {
        SecurePreferences store = new SecurePreferences(App.getContext());
        return store.getFloat(getTodayKey() + "_PAY", 0);
    }

    public static AlertDialog showOkDialog(Context context) {
        return buildAndShowDialog(context, R.string.atao_alert_annulla_totale_titolo, R.string.atao_alert_annulla_totale_premere_ok, R.string.atao_alert_ok, null, 0, null, true);
    }

    public static AlertDialog showTitledDialog(Context context, int titleResId, int messageResId) {
        return buildAndShowDialog(context, titleResId, messageResId, 2131361840, null, 0, null, true);
    }

    /**
     * Shared builder for the fixed-text dialogs. A button id of 0 leaves that button out, and a
     * null listener makes the button simply dismiss the dialog. show() builds and displays the
     * dialog at once, so callers must be on the UI thread.
     */
    public static AlertDialog buildAndShowDialog(Context context, int titleResId, int messageResId, int positiveButtonResId, DialogInterface.OnClickListener positiveListener, int negativeButtonResId, DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleResId);
        builder.setMessage(messageResId);
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(null);
        if (positiveButtonResId != 0) {
            builder.setPositiveButton(positiveButtonResId, positiveListener);
        }
        if (negativeButtonResId != 0) {
            builder.setNegativeButton(negativeButtonResId, negativeListener);
        }
        return builder.show();
    }

    public static AlertDialog showMessageDialog(Context context, int titleResId, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleResId);
        builder.setMessage(message);
        // Not cancelable, so back press does nothing and only the positive button closes it.
        builder.setCancelable(false);
        builder.setPositiveButton(2131361840, null);
        return builder.show();
    }

    public static AlertDialog showConfirmDialog(Context context, DialogInterface.OnClickListener positiveListener) {
        return buildAndShowDialog(context, R.string.atao_alert_annulla_totale_titolo, R.string.atao_alert_annulla_totale_premere_ok, R.string.atao_alert_ok, positiveListener, 0, null, true);
    }

    public static AlertDialog showViewDialog(Context context, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.atao_alert_servizio_device);
        builder.setCancelable(false);
        builder.setView(view);
        builder.setPositiveButton(2131361840, null);
        return builder.show();
    }

    public static ProgressDialog showProgressDialog(Context context, int titleResId, int messageResId, int iconResId, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        String message = "";
        // A messageResId of 0 gives an empty message. Text that begins with <html> is converted by
        // Html.fromHtml to plain text without tags.
        if (messageResId != 0) {
            message = context.getString(messageResId);
            if (message != null && message.startsWith("<html>")) {
                message = Html.fromHtml(message).toString();
            }
        }
        return showProgressDialogWithMessage(context, titleResId, message, iconResId, cancelable, cancelListener);
    }

    public static ProgressDialog showProgressDialogWithMessage(Context context, int titleResId, String message, int iconResId, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // A titleResId or iconResId of 0 skips that field, and a null message leaves the message
        // unset.
        if (titleResId != 0) {
            progressDialog.setTitle(titleResId);
        }
        if (message != null) {
            progressDialog.setMessage(message);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(cancelListener);
        if (iconResId != 0) {
            progressDialog.setIcon(iconResId);
        }
        progressDialog.show();
        return progressDialog;
    }

    public static String buildReceiptText(SimpleTransactionResponse response, Context context) {
        // Values are joined with +, so a null field prints as the text null; a null dateTime
        // prints N/A through formatDateString.
        String text = "" + response.notesA + "\n";
        text = text + response.notesB + "\n";
        text = text + context.getString(2131362133) + " " + formatDateString(response.dateTime, "dd/MM/yy") + ", " + formatDateString(response.dateTime, "HH:mm") + "\n";
        text = text + context.getString(2131362134) + " " + response.terminalId + "\n";
        text = text + context.getString(2131362135) + " " + response.merchantId + "\n";
        text = text + context.getString(2131362136) + " " + response.stan + "\n";
        text = text + context.getString(2131362137) + " " + response.approvalCode + "\n";
        // The card number is masked, and the next line prints a fixed **** in place of its value.
        text = text + context.getString(2131362138) + " " + maskCardNumber(response.pan) + "\n";
        text = text + context.getString(2131362139) + " ****\n";
        text = text + context.getString(2131362140) + " " + response.acquirerCode + "\n";
        text = text + context.getString(2131362142) + " " + response.operationNumber + "\n";
        // The amount comes from the last stored payment, not from the response, so the receipt
        // matches the most recent value saved by the success path.
        return text + context.getString(2131362143) + " " + AppPreferences.getLastPaymentAmount();
    }

    // Keeps only the last four digits visible
    public static String maskCardNumber(String cardNumber) {
        // Null or empty input gives an empty string. Otherwise twelve asterisks go before the last
        // four characters whatever the length, so a 16-digit number ending 1234 shows as
        // ************1234.
        return cardNumber != null && cardNumber.length() != 0 ? "************" + cardNumber.substring(cardNumber.length() - 4, cardNumber.length()) : "";
    }

    /**
     * Parses the ten-digit day, month, year, hour, minute layout, where kk is hour 1 to 24, and
     * reformats it with formatPattern. Input that does not parse gives an empty string after the
     * stack trace is printed.
     */
    private static String formatDateString(String dateStr, String formatPattern) {
        if (dateStr == null) {
            return "N/A";
        }
        SimpleDateFormat inputFormat = new SimpleDateFormat("ddMMyykkmm");
        String formattedDate = "";
        try {
            Date date = inputFormat.parse(dateStr);
            SimpleDateFormat outputFormat = new SimpleDateFormat(formatPattern);
            formattedDate = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public static void addPayTotal(double amount) {
        SecurePreferences store = new SecurePreferences(App.getContext());
        // Read, add and write back on today's key: a stored 10.0 plus an amount of 2.5 commits
        // 12.5. The double is cast to float before the addition.
        float currentTotal = store.getFloat(getTodayKey() + "_PAY", 0);
        store.edit().putFloat(getTodayKey() + "_PAY", (float) amount + currentTotal).commit();
    }

    public static float getRevTotal() {
        SecurePreferences store = new SecurePreferences(App.getContext());
        return store.getFloat(getTodayKey() + "_REV", 0);
    }

    /**
     * Same pattern as addPayTotal, under the _REV key.
     */
    public static void addRevTotal(double amount) {
        SecurePreferences store = new SecurePreferences(App.getContext());
        float currentTotal = store.getFloat(getTodayKey() + "_REV", 0);
        store.edit().putFloat(getTodayKey() + "_REV", (float) amount + currentTotal).commit();
    }

    public static float getRefTotal() {
        SecurePreferences store = new SecurePreferences(App.getContext());
        return store.getFloat(getTodayKey() + "_REF", 0);
    }

    /**
     * Same pattern as addPayTotal, under the _REF key.
     */
    public static void addRefTotal(double amount) {
        SecurePreferences store = new SecurePreferences(App.getContext());
        float currentTotal = store.getFloat(getTodayKey() + "_REF", 0);
        store.edit().putFloat(getTodayKey() + "_REF", (float) amount + currentTotal).commit();
    }

    private static String getTodayKey() {
        // Uses the current date in the default time zone, so totals move to a new key at local
        // midnight.
        return new SimpleDateFormat("ddMMyy").format(new Date());
    }

    /**
     * Joins the two byte arrays of each coordinate entry, in order. Each entry must be a byte[][]
     * with at least two elements. Any failure while writing returns null instead of partial data;
     * an empty coordinate list gives an empty array.
     */
    public static byte[] signatureToBytes(SignatureView signatureView) {
        byte[] bytes = null;
        ArrayList coordinates = signatureView.getCoordinates();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < coordinates.size(); i++) {
                outputStream.write(((byte[][]) coordinates.get(i))[0]);
                outputStream.write(((byte[][]) coordinates.get(i))[1]);
            }
            outputStream.close();
        } catch (Exception e) {
            return bytes;
        }
        bytes = outputStream.toByteArray();
        return bytes;
    }

    /**
     * getSupportedDevices must be public and static, because it is invoked with a null target, and
     * must return a Map from Integer vendor ids to int[] product ids. Reflection failures are
     * rethrown as RuntimeException. Returns this so calls can be chained.
     */
    final PaymentHelper registerDevices(Class driverClass) {
        Method method;
        try {
            method = driverClass.getMethod("getSupportedDevices");
        } catch (SecurityException e) {
            throw new RuntimeException(e);
        }
        catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
        Map deviceMap;
        try {
            deviceMap = (Map) method.invoke(null);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }

        for (Object entryObj : deviceMap.entrySet()) {
            Map.Entry entry = (Map.Entry) entryObj;
            int vendorId = ((Integer) entry.getKey()).intValue();
            int[] productIds = (int[]) entry.getValue();
            // Each product id becomes its own key: vendor 1 with products {2, 3} adds (1,2) and
            // (1,3), both mapped to driverClass.
            for (int productId : productIds) {
                devices.put(Pair.create(vendorId, productId), driverClass);
            }
        }
        return this;
    }

}
