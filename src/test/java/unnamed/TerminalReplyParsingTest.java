package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TerminalReplyParsingTest {

    // A 255-byte reply buffer holding text from offset 0, zero-filled after it.
    private static byte[] reply(String text) {
        byte[] buffer = new byte[255];
        for (int i = 0; i < text.length(); i++) {
            buffer[i] = (byte) text.charAt(i);
        }
        return buffer;
    }

    private static final String APPROVED_TAIL = "0000004999990000001" + "CHP" + "A00001" + "1512261230" + "1"
            + "00000000001" + "000042" + "000043" + "ACQUIRER        " + "12345678" + "000000000000001";

    @Test
    public void approvedReplyGivesTheCardAndTheNumbersAndActionCodesMapToResults() {
        SimpleTransactionResponse res = new SimpleTransactionResponse();
        res.parse(reply("\u001A\u002E0" + "00" + "000" + APPROVED_TAIL));
        assertEquals(0, res.resultCode);
        assertEquals("4999990000001", res.pan);
        assertEquals("A00001", res.approvalCode);
        assertEquals("1512261230", res.dateTime);
        assertEquals("000042", res.stan);
        assertEquals("000043", res.operationNumber);
        assertEquals("12345678", res.terminalId);

        String[][] codes = {{"117", "24"}, {"106", "25"}, {"051", "23"}};
        for (String[] code : codes) {
            SimpleTransactionResponse other = new SimpleTransactionResponse();
            other.parse(reply("\u001A\u002E0" + "00" + code[0] + APPROVED_TAIL));
            assertEquals(Integer.parseInt(code[1]), other.resultCode);
        }
    }

    @Test
    public void refusedReplyGivesCode20AndItsDescription() {
        SimpleTransactionResponse res = new SimpleTransactionResponse();
        res.parse(reply("\u001A\u002E0" + "05" + "000" + "transazione annullata 03"));
        assertEquals(20, res.resultCode);
        assertEquals("transazione annullata 03", res.resultDescription);
        assertNull(res.pan);
    }

    @Test
    public void preAuthReplyCarriesTheAmountAndTheCode() {
        CardInfoResponse res = new CardInfoResponse();
        res.parseCardInfo(reply("\u001A\u00250" + "00" + "000" + APPROVED_TAIL + "000000012500" + " " + "P00000001"));
        assertEquals(0, res.resultCode);
        assertEquals("000000012500", res.getCardNumber());
        assertEquals("P00000001", res.getExpiryDate());
    }

    @Test
    public void reportReplyKeepsTheFieldsAfterTheCommonLayout() {
        ReportResponse res = new ReportResponse();
        res.parseReport(reply("\u001A\u002E0" + "00" + "000" + APPROVED_TAIL + "1" + "A0000001" + "VIS" + "MARIO ROSSI "));
        assertEquals("A0000001", res.chip);
        assertEquals("VIS", res.cardTypeCode);
        assertEquals("MARIO ROSSI ", res.holder);
    }

    @Test
    public void totalsReplyMarksADebitTotalNegative() {
        TransactionStatus credit = new TransactionStatus();
        credit.parseStatus(reply("\u001A\u00000" + "00" + "000" + "C000000000012500"));
        assertEquals(0, credit.resultCode);
        assertEquals("C000000000012500", credit.message);

        TransactionStatus debit = new TransactionStatus();
        debit.parseStatus(reply("\u001A\u00000" + "01" + "000" + "D000000000012500"));
        assertEquals(20, debit.resultCode);
        assertEquals("D000-00000012500", debit.message);
    }
}
