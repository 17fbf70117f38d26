package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Base642Test {

	@Test
	public void encodesWithoutPaddingAndDecodesBack() {
		byte[] data = { (byte) 0xfb, (byte) 0xff, 0x00, 0x41, 0x42 };
		assertEquals("+/8AQUI", Base642.encode(data));
		assertArrayEquals(data, Base642.decode("+/8AQUI"));
		assertArrayEquals(data, Base642.decode("+/8AQUI="));
	}

	@Test(expected = IllegalArgumentException.class)
	public void rejectsWhatIsNotBase64() {
		Base642.decode("QU*I");
	}
}
