/*
 * Checks that TransactionReportParser, fed replies made of a code, the XML document and END,
 * rebuilds its rows on every parse instead of keeping rows from an earlier reply or fields from an
 * earlier transaction.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionReportParserTest {

	@Test
	public void aReplyWithNoDataLeavesNoRowsOfTheLastReport() {
		TransactionReportParser parser = TransactionReportParser.getInstance("12345678");
		parser.parseResponse("11,<document_class><transactions><Transaction><Data-ora>05.03.2024-14.30</Data-ora>"
				+ "<Importo>EUR  12,50</Importo><idOp>A1</idOp></Transaction></transactions></document_class>,END");
		assertEquals("A1", ((ReceiptDetails) parser.transactions.get(0)).receiptId);

		// A reply with code 26 carries no document and parsing it throws, yet the rows from the
		// earlier parse must already be cleared when it does.
		try {
			parser.parseResponse("26,END");
			fail();
		} catch (Exception e) {
			assertTrue(parser.transactions.isEmpty());
		}
	}

	@Test
	public void aTransactionKeepsNoFieldOfTheOneBefore() {
		TransactionReportParser parser = TransactionReportParser.getInstance("12345678");
		parser.parseResponse("11,<document_class><transactions><Transaction><idOp>A1</idOp><PAN>************0001</PAN>"
				+ "<PreAuthCode>P00000001</PreAuthCode></Transaction><Transaction><idOp>A2</idOp></Transaction></transactions>"
				+ "</document_class>,END");
		// The second transaction has no PAN or PreAuthCode, so the fields the first one filled
		// from those elements must be null here rather than carried over.
		ReceiptDetails second = (ReceiptDetails) parser.transactions.get(1);
		assertNull(second.pan);
		assertNull(second.orderCode);
	}
}
