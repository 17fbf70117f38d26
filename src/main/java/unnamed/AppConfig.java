package unnamed;

/**
 * Feature switches, set once by App.onCreate from the option bools of the resources.
 */
public final class AppConfig {
	public static boolean revPinEnabled;
	public static boolean historyPinEnabled;
	public static boolean cassierePinEnabled;
	public static boolean enableOptionA;
	public static boolean enableOptionB;
	public static boolean enableOptionC;
	public static boolean enableOptionD;
	public static boolean enableOptionE;
	public static boolean enableOptionF;
	public static boolean enableOptionG;
	public static boolean enableBarcode;
	public static boolean memoEnabled;
	public static boolean amountEnabled;
	public static boolean referenceEnabled;
	public static boolean autoConnect;
}
