/*
 * Wraps a name and a fixed byte payload as a ParamValue part that writes those bytes whole and
 * reports their exact length; the base value always gets an empty string.
 */
package unnamed;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

final class NamedPart extends ParamValue {

	private String name;
	private byte[] data;
	
    public NamedPart(String iSource, String iname) throws UnsupportedEncodingException {
        super("");
        this.name = iname;
        // Encoded with the platform default charset, so the reported length counts bytes, not
        // characters.
        this.data = iSource.getBytes();
    }
    
    public NamedPart(byte[] iSource, String iname) throws UnsupportedEncodingException {
        super("");
        this.name = iname;
        this.data = iSource;
    }
    
    @Override
    public final String getName() {
        return this.name;
    }
    
    @Override
    public final void writeTo(final OutputStream out) {
       try {
           out.write(this.data);
       } catch (final Throwable e) {
           // Any write failure, including IOException, leaves as an undeclared throwable.
           throw NamedPart.<RuntimeException>sneakyThrow(e);
       }
    }
    
    @Override
    public final long getContentLength() {
       return this.data.length;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
