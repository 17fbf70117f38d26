/*
 * Shared US-ASCII charset that encodes multipart boundaries and headers.
 */
package unnamed;

import java.nio.charset.Charset;

public final class Charsets {

    public static final Charset ASCII = Charset.forName("US-ASCII");
}
