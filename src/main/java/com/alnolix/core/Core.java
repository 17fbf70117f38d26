/*
 * Drives a payment terminal reached through a bound Android service (IPclService) and mirrors each
 * transaction's outcome into SharedPreferences. Public operations first check isServiceReady. The
 * transaction methods then re-read the terminal status through readStatus and gate on
 * configuration state "05", a matching terminal id and the stored LOGIN and shared_post_first_dll
 * flags. Next they send a framed byte command and spin on receiveMessage until responseReceived
 * turns true. After a captured receipt, paymentPending makes further transactions answer 98 until
 * sendTransaction builds the XML record, queues it in PendingTransactions and clears the flag. All
 * waiting uses Thread.sleep on the calling thread, while listener notifications are posted to the
 * main looper.
 */
package com.alnolix.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alnolix.pclservice.IPclService;
import com.alnolix.pclservice.PclService;
import com.alnolix.pclutilities.PclUtilities;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import unnamed.ContextHolder;
import unnamed.PendingTransactions;
import unnamed.StoredTransaction;
import unnamed.TerminalStatusRequest;
import unnamed.ByteResult;
import unnamed.AuthRequest;
import unnamed.InitRequest;
import unnamed.InitResult;
import unnamed.TermIdRequest;
import unnamed.WsReportBuilder;
import unnamed.WsMailBuilder;
import unnamed.EmailOptions;
import unnamed.PclListener;
import unnamed.DailyBatchResult;
import unnamed.RawMessage;
import unnamed.TextRecord;
import unnamed.MessageFieldReader;
import unnamed.SingletonHolder;
import unnamed.SocialInfo;
import unnamed.SimpleTransactionResponse;
import unnamed.ReportResponse;
import unnamed.CardInfoResponse;
import unnamed.PlainTransactionResponse;
import unnamed.ResultCode;
import unnamed.TransactionData;
import unnamed.ReceiptFieldReader;
import unnamed.TransactionStatus;
import unnamed.ExtendedTransactionResponse;
import unnamed.ProtocolFactory;
import unnamed.BackOfficeApi;
import unnamed.TaskStopper;
import unnamed.CoreConnectThread;
import unnamed.TaskStarter;
import unnamed.TaskFinisher;
import unnamed.CoreServiceConnection;
import unnamed.StateReceiver;
import unnamed.PollTask;
import unnamed.PreferencesStore;
import unnamed.ReportSettings;

/**
 * One instance per Context, but connected, stateReceiver, secondCounter and clientKey are static
 * and shared by every instance, so disconnect on one instance makes isServiceReady false for all
 * of them.
 */
public class Core {
	/**
	 * Raised only through setConnected and dropped by disconnect; isServiceReady returns false
	 * while it is false even if pclService is set.
	 */
	private static boolean connected = false;
	private Context context;
	private String packageName = "";
	/**
	 * Non-null from the moment bindService starts a bind, which turns later bindService calls into
	 * no-ops; disconnect clears it only when bound is also true.
	 */
	private CoreServiceConnection serviceConnection;
	/**
	 * Installed through setService; every method that talks to the terminal checks it for null
	 * first, and disconnect sets it back to null.
	 */
	private IPclService pclService;
	// Task di polling
	private PollTask pollTask;

	//Contiene i riferimenti tra PclListener e ServiceConnection connessi
	public Hashtable<PclListener, ServiceConnection> connections;

	/**
	 * responseReceived is the handshake for every wait loop: callers set it false before sending
	 * and receiveMessage sets it true once a non-empty reply not starting with 0xAA arrives.
	 * paymentPending is raised after a receipt is captured and blocks new transactions with 98
	 * until sendTransaction lowers it.
	 */
	private boolean responseReceived, paymentPending;
	/**
	 * Seconds value stamped into each formatted timestamp; formatTimestamp advances it through
	 * 1..59 and then wraps to 0.
	 */
	private static int secondCounter;
	/**
	 * Static, so the broadcast receiver is registered once for the process however many Core
	 * instances bind; disconnect unregisters it and nulls the field.
	 */
	private static StateReceiver stateReceiver = null;
	//This volatile field is used to notify when a thread is trying to bind a service
	private volatile boolean bindPending;
	/**
	 * Count of valid bytes in the 5000-byte array last returned by formatTicket; readTicket resets
	 * it to 0 before reading and uses it to size the receipt value.
	 */
	private int ticketLength;
	/**
	 * Compared with the key passed to startUpdate, which starts an update only on a match, and
	 * tested in getTicketText before any receipt text is built.
	 */
	private static String clientKey = "";

	/**
	 * Sent to the service as the FILE_NAME extra when binding and passed to PclUtilities in
	 * activateCompanion.
	 */
	private String pairingFileName;
	/**
	 * Together with the clientKey test, decides whether getTicketText returns the stored receipt
	 * lines; the constructor sets it true.
	 */
	private boolean ticketEnabled;
	/**
	 * disconnect unbinds only when this is true and sets it back to false after unbinding.
	 */
	public boolean bound;

	static {
		"0123456789abcdef".toCharArray();
		// The native library behind checkRootNative is loaded once when the class initialises,
		// before any instance exists, so the static root check can be called at any time.
		System.loadLibrary("rootcheck");
	}

	/**
	 * Implemented in the native library loaded by the static initialiser.
	 */
	public static native boolean checkRootNative();

	/**
	 * Static wrapper so callers use a plain Java method instead of the native declaration.
	 */
	public static boolean checkRoot() {
		return checkRootNative();
	}

	/**
	 * Constant false, so callers that test it always go on to run the root check.
	 */
	public static boolean isRootCheckSkipped() {
		return false;
	}

	/**
	 * Static and independent of any instance: once called, every Core treats the link as connected
	 * until some instance calls disconnect.
	 */
	public static void setConnected() {
		connected = true;
	}

	/**
	 * These static accessors take a Core and expose its private binding state and setters to code
	 * outside the class that holds only a reference to the instance.
	 */
	public static boolean isBindingPending(Core core)
	{
		return core.bindPending;
	}
	public static void clearBindPending(Core core)
	{
		core.bindPending = false;
	}
	/**
	 * Routes to the synchronized bindService, so concurrent callers still create at most one
	 * connection per Core.
	 */
	public static void connectService(Core core, String packageName, String fileName)
	{
		core.bindService(packageName,fileName);
	}
	public static Context getContext(Core core)
	{
		return core.context;
	}
	public static String getPackageName(Core core)
	{
		return core.packageName;
	}
	public static String getPairingFileName(Core core)
	{
		return core.pairingFileName;
	}
	/**
	 * The only path by which pclService gets set; until it is called, every terminal operation
	 * fails readiness and reports code 9.
	 */
	public static void setService(Core core, IPclService service)
	{
		core.pclService = service;
	}

	// Avvia il task di polling
	@SuppressLint("NewApi")
	private void startPolling() {
		// The bridge is requested only when a service is bound, but a new poll task is started
		// either way.
		if (pclService != null) {
			pclService.addDynamicBridge(6000, 1);
		}
		try {
			// A fresh PollTask is created on every call, and THREAD_POOL_EXECUTOR lets it run
			// alongside other AsyncTasks instead of queuing behind them on the default serial
			// executor. The transaction methods reset it after a 200 ms pause and stop it through
			// stopPolling.
			pollTask = new PollTask();
			pollTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	// Ferma il task di polling
	private void stopPolling() {
		// Stops the task created by the last startPolling; any exception from stop is printed and
		// swallowed so the caller's return path carries on.
		if (pclService != null) {

			try {
				pollTask.stop();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Static entry point to postFailure for code that holds only a Core reference.
	 */
	public static void notifyFailure(Core core)
	{
		core.postFailure();
	}

	/**
	 * Runs TaskStarter on the main looper, so its work happens on the UI thread whichever thread
	 * called this.
	 */
	public static void postStatusUpdate(Core core)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		TaskStarter runnable = new TaskStarter(core);
		handler.post(runnable);
	}

	/**
	 * Same main-thread posting as postStatusUpdate but with TaskFinisher; the terminal methods
	 * call it when a command cannot be sent or the terminal reports status 9.
	 */
	private void postFailure() {
		Handler handler = new Handler(Looper.getMainLooper());
		TaskFinisher runnable = new TaskFinisher(this);
		handler.post(runnable);
	}

	/**
	 * Acts only when exactly one listener is registered and the terminal is not ready. It then
	 * retries the update using the back-office URL and client key saved in preferences. If either
	 * is empty nothing happens, and the code returned by startUpdate is discarded.
	 */
	public final void connectIfNeeded() {
		if(connections.size() == 1 && !isServiceReady()) {
			String url = PreferencesStore.getInstance(context).get("shared_url_bo");
			String key = PreferencesStore.getInstance(context).get("shared_client_key");
			if(!"".equals(url) && !"".equals(key)) {
				startUpdate(url, key);
			}
		}
	}

	// Connessione al servizio di pagamento.
	private synchronized void bindService(String packageName, String fileName) {
		// synchronized plus the null check make repeated calls no-ops until disconnect clears
		// serviceConnection, so one Core never holds two bindings.
		if (serviceConnection == null) {
			// Raised before bindService so other threads checking isBindingPending see a bind
			// under way; it is lowered only through clearBindPending.
			bindPending = true;
			serviceConnection = new CoreServiceConnection(this);
			// The PACKAGE_NAME and FILE_NAME extras carry the values passed to connectService;
			// BIND_AUTO_CREATE starts the service if it is not already running.
			Intent intent = new Intent(context, PclService.class);
			intent.putExtra("PACKAGE_NAME", packageName);
			intent.putExtra("FILE_NAME", fileName);
			context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			// Registered only while the static field is null, so a second Core binding later
			// reuses the receiver already in place.
			if (stateReceiver == null) {
				stateReceiver = new StateReceiver(this);
				// Listens for the service's state-change action and for Bluetooth ACL
				// disconnections; RECEIVER_NOT_EXPORTED stops other apps from sending to it, while
				// system broadcasts such as the ACL one are still delivered.
				IntentFilter filter = new IntentFilter("com.alnolix.pclservice.intent.action.STATE_CHANGED");
				filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
				context.registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			}
		}
	}

	/**
	 * Its result is saved as the Amount preference by saveAmount and later read back into the XML
	 * record and the last-transaction response.
	 */
	private static String formatAmount(Double amount) {
		return String.format("", amount);
	}

	/**
	 * The extra replaceAll after formatting produces the value saveAmount stores under EURO.
	 */
	private static String formatAmountTrimmed(Double amount) {
		return String.format("", amount).replaceAll("", "");
	}

	/**
	 * commit writes synchronously, so sendTransaction reading these keys later sees the new
	 * values.
	 */
	private void saveAmount(String conteggio, String amountChar) {
		SharedPreferences payPreferences = PreferencesStore.getInstance(context).prefs;
		SharedPreferences.Editor edit = payPreferences.edit();
		edit.putString("EURO", conteggio);
		edit.putString("Amount", amountChar);
		edit.commit();
	}

	// true se la versione ECR è almeno 8.55
	private static boolean meetsMinimumVersion(String codEcr) {
		// Returns true only when the text parses as a number of at least 8.55. Example: "8.60"
		// parses to 8.6, 8.6 < 8.55 is false, negated to true; "8.50" gives false; "abc" throws
		// NumberFormatException, which is swallowed and leaves false.
		boolean lowecr = false;
		try {
			double ecrVersion = Double.parseDouble(codEcr);
			double num = 8.55;
			lowecr	 = ecrVersion  <  num;
			lowecr = !lowecr;
		} catch (NumberFormatException e) {
		}
		return lowecr;
	}

	/**
	 * The stored LOGIN value gates every transaction method, which answer 99 whenever it is not
	 * empty.
	 */
	private void saveLogin(String login) {
		PreferencesStore.getInstance(context).put("LOGIN", login);
	}

	/**
	 * Resets the receipt fields written by saveTransactionPrefs, saveReceiptPrefs and saveTicket.
	 * It also sets shared_status_complete to false, so getLastTransaction returns null until the
	 * next receipt is captured. login, activate and sendTransaction call it.
	 */
	private void clearTransactionPrefs() {
		SharedPreferences receiptSettings = PreferencesStore.getInstance(context).prefs;
		SharedPreferences.Editor recEdit = receiptSettings.edit();
		recEdit.putString("Result", "");
		recEdit.putString("OperationNumber", "");
		recEdit.putString("Timestamp", "");
		recEdit.putString("MerchantID", "");
		recEdit.putString("AcquirerID", "");
		recEdit.putString("OperationResult", "");
		recEdit.putString("BIN", "");
		recEdit.putString("", "");
		recEdit.putString("STAN", "");
		recEdit.putString("AuthorizationNumber", "");
		recEdit.putString("ApplicationType", "");
		recEdit.putString("transType", "");
		recEdit.putString("OperationType", "");
		recEdit.putString("Ticket", "");
		recEdit.putString("", "");

		// Written through PreferencesStore.put rather than the editor, and before recEdit.commit
		// runs.
		PreferencesStore.getInstance(context).put("shared_status_complete", false);
		recEdit.commit();
	}

	/**
	 * Single-key commit used right after a terminal reply, before readTicket and the receipt
	 * bookkeeping.
	 */
	private void saveOperationType(String optyp) {
		SharedPreferences payPreferences = PreferencesStore.getInstance(context).prefs;
		SharedPreferences.Editor edit = payPreferences.edit();
		edit.putString("OperationType", optyp);
		edit.commit();
	}

	/**
	 * Rewrites a raw receipt. The first 5 bytes are copied verbatim, then bytes from index 5 up to
	 * length-5 are scanned for markers. 0x1B ends the ticket at once; 0x7B, 0x7C, 0x7E, 0x7F and
	 * 0x5E open a field with type 1 to 5. 0x7D closes it and loads the type's replacement into the
	 * 25-byte buffer. When text lies between pos and the closer, it emits replacedStart, the whole
	 * buffer, that text, a double quote and replacedEnd. ticketLength receives the count of bytes
	 * written.
	 */
	private byte[] formatTicket(byte[] rawTicket) {
		int len = 0;
		int type = 0;
		int pos = 5;
		byte[] buffer = new byte[25];
		byte[] ls = new byte[] {'"'};
		byte[] cd = new byte[] {};
		byte[] tk = new byte[] {};
		byte[] replacedStart = new byte[]{};
		byte[] replacedEnd = new byte[]{};
		byte[] strNum1 = new byte[]{};
		byte[] strNum2 = new byte[]{};
		byte[] strTranData = new byte[]{};

		// Fixed 5000-byte output; only the first ticketLength bytes are meaningful and the rest
		// stays zero.
		byte[] formatTicket = new byte[5000];
		System.arraycopy(rawTicket, 0, formatTicket, len, 5);
		len += 5;
		pos = len;
		// Example: header in 0..4, 0x7B at 5, "ABCD" at 6..9, 0x7D at 10, input of at least 16
		// bytes. At 5 type becomes 1; at 10 pos goes from 5 to 6, the 25 buffer bytes land at
		// 5..29, "ABCD" at 30..33 and the quote at 34, so len is 35, pos 11 and type back to 0.
		for (int i = 5; i< rawTicket.length-5; i++)
		{

			// Any byte that is not one of the seven markers is skipped, so plain text reaches the
			// output only as the span copied when a 0x7D closes it.
			if (rawTicket[i]!= 0x7D && rawTicket[i]!= 0x7E && rawTicket[i]!= 0x7F && rawTicket[i]!= 0x7B && rawTicket[i]!= 0x7C && rawTicket[i]!= 0x5E && rawTicket[i]!= 0x1B)
				continue;

			switch (rawTicket[i])
			{
			// An early 0x1B returns immediately with ticketLength set, so anything after the
			// terminator is ignored.
			case 0x1b:
				ticketLength = len;
				return formatTicket;
			case 0x7B:
				type = 1;
				break;
			case 0x7C:
				type = 2;
				break;
			case 0x7E:
				type = 3;
				break;
			case 0x7F:
				type = 4;
				break;
			case 0x5E:
				type = 5;
				break;
			case 0x7D:
				// Type 0 means a 0x7D with no opener since the last close.
				switch (type) {
				case 0:
					String strBuff;
					try {
						// Type 0 reads the 24 bytes just before the closer and picks strNum2 when
						// they are all dots, strNum1 otherwise; i must be at least 24 or the
						// String constructor throws.
						strBuff = new String(rawTicket, i-24, 24, "UTF8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						strBuff=null;
					}
					if(strBuff.equals("........................")){
						System.arraycopy(strNum2, 0, buffer, 0, strNum2.length);
					}else
					{
						System.arraycopy(strNum1, 0, buffer, 0, strNum1.length);
					}

					break;
				case 1:
				case 3:
					System.arraycopy(tk, 0, buffer, 0, tk.length);
					// For typed fields pos moves one byte forward, so one byte at the start of the
					// span is not copied.
					pos++;
					break;
				case 2:
				case 4:
					System.arraycopy(cd, 0, buffer, 0, cd.length);
					pos++;
					break;
				case 5:
					System.arraycopy(strTranData, 0, buffer, 0, strTranData.length);
					pos++;
					break;
				}

				// i > pos is false for an empty span, such as an opener directly followed by its
				// closer, and then nothing is emitted for that field.
				if (i > pos)
				{
					System.arraycopy(replacedStart, 0, formatTicket, len, replacedStart.length);
					len += replacedStart.length;
					System.arraycopy(buffer, 0, formatTicket, len, buffer.length);
					len += buffer.length;
					// A span that itself starts with 0x7D gets only the replacement buffer and the
					// quote, without its raw bytes.
					if (rawTicket[pos] != 0x7D)
					{
						System.arraycopy(rawTicket, pos, formatTicket, len, i - pos);
						len += (i - pos);
					}
					System.arraycopy(ls, 0, formatTicket, len, ls.length);
					len += ls.length;
					System.arraycopy(replacedEnd, 0, formatTicket, len, replacedEnd.length);
					len += replacedEnd.length;
					// The next span begins right after this closer.
					pos = i + 1;
				}
				type = 0;
				break;

			default:
				break;
			}
		}

		// Reached when no 0x1B appears before the scan limit; the last 5 input bytes are never
		// examined.
		ticketLength = len;
		return formatTicket;
	}

	/**
	 * Stores the parsed reply fields for the receipt record. An empty or null timestamp is
	 * replaced by the terminal clock via readStatus(true), a full status round-trip that may post
	 * a failure. The PAN is split into its first six characters as BIN and a masked form keeping
	 * the last four; a PAN shorter than six characters throws. Example: "4111111111111111" gives
	 * BIN "411111" and "***************1111".
	 */
	private void saveTransactionPrefs(int resultcode,
			String timestamp,
			String merchantId,
			String acquirerID,
			String opnum,
			String pan,
			String stan,
			String auno,
			String cartType,
			String result) {
		SharedPreferences receiptSettings = PreferencesStore.getInstance(context).prefs;
		SharedPreferences.Editor recEdit = receiptSettings.edit();
		if (resultcode == 20)
			recEdit.putString("Result", "");
		else
			recEdit.putString("Result", "");
		recEdit.putString("OperationNumber", opnum);
		if (timestamp == null || timestamp.length() == 0)
			timestamp = readStatus(true).dateTime;
		// formatTimestamp also overwrites the seconds with the rolling counter, and gives an empty
		// string if parsing fails.
		recEdit.putString("Timestamp",formatTimestamp(timestamp, ""));
		recEdit.putString("MerchantID", merchantId);
		recEdit.putString("AcquirerID", acquirerID);
		// A null result leaves whatever OperationResult was stored before.
		if (result != null)
			recEdit.putString("OperationResult", result);
		if (pan != null){
			String tmp = "***************" + pan.substring(pan.length() - 4, pan.length());
			recEdit.putString("BIN", pan.substring(0,6));
			recEdit.putString("", tmp);
		}
		else{
			recEdit.putString("BIN", "");
			recEdit.putString("", "");}
		recEdit.putString("STAN", stan);
		recEdit.putString("AuthorizationNumber", auno);
		recEdit.putString("ApplicationType", "");
		recEdit.putString("transType", cartType);
		recEdit.commit();
	}

	/**
	 * Writes the same fields as saveTransactionPrefs. refund, voidTransaction and reverseSale call
	 * it before readTicket, so the fields are stored even when no receipt follows.
	 */
	private void saveReceiptPrefs(int resultcode,
			String timestamp,
			String merchantId,
			String acquirerID,
			String opnum,
			String pan,
			String stan,
			String auno,
			String cartType,
			String result) {
		SharedPreferences receiptSettings = PreferencesStore.getInstance(context).prefs;
		SharedPreferences.Editor recEdit = receiptSettings.edit();
		if (resultcode == 20)
			recEdit.putString("Result", "");
		else
			recEdit.putString("Result", "");
		recEdit.putString("OperationNumber", opnum);
		if (timestamp == null || timestamp.length() == 0)
			timestamp = readStatus(true).dateTime;
		recEdit.putString("Timestamp",formatTimestamp(timestamp, ""));
		recEdit.putString("MerchantID", merchantId);
		recEdit.putString("AcquirerID", acquirerID);
		if (result != null)
			recEdit.putString("OperationResult", result);
		if (pan != null){
			String tmp = "***************" + pan.substring(pan.length() - 4, pan.length());
			recEdit.putString("BIN", pan.substring(0,6));
			recEdit.putString("", tmp);
		}
		else{
			recEdit.putString("BIN", "");
			recEdit.putString("", "");}
		recEdit.putString("STAN", stan);
		recEdit.putString("AuthorizationNumber", auno);
		recEdit.putString("ApplicationType", "");
		recEdit.putString("transType", cartType);
		recEdit.commit();
	}

	/**
	 * Rebuilds the receipt as markup lines. For each "value=" in pticket, it takes the text from
	 * seven characters after it to one before the next "/>", dropping the opening quote and the
	 * character before "/>". &, > and < become numeric entities, & first so the new entities are
	 * not escaped again. Example: value="A&B"/> yields A&#38;B. A null pticket is stored as null,
	 * which SharedPreferences treats as removing the key.
	 */
	private void saveTicket(String pticket, String cardType) {
		SharedPreferences receiptSettings = PreferencesStore.getInstance(context).prefs;
		SharedPreferences.Editor recEdit = receiptSettings.edit();
		String ticket ="";
		if(pticket != null){
			int posi = 0;
			while(posi!=-1){
				posi = pticket.indexOf("value=", posi);
				if(posi!=-1){
					String val = pticket.substring(posi+7,pticket.indexOf("/>", posi)-1 );
					String encVal = val.replace("&", "&#38;").replace(">", "&#62;").replace("<", "&#60;");
					String newLine = "<Line Sign=\"0\" Fr=\"n1\" value=\"" +		encVal	+"";
					ticket = ticket.concat(newLine);
					// Advancing past "value=" makes the next indexOf find the following
					// occurrence; a "value=" with no later "/>" gives an end index of -2 and
					// substring throws.
					posi+="value=".length();
				}
			}
			recEdit.putString("Ticket", ticket);
		}else
			recEdit.putString("Ticket", pticket);
		recEdit.putString("", cardType);
		recEdit.commit();
	}

	/**
	 * The size argument only sets an initial array that getBytes replaces, so the result is as
	 * long as the UTF-8 encoding, not size. Callers copy the whole result into fixed slots, so the
	 * text must fit its slot, and a null message throws NullPointerException.
	 */
	private static byte[] toBytes(String message, int size)
	{
		byte[] outputBytes = new byte[size];
		try {
			outputBytes = message.getBytes("utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return outputBytes;
	}

	/**
	 * Parses timestamp with one pattern and re-renders it with format; on any parse or pattern
	 * error the exception is printed and an empty string is returned. Each successful parse
	 * advances the shared secondCounter and uses it as the seconds value, so records from the same
	 * minute differ: at 58 the next call stamps 59, and the one after wraps to 0.
	 */
	private static String formatTimestamp(String timestamp, String format)
	{

		String resultFormat = "";

		SimpleDateFormat sdf = new SimpleDateFormat
				("");
		Date d;
		try {
			d = sdf.parse(timestamp);

			if (++secondCounter == 60) {
				secondCounter = 0;
			}
			d.setSeconds(secondCounter);

			SimpleDateFormat myFormat = new SimpleDateFormat(format);
			resultFormat = myFormat.format(d);
		} catch (Exception e) {

			e.printStackTrace();
		}

		return resultFormat;
	}

	/**
	 * In the formatted amount, spaces turn into '0' and the decimal separator is removed: comma
	 * first, then dot, since String.format follows the default locale. The text is also cut at
	 * index 13. The result is 12 ASCII digits whenever the separator lies before index 13, which
	 * matches the 12-byte amount slot of the frames built here. With neither separator, pos is -1
	 * and substring throws.
	 */
	private static byte[] formatAmountBytes(double amount)
	{
		String strAmount = String.format("", Double.valueOf(amount)).replace(' ', '0');
		int pos = strAmount.indexOf(',');
		if (pos < 0)
			pos = strAmount.indexOf('.');
		strAmount = strAmount.substring(0, pos) + strAmount.substring(pos+1,13);
		return strAmount.getBytes();
	}

	/**
	 * The request is cloned so whatever the service writes into the array while sending cannot
	 * alter the caller's frame; messageLength is filled by the service and the boolean from
	 * sendRaw is returned unchanged.
	 */
	private boolean sendMessage(byte[] message)
	{
		byte[] originalRequest =  message.clone();
		int[] messageLength = new int[1];
		boolean res = sendRaw(originalRequest, messageLength);
		if ( res)
		{
			switch (originalRequest[1])
			{
			case 0x04:
				String strAmount;
				strAmount = new String(originalRequest,3, messageLength[0]-3);

				break;

			case 0x07:
				String termid;
				termid=new String(originalRequest,1,messageLength[0]-1);
				break;
			}
		}
		return res;
	}

	/**
	 * Returns the service's own result, or false when no service is bound or the call throws. A
	 * zero length clears responseReceived; a non-empty reply sets it unless its first byte is
	 * 0xAA, in which case the flag keeps its value and wait loops go on polling. The loops watch
	 * the flag rather than this return value.
	 */
	private boolean receiveMessage(byte[] outputBuffer, int[] outputLength)
	{
		boolean ret = false;
		if (pclService != null)
		{
			try {
				ret = pclService.receiveMessage(outputBuffer, outputLength);
			} catch (Exception e) {

				e.printStackTrace();
			}
			if (outputLength[0] == 0)
				responseReceived = false;
			else
			{
				if (outputBuffer[0] != (byte)0xaa)
					responseReceived = true;
			}
		}
		return ret;
	}

	/**
	 * Only stores references and defaults; no binding is started here, so isServiceReady is false
	 * after construction.
	 */
	public Core(Context ctx)
	{
		this.context = ctx;
		this.responseReceived = false;
		this.paymentPending = false;
		bindPending = false;
		ticketLength = 0;
		this.packageName = this.context.getPackageName();
		this.pairingFileName = "pairing_addr.txt";
		this.connections = new Hashtable<PclListener, ServiceConnection>();
		this.ticketEnabled = true;
		this.bound = false;
	}

	/**
	 * Looks only at key names: any key starting with transaction_data_ counts, whatever its value,
	 * which is the prefix sendTransaction uses when queuing a record.
	 */
	public final boolean hasPendingTransactions() {
		SharedPreferences preferences = PendingTransactions.getInstance(context).prefs;
		Map<String,?> keys = preferences.getAll();
		for(String k : keys.keySet()) {
			if(k != null && k.startsWith("transaction_data_")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tries to send each queued entry in map order and stops at the first whose send returns 2, so
	 * later entries are not tried on that pass; any other return code counts as sent.
	 */
	public final boolean allTransactionsSent() {
		PendingTransactions benPosPref = PendingTransactions.getInstance(context);
		SharedPreferences preferences = benPosPref.prefs;
		Map<String,?> keys = preferences.getAll();
		for (String k:keys.keySet()) {
			if(k != null && k.startsWith("transaction_data_")
					&& new StoredTransaction(preferences, k, (String) keys.get(k)).send(benPosPref.context, benPosPref.trxCode) == 2) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The binding and receiver are released first and TaskStopper is posted to the main looper.
	 * Only then are pclService and the shared connected flag cleared, after which isServiceReady
	 * reports false in every instance.
	 */
	public final void disconnect() {
		if (serviceConnection != null && bound) {
			context.unbindService(serviceConnection);
			serviceConnection = null;
			bound = false;
		}

		if (stateReceiver != null) {
			context.unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
		Handler handler = new Handler(Looper.getMainLooper());
		TaskStopper runnable = new TaskStopper(this);
		handler.post(runnable);

		pclService = null;
		connected = false;

	}

	/**
	 * Accepts up to 93 characters and returns 0; the next sale or saleWithAdditionalData reads and
	 * clears the value. Null or longer text returns 1 and keeps the previous value. The limit
	 * counts characters, so non-ASCII text may exceed 93 bytes, which the older-terminal branch of
	 * the sale methods cuts to 93 bytes.
	 */
	public final int saveAdditionalData(String data) {
		int result;
		if (data != null && data.length() <= 93) {
			PreferencesStore.getInstance(context).put("shared_additional_data", data);
			result = 0;
		} else {
			result = 1;
		}
		return result;
	}

	/**
	 * Needs all of: a service object, the static connected flag, a successful serverStatus call
	 * and a status byte of 0x10. Wait loops call it on every round, so each 250 ms poll also
	 * queries the service status.
	 */
	public final boolean isServiceReady() {
		boolean ret = false;
		if (pclService != null) {
			byte[] status = new byte[1];
			if (connected == true && pclService.serverStatus(status) && status[0] == 0x10) {
				return true;
			}
		}
		return ret;
	}

	// Vendita con dati aggiuntivi
	public final SimpleTransactionResponse saleWithAdditionalData(double amount) {
		// Recupero valore dati aggiuntivi salvato nelle Shared Preferences
		String additionalData = PreferencesStore.getInstance(context).get("shared_additional_data");
		// Dopo aver recuperato il valore, lo voglio mettere a "" nelle shared preferences in attesa della prossima volta
		PreferencesStore.getInstance(context).put("shared_additional_data", "");

		// oggetto risposta
		SimpleTransactionResponse res = new SimpleTransactionResponse();

		// se è in corso un pagamento -> restituisci 98
		if (this.paymentPending) {
			// The additional data was already read and cleared above, so even this early return
			// consumes it.
			res.resultCode = 98;
		} else { if (isServiceReady()) {
			// recupero termid dalle preferences
			String termid = PreferencesStore.getInstance(context).get("Termid");
			// Servizio di pagamento
			TransactionData status = readStatus(false);
			// Up to three status reads 300 ms apart wait for configuration state "05";
			// readStatus(false) means a failed status send here does not post a failure.
			int checkCount = 1;
			while (!(status.posConfigState != null && status.posConfigState.equals("05")) && checkCount < 3) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				status = readStatus(false);
				checkCount++;
			}
			// A null state means no status record was decoded, either because the service dropped
			// or because the request could not be sent.
			if (status.posConfigState == null) {
				res.resultCode = 9;
				return res;
			}

			if (!"05".equals(status.posConfigState)) {
				res.resultCode = 96;
				return res;
			}

			if (status.status == 9) {
				postFailure();
				res.resultCode = 9;
				return res;
			}

			// A null terminal id in the status is not treated as a mismatch; only a non-null id
			// differing from the stored Termid gives 97.
			if (status.terminalId != null && !status.terminalId.equals(termid)) {
				res.resultCode = 97;
				return res;
			}

			String enabledLogin = PreferencesStore.getInstance(context).get("LOGIN");
			String postedDll = PreferencesStore.getInstance(context).get("shared_post_first_dll");
			// The pending first-DLL flag is tested before LOGIN, so 95 wins when both are set.
			if(!postedDll.equals("")){
				res.resultCode = 95;
				return res;
			}

			if (!enabledLogin.equals("")) {
				res.resultCode = 99;
				return res;
			}
			else {
				// Polling starts only once every check has passed, and each return below this
				// point stops it first.
				startPolling();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// reset follows a 200 ms pause after the task was launched.
				pollTask.reset();
				byte[] readBuffer = new byte[255];
				// Seventeen ASCII '0' bytes; the newer frame places them at 15..31, between the
				// amount and the additional data.
				byte[] ticket  = new byte[]{48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48};
				int[] len = new int[1];
				responseReceived = false;
				String code;
				// Same amount encoding as formatAmountBytes, done inline: 12 digits without
				// separator, copied to bytes 3..14.
				code = String.format("", Double.valueOf(amount)).replace(' ', '0');
				int pos = code.indexOf(',');
				if (pos < 0)
					pos = code.indexOf('.');
				code = code.substring(0, pos) + code.substring(pos+1,13);
				byte[] codeBuffer = null;
				// Terminals reporting ECR version 8.55 or later get command 0x2E with a 32-byte
				// header and uncapped additional data from byte 32. Older ones get command 0x04
				// and a 15-byte frame, with additional data from byte 32 cut to 93 bytes for at
				// most 125 bytes overall. Example: "ABC" on a newer terminal gives a 35-byte
				// frame: 0x1A, 0x2E, 0x20, amount in 3..14, '0' filler in 15..31, "ABC" in 32..34.
				if (meetsMinimumVersion(status.ecrAppVersion)) {
					if(additionalData != null && additionalData.length() > 0){
						codeBuffer = new byte[300];
						codeBuffer[15]= 0;
						if (additionalData != null && additionalData.length() > 0)
						{
							byte[] addDat = additionalData.getBytes();
							// The frame is reallocated here to exactly 32 header bytes plus the
							// data length.
							codeBuffer = new byte[addDat.length+32];
							codeBuffer[15]= 0;
							for (int i = 0; i < addDat.length; i++) {
								codeBuffer[i+32]=addDat[i];
							}
						}
					}
					else{
						codeBuffer = new byte[32];
					}
					codeBuffer[0]=0x1A;
					codeBuffer[1]=0x2E;
					codeBuffer[2]=0x20;
					System.arraycopy(code.getBytes(), 0, codeBuffer , 3, code.length());
					System.arraycopy(ticket, 0, codeBuffer, 15, ticket.length);
				} else {
					// In the older branch bytes 15..31 stay zero because the filler is not copied.
					if(additionalData != null && additionalData.length() > 0){
						codeBuffer = new byte[125];
						codeBuffer[15]= 0;
						if (additionalData != null && additionalData.length() > 0)
						{
							byte[] addDat = additionalData.getBytes();
							if(addDat.length<=93){
								codeBuffer = new byte[addDat.length+32];
								codeBuffer[15]= 0;
								for (int i = 0; i < addDat.length; i++) {
									codeBuffer[i+32]=addDat[i];
								}
							}else{
								codeBuffer = new byte[125];
								codeBuffer[15]= 0;
								for (int i = 0; i < 93; i++) {
									codeBuffer[i+32]=addDat[i];
								}
							}
						}
					}
					else{
						codeBuffer = new byte[15];
					}
					codeBuffer[0]=0x1A;
					codeBuffer[1]=0x04;
					codeBuffer[2]=0x20;
					System.arraycopy(code.getBytes(), 0, codeBuffer , 3, code.length());
				}
				// A failed send posts a failure, stops polling and returns 9.
				if(sendMessage(codeBuffer))
				{
					// No time limit: the loop ends only when a reply arrives or isServiceReady
					// fails, checking every 250 ms.
					while (!responseReceived)
					{
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if (!isServiceReady())
						{
							res.resultCode = 9;
							stopPolling();
							return res;
						}
						receiveMessage(readBuffer, len);
					}
					stopPolling();

					res.parse(readBuffer);

					try {
						Thread.sleep(300);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					// A description of 24 spaces becomes "Timeout Scaduto" and one of 24 zeros
					// "Transazione Annullata", which the checks below treat as final.
					if(res.resultDescription != null && res.resultDescription.equals("                        ")){
						res.resultDescription = "Timeout Scaduto";
					}
					else if(res.resultDescription != null && res.resultDescription.equals("000000000000000000000000")){
						res.resultDescription = "Transazione Annullata";
					}
					//Check if response was valid
					if(res.stan != null && res.operationNumber != null && res.actionCode != null &&
							("000000".equals(res.stan)) && ("000000".equals(res.operationNumber)) && (!"165".equals(res.actionCode))){
						// A reply whose STAN and operation number are both "000000", with an
						// action code other than "165", is returned as is. No receipt is read and
						// nothing is stored; cancellation and timeout descriptions end the same
						// way.
						return res;
					}
					else if(res.resultDescription != null && (res.resultDescription.equals("transazione annullata 03") ||
							res.resultDescription.equals("Timeout Scaduto") || res.resultDescription.equals("Transazione Annullata"))){
						return res;
					}

					saveOperationType("");
					this.savePreAuth("", "", "");
					// Only offset 0 from readTicket counts as a captured receipt; otherwise the
					// reply is returned with no stored prefs and paymentPending stays false.
					ReceiptFieldReader receipt = readTicket();
					if (receipt.offset == 0){
						paymentPending = true;
						if ("1".equals(receipt.text)) {
							res.cardType = "3";
						}
						if (res.dateTime == null)
							res.dateTime = readStatus(true).dateTime;
						// Character ranges 30..52 and 88..110 of the receipt value become the two
						// note lines; a value shorter than 111 characters throws
						// StringIndexOutOfBoundsException.
						res.notesA = receipt.value.substring(30, 53);
						res.notesB = receipt.value.substring(88, 111);
						PreferencesStore.getInstance(context).put("PREFS_KEY_FIRST_LINE", res.notesA);
						PreferencesStore.getInstance(context).put("PREFS_KEY_SECOND_LINE", res.notesB);
						saveAmount(formatAmountTrimmed(amount), formatAmount(amount));
						// Transaction fields are written only after a receipt was captured; the
						// approval code and shared_status_complete then let getLastTransaction
						// return this record.
						saveTransactionPrefs(res.resultCode,
								res.dateTime,
								res.merchantId,
								res.acquirerCode,
								res.operationNumber,
								res.pan,
								res.stan,
								res.approvalCode,
								res.transType,
								res.resultCode == 20 ? "" : "");
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						PreferencesStore.getInstance(context).put("PREFS_KEY_LAST_PAYMENT_AUT", res.approvalCode);
						PreferencesStore.getInstance(context).put("shared_status_complete", true);
						saveTicket(receipt.value, res.cardType);
					}
					return res;
				}
				postFailure();
				res.resultCode = 9;
				stopPolling();
				return res;
			}
		}
		else {
			res.resultCode = 9;
		}
		}
		return res;
	}

	/**
	 * When the clientKey test and ticketEnabled both pass, each "value=" entry of the stored
	 * Ticket adds its text plus a newline. The text runs from seven characters after "value=" to
	 * one before the next "/>". Entities escaped by saveTicket are left as they are, and otherwise
	 * an empty string is returned.
	 */
	public final String getTicketText() {
		String ticket ="";
		if(clientKey.equals("") && ticketEnabled == true){
			String pticket = PreferencesStore.getInstance(context).get("Ticket");
			int posi = 0;
			while(posi!=-1){
				posi = pticket.indexOf("value=", posi);
				if(posi!=-1){
					String val = pticket.substring(posi+7,pticket.indexOf("/>", posi)-1 );
					String newLine = val + "\n";
					ticket = ticket.concat(newLine);
					posi+="value=".length();
				}
			}
		}
		return ticket;
	}

	/**
	 * Termid, PartitaIVA, USER2 and PREFS_KEY_BRAND are written by activate after a successful
	 * initialisation; these getters read preferences only and never contact the terminal.
	 */
	public final String getTermId() {
		return PreferencesStore.getInstance(context).get("Termid");
	}

	public final String getPartitaIva() {
		return PreferencesStore.getInstance(context).get("PartitaIVA");
	}

	public final String getUser2() {
		return PreferencesStore.getInstance(context).get("USER2");
	}

	/**
	 * Uses the same package name and pairing file as the service binding and returns the
	 * PclUtilities code unchanged.
	 */
	public final int activateCompanion(String key) {
		PclUtilities p = new PclUtilities(context, packageName, pairingFileName);

		return p.ActivateCompanion(key);
	}

	public final String getBrand() {
		return PreferencesStore.getInstance(context).get("PREFS_KEY_BRAND");
	}

	/**
	 * Card-based refund sent through sendCommand, without the poll task the sale methods use.
	 * Gating matches the sales except that status is read with readStatus(true), so a failed
	 * status send posts a failure. A pending first-DLL flag answers 3 instead of 95.
	 */
	public final CardInfoResponse refund(double amount, String pan) {
		CardInfoResponse res = new CardInfoResponse();

		// Se un pagamento è in corso, restituisci 98
		if (paymentPending) {
			res.resultCode = 98;
		} else { if (isServiceReady()) {

			// Recupera Terminal id dalle preferenze
			String termid = PreferencesStore.getInstance(context).get("Termid");
			// Status servizio di pagamento
			TransactionData status = readStatus(true);
			// Same three-try wait for configuration state "05", 300 ms apart.
			int checkCount = 1;
			while (!(status.posConfigState != null && status.posConfigState.equals("05")) && checkCount < 3) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				status = readStatus(true);
				checkCount++;
			}
			if (status.posConfigState == null) {
				res.resultCode = 9;
				return res;
			}
			if (!"05".equals(status.posConfigState)) {
				res.resultCode = 96;
				return res;
			}

			if (status.status == 9) {
				postFailure();
				res.resultCode = 9;
				return res;
			}

			if (status.terminalId != null && !status.terminalId.equals(termid)) {
				res.resultCode = 97;
				return res;
			}

			String enabledLogin = PreferencesStore.getInstance(context).get("LOGIN");

			String postedDll = PreferencesStore.getInstance(context).get("shared_post_first_dll");
			if(!postedDll.equals("")){
				res.resultCode = 3;
				return res;
			}
			if (enabledLogin.equals("")) {
				// 142-byte frame: 0x1A, 0x25, 0x03, the 12 amount digits in 3..14 and the PAN in
				// UTF-8 from byte 15, leaving room for 127 PAN bytes. A longer PAN makes arraycopy
				// throw, and a null PAN throws NullPointerException.
				int codeLength = 142;
				byte[] codeBuffer = new byte[codeLength];
				byte[] readBuffer = new byte[255];
				codeBuffer[0]=0x1A;
				codeBuffer[1]=0x25;
				codeBuffer[2]=0x03;
				// -- Inserisco l'importo in formato byte[]
				byte[] amountBytes = formatAmountBytes(amount);
				System.arraycopy(amountBytes, 0, codeBuffer, 3, amountBytes.length);
				byte[] addbuff = new byte[128];
				try {
					addbuff = pan.getBytes("utf8");
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
				System.arraycopy(addbuff, 0, codeBuffer, 15, addbuff.length);

				// sendCommand returns 0 only after a reply has been received into readBuffer; any
				// other value becomes 9.
				int result = sendCommand(codeBuffer, readBuffer);
				if (result != 0) {
					res.resultCode = 9;
					return res;
				}
				res.parseCardInfo(readBuffer);
				if(res.resultDescription != null && res.resultDescription.equals("                        ")){
					res.resultDescription = "Timeout Scaduto";
				}
				else if(res.resultDescription != null && res.resultDescription.equals("000000000000000000000000")){
					res.resultDescription = "Transazione Annullata";
				}
				saveOperationType("");
				// The reply is stored before readTicket, so receipt fields are saved even if no
				// receipt arrives.
				saveReceiptPrefs(res.resultCode,
						res.dateTime,
						res.merchantId,
						res.acquirerCode,
						res.operationNumber,
						res.pan,
						res.stan,
						res.approvalCode,
						res.transType,
						res.resultCode == 20 ? "" : "");
				// savePreAuth strips leading '0' characters from its second argument, here the
				// card number; the expiry date is stored as the code only when the result is not
				// 20.
				if (res.resultCode == 20) {
					this.savePreAuth("", res.getCardNumber(), "");
				}
				else {
					this.savePreAuth(res.getExpiryDate(), res.getCardNumber(), "");
				}
				PreferencesStore.getInstance(context).put("PREFS_KEY_LAST_PAYMENT_AUT", res.approvalCode);
				ReceiptFieldReader receipt = readTicket();
				// As in the sale methods, offset 0 marks a captured receipt, raises paymentPending
				// and stores the note lines, amount and markup ticket.
				if (receipt.offset == 0){
					paymentPending = true;
					if ("1".equals(receipt.text)) {
						res.cardType = "3";
					}
					if (res.dateTime == null)
						res.dateTime = readStatus(true).dateTime;
					res.notesA = receipt.value.substring(30, 53);
					res.notesB = receipt.value.substring(88, 111);
					PreferencesStore.getInstance(context).put("PREFS_KEY_FIRST_LINE", res.notesA);
					PreferencesStore.getInstance(context).put("PREFS_KEY_SECOND_LINE", res.notesB);
					PreferencesStore.getInstance(context).put("shared_status_complete", true);
					saveAmount(formatAmountTrimmed(amount), formatAmount(amount));
					saveTicket(receipt.value, res.cardType);
				}

				return res;
			} else {
				res.resultCode = 99;
				return res;
			}
		} else {
			res.resultCode = 9;

		}
		}
		return res;
	}

	/**
	 * Refund with three extra text fields, using the poll task and wait loop of the sale methods
	 * instead of sendCommand; the gating is the same as the card refund above.
	 */
	public final ReportResponse refund(double amount, String pan, String extraData,
			String extraData1, String extraData2) {
		ReportResponse res = new ReportResponse();

		// Se un pagamento è in corso, restituisci 98
		if (paymentPending) {
			res.resultCode = 98;
		} else { if (isServiceReady()) {

			// Recupera Terminal id dalle preferenze
			String termid = PreferencesStore.getInstance(context).get("Termid");
			// Status servizio di pagamento
			TransactionData status = readStatus(true);
			int checkCount = 1;
			while (!(status.posConfigState != null && status.posConfigState.equals("05")) && checkCount < 3) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				status = readStatus(true);
				checkCount++;
			}
			if (status.posConfigState == null) {
				res.resultCode = 9;
				return res;
			}
			if (!"05".equals(status.posConfigState)) {
				res.resultCode = 96;
				return res;
			}

			if (status.status == 9) {
				postFailure();
				res.resultCode = 9;
				return res;
			}

			if (status.terminalId != null && !status.terminalId.equals(termid)) {
				res.resultCode = 97;
				return res;
			}

			String enabledLogin = PreferencesStore.getInstance(context).get("LOGIN");

			String postedDll = PreferencesStore.getInstance(context).get("shared_post_first_dll");
			if(!postedDll.equals("")){
				res.resultCode = 3;
				return res;
			}
			if (enabledLogin.equals("")) {
				startPolling();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				pollTask.reset();
				// 216-byte frame: 0x1A, 0x27, amount in 2..13, PAN in 14..141, extraData in
				// 142..150, extraData2 in 151..166, extraData1 in 167..214 and ASCII '0' at 215.
				// toBytes does not enforce the slot sizes, so each string must fit its slot or it
				// runs into the next or past the end; null strings throw.
				byte[] codeBuffer = new byte[216];
				byte[] readBuffer = new byte[255];
				int[] len = new int[1];
				responseReceived = false;
				codeBuffer[0]=0x1A;
				codeBuffer[1]=0x27;
				// -- Inserisco l'importo in formato byte[]
				byte[] amountBytes = formatAmountBytes(amount);
				System.arraycopy(amountBytes, 0, codeBuffer, 2, amountBytes.length);
				byte[] panBytes = toBytes(pan, 128);
				System.arraycopy(panBytes, 0, codeBuffer, 14, panBytes.length);
				byte[] extraBytes = toBytes(extraData, 9);
				System.arraycopy(extraBytes, 0, codeBuffer, 142, extraBytes.length);
				byte[] extraBytes2 = toBytes(extraData2, 16);
				System.arraycopy(extraBytes2, 0, codeBuffer, 151, extraBytes2.length);
				byte[] extraBytes1 = toBytes(extraData1, 48);
				System.arraycopy(extraBytes1, 0, codeBuffer, 167, extraBytes1.length);
				codeBuffer[215] = '0';
				// A failed send stops polling inside a try that ignores errors, so a problem while
				// stopping cannot replace the 9 result.
				if (!sendMessage(codeBuffer)) {
					postFailure();
					res.resultCode = 9;
					try {
						stopPolling();
					} catch (Exception e) {
					}
					return res;
				}
				// Receives only while the service stays ready; losing it returns 9 after stopping
				// polling, and there is no other timeout.
				while (!responseReceived) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (isServiceReady()) {
						receiveMessage(readBuffer, len);
						continue;
					}
					res.resultCode = 9;
					try {
						stopPolling();
					} catch (Exception e) {
					}
					return res;
				}
				try {
					stopPolling();
				} catch (Exception e) {
				}
				res.parse(readBuffer);
				if(res.resultDescription != null && res.resultDescription.equals("                        ")){
					res.resultDescription = "Timeout Scaduto";
				}
				else if(res.resultDescription != null && res.resultDescription.equals("000000000000000000000000")){
					res.resultDescription = "Transazione Annullata";
				}
				// With no early return for zero-STAN or cancelled replies in this variant, every
				// parsed reply is stored and followed by a receipt read.
				saveOperationType("");
				this.savePreAuth("", "", "");
				saveReceiptPrefs(res.resultCode,
						res.dateTime,
						res.merchantId,
						res.acquirerCode,
						res.operationNumber,
						res.pan,
						res.stan,
						res.approvalCode,
						res.transType,
						res.resultCode == 20 ? "" : "");
				PreferencesStore.getInstance(context).put("PREFS_KEY_LAST_PAYMENT_AUT", res.approvalCode);
				ReceiptFieldReader receipt = readTicket();
				if (receipt.offset == 0){
					paymentPending = true;
					if ("1".equals(receipt.text)) {
						res.cardType = "3";
					}
					if (res.dateTime == null)
						res.dateTime = readStatus(true).dateTime;
					res.notesA = receipt.value.substring(30, 53);
					res.notesB = receipt.value.substring(88, 111);
					PreferencesStore.getInstance(context).put("PREFS_KEY_FIRST_LINE", res.notesA);
					PreferencesStore.getInstance(context).put("PREFS_KEY_SECOND_LINE", res.notesB);
					PreferencesStore.getInstance(context).put("shared_status_complete", true);
					saveAmount(formatAmountTrimmed(amount), formatAmount(amount));
					saveTicket(receipt.value, res.cardType);
				}
				return res;
			} else {
				res.resultCode = 99;
				return res;
			}
		} else {
			res.resultCode = 9;
		}
		}
		return res;
	}

	// Ultima transazione salvata
	public final ExtendedTransactionResponse getLastTransaction() {
		// Returns null unless shared_status_complete was set by a captured receipt and not yet
		// reset by clearTransactionPrefs.
		ExtendedTransactionResponse res = new ExtendedTransactionResponse();
		if (PreferencesStore.getInstance(context).prefs.getBoolean("shared_status_complete", false)) {
			res.dateTime = PreferencesStore.getInstance(context).get("Timestamp");
			res.merchantId = PreferencesStore.getInstance(context).get("MerchantID");
			res.transType = PreferencesStore.getInstance(context).get("transType");
			res.acquirerCode = PreferencesStore.getInstance(context).get("AcquirerID");
			res.operationNumber = PreferencesStore.getInstance(context).get("OperationNumber");
			res.terminalId = PreferencesStore.getInstance(context).get("Termid");
			res.pan = PreferencesStore.getInstance(context).get("");
			res.stan = PreferencesStore.getInstance(context).get("STAN");
			res.approvalCode = PreferencesStore.getInstance(context).get("AuthorizationNumber");
			res.cardType = PreferencesStore.getInstance(context).get("");
			// receiptFooter carries the stored Amount text and receiptHeader the stored
			// OperationType.
			res.receiptFooter = PreferencesStore.getInstance(context).get("Amount");
			res.receiptHeader = PreferencesStore.getInstance(context).get("OperationType");
			res.notesA = PreferencesStore.getInstance(context).get("PREFS_KEY_FIRST_LINE");
			res.notesB = PreferencesStore.getInstance(context).get("PREFS_KEY_SECOND_LINE");

			// The result code is rebuilt from the stored Result text: 0 for an empty value, 20
			// otherwise.
			if (PreferencesStore.getInstance(context).get("Result").equals("")) {
				res.resultCode = 0;
			} else {
				res.resultCode = 20;
			}
		}
		else {
			res = null;
		}
		return res;
	}

	/**
	 * Strips leading '0' characters from amount before storing: "000123" becomes "123" and "000"
	 * becomes empty. A null amount throws NullPointerException.
	 */
	private void savePreAuth(String code, String amount, String currency) {
		SharedPreferences preAuthPreferences = PreferencesStore.getInstance(context).prefs;
		SharedPreferences.Editor edit = preAuthPreferences.edit();

		int pos = 0;
		while (pos < amount.length() && amount.charAt(pos) == '0')
			pos++;
		String trimmedAmount = amount.substring(pos, amount.length());
		edit.putString("PreAuthCode", code);
		edit.putString("PreAuthAmount", trimmedAmount);
		edit.putString("Currency", currency);
		edit.commit();
	}

	private ReceiptFieldReader readTicket() {

		// Reports through offset: 9 when the service is not ready or the request cannot be sent, 3
		// when the terminal's result field is not "00", and ResultCode.IAE_OK's code otherwise. On
		// success, text holds one character at index 4 and value the formatted ticket from index
		// 5.
		ReceiptFieldReader result = new ReceiptFieldReader();

		if (!isServiceReady())
		{
			result.offset = 9;
			return result;
		}

		byte[] rawTicket = new byte[4096];
		byte[] inBuff = new byte[2048];
		int[] len = new int[1];
		int pos = 0;
		boolean prod = false;
		boolean first = false;
		// Resets the reply flag and the previous ticket length, so a pass that receives nothing
		// leaves ticketLength at 0.
		responseReceived = false;
		ticketLength = 0;
		int attemp = 0;

		// Pending messages are flushed before the two-byte request so earlier replies are not
		// taken as ticket chunks; sendRaw flushes once more.
		byte[] message = new byte[] {0x1A,0x53};
		pclService.flushMessages();
		if(!sendMessage(message))
		{
			postFailure();
			result.offset = 9;
			return result;
		}
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!isServiceReady())
		{
			result.offset = 9;
			return result;
		}
		// Polls every 300 ms. Until the transmission-type flag is seen, 301 empty reads in a row
		// are skipped, about 90 seconds of silence, and the next empty read ends the loop. Once
		// the flag is set, a single empty read ends it. Any non-empty read resets the count.
		while (true) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			receiveMessage(inBuff, len);
			if (len[0] == 0) {
				if (prod == false && attemp <= 300) {
					System.out.println(attemp);
					attemp++;
					continue;
				}
				break;
			}
			else {
				attemp = 0;
				// The first message is kept whole, header included, and its byte 3 decides prod.
				// Later messages lose their first 5 bytes, so the assembled ticket keeps a single
				// 5-byte header, as formatTicket expects.
				if (!first){
					// primo messaggio
					int received = Math.min(len[0], inBuff.length);
					String.format("FIRST MSG_TICKET=%s ,len=%d", new String(inBuff, 0, received), len[0]);
					// Copies are clamped to the room left in the 4096-byte rawTicket, so an
					// over-long ticket is cut short rather than overflowing.
					int chunk = Math.min(received, rawTicket.length - pos);
					System.arraycopy(inBuff, 0, rawTicket, pos, chunk);
					// trasmissione tipo 3
					prod = rawTicket[3] == 0x33;
					first = true;
					pos += chunk;
				} else {
					// messaggi successivi
					int received = Math.min(len[0], inBuff.length);
					String.format("FOLLOW MSG_TICKET=%s ,len=%d", new String(inBuff, 0, received), len[0] - 5);
					int chunk = Math.max(0, Math.min(received - 5, rawTicket.length - pos));
					System.arraycopy(inBuff, 5, rawTicket, pos, chunk);
					pos += chunk;
				}
				// A message ending in 0x1B is the last one; the length test keeps the index inside
				// inBuff when the service reports more than 2048 bytes.
				if (len[0] <= inBuff.length && inBuff[len[0]-1] == 0x1B)
					break;
			}
		}

		// If nothing arrived, this unformatted 5000-byte array is what gets parsed below.
		byte[] ticket = new byte[5000];

		String.format("COMPLETE TICKET=%s ,len=%d", new String(rawTicket, 0, pos), pos);
		if (pos != 0)
		{
			ticket = formatTicket(rawTicket);
			String.format("FORMAT TICKET=%s ,len=%d", new String(ticket, 0, ticketLength), ticketLength);
		}

		pos = ticketLength;
		// Fields are read as (offset, buffer, length): two result characters at index 2, then on
		// "00" one character at 4 and ticketLength-5 characters from 5.
		if (ReceiptFieldReader.readString(2, ticket, 2).compareTo("00") != 0) { //result
			if ((ticket[2] == 0x30) && (ticket[3] == 0x33)) {
				result.offset = 3;
			} else {
				result.offset = 3;
			}
		} else { //OK
			result.text = ReceiptFieldReader.readString(4, ticket, 1);
			pos -= 5;
			result.value = ReceiptFieldReader.readString(5, ticket, pos);
			result.offset = ResultCode.IAE_OK.getCode();
		}

		return result;
	}


	/**
	 * An id that is null or not 8 characters gives 2, one differing from the stored Termid gives
	 * 97, and a code outside 1..8 gives 4. The stored REPORT URL is rewritten and saved back
	 * before the request. A result of "26" returns 26 with sequence emptied. "11" returns 0 with
	 * sequence set to the response up to the first "<SQL>", plus a closing document tag and
	 * ",END". Anything else, or an exception, returns 1.
	 */
	public final int sendReport (int codeReport,String termId, StringBuilder sequence)
	{
		//RESULT: OK=0  FAIL=1 TERMINAL INVALID=2 PRINT TYPE ERROR =4 TERMID DIVERSO=97
		int result = 0;
		if(termId != null && termId.length() == 8){
			String storedTermId =PreferencesStore.getInstance(context).get("Termid");
			if(storedTermId.equals(termId)){
				String tipo = String.valueOf(codeReport);
				// These string comparisons accept exactly the integers 1 to 8.
				if(tipo.equals("1")||tipo.equals("2")||tipo.equals("3")||tipo.equals("4")||tipo.equals("5")||tipo.equals("6")||tipo.equals("7")||tipo.equals("8")){
					try {
						ReportSettings settings = ReportSettings.getInstance(context);
						settings.reportType = tipo;
						settings.termId = termId;
						String reportUrl = PreferencesStore.getInstance(settings.context).get("REPORT")
								.replaceAll("ims.ingenico", "mpos.ingenico")
								.replaceAll("mpos.constriv", "mpostvb.constriv");
						PreferencesStore.getInstance(settings.context).prefs.edit().putString("REPORT", reportUrl).commit();
						settings.response = ProtocolFactory.createProtocol(reportUrl).getReport(settings.context, reportUrl,
								new WsReportBuilder(settings.termId, settings.reportType));
						if ("26".equals(settings.getResultCode())) {
							sequence.delete(0, sequence.length());
							result = 26;
						} else if ("11".equals(settings.getResultCode())) {
							String report = settings.response.split("<SQL>")[0] + "</document_class>,END";
							sequence.delete(0, sequence.length());
							sequence.append(report);
						} else {
							sequence.delete(0, sequence.length());
							result = 1;
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = 1;
					}
				}else
					result = 4;
			}else
				result = 97;
		}else
			result = 2;
		return result;

	}

	/**
	 * Returns 3 when there is neither a completed last transaction nor a pending payment.
	 * Otherwise it stores the contact, location, barcode, option and device-model fields and
	 * builds an XML record from the receipt preferences. The record is queued under a
	 * transaction_data_ key and sent; a result of 0 also flushes the rest of the queue. Receipt
	 * state is cleared whatever the send result. A null message, extra or options throws.
	 */
	public final int sendTransaction(RawMessage message, TextRecord extra, EmailOptions options) {

		int result;

		if (getLastTransaction() == null && paymentPending == false) {
			result = 3;
		} else {
			SharedPreferences payPreferences = PreferencesStore.getInstance(context).prefs;
			String mailCardholder = message.label;
			String mobile = message.value;
			byte[] signature = message.payload;
			String gpsLatitude = extra.note;
			String gpsLongitudine = extra.extra;
			String barcode = extra.code;
			String memoMail = extra.description;
			String opt1 = EmailOptions.formatOption(options.option1);
			String opt2 = EmailOptions.formatOption(options.option2);
			String opt3 = EmailOptions.formatOption(options.option3);
			String opt4 = EmailOptions.formatOption(options.option4);
			String opt5 = EmailOptions.formatOption(options.option5);
			String opt6 = EmailOptions.formatOption(options.option6);
			String opt7 = EmailOptions.formatOption(options.option7);
			String opt8 = EmailOptions.formatOption(options.option8);
			String opt9 = EmailOptions.formatOption(options.option9);
			String opt10 = EmailOptions.formatOption(options.option10);
			// Smart Model
			String smartModel;
			try {
				String build_manufacturer = Build.MANUFACTURER;
				String build_model = Build.MODEL;
				String androidVersion = Build.VERSION.RELEASE;

				// Device string of the form "@Android@<release>@<manufacturer>@<model>@"; if
				// reading the Build fields throws, the same shape with empty parts is used.
				smartModel = "@Android@"+androidVersion+"@"+build_manufacturer+"@"+build_model+"@";
			} catch (Exception e) {
				e.printStackTrace();
				smartModel = "@Android@@@@";
			}

			SharedPreferences.Editor edit = PreferencesStore.getInstance(context).prefs.edit();
			edit.putString("MailCardholder", mailCardholder);
			edit.putString("Mobile", mobile);
			edit.putString("GpsLatitude", gpsLatitude);
			edit.putString("GpsLongitudine", gpsLongitudine);
			edit.putString("Barcode", barcode);
			edit.putString("MemoMail", memoMail);

			edit.putString("", opt1);
			edit.putString("", opt2);
			edit.putString("", opt3);
			edit.putString("", opt4);
			edit.putString("", opt5);
			edit.putString("", opt6);
			edit.putString("", opt7);
			edit.putString("", opt8);
			edit.putString("", opt9);
			edit.putString("", opt10);
			edit.putString("SmartModel", smartModel);
			edit.commit();

			// Cleared before the send, so a new sale is accepted even if this send fails; the
			// record has already been written to the queue by then.
			paymentPending  = false;

			String timestamp = payPreferences.getString("Timestamp", "");
			String termId = payPreferences.getString("Termid", "");
			// Both names start with the receipt timestamp and the stored terminal id, joined by a
			// dot.
			String signatureName = timestamp + "." + termId + "" ;
			String xmlName = timestamp + "." + termId + "";
			String signatureText="";
			// ISO-8859-1 maps each byte to one character, so every signature byte survives as
			// text; a decoding failure leaves an empty string.
			try {
				signatureText = new String(signature, "ISO-8859-1");
			} catch (Exception e) {
			}
			PendingTransactions benPosPref = PendingTransactions.getInstance(context);
			// The shared ContextHolder is created on first use and otherwise repointed at this
			// Core's context before the receipt data is read through it.
			if (ContextHolder.instance == null) {
				ContextHolder.instance = new ContextHolder(context);
			} else {
				ContextHolder.instance.context = context;
			}
			SharedPreferences receiptData = PreferencesStore.getInstance(ContextHolder.instance.context).prefs;
			String recTimestamp = receiptData.getString("Timestamp", "");
			String recMerchantId = receiptData.getString("MerchantID", "");
			String recPartitaIva = receiptData.getString("PartitaIVA", "");
			String recAcquirerId = receiptData.getString("AcquirerID", "");
			String recOperationNumber = receiptData.getString("OperationNumber", "");
			String recTermId = receiptData.getString("Termid", "");
			String recPan = receiptData.getString("", "");
			String recStan = receiptData.getString("STAN", "");
			String recAuthNumber = receiptData.getString("AuthorizationNumber", "");
			// Separators are stripped from the stored amount, so "12,50" is sent as "1250".
			String recAmount = receiptData.getString("Amount", "").replace(",", "").replace(".", "");
			String recCvm = receiptData.getString("", "");
			String recMailCardholder = receiptData.getString("MailCardholder", "");
			String recMobile = receiptData.getString("Mobile", "");
			String recOperationType = receiptData.getString("OperationType", "");
			String recTicket = receiptData.getString("Ticket", "");
			String recGpsLatitude = receiptData.getString("GpsLatitude", "");
			String recGpsLongitudine = receiptData.getString("GpsLongitudine", "");
			String recMemoMail = receiptData.getString("MemoMail", "");
			String recInfoAgg1 = receiptData.getString("", "");
			String recInfoAgg2 = receiptData.getString("", "");
			String recInfoAgg3 = receiptData.getString("", "");
			String recInfoAgg4 = receiptData.getString("", "");
			String recInfoAgg5 = receiptData.getString("", "");
			String recInfoAgg6 = receiptData.getString("", "");
			String recInfoAgg7 = receiptData.getString("", "");
			String recInfoAgg8 = receiptData.getString("", "");
			String recInfoAgg9 = receiptData.getString("", "");
			String recInfoAgg10 = receiptData.getString("", "");
			String recPreAuthCode = receiptData.getString("PreAuthCode", "");
			String recPreAuthAmount = receiptData.getString("PreAuthAmount", "");
			String recCurrency = receiptData.getString("Currency", "");
			String recBin = receiptData.getString("BIN", "");
			String recSmartModel = receiptData.getString("SmartModel", "");
			String recFacebook = receiptData.getString("Facebook", "");
			String recTwitter = receiptData.getString("Twitter", "");
			String recBarcode = receiptData.getString("Barcode", "");
			String recOperationResult = receiptData.getString("OperationResult", "");
			String recTransType = receiptData.getString("transType", "");
			// Each value is escaped with TextUtils.htmlEncode, but recTicket goes into <Lines>
			// unescaped because saveTicket already escaped its values. ApplicationType is always
			// "C" and CardType comes from transType.
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<document_class>\n<index id=\"Timestamp\" value=\"" + TextUtils.htmlEncode(recTimestamp)
					+ "\"/>\n<index id=\"MerchantID\" value=\"" + TextUtils.htmlEncode(recMerchantId)
					+ "\"/>\n<index id=\"PartitaIVA\" value=\"" + TextUtils.htmlEncode(recPartitaIva)
					+ "\"/>\n<index id=\"AcquirerID\" value=\"" + TextUtils.htmlEncode(recAcquirerId)
					+ "\"/>\n<index id=\"OperationNumber\" value=\"" + TextUtils.htmlEncode(recOperationNumber)
					+ "\"/>\n<index id=\"Termid\" value=\"" + TextUtils.htmlEncode(recTermId)
					+ "\"/>\n<index id=\"PAN\" value=\"" + TextUtils.htmlEncode(recPan)
					+ "\"/>\n<index id=\"STAN\" value=\"" + TextUtils.htmlEncode(recStan)
					+ "\"/>\n<index id=\"AuthorizationNumber\" value=\"" + TextUtils.htmlEncode(recAuthNumber)
					+ "\"/>\n<index id=\"Amount\" value=\"" + TextUtils.htmlEncode(recAmount)
					+ "\"/>\n<index id=\"ApplicationType\" value=\"C\"/>\n<index id=\"CVM\" value=\"" + TextUtils.htmlEncode(recCvm)
					+ "\"/>\n<index id=\"OperationType\" value=\"" + TextUtils.htmlEncode(recOperationType)
					+ "\"/>\n<index id=\"OperationResult\" value=\"" + TextUtils.htmlEncode(recOperationResult)
					+ "\"/>\n<index id=\"CardType\" value=\"" + TextUtils.htmlEncode(recTransType)
					+ "\"/>\n<index id=\"MailCardholder\" value=\"" + TextUtils.htmlEncode(recMailCardholder)
					+ "\"/>\n<index id=\"GpsLatitude\" value=\"" + TextUtils.htmlEncode(recGpsLatitude)
					+ "\"/>\n<index id=\"GpsLongitudine\" value=\"" + TextUtils.htmlEncode(recGpsLongitudine)
					+ "\"/>\n<index id=\"MemoMail\" value=\"" + TextUtils.htmlEncode(recMemoMail)
					+ "\"/>\n<index id=\"Facebook\" value=\"" + TextUtils.htmlEncode(recFacebook)
					+ "\"/>\n<index id=\"Twitter\" value=\"" + TextUtils.htmlEncode(recTwitter)
					+ "\"/>\n<index id=\"Barcode\" value=\"" + TextUtils.htmlEncode(recBarcode)
					+ "\"/>\n<index id=\"Mobile\" value=\"" + TextUtils.htmlEncode(recMobile)
					+ "\"/>\n<index id=\"PreAuthCode\" value=\"" + TextUtils.htmlEncode(recPreAuthCode)
					+ "\"/>\n<index id=\"PreAuthAmount\" value=\"" + TextUtils.htmlEncode(recPreAuthAmount)
					+ "\"/>\n<index id=\"Currency\" value=\"" + TextUtils.htmlEncode(recCurrency)
					+ "\"/>\n<index id=\"BIN\" value=\"" + TextUtils.htmlEncode(recBin)
					+ "\"/>\n<index id=\"SmartModel\" value=\"" + TextUtils.htmlEncode(recSmartModel)
					+ "\"/>\n<index id=\"InfoAgg1\" value=\"" + TextUtils.htmlEncode(recInfoAgg1)
					+ "\"/>\n<index id=\"InfoAgg2\" value=\"" + TextUtils.htmlEncode(recInfoAgg2)
					+ "\"/>\n<index id=\"InfoAgg3\" value=\"" + TextUtils.htmlEncode(recInfoAgg3)
					+ "\"/>\n<index id=\"InfoAgg4\" value=\"" + TextUtils.htmlEncode(recInfoAgg4)
					+ "\"/>\n<index id=\"InfoAgg5\" value=\"" + TextUtils.htmlEncode(recInfoAgg5)
					+ "\"/>\n<index id=\"InfoAgg6\" value=\"" + TextUtils.htmlEncode(recInfoAgg6)
					+ "\"/>\n<index id=\"InfoAgg7\" value=\"" + TextUtils.htmlEncode(recInfoAgg7)
					+ "\"/>\n<index id=\"InfoAgg8\" value=\"" + TextUtils.htmlEncode(recInfoAgg8)
					+ "\"/>\n<index id=\"InfoAgg9\" value=\"" + TextUtils.htmlEncode(recInfoAgg9)
					+ "\"/>\n<index id=\"InfoAgg10\" value=\"" + TextUtils.htmlEncode(recInfoAgg10) + "\"/>\n<Lines>\n"
					+ recTicket + "</Lines>\n</document_class>\n";
			StoredTransaction storedData = new StoredTransaction(benPosPref.prefs, signatureName, signatureText, xmlName, xml);
			// Salva la transazione tra quelle in attesa di invio
			SharedPreferences.Editor storedEdit = storedData.prefs.edit();
			// Queued under a random-number suffix and committed before sending, so
			// hasPendingTransactions and allTransactionsSent see the entry even if the process
			// ends during the send.
			storedData.key = "transaction_data_" + new SecureRandom().nextInt();
			// Stored as one string: first name, %DATDIVIDER%, first value, %DIVIDER%, second name,
			// %INXDIVIDER%, second value.
			String serialized = storedData.first.getName() + "%DATDIVIDER%" + storedData.first.getValue()
					+ "%DIVIDER%" + storedData.second.getName() + "%INXDIVIDER%" + storedData.second.getValue();
			storedEdit.putString(storedData.key, serialized);
			storedEdit.commit();
			// The operation URL gets the same host rewrite as the other back-office URLs and is
			// saved back before use.
			String operationUrl = PreferencesStore.getInstance(context).get("")
					.replaceAll("ims.ingenico", "mpos.ingenico")
					.replaceAll("mpos.constriv", "mpostvb.constriv");
			PreferencesStore.getInstance(context).prefs.edit().putString("", operationUrl).commit();
			result = storedData.send(context, operationUrl);
			if(result == 0){
				PendingTransactions.getInstance(context).sendPending();
			}
			// Runs after any send result, so a later getLastTransaction returns null.
			clearTransactionPrefs();
		}
		return result;
	}

	/**
	 * One request-and-reply round-trip; the parsed reply gets the note lines saved by the last
	 * captured receipt rather than lines from this reply. Every failure yields 9, and only a
	 * failed send posts a failure.
	 */
	public final SimpleTransactionResponse getResult() {
		SimpleTransactionResponse res = new SimpleTransactionResponse();
		if (isServiceReady()) {
			byte[] readBuffer = new byte[255];
			int[] len = new int[1];
			responseReceived = false;
			if (this.sendMessage(new byte[] {}))
			{
				while (responseReceived == false) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!isServiceReady())
					{
						res.resultCode = 9;
						return res;
					}
					this.receiveMessage(readBuffer, len);
				}
				res.parse(readBuffer);
				res.notesA = PreferencesStore.getInstance(context).get("PREFS_KEY_FIRST_LINE");
				res.notesB = PreferencesStore.getInstance(context).get("PREFS_KEY_SECOND_LINE");
				return res;
			}
			postFailure();
		}
		res.resultCode = 9;
		return res;
	}

	/**
	 * Returns 0 when characters 2 and 3 of the reply are both '0', 1 for any other reply, and 9
	 * when the service is not ready or drops while waiting; a failed send also posts a failure.
	 */
	public int findMyPos() {
		if (isServiceReady()) {
			responseReceived = false;
			int[] len = new int[1];
			byte[] readBuffer = new byte[255];
			if (this.sendMessage(new byte[] {}))
			{
				while (responseReceived == false) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (!isServiceReady())
						return 9;

					this.receiveMessage(readBuffer, len);
				}
				if (readBuffer[2] == '0' && readBuffer[3] == '0')
					return 0;
				else
					return 1;
			}
			postFailure();
		}
		return 9;
	}

	/**
	 * Returns 0 as soon as CoreConnectThread is started, and the update itself runs on that thread
	 * after this returns; a key not matching clientKey returns 2 without starting anything.
	 */
	public final int startUpdate(final String url, final String key) {
		int result = 0;
		if (clientKey.equals(key) )
			new CoreConnectThread(this, url, key).start();
		else
			result = 2;
		return result;
	}


	/**
	 * Package-private bridge to the service's update call; status is filled by the service, and
	 * false is returned without touching status when no service is bound.
	 */
	boolean doUpdate(byte[] status){

		if (pclService != null){
			return pclService.doUpdate(status);
		}else
			return false;
	}


	/**
	 * Returns 9 when not ready, 99 when LOGIN is set and 95 when the first-DLL flag is set.
	 * Otherwise the outcome is read from the first status byte written by doUpdate: 1 when
	 * non-zero, 0 when zero.
	 */
	public final int checkUpdate() {
		if (isServiceReady()) {
			String enabledLogin = PreferencesStore.getInstance(context).get("LOGIN");
			String postedDll = PreferencesStore.getInstance(context).get("shared_post_first_dll");
			if (!enabledLogin.equals("")) { // Login attiva
				return 99;
			}
			else if(!postedDll.equals("")){
				return 95;
			}else{
				byte[] status = new byte[4];
				doUpdate(status);
				if (status[0] != 0x00) {
					return 1;
				}
			}
		}else{
			return 9;
		}
		return 0;
	}


	/**
	 * Works without the terminal: 95 when the first-DLL flag is set, 99 when LOGIN is set.
	 * Otherwise the stored back-office URL is rewritten to HTTPS with the host fragments replaced,
	 * and checkTermId decides the result; if that call throws, 2 is returned.
	 */
	public final int bindTerminal() {
		int result = 0;
		String enabledLogin = PreferencesStore.getInstance(context).get("LOGIN");
		String postedDll = PreferencesStore.getInstance(context).get("shared_post_first_dll");
		if(!postedDll.equals("")){
			result = 95;
			return result;
		}
		if (enabledLogin.equals("")) {
			String termID = PreferencesStore.getInstance(context).get("Termid");
			// The replacements run in order, so a plain http URL for the first host already ends
			// on https, and any remaining "http:" becomes "https:" before the final pass.
			String bo_url = PreferencesStore.getInstance(context).get("")
					.replaceAll("http://ims.ingenico", "https://mpos.ingenico")
					.replaceAll("mpos.constriv", "mpostvb.constriv")
					.replaceAll("http:", "https:")
					.replaceAll("https://ims.ingenico", "https://mpos.ingenico");
			SharedPreferences preferences = PreferencesStore.getInstance(context).prefs;
			SharedPreferences.Editor edit =	preferences.edit();
			edit.putString("", bo_url);
			if (termID != null && bo_url != null) {
				result = 2;
				try {
					result = ProtocolFactory.createProtocol(bo_url).checkTermId(bo_url, termID);
				} catch (Exception e) {
				}
			} else {
				result = 0;
			}
			return result;
		}
		return 99;
	}

	/**
	 * The MacisValid preference serves as the target URL: a stored non-empty value wins, otherwise
	 * macAddress is stored and used. After the host rewrite it is saved back. The device id, app
	 * version, model and manufacturer go into an AuthRequest with the status record. Any
	 * exception, including a missing package record, returns 0.
	 */
	public final int registerDevice(String macAddress) {
		int res = 0;
		String url = "";
		try {
			String termId = PreferencesStore.getInstance(context).get("Termid");
			// Read without a prior readiness check; when the service is not ready the record
			// carries only status 9 and null fields.
			TransactionData status = readStatus(true);
			String urlFromPref = PreferencesStore.getInstance(context).get("MacisValid");
			if(urlFromPref != null && !urlFromPref.equals("")) {
				url = urlFromPref;
			}
			else {
				PreferencesStore.getInstance(context).put("MacisValid", macAddress);
				url = macAddress;
			}
			url = url.replaceAll("ims.ingenico", "mpos.ingenico")
					.replaceAll("mpos.constriv", "mpostvb.constriv");
			PreferencesStore.getInstance(context).prefs.edit().putString("MacisValid", url).commit();
			String deviceId = "";
			try {
				// getDeviceId can throw SecurityException when the phone-state permission is
				// missing; that and a null id both become an empty string.
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
				if(deviceId == null) {
					deviceId = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
				deviceId = "";
			}
			String versionName = "";

			versionName += context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).versionName;

			String model = Build.MODEL;
			if(model == null) {
				model = "";
			}
			String brand = Build.MANUFACTURER;
			if(brand == null) {
				brand = "";
			}

			AuthRequest request = new AuthRequest(status, versionName, deviceId, model, brand);
			res = ProtocolFactory.createProtocol(url).checkAuth(context, url, request);
		} catch (Exception e1) {
			e1.printStackTrace();
			res = 0;
		}
		return res;
	}

	/**
	 * Same terminal-id rules as sendReport: 2 for a null or non-8-character id, 97 for a mismatch.
	 * Otherwise the stored EMAIL URL is rewritten, saved back and used, and sendEmail's boolean
	 * maps to 0 or 1. Exceptions from the request are not caught here.
	 */
	public final int sendEmailReceipt(String termId, String operationId, String email) {
		int result;
		if(termId != null && termId.length() == 8){
			String storedTermId =PreferencesStore.getInstance(context).get("Termid");
			if(storedTermId.equals(termId)){
				ReportSettings settings = ReportSettings.getInstance(context);
				settings.termId = termId;
				String emailUrl = PreferencesStore.getInstance(settings.context).get("EMAIL")
						.replaceAll("ims.ingenico", "mpos.ingenico")
						.replaceAll("mpos.constriv", "mpostvb.constriv");
				PreferencesStore.getInstance(settings.context).prefs.edit().putString("EMAIL", emailUrl).commit();
				result = ProtocolFactory.createProtocol(emailUrl).sendEmail(settings.context, emailUrl,
						new WsMailBuilder(settings.termId, operationId, email)) ? 0 : 1;
			}else{
				result = 97;
			}
		}else{
			result = 2;
		}
		return result;

	}

	/**
	 * Always returns 0; Facebook and Twitter are later copied into the XML record by
	 * sendTransaction. A null SocialInfo throws NullPointerException.
	 */
	public final int saveSocialInfo(SocialInfo si) {
		String facebook = si.facebook;
		String twitter = si.twitter;
		String web = si.web;
		SharedPreferences payPreferences = PreferencesStore.getInstance(context).prefs;
		SharedPreferences.Editor edit = payPreferences.edit();
		edit.putString("Facebook", facebook);
		edit.putString("Twitter", twitter);
		edit.putString("WEB", web);
		edit.commit();

		return 0;
	}

	/**
	 * synchronized on the Core instance; Hashtable rejects null keys and values, so a null
	 * listener or connection throws NullPointerException. connectIfNeeded acts only while this map
	 * holds exactly one entry.
	 */
	public final synchronized void addListener(PclListener l, ServiceConnection s) {
		connections.put(l, s);
	}

	public final synchronized void removeListener(PclListener l) {
		connections.remove(l);
	}

	/**
	 * After a successful round-trip the reply is read as (buffer, offset, length): two characters
	 * at 2 form offset, 3 if unparseable. When that is 0, one character at 4 gives size, and size
	 * 0 turns offset into 3. Otherwise eight characters at 5 become text, or "00000000" if reading
	 * fails. The final offset is returned; sendCommand failures return 9.
	 */
	public final int readVersionInfo(MessageFieldReader field) {
		int result = 0;
		if (!isServiceReady()) {
			result = 9;
		}
		else {
			byte[] readBuffer = new byte[255];
			result = sendCommand(new byte[] {}, readBuffer);
			if (result == 0) {
				try {
					field.offset = Integer.valueOf(MessageFieldReader.readString(readBuffer, 2, 2));
				} catch (Exception e) {
					e.printStackTrace();
					field.offset =3; //generic
				}
				if (field.offset == 0) {
					try {
						field.size = Integer.valueOf(MessageFieldReader.readString(readBuffer, 4, 1));
					} catch (Exception e) {
						e.printStackTrace();
						field.size = 0;
					}
					if (field.size == 0)
						field.offset = 3; //generic
					else {
						try {
							field.text = MessageFieldReader.readString(readBuffer, 5, 8);
						} catch (Exception e) {
							e.printStackTrace();
							field.text = "00000000";
						}
					}
				}
				result = field.offset;
			}
		}
		return result;
	}

	/**
	 * Clears receipt state first, even when the terminal is not ready, and a reply with byte 3
	 * equal to '1' returns 1. Then the status is rechecked, the server URLs rewritten and
	 * fetchFirstDll posted; success clears the first-DLL flag and returns 0. A failed fetch or any
	 * exception returns 3, and a failed send posts a failure and returns 9.
	 */
	public final int login() {
		int result = 9;
		clearTransactionPrefs();
		if (isServiceReady()) {
			String enabledLogin = PreferencesStore.getInstance(context).get("LOGIN");
			if (!enabledLogin.equals("")) {
				result = 99;
			}
			else {
				byte[] readBuffer = new byte[255];
				int[] len = new int[1];
				responseReceived = false;
				if (this.sendMessage(new byte[] {}))
				{
					while (responseReceived == false) {
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Controllo se il servizio è attivo
						if (!isServiceReady())
							return result;
						this.receiveMessage(readBuffer, len);
					}
					// 0x31 is ASCII '1'.
					if (readBuffer[3] == (byte)0x31) { //check esito
						return 1;
					}
					try {
						TransactionData status = readStatus(true);
						int checkCount = 1;
						// A null configuration state throws inside the try and ends in the 3
						// answer below.
						while (!status.posConfigState.equals("05") && checkCount < 3) {
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {

								e.printStackTrace();
							}
							status = readStatus(true);
							checkCount++;
						}

						if (!"05".equals(status.posConfigState)) {
							return 1;
						}

						if (status.posConfigState.trim() == null || !"05".equals(status.posConfigState.trim())) {
							return 1;
						}

						SharedPreferences.Editor edit = PreferencesStore.getInstance(context).prefs.edit();
						// controlla se i link sono sporchi nelle preferences e li pulisce con i replace
						String poserver =PreferencesStore.getInstance(context).get("")
								.replaceAll("ims.ingenico", "mpos.ingenico")
								.replaceAll("mpos.constriv", "mpostvb.constriv");
						edit.putString("", poserver);
						String merchantServer = PreferencesStore.getInstance(context).get("MERCHANT_CONF").replaceAll("ims.ingenico", "mpos.ingenico");
						poserver = poserver.replaceAll("mpos.constriv", "mpostvb.constriv");
						edit.putString("MERCHANT_CONF", merchantServer);
						String deviceId = "";
						try {
							TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
							deviceId = tm.getDeviceId();
							if(deviceId == null) {
								deviceId = "";
							}
						} catch (Exception e) {
							e.printStackTrace();
							deviceId = "";
						}
						String versionName = "";

						versionName += context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).versionName;

						// The request combines the status record, the app version name and the
						// device id.
						TerminalStatusRequest request = new TerminalStatusRequest(status, versionName, deviceId);

						ByteResult postResult = ProtocolFactory.createProtocol(poserver).fetchFirstDll(poserver, request);
						if (postResult.success) {
							if(postResult.data != null) {
								// The first 24 bytes of the response become three 8-character ids
								// via ISO-8859-1. Data shorter than 16 bytes makes
								// Arrays.copyOfRange throw, ending in 3, while 16 to 23 bytes are
								// zero-padded in the last id.
								PreferencesStore.getInstance(context).put("shared_post_transaction_id_1", (new String(Arrays.copyOfRange(postResult.data, 0, 8),"ISO-8859-1")));
								PreferencesStore.getInstance(context).put("shared_post_transaction_id_2", (new String(Arrays.copyOfRange(postResult.data, 8, 16),"ISO-8859-1")));
								PreferencesStore.getInstance(context).put("shared_post_transaction_id_3", (new String(Arrays.copyOfRange(postResult.data, 16, 24),"ISO-8859-1")));
							}

							BackOfficeApi api = ProtocolFactory.createProtocol(merchantServer);
							// SingletonHolder.instance is replaced by a new holder whatever
							// getBarcodeStatus returns; the call is still made against the
							// merchant configuration URL.
							SingletonHolder instanceOfBarcode = api.getBarcodeStatus(merchantServer, new TermIdRequest(getTermId())) == null ? null : new SingletonHolder();
							if (instanceOfBarcode == null)
								SingletonHolder.instance = new SingletonHolder();
							else
								SingletonHolder.instance = instanceOfBarcode;

							// Clearing this flag lifts the 95 answer of sale,
							// saleWithAdditionalData, checkUpdate and bindTerminal and the 3
							// answer of the refund, void and reverse methods.
							PreferencesStore.getInstance(context).put("shared_post_first_dll","");
							return 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return 3;
				}
				postFailure();
			}
		}
		return result;
	}

	/**
	 * Initialises the terminal: clears receipt state, rewrites and saves the server URL and calls
	 * initDll. On status 0xA0 it stores the returned terminal id, slot and service URLs, then
	 * sends id and slot to the terminal. Returns 0 on success, 1 when the terminal rejects, and 2
	 * for status 0xA1 or a too-short id or slot. Other statuses give 3, and an unready service or
	 * failed send gives 9.
	 */
	public final int activate(final String p_IVA, final String user2) {
		int result = 0;
		clearTransactionPrefs();
		if (isServiceReady()) {
			String serverUrl = PreferencesStore.getInstance(context).get("");

			// controlla se i link sono sporchi nelle preferences e li pulisce con i replace
			serverUrl = serverUrl.replaceAll("ims.ingenico", "mpos.ingenico")
					.replaceAll("mpos.constriv", "mpostvb.constriv");
			SharedPreferences payPreferences = PreferencesStore.getInstance(context).prefs;
			SharedPreferences.Editor edit = payPreferences.edit();
			edit.putString("", serverUrl);
			edit.commit();
			InitRequest auth = new InitRequest(p_IVA, user2);
			InitResult initResult = ProtocolFactory.createProtocol(serverUrl).initDll(serverUrl, auth);
			if (initResult.status == 0xA0) { //if protocol ok
				SharedPreferences.Editor prefsEditor = PreferencesStore.getInstance(context).prefs.edit();
				prefsEditor.putString("Termid", initResult.termId);
				prefsEditor.putString("SLOT", initResult.slot);
				prefsEditor.putString("", initResult.url1);
				prefsEditor.putString("", initResult.url2);
				prefsEditor.putString("EMAIL", initResult.url3);
				prefsEditor.putString("REPORT", initResult.url4);
				prefsEditor.putString("", initResult.url5);
				prefsEditor.putString("MERCHANT_CONF", initResult.url6);
				prefsEditor.putString("PREFS_KEY_BRAND", initResult.url7);
				prefsEditor.commit();

				byte[] readBuffer = new byte[255];
				int[] len = new int[1];
				responseReceived = false;

				// Formattazione degli slots
				String slots = String.format("", 32);
				byte[] slotsArr = slots.getBytes();

				// This check runs after the commit above, so the returned id, slot and URLs are
				// already stored when 2 is returned.
				if(initResult.termId.length() < 8 || initResult.slot.length() < 20) {
					return 2;
				}
				byte[] termIdArr = new byte[8];
				try {
					termIdArr = initResult.termId.getBytes("utf8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				byte[] slotArr = new byte[20];
				try {
					slotArr = initResult.slot.getBytes("utf8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The slot bytes overwrite the start of the formatted slots buffer, which must be
				// at least as long as the slot.
				System.arraycopy(slotArr, 0, slotsArr, 0, slotArr.length);
				// 30-byte frame: 0x1A, 0x07, the terminal id from byte 2 and 20 slot bytes right
				// after it; an 8-byte id fills it exactly, while a longer one makes arraycopy
				// throw.
				byte[] newMessage = new byte[30];
				newMessage[0] = (byte)0x1A;
				newMessage[1] = (byte)0x07;
				System.arraycopy(termIdArr, 0, newMessage, 2, termIdArr.length);
				System.arraycopy(slotsArr, 0, newMessage, termIdArr.length+2, 20);
				if (this.sendMessage(newMessage))
				{
					while (responseReceived == false) {
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						//controllo se il servizio è attivo
						if (!isServiceReady())
							return 9;
						this.receiveMessage(readBuffer, len);
					}
					// '1' at byte 3 is the terminal's rejection.
					if (readBuffer[3] == 0x31) { //check esito
						this.saveLogin("");
						return 1;
					}
					this.saveLogin("");

					String termid = initResult.termId;
					SharedPreferences preferences = PreferencesStore.getInstance(context).prefs;
					edit = preferences.edit();
					// Values are kept per terminal id under the MULTIGT keys and also as the
					// current PartitaIVA and USER2 returned by the getters.
					edit.putString("PREFS_KEY_USER1_MULTIGT_" + termid, p_IVA);
					edit.putString("PREFS_KEY_USER2_MULTIGT_" + termid, user2);
					edit.putString("PREFS_KEY_TID_MULTIGT_" + termid, termid);
					edit.commit();

					preferences = PreferencesStore.getInstance(context).prefs;
					edit = preferences.edit();
					edit.putString("PartitaIVA", p_IVA);
					edit.putString("USER2", user2);
					edit.commit();
					return 0;
				}
				postFailure();
				return 9;
			}
			else if (initResult.status == 0xA1) {
				this.saveLogin("");
				return 2;
			}
			//if protocol fail
			this.saveLogin("");
			return 3;
		}
		result = 9;
		return result;
	}

	/**
	 * Void sent through sendCommand, with the same status, terminal-id, first-DLL (3) and LOGIN
	 * (99) gates as the refund methods.
	 */
	public final SimpleTransactionResponse voidTransaction(double amount, String by_pan) {
		SimpleTransactionResponse res = new  SimpleTransactionResponse();
		if (paymentPending) {
			res.resultCode = 98;
		} else { if (isServiceReady()) {
			//recupero termid dall'App
			String termid = PreferencesStore.getInstance(context).get("Termid");
			// recupero status dal servizio di pagamento
			TransactionData status = readStatus(true);
			int checkCount = 1;
			while (!(status.posConfigState != null && status.posConfigState.equals("05")) && checkCount < 3) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				status = readStatus(true);
				checkCount++;

			}
			if (status.posConfigState == null) {
				res.resultCode = 9;
				return res;
			}
			if (!"05".equals(status.posConfigState)) {
				res.resultCode = 96;
				return res;
			}

			if (status.status == 9) {
				postFailure();
				res.resultCode = 9;
				return res;
			}

			if (status.terminalId != null && !status.terminalId.equals(termid)) {
				res.resultCode = 97;
				return res;
			}

			String enabledLogin = PreferencesStore.getInstance(context).get("LOGIN");
			String postedDll = PreferencesStore.getInstance(context).get("shared_post_first_dll");
			if(!postedDll.equals("")){
				res.resultCode = 3;
				return res;
			}
			if (enabledLogin.equals("")) {
				// Base frame is 270 bytes: 0x1A, 0x39, amount in 2..13 and '1' at 14. A non-empty
				// by_pan of up to 255 bytes shrinks the frame to 15 plus its length, keeping the
				// header, so "1234" gives a 19-byte frame. An empty, null or longer by_pan leaves
				// the 270-byte frame with no PAN.
				byte[] codeBuffer = new byte[270];
				byte[] readBuffer = new byte[255];
				codeBuffer[0]=0x1A;
				codeBuffer[1]=0x39;
				// -- Inserisco l'importo in formato byte[]
				byte[] amountBytes = formatAmountBytes(amount);
				System.arraycopy(amountBytes, 0, codeBuffer, 2, amountBytes.length);
				codeBuffer[14] = '1';
				if(by_pan != null && by_pan.length() > 0){
					byte[] addbuff = by_pan.getBytes();
					if(addbuff.length <= 255){
						byte[] header = codeBuffer;
						codeBuffer = new byte[addbuff.length+15];
						// mantiene intestazione e importo già scritti
						System.arraycopy(header, 0, codeBuffer, 0, 15);
						for (int i = 0; i < addbuff.length; i++) {
							codeBuffer[i+15]=addbuff[i];
						}
					}
				}
				int result = sendCommand(codeBuffer, readBuffer);
				if (result != 0) {
					res.resultCode = 9;
					return res;
				}
				res.parse(readBuffer);
				if(res.resultDescription != null && res.resultDescription.equals("                        ")){
					res.resultDescription = "Timeout Scaduto";
				}
				else if(res.resultDescription != null && res.resultDescription.equals("000000000000000000000000")){
					res.resultDescription = "Transazione Annullata";
				}
				saveOperationType("");
				savePreAuth("", "", "");
				saveReceiptPrefs(res.resultCode,
						res.dateTime,
						res.merchantId,
						res.acquirerCode,
						res.operationNumber,
						res.pan,
						res.stan,
						res.approvalCode,
						res.transType,
						res.resultCode == 20 ? "" : "");
				PreferencesStore.getInstance(context).put("PREFS_KEY_LAST_PAYMENT_AUT", res.approvalCode);

				ReceiptFieldReader receipt = readTicket();
				if (receipt.offset == 0){
					paymentPending = true;
					if ("1".equals(receipt.text)) {
						res.cardType = "3";
					}
					if (res.dateTime == null)
						res.dateTime = readStatus(true).dateTime;
					res.notesA = receipt.value.substring(30, 53);
					res.notesB = receipt.value.substring(88, 111);
					PreferencesStore.getInstance(context).put("PREFS_KEY_FIRST_LINE", res.notesA);
					PreferencesStore.getInstance(context).put("PREFS_KEY_SECOND_LINE", res.notesB);
					PreferencesStore.getInstance(context).put("shared_status_complete", true);
					saveAmount(formatAmountTrimmed(amount), formatAmount(amount));
					saveTicket(receipt.value, res.cardType);
				}
				return res;
			} else {
				res.resultCode = 99;
				return res;
			}
		} else {
			res.resultCode = 9;

		}
		}
		return res;
	}

	/**
	 * Reverses a sale with a 15-byte frame: 0x1A, 0x29 and the 12 amount digits in 2..13, leaving
	 * byte 14 zero. Gating and receipt handling match voidTransaction.
	 */
	public final SimpleTransactionResponse reverseSale(double amount) {
		SimpleTransactionResponse res = new  SimpleTransactionResponse();
		// Controllo se pagamento precedente è in esecuzione
		if (paymentPending) {
			res.resultCode = 98;
		} else { if (isServiceReady()) {

			//recupero term Id dall'App
			String termid = PreferencesStore.getInstance(context).get("Termid");

			// recupero status dal servizio di pagamento
			TransactionData status = readStatus(true);
			int checkCount = 1;
			while (!(status.posConfigState != null && status.posConfigState.equals("05")) && checkCount < 3) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				status = readStatus(true);
				checkCount++;

			}
			if (status.posConfigState == null) {
				res.resultCode = 9;
				return res;
			}
			if (!"05".equals(status.posConfigState)) {
				res.resultCode = 96;
				return res;
			}

			if (status.status == 9) {
				postFailure();
				res.resultCode = 9;
				return res;
			}

			if (status.terminalId != null && !status.terminalId.equals(termid)) {
				res.resultCode = 97;
				return res;
			}
			String enabledLogin = PreferencesStore.getInstance(context).get("LOGIN");
			String postedDll = PreferencesStore.getInstance(context).get("shared_post_first_dll");
			if(!postedDll.equals("")){
				res.resultCode = 3;
				return res;
			}
			if (enabledLogin.equals("")) {
				byte[] codeBuffer = new byte[15];
				byte[] readBuffer = new byte[255];
				codeBuffer[0]=0x1A;
				codeBuffer[1]=0x29;
				// -- Inserisco l'importo in formato byte[]
				byte[] amountBytes = formatAmountBytes(amount);
				System.arraycopy(amountBytes, 0, codeBuffer, 2, amountBytes.length);
				int result = sendCommand(codeBuffer, readBuffer);
				if (result != 0) {
					res.resultCode = 9;
					return res;
				}
				res.parse(readBuffer);
				if(res.resultDescription != null && res.resultDescription.equals("                        ")){
					res.resultDescription = "Timeout Scaduto";
				}
				else if(res.resultDescription != null && res.resultDescription.equals("000000000000000000000000")){
					res.resultDescription = "Transazione Annullata";
				}
				saveOperationType("");
				this.savePreAuth("", "", "");
				saveReceiptPrefs(res.resultCode,
						res.dateTime,
						res.merchantId,
						res.acquirerCode,
						res.operationNumber,
						res.pan,
						res.stan,
						res.approvalCode,
						res.transType,
						res.resultCode == 20 ? "" : "");
				PreferencesStore.getInstance(context).put("PREFS_KEY_LAST_PAYMENT_AUT", res.approvalCode);
				ReceiptFieldReader receipt = readTicket();
				if (receipt.offset == 0){
					paymentPending = true;
					if ("1".equals(receipt.text)) {
						res.cardType = "3";
					}
					if (res.dateTime == null)
						res.dateTime = readStatus(true).dateTime;
					res.notesA = receipt.value.substring(30, 53);
					res.notesB = receipt.value.substring(88, 111);
					PreferencesStore.getInstance(context).put("PREFS_KEY_FIRST_LINE", res.notesA);
					PreferencesStore.getInstance(context).put("PREFS_KEY_SECOND_LINE", res.notesB);
					PreferencesStore.getInstance(context).put("shared_status_complete", true);
					saveAmount(formatAmountTrimmed(amount), formatAmount(amount));
					saveTicket(receipt.value, res.cardType);
				}
				return res;
			} else {
				res.resultCode = 99;
				return res;
			}
		} else {
			res.resultCode = 9;

		}
		}
		return res;
	}

	/**
	 * Same flow as saleWithAdditionalData, except that the third frame byte is 0x03 and newer
	 * terminals get a plain 15-byte frame when no extra data is given; neither branch copies the
	 * '0' filler.
	 */
	public final SimpleTransactionResponse sale(double amount) {

		// Read and cleared before any check, so even a rejected call consumes the stored data.
		String extraData = PreferencesStore.getInstance(context).get("shared_additional_data");

		PreferencesStore.getInstance(context).put("shared_additional_data", "");

		// oggetto risposta
		SimpleTransactionResponse res = new SimpleTransactionResponse();

		// se è in corso un pagamento -> restituisci 98
		if (this.paymentPending) {
			res.resultCode = 98;
		} else { if (isServiceReady()) {
			// recupero termid dalle preferences
			String termid = PreferencesStore.getInstance(context).get("Termid");
			// Servizio di pagamento
			TransactionData status = readStatus(false);
			// readStatus(false) here too, so a failed status send does not post a failure.
			int checkCount = 1;
			while (!(status.posConfigState != null && status.posConfigState.equals("05")) && checkCount < 3) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				status = readStatus(false);
				checkCount++;
			}
			if (status.posConfigState == null) {
				res.resultCode = 9;
				return res;
			}

			if (!"05".equals(status.posConfigState)) {
				res.resultCode = 96;
				return res;
			}

			if (status.status == 9) {
				postFailure();
				res.resultCode = 9;
				return res;
			}

			if (status.terminalId != null && !status.terminalId.equals(termid)) {
				res.resultCode = 97;
				return res;
			}

			String enabledLogin = PreferencesStore.getInstance(context).get("LOGIN");
			String postedDll = PreferencesStore.getInstance(context).get("shared_post_first_dll");
			if(!postedDll.equals("")){
				res.resultCode = 95;
				return res;
			}

			if (!enabledLogin.equals("")) {
				res.resultCode = 99;
				return res;
			}
			else {
				startPolling();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				pollTask.reset();
				byte[] readBuffer = new byte[255];
				int[] len = new int[1];
				responseReceived = false;
				String code;
				code = String.format("", Double.valueOf(amount)).replace(' ', '0');
				int pos = code.indexOf(',');
				if (pos < 0)
					pos = code.indexOf('.');
				code = code.substring(0, pos) + code.substring(pos+1,13);
				byte[] codeBuffer = null;
				// With extra data, both branches put it at byte 32 and leave 15..31 zero; only the
				// older branch caps it at 93 bytes.
				if (meetsMinimumVersion(status.ecrAppVersion)) {
					if(extraData != null && extraData.length() > 0){
						codeBuffer = new byte[300];
						codeBuffer[15]= 0;
						if (extraData != null && extraData.length() > 0)
						{
							byte[] addDat = extraData.getBytes();
							codeBuffer = new byte[addDat.length+32];
							codeBuffer[15]= 0;
							for (int i = 0; i < addDat.length; i++) {
								codeBuffer[i+32]=addDat[i];
							}
						}
					}else{
						codeBuffer = new byte[15];
					}
					codeBuffer[0]=0x1A;
					codeBuffer[1]=0x2E;
					codeBuffer[2]=0x03;
					System.arraycopy(code.getBytes(), 0, codeBuffer , 3, code.length());

				} else {
					if(extraData != null && extraData.length() > 0){
						codeBuffer = new byte[125];
						codeBuffer[15]= 0;
						if (extraData != null && extraData.length() > 0)
						{
							byte[] addDat = extraData.getBytes();
							if(addDat.length<=93){
								codeBuffer = new byte[addDat.length+32];
								codeBuffer[15]= 0;
								for (int i = 0; i < addDat.length; i++) {
									codeBuffer[i+32]=addDat[i];
								}
							}else{
								codeBuffer = new byte[125];
								codeBuffer[15]= 0;
								for (int i = 0; i < 93; i++) {
									codeBuffer[i+32]=addDat[i];
								}
							}
						}
					}
					else{
						codeBuffer = new byte[15];
					}
					codeBuffer[0]=0x1A;
					codeBuffer[1]=0x04;
					codeBuffer[2]=0x03;
					System.arraycopy(code.getBytes(), 0, codeBuffer , 3, code.length());

				}

				if(sendMessage(codeBuffer))
				{
					while (!responseReceived)
					{
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if (!isServiceReady())
						{
							res.resultCode = 9;
							stopPolling();
							return res;
						}
						receiveMessage(readBuffer, len);
					}
					stopPolling();

					res.parse(readBuffer);

					try {
						Thread.sleep(300);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if(res.resultDescription != null && res.resultDescription.equals("                        ")){
						res.resultDescription = "Timeout Scaduto";
					}
					else if(res.resultDescription != null && res.resultDescription.equals("000000000000000000000000")){
						res.resultDescription = "Transazione Annullata";
					}
					//Check if response was valid
					if(res.stan != null && res.operationNumber != null && res.actionCode != null &&
							("000000".equals(res.stan)) && ("000000".equals(res.operationNumber)) && (!"165".equals(res.actionCode))){
						// Zero STAN and operation number with an action code other than "165"
						// return the reply with nothing stored, as do the timeout and cancellation
						// descriptions below.
						return res;
					}
					else if(res.resultDescription != null && (res.resultDescription.equals("transazione annullata 03") ||
							res.resultDescription.equals("Timeout Scaduto") || res.resultDescription.equals("Transazione Annullata"))){
						return res;
					}
					saveOperationType("");
					this.savePreAuth("", "", "");
					ReceiptFieldReader receipt = readTicket();
					if (receipt.offset == 0){
						paymentPending = true;
						if ("1".equals(receipt.text)) {
							res.cardType = "3";
						}
						if (res.dateTime == null)
							res.dateTime = readStatus(true).dateTime;
						res.notesA = receipt.value.substring(30, 53);
						res.notesB = receipt.value.substring(88, 111);
						PreferencesStore.getInstance(context).put("PREFS_KEY_FIRST_LINE", res.notesA);
						PreferencesStore.getInstance(context).put("PREFS_KEY_SECOND_LINE", res.notesB);
						saveAmount(formatAmountTrimmed(amount), formatAmount(amount));
						saveTransactionPrefs(res.resultCode,
								res.dateTime,
								res.merchantId,
								res.acquirerCode,
								res.operationNumber,
								res.pan,
								res.stan,
								res.approvalCode,
								res.transType,
								res.resultCode == 20 ? "" : "");
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						PreferencesStore.getInstance(context).put("PREFS_KEY_LAST_PAYMENT_AUT", res.approvalCode);
						PreferencesStore.getInstance(context).put("shared_status_complete", true);
						saveTicket(receipt.value, res.cardType);
					}
					return res;
				}
				postFailure();
				res.resultCode = 9;
				stopPolling();
				return res;
			}
		}
		else {
			res.resultCode = 9;
		}
		}
		return res;
	}

	/**
	 * Re-fetches the outcome of the last terminal transaction and stores it like a sale. There is
	 * no status retry: a null state or status 9 posts a failure and returns 9 at once.
	 */
	public final PlainTransactionResponse retrieveTransaction() {
		PlainTransactionResponse res = new PlainTransactionResponse();

		if (paymentPending) {
			res.resultCode = 98;
		} else { if (isServiceReady()) {
			String termid = PreferencesStore.getInstance(context).get("Termid");

			TransactionData status = readStatus(false);
			if (status.posConfigState == null || status.status == 9) {
				postFailure();
				res.resultCode = 9;
				return res;
			} else {
				if (!"05".equals(status.posConfigState)) {
					res.resultCode = 96;
				} else if (status.terminalId != null && !status.terminalId.equals(termid)) {
					res.resultCode = 97;
				} else {
					String enabledLogin = PreferencesStore.getInstance(context).get("LOGIN");
					String postedDll = PreferencesStore.getInstance(context).get("shared_post_first_dll");
					if(!postedDll.equals("")){
						res.resultCode = 95;
					} else if (enabledLogin.equals("")) {
						byte[] readBuffer = new byte[255];
						int[] len = new int[1];
						responseReceived = false;
						if (this.sendMessage(new byte[] {}))
						{
							while (responseReceived == false) {
								try {
									Thread.sleep(250);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if (!isServiceReady()) {
									res.resultCode = 9;
									return res;
								}
								this.receiveMessage(readBuffer, len);
							}
							res.parse(readBuffer);
							//Check if response was valid
							if(res.stan != null && res.operationNumber != null && res.actionCode != null &&
									("000000".equals(res.stan)) && ("000000".equals(res.operationNumber)) && (!"165".equals(res.actionCode))){
								// A zero-STAN reply returns before any receipt read, like in the
								// sale methods.
								return res;
							}
							// If the first receipt read gives no text, reads repeat every 100 ms
							// until text appears, offset is 3, or 2000 tries pass; each readTicket
							// can itself wait about 90 seconds.
							ReceiptFieldReader receipt = readTicket();
							if (receipt.text == null) {
								boolean done = false;
								int cnt = 0;
								while (!done) {
									cnt++;
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									receipt = readTicket();
									done = receipt.text != null || receipt.offset == 3;
									if (cnt == 2000)
										done = true;
								}
							}
							if ("1".equals(receipt.text))
								res.cardType = "3";
							// paymentPending is raised only when a receipt value exists, but the
							// fields below and shared_status_complete are written either way.
							if (receipt.value != null) {
								paymentPending = true;
								res.notesA = receipt.value.substring(30, 53);
								res.notesB = receipt.value.substring(88, 111);
								PreferencesStore.getInstance(context).put("PREFS_KEY_FIRST_LINE", res.notesA);
								PreferencesStore.getInstance(context).put("PREFS_KEY_SECOND_LINE", res.notesB);
							}
							if (res.dateTime == null)
								res.dateTime = readStatus(true).dateTime;
							// The approval code comes from the value stored by the last captured
							// receipt, not from this reply.
							res.approvalCode = PreferencesStore.getInstance(context).get("PREFS_KEY_LAST_PAYMENT_AUT");
							saveOperationType("");
							this.savePreAuth("", "", "");
							saveTransactionPrefs(res.resultCode,
									res.dateTime,
									res.merchantId,
									res.acquirerCode,
									res.operationNumber,
									res.pan,
									res.stan,
									res.approvalCode,
									res.transType,
									res.resultCode == 20 ? "" : "");

							PreferencesStore.getInstance(context).put("shared_status_complete", true);

							saveTicket(receipt.value, res.cardType);
							return res;
						}
						postFailure();
						res.resultCode = 9;
					} else {
						res.resultCode = 99;
					}
				}
			}
		} else {
			res.resultCode = 9;
		}
		}
		return res;
	}

	/**
	 * Parses the reply with parseStatus; a 16-character message keeps only its last 12 characters,
	 * so "ABCD123456789012" becomes "123456789012".
	 */
	public TransactionStatus localTotals() {
		int[] outputLength = new int[1];
		byte[] response = new byte[255];
		TransactionStatus res = new TransactionStatus();
		if (isServiceReady()) {
			responseReceived = false;
			if (this.sendMessage(new byte[] {}))
			{
				while (responseReceived == false) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!isServiceReady())
					{
						res.resultCode = 9;
						return res;
					}
					this.receiveMessage(response, outputLength);
				}
				res.parseStatus(response);
				if(res.message != null && res.message.length() == 16){
					res.message = res.message.substring(4, 16);
				}
				return res;
			}
			postFailure();
			res.resultCode = 9;
		} else {
			res.resultCode = 9;
		}
		return res;
	}

	/**
	 * Same steps as localTotals, including the trim of a 16-character message to its last 12
	 * characters.
	 */
	public TransactionStatus hostTotals() {
		int[] outputLength = new int[1];
		byte[] response = new byte[255];
		TransactionStatus res = new TransactionStatus();
		if (isServiceReady()) {
			responseReceived = false;
			if (this.sendMessage(new byte[] {}))
			{
				while (responseReceived == false) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!isServiceReady())
					{
						res.resultCode = 9;
						return res;
					}
					this.receiveMessage(response, outputLength);
				}
				res.parseStatus(response);
				if(res.message != null && res.message.length() == 16){
					res.message = res.message.substring(4, 16);
				}
				return res;
			}
			postFailure();
			res.resultCode = 9;
		} else {
			res.resultCode = 9;
		}
		return res;
	}

	/**
	 * Runs localTotals first, a full round-trip of its own, so the result can carry the local
	 * totals as detail next to the closing message.
	 */
	public DailyBatchResult closeDailyBatch() {
		DailyBatchResult res = new DailyBatchResult();
		if (!isServiceReady()) {
			res.resultCode = 9;
		}
		else {
			TransactionStatus status = localTotals();
			byte[] readBuffer = new byte[255];
			int[] len = new int[1];
			responseReceived = false;
			if (this.sendMessage(new byte[] {}))
			{
				while (responseReceived == false) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Controllo se il servizio è attivo
					if (!isServiceReady()) {
						res.resultCode = 9;
						return res;
					}
					this.receiveMessage(readBuffer, len);
				}
				// A result field other than "00" sets the cancellation error code but the message
				// is still extracted.
				if (DailyBatchResult.readString(3, readBuffer, 2).compareTo("00") != 0) { //result
					res.resultCode = ResultCode.IAE_TRS_ANNULL_ERROR.getCode();
				}
				// When byte 8 is 'D' (0x44), byte 12 is forced to '-'. The message covers bytes
				// 8..23 and keeps characters 4..15, so that '-' becomes its first character.
				if(readBuffer[8] == 0x44){
					readBuffer[12] = 0x2D;
				}

				res.message = DailyBatchResult.readString(8, readBuffer, 16);
				res.detail = status.message;
				if(res.message != null && res.message.length() == 16){
					res.message = res.message.substring(4, 16);
				}
				if(res.detail != null && res.detail.length() == 16){
					res.detail = res.detail.substring(4, 16);
				}
				return res;
			}
			else {
				postFailure();
				res.resultCode = 9;
			}
		}
		return res;
	}

	/**
	 * Returns 0 once a reply has been received into response. It returns 9 when the service is not
	 * ready, drops during the wait or the send fails; only the failed send posts a failure.
	 */
	private int sendCommand(byte[] message,byte[] response)
	{
		int ret = 9;
		if (isServiceReady()) {
			responseReceived = false;
			int[] outputLength = new int[1];

			if (this.sendMessage(message))
			{
				while (responseReceived == false) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!isServiceReady())
					{
						return ret;
					}
					this.receiveMessage(response, outputLength);

				}
				ret = 0;
			}
			else
			{
				postFailure();
			}
		}
		return ret;
	}

	/**
	 * Flushes queued incoming messages before each send, so messages left from earlier exchanges
	 * are discarded before the request goes out; exceptions from either call are printed and leave
	 * the result false.
	 */
	private boolean sendRaw(byte[] message, int[] messageLength)
	{

		boolean retVal = false;
		if (pclService != null)
		{
			try {
				pclService.flushMessages();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				retVal = pclService.sendMessage(message, messageLength);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return retVal;
	}

	/**
	 * Decodes one status reply at fixed offsets. callPostFailure only affects a failed send; an
	 * unready service, or one lost while waiting, never posts a failure. On those paths status is
	 * 9 and the text fields stay null, which callers detect through posConfigState.
	 */
	private TransactionData readStatus(boolean callPostFailure)
	{
		TransactionData status = new TransactionData();
		if (!isServiceReady()) {
			status.status = 9;
		}
		else {
			byte[] rawStatus = new byte[255];
			int[] len = new int[1];
			responseReceived = false;
			if (this.sendMessage(new byte[] {}))
			{
				while (responseReceived == false) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!isServiceReady())
					{
						status.status = 9;
						return status;
					}
					this.receiveMessage(rawStatus, len);
				}
				// dllVersion is a constant, not read from the reply.
				status.dllVersion = "2.1";

				// posState is one character: byte 2 added to ASCII '0', so a value of 1 gives "1".
				status.posState = new String(new byte[] {((byte)(0x30+rawStatus[2]))});

				// Layout as (offset, length): serial 3,15; model 18,30; terminal id 48,8; payment
				// app 56,6; ECR app 62,6; OS 68,6; manager 74,6; date-time 80,10; ticket number
				// 90,24; slot 114,4; external manager 118,6; battery 124,2; configuration state
				// 126,2, ending at byte 127.
				status.posSerial = status.serialNumber = TransactionData.readString(3, rawStatus, 15);

				status.terminalModel = TransactionData.readString(18, rawStatus, 30);

				status.termId = status.terminalId = TransactionData.readString(48, rawStatus, 8);

				status.posSwRelease = status.paymentAppVersion = TransactionData.readString(56, rawStatus, 6);

				status.ecrAppVersion = TransactionData.readString(62, rawStatus, 6);

				status.osAppVersion = TransactionData.readString(68, rawStatus, 6);

				status.manageAppVersion = TransactionData.readString(74, rawStatus, 6);

				status.dateTime = TransactionData.readString(80, rawStatus, 10);

				status.ticketNumber = TransactionData.readString(90, rawStatus, 24);

				status.slotNumber = TransactionData.readString(114, rawStatus, 4);

				status.externalManagerVersion = TransactionData.readString(118, rawStatus, 6);

				status.batteryState = TransactionData.readString(124, rawStatus, 2);

				// "05" here is the state the transaction methods wait for before sending a
				// command.
				status.posConfigState = TransactionData.readString(126, rawStatus, 2);

				return status;
			}
			else
			{
				if (callPostFailure)
					postFailure();
				status.status = 9;
			}
		}
		return status;
	}

}
