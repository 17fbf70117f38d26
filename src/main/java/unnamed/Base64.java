/*
 * Static encode and decode that size their output buffers from the input length and let Encoder
 * and Decoder do the conversion.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class Base64 {
	private Base64() {} // don't instantiate

	public static String encode(byte[] input) {
		try {
			Encoder encoder = new Encoder();
	        int len = input.length;
			// Sized with no room for '=' padding: 5 bytes give 4*1 + 3 = 7 characters.
			int output_len = 4*(len/3);
			switch (len % 3) {
				case 0: break;
				case 1: output_len += 2; break;
				case 2: output_len += 3; break;
			}

			encoder.buffer = new byte[output_len];
			encoder.process(input, len);
			assert encoder.count == output_len;
			
			byte[] output = encoder.buffer;
			
			return new String(output,"US-ASCII");
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	public static byte[] decode(String str) {
		byte[] b = str.getBytes();
		int len = b.length;
		Decoder d = new Decoder(new byte[len*3/4]);
		if (!d.process(b, len)) throw new IllegalArgumentException("bad base-64");
		byte[] output;
		// len*3/4 is an upper bound; when fewer bytes decode, only the first count bytes are
		// copied out.
		if (d.count == d.buffer.length) {
			output = d.buffer;
		} else {
			output = new byte[d.count];
			System.arraycopy(d.buffer,0,output,0,d.count);
		}
		return output;
	}

}
