/*
 * Stand-in for the acquirer's back office, a server that can't be had: a small working replacement
 * that the app's ServiceV10/ServiceV12 talk to. An HTTP server on 127.0.0.1, and an HTTPS one with a
 * throwaway certificate made at run time by the JDK's keytool (for the call Core forces onto https).
 * It decodes what the client sends (multipart and form fields, the V12 Base64 XML and its 3DES MAC
 * with the key it handed out on the first parameter download), keeps what it is sent (the activated
 * terminals, uploaded transactions, mail requests) and answers from that. The merchants it has
 * enrolled come from backoffice/merchants.txt. Nothing is kept after the process ends.
 * Alone: java backoffice.BackOfficeServer (HTTP on 127.0.0.1:8480, HTTPS on 127.0.0.1:8443); tests
 * start it on free ports. Activation hands out its own http address for every later call.
 */
package backoffice;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackOfficeServer {

	private static final String PASSWORD = "backoffice";

	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private static final Pattern INDEX = Pattern.compile("<index id=\"([^\"]*)\" value=\"([^\"]*)\"\\s*/>");
	private static final String[] V12_FIELDS = { "wsDLLInizializzazione", "WsDllPrimaDll", "wsAuth", "WsTrans", "wsReport", "wsMail" };
	private static final String REFUSED = "18,KO,END";

	/** IDMerch1, IDMerch2, Termid, Slot, merchant mail, barcode enabled. */
	private final List<String[]> merchants = new ArrayList<>();
	private final Set<String> terminals = new HashSet<>();
	private final Map<String, byte[]> macKeys = new HashMap<>();
	private final List<Map<String, String>> transactions = new ArrayList<>();
	private final List<String[]> mails = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer http;
	private final HttpsServer https;
	private static SSLContext throwaway;

	/** Port 0 takes a free port. */
	public BackOfficeServer(int httpPort, int httpsPort) throws Exception {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				BackOfficeServer.class.getResourceAsStream("merchants.txt"), UTF_8))) {
			for (String line; (line = in.readLine()) != null; ) {
				if (!line.startsWith("#") && !line.trim().isEmpty()) {
					merchants.add(line.trim().split(","));
				}
			}
		}
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(throwawayContext()));
		http.createContext("/", this::handle);
		https.createContext("/", this::handle);
		http.start();
		https.start();
	}

	public static void main(String[] args) throws Exception {
		BackOfficeServer server = new BackOfficeServer(8480, 8443);
		System.out.println("Back office stand-in on " + server.httpUrl("/") + " and " + server.httpsUrl("/"));
	}

	public String httpUrl(String path) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	public String httpsUrl(String path) {
		return "https://127.0.0.1:" + https.getAddress().getPort() + path;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	/** One key and certificate for 127.0.0.1 per run, made by keytool in a file deleted at once. */
	private static synchronized SSLContext throwawayContext() throws Exception {
		if (throwaway != null) {
			return throwaway;
		}
		Path dir = Files.createTempDirectory("backoffice");
		Path keyStore = dir.resolve("throwaway.p12");
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "backoffice", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
				"-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
				"-keystore", keyStore.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool could not make the certificate");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keyStore)) {
			store.load(in, PASSWORD.toCharArray());
		}
		Files.delete(keyStore);
		Files.delete(dir);
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, PASSWORD.toCharArray());
		throwaway = SSLContext.getInstance("TLS");
		throwaway.init(keys.getKeyManagers(), null, null);
		return throwaway;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try {
			reply = answer(exchange.getRequestURI().getPath(), readFields(exchange));
		}
		catch (RuntimeException e) {
			status = 400;
			reply = "99,KO,END";
		}
		byte[] body = reply.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The fields of a multipart or url-encoded body, in order; values keep their bytes as ISO-8859-1. */
	private static List<String[]> readFields(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		List<String[]> fields = new ArrayList<>();
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9);
			for (String part : body.split(Pattern.quote("--" + boundary))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
				if (name.find()) {
					String value = part.substring(head + 4);
					fields.add(new String[] { name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value });
				}
			}
		}
		else {
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.add(new String[] { URLDecoder.decode(pair.substring(0, eq), ISO_8859_1),
							URLDecoder.decode(pair.substring(eq + 1), ISO_8859_1) });
				}
			}
		}
		return fields;
	}

	/** Tells the call by its field names, as each is sent by the client. */
	private String answer(String path, List<String[]> fields) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String[] field : fields) {
			form.putIfAbsent(field[0], field[1]);
		}
		for (String name : V12_FIELDS) {
			if (form.containsKey(name)) {
				return answerV12(name, form.get(name), path);
			}
		}
		if (form.containsKey("IDMerch1")) {
			return activate(form, path);
		}
		if (form.containsKey("Timestamp") && form.containsKey("Esito")) {
			return firstDownload(form, false);
		}
		if (form.containsKey("PosSN")) {
			return knows(form.get("Termid")) ? "11,OK,END" : REFUSED;
		}
		if (form.containsKey("CodiceRicerca")) {
			return report(form);
		}
		if (form.containsKey("IdOp")) {
			return mail(form.get("Termid"), form.get("IdOp"), form.get("mail"));
		}
		if (fields.size() == 1 && form.containsKey("Termid")) {
			return path.endsWith("/merchant") ? barcode(form.get("Termid")) : checkTerminal(form.get("Termid"));
		}
		if (fields.size() == 2 && fields.get(0)[0].equals(fields.get(1)[0])) {
			String receipt = new String(fields.get(1)[1].getBytes(ISO_8859_1), UTF_8);
			return store(items(receipt), fields.get(0)[1].isEmpty(), false);
		}
		throw new IllegalArgumentException("unknown request " + form.keySet());
	}

	private String answerV12(String name, String value, String path) {
		byte[] document = Base64.getMimeDecoder().decode(value);
		String raw = new String(document, ISO_8859_1);
		Map<String, String> items = items(new String(document, UTF_8));
		if (name.equals("wsDLLInizializzazione")) {
			return activate(items, path);
		}
		if (name.equals("WsDllPrimaDll")) {
			return firstDownload(items, true);
		}
		byte[] key = macKeys.get(items.get("Termid"));
		String msg = raw.substring(raw.indexOf("<msg>"), raw.indexOf("</msg>") + 6);
		String mac = raw.substring(raw.indexOf("<mac>") + 5, raw.indexOf("</mac>"));
		if (key == null || !mac.equals(mac(msg.getBytes(ISO_8859_1), key))) {
			return REFUSED;
		}
		switch (name) {
			case "wsAuth":
				return knows(items.get("Termid")) ? "11,OK,END" : REFUSED;
			case "WsTrans":
				return store(items, raw.contains("<Sign></Sign>"), true);
			case "wsReport":
				return report(items);
			default:
				return mail(items.get("Termid"), items.get("idOP"), items.get("mail"));
		}
	}

	private static Map<String, String> items(String xml) {
		Map<String, String> items = new LinkedHashMap<>();
		Matcher m = INDEX.matcher(xml);
		while (m.find()) {
			items.putIfAbsent(m.group(1), unescape(m.group(2)));
		}
		return items;
	}

	/** The last 8 bytes of SHA-256(msg) under 3DES-CBC, zero IV, in lowercase hex. */
	private static String mac(byte[] msg, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
			byte[] sealed = cipher.doFinal(MessageDigest.getInstance("SHA-256").digest(msg));
			StringBuilder hex = new StringBuilder();
			for (byte b : Arrays.copyOfRange(sealed, 24, 32)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String[] merchant(int column, String value) {
		for (String[] merchant : merchants) {
			if (merchant[column].equals(value)) {
				return merchant;
			}
		}
		return null;
	}

	private boolean knows(String termId) {
		return terminals.contains(termId);
	}

	/** Activation: the terminal id, its slot and the addresses of this server for each later call. */
	private String activate(Map<String, String> form, String path) {
		String[] merchant = merchant(0, form.get("IDMerch1"));
		if (merchant == null || !merchant[1].equals(form.get("IDMerch2"))) {
			return "10,KO,END";
		}
		terminals.add(merchant[2]);
		String base = httpUrl(path.substring(0, path.lastIndexOf('/') + 1));
		StringBuilder reply = new StringBuilder("11,Termid=" + merchant[2] + ",Slot=" + merchant[3] + ",0,0,0");
		String[] services = { "dll", "dll", "mail", "report", "dll", "merchant", "brand" };
		for (int i = 0; i < services.length; i++) {
			reply.append(",URL").append(i + 1).append(base).append(services[i]);
		}
		return reply.append(",END").toString();
	}

	/** First parameter download; V12 is handed the 24-byte key of its later MACs. */
	private String firstDownload(Map<String, String> form, boolean v12) {
		String termId = form.get("Termid");
		if (!knows(termId)) {
			return REFUSED;
		}
		if (!v12) {
			return "11,OK,END";
		}
		byte[] key = new byte[24];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) (0x21 + random.nextInt(0x5e));
		}
		macKeys.put(termId, key);
		return "11,OK," + Base64.getEncoder().encodeToString(key) + ",END";
	}

	private String checkTerminal(String termId) {
		return knows(termId) ? "11,11,END" : "11,18,END";
	}

	private String barcode(String termId) {
		String[] merchant = merchant(2, termId);
		if (!knows(termId) || merchant == null) {
			return REFUSED;
		}
		return "11,[{\"data\":{\"isBarcodeEnabled\":\"" + merchant[5] + "\"}}],END";
	}

	/** Keeps an uploaded receipt under a new operation id. */
	private String store(Map<String, String> receipt, boolean unsigned, boolean v12) {
		if (!knows(receipt.get("Termid"))) {
			return REFUSED;
		}
		String idOp = String.format("%08d", transactions.size() + 1);
		receipt.put("idOp", idOp);
		receipt.put("Firma", unsigned ? "N" : "S");
		transactions.add(receipt);
		return v12 ? "11,OK,,," + idOp + ",,END" : "11,OK,END";
	}

	/**
	 * The terminal's transactions of a category: 7 lists pre-authorisations, 8 the sales that can be
	 * refunded, the history categories list them all.
	 */
	private String report(Map<String, String> form) {
		String termId = form.get("Termid");
		String category = form.get("CodiceRicerca");
		String[] merchant = merchant(2, termId);
		if (!knows(termId) || merchant == null) {
			return REFUSED;
		}
		StringBuilder rows = new StringBuilder();
		Map<String, Long> totals = new LinkedHashMap<>();
		for (Map<String, String> t : transactions) {
			boolean preAuth = !t.getOrDefault("PreAuthCode", "").isEmpty();
			if (!termId.equals(t.get("Termid")) || ("7".equals(category) && !preAuth) || ("8".equals(category) && preAuth)) {
				continue;
			}
			rows.append("<Transaction>");
			String[][] columns = { { "Data-ora", "Timestamp" }, { "Esito", "OperationResult" }, { "Importo", "Amount" },
					{ "idOp", "idOp" }, { "Acquirer", "AcquirerID" }, { "Operazione", "OperationType" }, { "PAN", "PAN" },
					{ "Firma", "Firma" }, { "OpNumber", "OperationNumber" }, { "AutNumber", "AuthorizationNumber" },
					{ "CardType", "CardType" }, { "PreAuthAmount", "PreAuthAmount" }, { "PreAuthCode", "PreAuthCode" } };
			for (String[] column : columns) {
				String value = t.get(column[1]);
				if (column[0].equals("Data-ora") && value != null && value.matches("\\d{12,14}")) {
					value = value.substring(6, 8) + "." + value.substring(4, 6) + "." + value.substring(0, 4) + "-"
							+ value.substring(8, 10) + "." + value.substring(10, 12);
				}
				rows.append(element(column[0], column[0].contains("Amount") || column[0].equals("Importo") ? euro(value) : value));
			}
			rows.append("</Transaction>");
			String amount = t.getOrDefault("Amount", "");
			totals.merge(t.getOrDefault("AcquirerID", ""), amount.matches("\\d+") ? Long.parseLong(amount) : 0L, Long::sum);
		}
		if (rows.length() == 0) {
			return "26,END";
		}
		StringBuilder reply = new StringBuilder("11,<document_class><parameters>");
		reply.append("<index id=\"Termid\" value=\"").append(escape(termId)).append("\" />");
		reply.append("<index id=\"CodiceRicerca\" value=\"").append(escape(category)).append("\" />");
		reply.append("<index id=\"mailmerchant\" value=\"").append(escape(merchant[4])).append("\" />");
		reply.append("</parameters><transactions>").append(rows).append("</transactions><totals>");
		for (Map.Entry<String, Long> total : totals.entrySet()) {
			reply.append("<total>").append(element("Acquirer", total.getKey())).append(element("tot", euro(String.valueOf(total.getValue())))).append("</total>");
		}
		return reply.append("</totals></document_class>,END").toString();
	}

	/** Records a receipt mail for one of the terminal's transactions. */
	private String mail(String termId, String idOp, String address) {
		for (Map<String, String> t : transactions) {
			if (t.get("Termid").equals(termId) && t.get("idOp").equals(idOp) && address != null && address.contains("@")) {
				mails.add(new String[] { termId, idOp, address });
				return "11,OK,END";
			}
		}
		return REFUSED;
	}

	/** An amount in cents as the lists show it, "EUR  12,50", padded with the three characters the detail screens cut. */
	private static String euro(String cents) {
		if (cents == null || !cents.matches("\\d+")) {
			return cents;
		}
		long value = Long.parseLong(cents);
		return String.format("EUR  %d,%02d   ", value / 100, value % 100);
	}

	private static String element(String name, String value) {
		return "<" + name + ">" + escape(value == null ? "" : value) + "</" + name + ">";
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** An attribute value as an XML reader gives it: the entities the app's escaping writes, &amp; last. */
	private static String unescape(String value) {
		return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
	}
}
