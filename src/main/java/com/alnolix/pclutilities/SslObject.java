/*
 * Immutable holder pairing a key store file name with its password; PclService builds one and
 * hands it to SslServerThread.
 */
package com.alnolix.pclutilities;

/**
 * The PKCS12 key store (an uncompressed file under assets/) and its password, for the SSL
 * server of an IP terminal.
 */
public class SslObject {

	private final String filename;
	private final String password;

	public SslObject(String filename, String password) {
		this.filename = filename;
		this.password = password;
	}

	public String getFilename() {
		return filename;
	}

	public String getPassword() {
		return password;
	}
}
