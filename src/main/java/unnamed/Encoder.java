/*
 * Encodes bytes as Base64 in three-byte groups of four characters each; a final group of one or
 * two bytes gives two or three characters.
 */
package unnamed;

/**
 * Base64 encoder, standard alphabet, without padding or line breaks.
 */
final class Encoder extends Coder {

	static final byte[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	/**
	 * Writes the encoding of the first len bytes of input into buffer.
	 */
	boolean process(byte[] input, int len) {
		count = 0;
		for (int i = 0; i < len; i += 3) {
			int rest = Math.min(3, len - i);
			int v = (input[i] & 0xff) << 16;
			if (rest > 1) v |= (input[i + 1] & 0xff) << 8;
			if (rest > 2) v |= input[i + 2] & 0xff;
			// A group writes rest+1 characters: one trailing byte 0x41 gives "QQ". The buffer must
			// hold at least ceil(len*4/3) bytes, or this write throws.
			for (int j = 0; j <= rest; j++) {
				buffer[count++] = ALPHABET[(v >> (18 - 6 * j)) & 63];
			}
		}
		return true;
	}
}
