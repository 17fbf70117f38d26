/*
 * Static facade over one SharedPreferences instance that stores app settings and the last
 * transaction amounts and result codes under fixed string keys. initPreferences must run before
 * any getter or setter, because every accessor dereferences the static preferences field, which
 * stays null until then and would raise NullPointerException. Each setter writes a single key and
 * calls commit, so the write has finished when it returns. Nothing in this class reads or persists
 * the public static fields; they are plain in-memory values.
 */
package unnamed;

import android.content.SharedPreferences;

import com.alnolix.pos.utils.App;

import java.util.ArrayList;
import java.util.Arrays;

public final class AppPreferences
{

	public static double amount;
	public static String company;
	public static int payResultCode;
	public static int timeout;
	public static int privateCardResultCode;
	public static boolean mailSent;
	public static String paymentAmount;
	public static String refundAmount;
	public static int reversalResultCode;
	public static boolean altreFunzioni;
	public static String operationType = "";
	public static String ticketText;
	public static int closePreAuthResultCode;
	public static int refundResultCode;
	/**
	 * Set only by initPreferences and shared by every accessor below.
	 */
	private static SharedPreferences preferences;
	/**
	 * Only these three keys are kept in fields; every other key is an inline literal, so renaming
	 * one means editing both the getter and the setter of its pair.
	 */
	private static String payResultKey = "PREFS_PAYRESULT";
	private static String reversalResultKey = "PREFS_REVERSALRESULT";
	private static String sdkResultKey = "PREFS_SDKRESULT";


	public static String getAltreFunzioniField(int index)
	{
		// Java evaluates arguments before the lookup runs, so the default is always computed. It
		// is the element at index of a string-array resource, which means an index outside that
		// array throws IndexOutOfBoundsException even when a value is stored. Keys are the fixed
		// prefix plus the decimal index: index 2 uses PREFS_KEY_ALTRE_FUNZIONI_CAMPO_2.
		return preferences.getString("PREFS_KEY_ALTRE_FUNZIONI_CAMPO_" + index, "" + new ArrayList(Arrays.asList(App.getContext().getResources().getStringArray(2131492864))).get(index));
	}

	public static void setAltreFunzioniField(int index, String value)
	{
		preferences.edit().putString("PREFS_KEY_ALTRE_FUNZIONI_CAMPO_" + index, value).commit();
	}

	public static String getAltreFunzioniValue(int index)
	{
		// Values use a different prefix from the labels, so index 2 reads
		// PREFS_KEY_ALTRE_FUNZIONI_CAMPO_VALUE_2, and a missing value comes back as an empty
		// string.
		return preferences.getString("PREFS_KEY_ALTRE_FUNZIONI_CAMPO_VALUE_" + index, "");
	}

	public static void setAltreFunzioniValue(int index, String value)
	{
		preferences.edit().putString("PREFS_KEY_ALTRE_FUNZIONI_CAMPO_VALUE_" + index, value).commit();
	}

	public static String getAzienda()
	{
		// A missing company yields null rather than the empty string the amount getters give, so
		// callers must check for null.
		return preferences.getString("PREFS_KEY_AZIENDA", null);
	}

	public static void setAzienda(String value)
	{
		preferences.edit().putString("PREFS_KEY_AZIENDA", value).commit();
	}

	public static String getLastPrivateCardsAmount()
	{
		return preferences.getString("PREFS_KEY_LAST_PRIVATECARDS_AMOUNT", "");
	}

	public static void setLastPrivateCardsAmount(String value)
	{
		preferences.edit().putString("PREFS_KEY_LAST_PRIVATECARDS_AMOUNT", value).commit();
	}

	public static String getLastClosePreauthAmount()
	{
		return preferences.getString("PREFS_KEY_LAST_CLOSE_PREAUTH_AMOUNT", "");
	}

	public static void setLastClosePreauthAmount(String value)
	{
		preferences.edit().putString("PREFS_KEY_LAST_CLOSE_PREAUTH_AMOUNT", value).commit();
	}

	public static String getLastPaymentAmount()
	{
		return preferences.getString("PREFS_KEY_LAST_PAYMENT_AMOUNT", "");
	}

	public static void setLastPaymentAmount(String value)
	{
		preferences.edit().putString("PREFS_KEY_LAST_PAYMENT_AMOUNT", value).commit();
	}

	public static Float getLastPaymentAmountFloat()
	{
		// This key is separate from the string amount, so the two values are independent. The
		// primitive is boxed into Float and is 0.0 when never set.
		return preferences.getFloat("PREFS_KEY_LAST_PAYMENT_AMOUNT_FLOAT", 0.0f);
	}

	public static void setLastPaymentAmountFloat(float value)
	{
		preferences.edit().putFloat("PREFS_KEY_LAST_PAYMENT_AMOUNT_FLOAT", value).commit();
	}

	public static String getLastPreauthAmount()
	{
		return preferences.getString("PREFS_KEY_LAST_PREAUTH_AMOUNT", "");
	}

	public static void setLastPreauthAmount(String value)
	{
		preferences.edit().putString("PREFS_KEY_LAST_PREAUTH_AMOUNT", value).commit();
	}

	public static String getLastRefundAmount()
	{
		return preferences.getString("PREFS_KEY_LAST_REFUND_AMOUNT", "");
	}

	public static void setLastRefundAmount(String value)
	{
		preferences.edit().putString("PREFS_KEY_LAST_REFUND_AMOUNT", value).commit();
	}

	public static int getPayResult()
	{
		// Returns 20 until a result has been stored; the reversal result uses the same fallback.
		return preferences.getInt(payResultKey, 20);
	}

	public static void setPayResult(int result)
	{
		preferences.edit().putInt(payResultKey, result).commit();
	}

	public static int getReversalResult()
	{
		return preferences.getInt(reversalResultKey, 20);
	}

	public static void setReversalResult(int result)
	{
		preferences.edit().putInt(reversalResultKey, result).commit();
	}

	public static int getScreenTimeout()
	{
		// Returns 180000 when the key holds no value; this class has no matching setter.
		return preferences.getInt("PREFS_KEY_SCREEN_TO", 180000);
	}

	public static void setSdkResult(int result)
	{
		preferences.edit().putInt(sdkResultKey, result).commit();
	}

	public static boolean isAltreFunzioni()
	{
		return preferences.getBoolean("PREFS_KEY_ALTRE_FUNZIONI", false);
	}

	public static boolean isDllDone()
	{
		try
		{
			// Only the exact stored string OK counts as done; any other value, or none, gives
			// false.
			boolean done = "OK".equals(preferences.getString("PREFS_KEY_DLL_DONE", ""));
			return done;
		}
		catch (Exception e)
		{
			// Any failure while reading is printed and reported as false, so this check does not
			// throw.
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isFatturaCheck()
	{
		return preferences.getBoolean("PREFS_KEY_FATTURA_CHECK", false);
	}

	public static boolean isGeo()
	{
		return preferences.getBoolean("PREFS_KEY_GEO", false);
	}

	public static void initPreferences()
	{
		// Built from the application context, so the instance does not depend on which screen made
		// the call.
		preferences = new SecurePreferences(App.getContext());
	}

	public static boolean isOp1Check()
	{
		return preferences.getBoolean("PREFS_KEY_OP1_CHECK", false);
	}

	public static void setOp1Check(boolean checked)
	{
		preferences.edit().putBoolean("PREFS_KEY_OP1_CHECK", checked).commit();
	}

	public static boolean isOp2Check()
	{
		return preferences.getBoolean("PREFS_KEY_OP2_CHECK", false);
	}

	public static void setOp2Check(boolean checked)
	{
		preferences.edit().putBoolean("PREFS_KEY_OP2_CHECK", checked).commit();
	}

	public static boolean isOp3Check()
	{
		return preferences.getBoolean("PREFS_KEY_OP3_CHECK", false);
	}

	public static void setOp3Check(boolean checked)
	{
		preferences.edit().putBoolean("PREFS_KEY_OP3_CHECK", checked).commit();
	}

	public static boolean isOrdineCheck()
	{
		return preferences.getBoolean("PREFS_KEY_ORDINE_CHECK", false);
	}

	public static void setOrdineCheck(boolean checked)
	{
		preferences.edit().putBoolean("PREFS_KEY_ORDINE_CHECK", checked).commit();
	}

	public static boolean isRicevutaCheck()
	{
		return preferences.getBoolean("PREFS_KEY_RICEVUTA_CHECK", false);
	}

	public static void setRicevutaCheck(boolean checked)
	{
		preferences.edit().putBoolean("PREFS_KEY_RICEVUTA_CHECK", checked).commit();
	}

	public static void setAltreFunzioni(boolean enabled)
	{
		preferences.edit().putBoolean("PREFS_KEY_ALTRE_FUNZIONI", enabled).commit();
	}

	public static void setDllDone(String value)
	{
		preferences.edit().putString("PREFS_KEY_DLL_DONE", value).commit();
	}

	public static void setFatturaCheck(boolean checked)
	{
		preferences.edit().putBoolean("PREFS_KEY_FATTURA_CHECK", checked).commit();
	}

	public static void setGeo(boolean enabled)
	{
		preferences.edit().putBoolean("PREFS_KEY_GEO", enabled).commit();
	}


}
