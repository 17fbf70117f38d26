/*
 * An X509TrustManager whose client and server checks return without throwing for any chain or auth
 * type, and whose accepted issuer list is always empty; setMode only stores a value.
 */
package unnamed;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Accepts every certificate of the back office hosts.
 */
final class TrustAllManager implements X509TrustManager {

	private int mode;

	final void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
