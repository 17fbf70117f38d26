/*
 * Turns a back-office report string into ReceiptDetails entries in transactions and TwoLineItem
 * entries in totals, and records the terminal id and merchant mail from the report's parameters.
 * parseResponse checks the outcome prefix, cuts out the XML and starts a pull parser.
 * parseDocument then walks the top-level elements, handles the parameters, transactions and totals
 * sections, and skips any other element together with its subtree. One instance is shared through
 * getInstance, so each parse refills the same lists that callers read afterwards.
 */
package unnamed;

import android.util.Xml;


import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class TransactionReportParser {

    private static TransactionReportParser instance;
    public ArrayList totals;
    /**
     * Starts as the getInstance argument and is replaced by a Termid parameter. Each
     * ReceiptDetails takes the value current when its Transaction closes, so parameters must come
     * before transactions for the new value to apply.
     */
    private String termId;
    /**
     * parseResponse does not clear this, so a report without mailmerchant keeps the previous
     * report's value.
     */
    public String mailMerchant;
    public ArrayList transactions;

    private TransactionReportParser(String termId) {
        this.transactions = new ArrayList();
        this.totals = new ArrayList();
        this.termId = termId;
    }

    /**
     * The termId argument is used only when the instance is first created; later calls ignore it.
     */
    public static TransactionReportParser getInstance(String termId) {
        if (instance == null) {
            instance = new TransactionReportParser(termId);
        }
        return instance;
    }

    private void parseDocument(XmlPullParser xmlPullParser)
        throws IOException, XmlPullParserException
    {
        // The parser must sit on the root start tag document_class, where nextTag in parseResponse
        // leaves it.
        xmlPullParser.require(XmlPullParser.START_TAG, "", "document_class");
        while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT)
        {
            if (xmlPullParser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = xmlPullParser.getName();
            if (name.equals("parameters"))
            {
                // Every start tag inside parameters must carry an id attribute, because a missing
                // one makes getAttributeValue return null and the equals call throw.
                while (xmlPullParser.next() != XmlPullParser.END_TAG
                    || !xmlPullParser.getName().equals("parameters")) {
                    if (xmlPullParser.getEventType() != XmlPullParser.START_TAG)
                        continue;
                    name = xmlPullParser.getAttributeValue("", "id");
                    if (name.equals("Termid")) {
                        termId = xmlPullParser.getAttributeValue("", "value");
                        continue;
                    }
                    if (name.equals("CodiceRicerca")) {
                        xmlPullParser.getAttributeValue("", "value");
                        continue;
                    }
                    if (name.equals("mailmerchant"))
                        mailMerchant = xmlPullParser.getAttributeValue("", "value");
                }
                continue;
            }
            else if (name.equals("transactions"))
            {
                xmlPullParser.require(XmlPullParser.START_TAG, "", "transactions");
                String dateTime = null;
                String outcome = null;
                String amount = null;
                String idOp = null;
                String acquirer = null;
                String operation = null;
                String pan = null;
                String signature = null;
                String opNumber = null;
                String autNumber = null;
                String cardType = null;
                String preAuthAmount = null;
                String preAuthCode = null;
                // Example: <Transaction><Esito>OK</Esito><Importo>10</Importo></Transaction> adds
                // one ReceiptDetails with outcome OK, amount 10 and every other field null;
                // unknown child tags are ignored.
                while (xmlPullParser.next() != XmlPullParser.END_TAG
                    || !xmlPullParser.getName().equals("transactions")) {
                    if (xmlPullParser.getEventType() == XmlPullParser.END_TAG) {
                        if (xmlPullParser.getName().equals("Transaction")) {
                            // Built at each closing Transaction tag from the child values read so
                            // far plus the current termId.
                            transactions.add(new ReceiptDetails(dateTime, outcome, amount, idOp, acquirer, operation, pan, signature, opNumber, autNumber, termId, cardType, preAuthAmount, preAuthCode));
                            // every field is cleared between transactions
                            dateTime = null;
                            outcome = null;
                            amount = null;
                            idOp = null;
                            acquirer = null;
                            operation = null;
                            pan = null;
                            signature = null;
                            opNumber = null;
                            autNumber = null;
                            cardType = null;
                            preAuthAmount = null;
                            preAuthCode = null;
                        }
                        continue;
                    }
                    name = xmlPullParser.getName();
                    // Text and whitespace events have no name, so getName returns null for them
                    // and they are passed over.
                    if (name != null) {
                        if (name.equals("Data-ora"))
                            dateTime = readText(xmlPullParser);
                        else if (name.equals("Esito"))
                            outcome = readText(xmlPullParser);
                        else if (name.equals("Importo"))
                            amount = readText(xmlPullParser);
                        else if (name.equals("idOp"))
                            idOp = readText(xmlPullParser);
                        else if (name.equals("Acquirer"))
                            acquirer = readText(xmlPullParser);
                        else if (name.equals("Operazione"))
                            operation = readText(xmlPullParser);
                        else if (name.equals("PAN"))
                            pan = readText(xmlPullParser);
                        else if (name.equals("Firma"))
                            signature = readText(xmlPullParser);
                        else if (name.equals("OpNumber"))
                            opNumber = readText(xmlPullParser);
                        else if (name.equals("AutNumber"))
                            autNumber = readText(xmlPullParser);
                        else if (name.equals("CardType"))
                            cardType = readText(xmlPullParser);
                        else if (name.equals("PreAuthAmount"))
                            preAuthAmount = readText(xmlPullParser);
                        else if (name.equals("PreAuthCode"))
                            preAuthCode = readText(xmlPullParser);
                    }
                }
                continue;
            }
            else if (name.equals("totals"))
            {
                String acquirer = null;
                String total = null;
                xmlPullParser.require(XmlPullParser.START_TAG, "", "totals");
                while (xmlPullParser.next() != XmlPullParser.END_TAG
                    || !xmlPullParser.getName().equals("totals")) {
                    if (xmlPullParser.getEventType() == XmlPullParser.END_TAG) {
                        if (xmlPullParser.getName().equals("total")) {
                            // Each closing total tag adds one pair:
                            // <total><Acquirer>A</Acquirer><tot>5</tot></total> gives
                            // TwoLineItem(A, 5). The values are then reset, so a missing child
                            // reads as null.
                            totals.add(new TwoLineItem(acquirer, total));
                            acquirer = null;
                            total = null;
                        }
                        continue;
                    }
                    name = xmlPullParser.getName();
                    if (name != null) {
                        if (name.equals("Acquirer"))
                            acquirer = readText(xmlPullParser);
                        else if (name.equals("tot"))
                            total = readText(xmlPullParser);
                    }
                }
                continue;
            }
            // skip an unknown element with all its children
            if (xmlPullParser.getEventType() != XmlPullParser.START_TAG)
                throw new IllegalStateException();
            // The element's start tag is already consumed, so depth 1 means the parser is inside
            // it; the loop stops right after the matching end tag.
            int depth = 1;

            while(depth != 0) {
                switch (xmlPullParser.next()) {
                    case XmlPullParser.START_TAG:
                        depth++; break;
                    case XmlPullParser.END_TAG:
                        depth--; break;
                    default:
                        break;
                }
            }
        }
    }

    private static String readText(XmlPullParser xmlPullParser)
        throws IOException, XmlPullParserException
    {
        String s = "";
        // For a text child, the text is returned and nextTag lands on the element's end tag. For
        // an empty element, that end tag is consumed and an empty string is returned. Either way,
        // the caller's next call moves past the element.
        if (xmlPullParser.next() == XmlPullParser.TEXT) {
            s = xmlPullParser.getText();
            xmlPullParser.nextTag();
        }
        return s;
    }

    public final void parseResponse(String outcomeStr) {
        try {
            // Both lists are emptied before validation, so a failed parse leaves them empty
            // instead of holding the previous report.
            totals.clear();
            transactions.clear();
            // Input shorter than two characters throws StringIndexOutOfBoundsException here; any
            // prefix other than 11 is rejected.
            if (!"11".equals(outcomeStr.substring(0, 2)))
                throw new Exception("Esito negativo dal be.");
            // Skips the outcome and one separator and stops at the first ,END, so
            // 11,<document_class/>,END yields <document_class/>. Without ,END, indexOf gives -1
            // and substring throws.
            String xml = outcomeStr.substring(3, outcomeStr.indexOf(",END"));
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // Namespace processing is off, so names match exactly as written and the empty
            // namespace given to require matches.
            xmlPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            xmlPullParser.setInput(new StringReader(xml));
            xmlPullParser.nextTag();
            parseDocument(xmlPullParser);
            return;
        } catch (Throwable throwable) {
            // Every failure, checked or not, reaches the caller unchanged.
            throw sneakyThrow(throwable);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
