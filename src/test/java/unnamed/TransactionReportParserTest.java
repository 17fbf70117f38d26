package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionReportParserTest {

	private static final String REPLY = "11,<document_class><parameters>"
			+ "<index id=\"Termid\" value=\"12345678\"/><index id=\"mailmerchant\" value=\"shop@example.com\"/>"
			+ "</parameters><transactions>"
			+ "<Transaction><Data-ora>05.03.2024-14.30</Data-ora><Esito>OK</Esito><Importo>EUR  12,50</Importo>"
			+ "<idOp>A1</idOp><Operazione>PAGAMENTO</Operazione><PreAuthCode>P9</PreAuthCode></Transaction>"
			+ "<Transaction><Data-ora>06.03.2024-09.05</Data-ora><Importo>EUR  3,00</Importo><idOp>A2</idOp></Transaction>"
			+ "</transactions><totals><total><Acquirer>X</Acquirer><tot>15,50</tot></total></totals>"
			+ "</document_class>,END";

	@Test
	public void reportReplyBecomesOneRowPerTransaction() {
		TransactionReportParser parser = TransactionReportParser.getInstance("00000000");
		parser.parseResponse(REPLY);
		assertEquals(2, parser.transactions.size());
		assertEquals(1, parser.totals.size());
		assertEquals("shop@example.com", parser.mailMerchant);
		ReceiptDetails first = (ReceiptDetails) parser.transactions.get(0);
		assertEquals("PAGAMENTO", first.firstLine);
		assertEquals("05.03.2024-14.30", first.secondLine);
		assertEquals("EUR  12,50", first.thirdLine);
		assertEquals("12345678", first.terminal);
		assertEquals("A1", first.receiptId);
		assertEquals("A2", ((ReceiptDetails) parser.transactions.get(1)).receiptId);

		try {
			parser.parseResponse("26,END");
			fail();
		} catch (Exception e) {
			assertTrue(parser.transactions.isEmpty());
		}
	}
}
