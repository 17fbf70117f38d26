/*
 * Checks that Base64.encode leaves off the trailing '=' padding, that decode accepts input with or
 * without that padding, and that decode throws IllegalArgumentException on a character outside the
 * alphabet.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Base64Test {

	@Test
	public void encodesWithoutPaddingAndDecodesBack() {
		byte[] data = { (byte) 0xfb, (byte) 0xff, 0x00, 0x41, 0x42 };
		assertEquals("+/8AQUI", Base64.encode(data));
		assertArrayEquals(data, Base64.decode("+/8AQUI"));
		assertArrayEquals(data, Base64.decode("+/8AQUI="));
	}

	@Test(expected = IllegalArgumentException.class)
	public void rejectsWhatIsNotBase64() {
		Base64.decode("QU*I");
	}
}
