/*
 * Decodes Base64 text into the shared buffer at six bits per character, writing a byte each time
 * eight bits have built up; count ends as the number of bytes written, and empty input gives zero
 * bytes and true.
 */
package unnamed;

/**
 * Base64 decoder, standard alphabet; padding is optional and ends the input.
 */
final class Decoder extends Coder {

	Decoder(byte[] output) {
		buffer = output;
	}

	/**
	 * Decodes the first len bytes of input into buffer; false if they are not Base64.
	 */
	boolean process(byte[] input, int len) {
		count = 0;
		int bits = 0;
		int acc = 0;
		int chars = 0;
		for (int i = 0; i < len && input[i] != '='; i++, chars++) {
			int d = indexOf(input[i]);
			if (d < 0) return false;
			acc = acc << 6 | d;
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				buffer[count++] = (byte) (acc >> bits);
			}
		}
		// A length of 1 mod 4 leaves too few bits for a byte: "QQ" yields one byte, but "Q" alone
		// is rejected.
		return chars % 4 != 1;
	}

	private static int indexOf(byte c) {
		for (int i = 0; i < Encoder.ALPHABET.length; i++) {
			if (Encoder.ALPHABET[i] == c) return i;
		}
		return -1;
	}
}
