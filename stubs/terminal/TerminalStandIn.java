/*
 * Stand-in for the card terminal (PIN pad), a device: a plain stand-in, not a rebuilt terminal. It plays the terminal's
 * end of the link PclService opens on loopback (the port IpThread serves, 127.0.0.1:5184, where the Bluetooth bridge
 * would hand the bytes to the terminal; PclService's setting "BridgePort" points it at the port given here), speaks the service's framing (2-byte big-endian length, then the message) and
 * answers the requests whose opcode Core sends in full (sale 1A 2E/04, void 1A 39, reversal 1A 29, pre-auth 1A 25,
 * close pre-auth 1A 27, receipt 1A 53, activate 1A 07) with replies built from the request, at the offsets Core parses.
 * Requests it doesn't know get no answer.
 * As a Wi-Fi terminal it waits instead for the service's connect request (UDP, 127.0.0.1:65004), and connects back to
 * the address it names, by TLS when asked (trusting the phone's key), when the MAC address in it is its own.
 */
package terminal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TerminalStandIn extends Thread {

	private final ServerSocket server;
	private final DatagramSocket requests;
	private final String mac;
	private final int port;
	private final int sslPort;
	private final String terminalId;
	// the connection being served, null between connections; guarded by this
	private Socket link;
	private volatile boolean running = true;
	private int operations;
	private byte[] lastRequest;

	/** Listens on 127.0.0.1:port; port 0 takes a free one. */
	public TerminalStandIn(String terminalId, int port) throws IOException {
		this.terminalId = terminalId;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		requests = null;
		mac = null;
		this.port = server.getLocalPort();
		sslPort = 0;
		setDaemon(true);
	}

	/** A Wi-Fi terminal with this MAC address, connecting back to port, or by TLS to sslPort. */
	public TerminalStandIn(String terminalId, String mac, int port, int sslPort) throws IOException {
		this.terminalId = terminalId;
		this.mac = mac;
		this.port = port;
		this.sslPort = sslPort;
		server = null;
		requests = new DatagramSocket(null);
		requests.setReuseAddress(true);
		requests.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 65004));
		setDaemon(true);
	}

	public int port() {
		return port;
	}

	/** The last request received, null before any. */
	public synchronized byte[] lastRequest() {
		return lastRequest;
	}

	/**
	 * Drops the link, as a terminal switched off would; the service may connect again. The service's connect returns
	 * as soon as the kernel has queued the connection, maybe before accept() has handed it over here: a link not yet
	 * taken up is waited for (up to 5 s), so that the one the service holds is the one dropped.
	 */
	public void dropLink() throws IOException {
		Socket s;
		synchronized (this) {
			long end = System.currentTimeMillis() + 5000;
			while (link == null && running && System.currentTimeMillis() < end) {
				try {
					wait(50);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
			s = link;
		}
		if (s != null) {
			s.close();
		}
	}

	public void shutdown() throws IOException {
		running = false;
		if (server != null) {
			server.close();
		} else {
			requests.close();
		}
		Socket s;
		synchronized (this) {
			s = link;
		}
		if (s != null) {
			s.close();
		}
	}

	@Override
	public void run() {
		while (running) {
			Socket s = null;
			try {
				s = server != null ? server.accept() : connectBack();
				synchronized (this) {
					link = s;
				}
				DataInputStream in = new DataInputStream(s.getInputStream());
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				while (true) {
					byte[] request = new byte[in.readUnsignedShort()];
					in.readFully(request);
					synchronized (this) {
						lastRequest = request;
					}
					for (byte[] reply : answer(request)) {
						out.writeShort(reply.length);
						out.write(reply);
					}
					out.flush();
				}
			} catch (IOException e) {
				// link dropped or server closed
			}
			synchronized (this) {
				if (link == s) {
					link = null;
				}
			}
		}
	}

	// Waits for a connect request to this terminal: a TLV tree (A0) of the phone's IPv4 address (01), its name (02),
	// the terminal's MAC address (03) and the TLS flag (04).
	private Socket connectBack() throws IOException {
		while (true) {
			DatagramPacket packet = new DatagramPacket(new byte[512], 512);
			requests.receive(packet);
			byte[] tree = Arrays.copyOf(packet.getData(), packet.getLength());
			byte[] address = null;
			StringBuilder target = new StringBuilder();
			boolean tls = false;
			for (int i = 2; tree[0] == (byte) 0xA0 && i + 1 < tree.length; i += 2 + (tree[i + 1] & 0xFF)) {
				byte[] value = Arrays.copyOfRange(tree, i + 2, Math.min(tree.length, i + 2 + (tree[i + 1] & 0xFF)));
				if (tree[i] == 0x01) {
					address = value;
				} else if (tree[i] == 0x03) {
					for (byte b : value) {
						target.append(target.length() > 0 ? ":" : "").append(String.format("%02x", b));
					}
				} else if (tree[i] == 0x04) {
					tls = value.length > 0 && value[0] != 0;
				}
			}
			if (address == null || address.length != 4 || !target.toString().equalsIgnoreCase(mac)) {
				continue;
			}
			InetAddress phone = InetAddress.getByAddress(address);
			if (!tls) {
				return new Socket(phone, port);
			}
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] {new X509TrustManager() {
					public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String type) {
					}

					public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String type) {
					}

					public java.security.cert.X509Certificate[] getAcceptedIssuers() {
						return new java.security.cert.X509Certificate[0];
					}
				}}, null);
				return context.getSocketFactory().createSocket(phone, sslPort);
			} catch (java.security.GeneralSecurityException e) {
				throw new IOException(e);
			}
		}
	}

	private byte[][] answer(byte[] request) {
		if (request.length < 2 || request[0] != 0x1A) {
			return new byte[0][];
		}
		switch (request[1]) {
		case 0x2E:
		case 0x04:
			return new byte[][] {transaction(request)};
		case 0x39:
		case 0x29:
		case 0x27:
			return new byte[][] {transaction(request)};
		case 0x25:
			return new byte[][] {preAuth(request)};
		case 0x53:
			return receipt();
		case 0x07:
			return new byte[][] {ascii("\u001A\u0007" + "00")};
		default:
			return new byte[0][];
		}
	}

	// R1: approved, with the numbers of a new operation.
	private byte[] transaction(byte[] request) {
		operations++;
		String number = String.format("%06d", operations);
		StringBuilder r = new StringBuilder();
		r.append((char) 0x1A).append((char) request[1]).append('0');
		r.append("00").append("000");
		r.append("0000004999990000001");                 // PAN 8-26
		r.append("CHP");                                 // transType 27-29
		r.append(String.format("A%05d", operations));    // approval code 30-35
		r.append(new SimpleDateFormat("ddMMyyHHmm").format(new Date()));
		r.append('1');                                   // card type 46
		r.append("00000000001");                         // acquirer 47-57
		r.append(number).append(number);                // stan 58-63, operation number 64-69
		r.append(pad("STAND-IN ACQUIRER", 16));
		r.append(pad(terminalId, 8));
		r.append(pad("000000000000001", 15));
		return ascii(r.toString());
	}

	// R1 and R2: the amount pre-authorised (109-120) and its 9-character code (122-130).
	private byte[] preAuth(byte[] request) {
		byte[] base = transaction(request);
		String extra = slice(request, 3, 12) + " " + String.format("P%08d", operations) + pad("", 64);
		byte[] reply = Arrays.copyOf(base, base.length + extra.length());
		System.arraycopy(ascii(extra), 0, reply, base.length, extra.length());
		return reply;
	}

	// R10: a 5-byte header ("00": receipt available), 24-character lines ending in '}', then 0x1B.
	private byte[][] receipt() {
		String lines = pad("STAND-IN TERMINAL", 24) + "}" + pad("TERMINAL " + terminalId, 24) + "}"
				+ pad("OPERATION " + String.format("%06d", operations), 24) + "}"
				+ "........................}" + pad("APPROVED", 24) + "}";
		byte[] first = ascii("\u001A\u0053" + "000" + lines.substring(0, 50));
		byte[] last = ascii("\u001A\u0053" + "000" + lines.substring(50) + "\u001B");
		return new byte[][] {first, last};
	}

	private static String slice(byte[] data, int from, int len) {
		return new String(data, from, Math.max(0, Math.min(len, data.length - from)));
	}

	private static String pad(String s, int len) {
		StringBuilder b = new StringBuilder(s.length() > len ? s.substring(0, len) : s);
		while (b.length() < len) {
			b.append(' ');
		}
		return b.toString();
	}

	private static byte[] ascii(String s) {
		byte[] b = new byte[s.length()];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) s.charAt(i);
		}
		return b;
	}
}
