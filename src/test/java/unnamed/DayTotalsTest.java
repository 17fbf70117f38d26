package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DayTotalsTest {

	@Test
	public void paymentsReversalsAndRefundsAddUpApart() {
		PaymentHelper.addPayTotal(12.5);
		PaymentHelper.addPayTotal(7.25);
		PaymentHelper.addRevTotal(7.25);
		PaymentHelper.addRefTotal(3);
		assertEquals(19.75f, PaymentHelper.getPayTotal(), 0.001f);
		assertEquals(7.25f, PaymentHelper.getRevTotal(), 0.001f);
		assertEquals(3f, PaymentHelper.getRefTotal(), 0.001f);
	}
}
