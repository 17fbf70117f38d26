/*
 * Serialises a multipart body: addPart collects parts, writeTo streams them, and getContentLength
 * predicts the byte count. Both outputs go through writeParts, which frames each part as dashes,
 * boundary and CRLF, then headers, a blank line, the body and CRLF. The body ends with dashes,
 * boundary, dashes and CRLF. The mode chosen at construction decides which headers are written and
 * must not be null, because switching on a null enum throws NullPointerException. The subtype is
 * checked for null but not kept.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public final class MultipartFormWriter {

    private static final ByteArrayBuffer headerSeparator = encodeString(Charsets.ASCII, ": ");
    private static final ByteArrayBuffer lineBreak = encodeString(Charsets.ASCII, "\r\n");
    private static final ByteArrayBuffer dashes = encodeString(Charsets.ASCII, "--");
    private final String boundary;
    private final Charset charset;
    private final List parts;
    private final CompatibilityMode mode;

    public MultipartFormWriter(String subType, String boundary, CompatibilityMode mode) {
        if (subType == null) {
            throw new IllegalArgumentException("Multipart subtype may not be null");
        }
        if (boundary == null) {
            throw new IllegalArgumentException("Multipart boundary may not be null");
        } else {
            charset = Charsets.ASCII;
            this.boundary = boundary;
            parts = new ArrayList();
            this.mode = mode;
            return;
        }
    }

    /**
     * Charset.encode replaces characters it cannot map, so a non-ASCII character becomes a
     * replacement byte instead of causing an error. Copying remaining() bytes from position()
     * takes exactly the encoded bytes.
     */
    private static ByteArrayBuffer encodeString(Charset charset, String s) {
        ByteBuffer encoded = charset.encode(CharBuffer.wrap(s));
        ByteArrayBuffer buffer = new ByteArrayBuffer(encoded.remaining());
        buffer.append(encoded.array(), encoded.position(), encoded.remaining());
        return buffer;
    }

    private void writeParts(CompatibilityMode mode_, OutputStream outputstream, boolean writeContent) {
        ByteArrayBuffer boundaryBytes = encodeString(charset, boundary);
        for (Iterator i = parts.iterator(); i.hasNext(); ) {
            MultipartPart multipartpart = (MultipartPart) i.next();
            writeBuffer(dashes, outputstream);
            writeBuffer(boundaryBytes, outputstream);
            writeBuffer(lineBreak, outputstream);
            HeaderGroup headergroup = multipartpart.header;
            // STRICT writes every header in order. BROWSER_COMPATIBLE writes at most
            // Content-Disposition and Content-Type, and the part must carry Content-Disposition,
            // because a missing header reaches writeField as null and throws.
            switch (mode_) {
                case STRICT:
                    for (Iterator j = headergroup.iterator(); j.hasNext(); ) {
                        HeaderField field = (HeaderField) j.next();
                        writeAscii(field.name, outputstream);
                        writeBuffer(headerSeparator, outputstream);
                        writeAscii(field.value, outputstream);
                        writeBuffer(lineBreak, outputstream);
                    }
                    break;
                case BROWSER_COMPATIBLE:
                    writeField(headergroup.getFirstHeader("Content-Disposition"), charset, outputstream);
                    // Content-Type is written only when the body reports a content type, and the
                    // header must also be present in the group.
                    if (multipartpart.body.getContentType() != null) {
                        writeField(headergroup.getFirstHeader("Content-Type"), charset, outputstream);
                    }
                    break;
                default:
                    break;
            }
            writeBuffer(lineBreak, outputstream);
            // When the body is skipped, the line breaks around it are still written, so
            // getContentLength can measure the framing on its own.
            if (writeContent)
                multipartpart.body.writeTo(outputstream);
            writeBuffer(lineBreak, outputstream);
        }
        writeBuffer(dashes, outputstream);
        writeBuffer(boundaryBytes, outputstream);
        writeBuffer(dashes, outputstream);
        writeBuffer(lineBreak, outputstream);
    }

    private static void writeField(HeaderField field, Charset charset, OutputStream outputstream) {
        writeEncoded(field.name, charset, outputstream);
        writeBuffer(headerSeparator, outputstream);
        writeEncoded(field.value, charset, outputstream);
        writeBuffer(lineBreak, outputstream);
    }

    private static void writeAscii(String str, OutputStream outputstream) {
        writeBuffer(encodeString(Charsets.ASCII, str), outputstream);
    }

    private static void writeEncoded(String str, Charset charset, OutputStream outputstream) {
        writeBuffer(encodeString(charset, str), outputstream);
    }

    private static void writeBuffer(ByteArrayBuffer bytebuff, OutputStream outputstream) {
        try {
            outputstream.write(bytebuff.buffer(), 0, bytebuff.length());
            return;
        } catch (Throwable throwable) {
            // Write failures, including checked IOException, propagate without being declared.
            throw sneakyThrow(throwable);
        }
    }

    public final List getParts() {
        // Returns the live list, so any change made through it changes what is written.
        return parts;
    }

    public final void addPart(MultipartPart part) {
        if (part != null)
            parts.add(part);
    }

    public final void writeTo(OutputStream outputstream) {
        writeParts(mode, outputstream, true);
    }

    public final long getContentLength() {
        long total = 0L;
        Iterator iterator = parts.iterator();
        do {
            if (!iterator.hasNext())
                break;
            MultipartPart multipartpart = (MultipartPart) iterator.next();
            long partLength = multipartpart.body.getContentLength();
            // If any body has an unknown (negative) length, the whole length is unknown, so -1 is
            // returned before the framing is measured.
            if (partLength < 0L)
                return -1L;
            else
                total += partLength;
        } while (true);
        // measure the framing by writing everything except the part contents
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        writeParts(mode, bytearrayoutputstream, false);
        // Example: boundary XyZ with one STRICT part whose only header is Content-Disposition:
        // form-data gives 7 + 32 + 2 + 2 + 9 = 52 framing bytes; with a 2-byte body the result is
        // 54.
        return bytearrayoutputstream.toByteArray().length + total;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }

}
