/*
 * Sends a back office request and returns the reply body as a single line with newlines and tabs
 * removed, or null on failure. sendRequest picks the transport from substrings of the host: known
 * host patterns go through postMultipart, and any other host goes through an Apache HttpClient
 * POST of the given entity. postMultipart does not send the entity itself. It scans the entity's
 * text for an operation name and posts the encoded message held in a static field of the matching
 * request builder, so that builder must have encoded its message before the call.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

abstract class BaseService {

	/**
	 * Lets each subclass report its protocol version name.
	 */
	protected abstract String getVersion();

	/**
	 * Known back office hosts are posted as a multipart form over HTTPS, any other host goes through the HTTP
	 * client.
	 */
	protected final String sendRequest(final String host, final HttpEntity pRequest) {

		// Stays null when the chosen transport fails.
		String request = null;
		// The POST is built up front but is only executed on the HttpClient branch.
		final HttpPost httpPost = new HttpPost(host);
		httpPost.setEntity(pRequest);

		// Order matters: any host containing "stgm2b" also contains "m2b", so this test must come
		// first to get mode 0 instead of mode 2.
		if (host != null && host.contains("stgm2b")) {
			request = postMultipart(pRequest, 0, host);
		}
		else if (host != null && host.contains("m2b")) {
			request = postMultipart(pRequest, 2, host);
		}
		else if (host.contains("europos") || host.contains("ClientBank")) {
			// Each branch passes a different mode number, from 0 to 4, which postMultipart hands
			// to the TrustAllManager.
			request = postMultipart(pRequest, 1, host);
		}
		else if (host.contains("ClientTelco") || host.contains("Pandp20")) {
			request = postMultipart(pRequest, 3, host);
		}
		else if (host.contains("mpostvb")) {
			request = postMultipart(pRequest, 4, host);
		}
		else {
			// Hosts matching none of the patterns send the entity unchanged.
			request = executeRequest(httpPost);
		}
		return request;
	}

	/**
	 * Opens an HTTPS connection whose SSL socket factory comes from a TLS context built around a
	 * TrustAllManager set to postPosition. It posts a one-field multipart form and reads the whole
	 * reply. Every failure up to writing the body returns null, and a failure while reading also
	 * leaves the result null.
	 */
	private static String postMultipart(final HttpEntity pRequest, final int postPosition, final String host) {

		String stringPostRequest = null;

		final TrustAllManager trm = new TrustAllManager();
		trm.setMode(postPosition);
		final TrustManager[] trustAllCerts = new TrustManager[] { trm };

		SSLContext sc = null;

		try {
			sc = SSLContext.getInstance("TLS");
		}
		catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		assert sc != null;

		try {
			sc.init(null, trustAllCerts, null);
		}
		catch (final KeyManagementException e) {
			e.printStackTrace();
		}

		URL urlObject = null;

		try {
			urlObject = new URL(host);
		}
		catch (final MalformedURLException e) {
			e.printStackTrace();
		}

		assert urlObject != null;

		HttpsURLConnection conn = null;

		try {
			conn = (HttpsURLConnection) urlObject.openConnection();
			// Timeouts are in milliseconds: 15 seconds to connect and 20 seconds to read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
		}
		catch (final IOException e) {
			e.printStackTrace();
			return stringPostRequest;
		}

		assert conn != null;

		conn.setSSLSocketFactory(sc.getSocketFactory());

		try {
			conn.setRequestMethod(HttpPost.METHOD_NAME);
		}
		catch (final ProtocolException e) {
			e.printStackTrace();
			return stringPostRequest;
		}

		conn.setDoInput(true);
		conn.setDoOutput(true);

		final ByteArrayOutputStream stream = new ByteArrayOutputStream();

		try {
			// The entity is written to memory only so its text can be searched for an operation
			// name. Its bytes are never sent.
			pRequest.writeTo(stream);
		}
		catch (final IOException e) {
			e.printStackTrace();
			return stringPostRequest;
		}

		final String stringPRequest = stream.toString();

		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=---------------------------V2ymHFg03ehbqgZCaKO6jy");

		String postName = "";
		String postValue = "";

		// The first name found wins, so the order of these tests decides the field when the text
		// holds more than one name. For example, an entity containing "wsAuth" posts field
		// "wsAuth" with AuthRequest.lastEncoded. For "Termid" the value is
		// ProtocolFactory.version, which ServiceV10.checkTermId sets just before it sends.
		if (stringPRequest != null && stringPRequest.contains("wsDLLInizializzazione")) {
			postName = "wsDLLInizializzazione";
			postValue = InitRequest.lastEncoded;
		}
		else if (stringPRequest != null && stringPRequest.contains("WsDllPrimaDll")) {
			postName = "WsDllPrimaDll";
			postValue = TerminalStatusRequest.lastEncoded;
		}
		else if (stringPRequest != null && stringPRequest.contains("wsAuth")) {
			postName = "wsAuth";
			postValue = AuthRequest.lastEncoded;
		}
		else if (stringPRequest != null && stringPRequest.contains("wsReport")) {
			postName = "wsReport";
			postValue = WsReportBuilder.encodedMessage;
		}
		else if (stringPRequest != null && stringPRequest.contains("wsMail")) {
			postName = "wsMail";
			postValue = WsMailBuilder.encodedMessage;
		}
		else if (stringPRequest != null && stringPRequest.contains("WsTrans")) {
			postName = "WsTrans";
			postValue = WsTransBuilder.encodedMessage;
		}
		else if (stringPRequest != null && stringPRequest.contains("Termid")) {
			postName = "Termid";
			postValue = ProtocolFactory.version;
		}

		// The delimiter is two hyphens followed by the boundary declared in the Content-Type
		// header, and the closing delimiter adds two more hyphens. Both must match that header for
		// the server to find the part.
		final String multiPartMessage = "-----------------------------V2ymHFg03ehbqgZCaKO6jy\r\nContent-Disposition: form-data; name=\""
				+ postName + "\"\r\n\r\n" + postValue + "\r\n-----------------------------V2ymHFg03ehbqgZCaKO6jy--";

		conn.setRequestProperty("Content-Length", String.valueOf(multiPartMessage.length()));

		OutputStream out = null;

		try {
			out = conn.getOutputStream();
		}
		catch (final IOException e) {
			e.printStackTrace();
			return stringPostRequest;
		}

		try {
			// The writer encodes as UTF-8, and closing it flushes the body and closes the
			// connection's output stream before the reply is read.
			final PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"), true);
			writer.append(multiPartMessage);
			writer.close();
		}
		catch (final Exception e) {
			e.printStackTrace();
			return stringPostRequest;
		}

		InputStream in = null;

		try {
			in = conn.getInputStream();
		}
		catch (final IOException e) {
			e.printStackTrace();
		}

		// If getInputStream threw, for example on an HTTP error status, the stream stays null and
		// the method returns null.
		if (in != null) {
			try {
				final StringBuilder sb = new StringBuilder();
				try {
					BufferedReader reader = null;

					reader = new BufferedReader(new InputStreamReader(in));
					String line = null;

					while ((line = reader.readLine()) != null) {

						sb.append(line);
					}

					reader.close();

				}
				finally {
					in.close();
				}

				// Lines are joined with no separator, so callers can split the whole reply on
				// commas.
				stringPostRequest = sb.toString().replace("\n", "").replace("\t", "");

			}
			catch (final IOException e) {
				e.printStackTrace();
			}

		}
		return stringPostRequest;

	}

	/**
	 * Executes the request with a new client and returns the reply entity as text with the same
	 * newline and tab removal. Any exception during execution is swallowed and yields null. The
	 * connection manager is always shut down in the finally block.
	 */
	private String executeRequest(final HttpRequestBase pRequest) {
		HttpClient client = null;
		String request = null;
		try {
			client = new DefaultHttpClient();
			request = EntityUtils.toString(client.execute(pRequest).getEntity()).replace("\n", "").replace("\t", "");
		}
		catch (final Exception e) {
		}
		finally {
			try {
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			}
			catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return request;

	}

}
