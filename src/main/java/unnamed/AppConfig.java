/*
 * Plain public static flags with no accessors or synchronization. Each starts false, and readers
 * see whatever was last assigned, so code running before assignment finds every feature off.
 */
package unnamed;

/**
 * Feature switches, set once by App.onCreate from the option bools of the resources.
 */
public final class AppConfig {
	public static boolean revPinEnabled;
	public static boolean historyPinEnabled;
	public static boolean cassierePinEnabled;
	public static boolean cassiereEnabled;
	public static boolean refundEnabled;
	public static boolean preAuthEnabled;
	public static boolean closePreAuthEnabled;
	public static boolean altreFunzioniEnabled;
	public static boolean privateCardsEnabled;
	public static boolean generalSettingsEnabled;
	public static boolean enableBarcode;
	public static boolean memoEnabled;
	public static boolean amountEnabled;
	public static boolean referenceEnabled;
	public static boolean autoConnect;
}
