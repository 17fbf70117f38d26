/*
 * Chooses the BackOfficeApi implementation from a URL. A URL containing 1.2/ or 2.0/ gets
 * ServiceV12; any other URL, null included, gets ServiceV10.
 */
package unnamed;

public class ProtocolFactory {

	public static String version = null;

	public static BackOfficeApi createProtocol(String url)
	{
		if ((url != null) && ((url.contains("1.2/")) || (url.contains("2.0/")))) {
			return createVersion(ProtocolVersion.V12);
		}
		return createVersion(ProtocolVersion.V10);
	}

	private static BackOfficeApi createVersion(ProtocolVersion protocolVersion)
	{
		BackOfficeApi api = null;
		switch (protocolVersion)
		{
			case V12:
				api = new ServiceV12();
				break;
			case V10:
				api = new ServiceV10();
				break;
			default:
				break;
		}
		return api;
	}
}
