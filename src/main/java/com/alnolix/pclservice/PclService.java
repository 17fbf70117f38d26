/*
 * Turns the bridge's byte stream into whole messages for Core. onBind reads the settings once,
 * starts the Bluetooth bridge or the Wi-Fi listener, then starts LinkThread, which connects,
 * queues each incoming frame on received and reconnects after a drop. sendMessage writes frames
 * from the caller's thread on the same stream, so socket and out are volatile and shared by both
 * threads. closeLink is the single teardown, and it also announces the change. A non-null out is
 * what the status methods take as the link being up.
 */
package com.alnolix.pclservice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

import com.alnolix.pclutilities.SslObject;

/**
 * The terminal link that Core binds. BluetoothService bridges the paired terminal's RFCOMM socket
 * to the local port that IpThread serves; this service is the client of that port (setting
 * "BridgePort" of the service's preference file, 5184 by default). Each message travels as a
 * 2-byte big-endian length and its bytes.
 * With the setting "IpTerminal" the terminal is on Wi-Fi instead: the service serves that port on
 * every interface and broadcasts connect requests (SendConnectIpTerminals) to the paired terminal,
 * which connects back, by TLS to "SslPort" (SslServerThread bridges it to the port) when
 * "IpTerminalSsl" is set. "BroadcastAddress" overrides the Wi-Fi broadcast address.
 */
public class PclService extends Service implements IPclService {

	static final String TAG = "PCLSERVICELIB_2.1.00";
	static final String ACTION_STATE_CHANGED = "com.alnolix.pclservice.intent.action.STATE_CHANGED";
	// the loopback port IpThread serves
	static final int BRIDGE_PORT = 5184;
	private static final String PREFERENCE_FILE = "com.alnolix.pclservicelib.PREFERENCE_FILE";
	private static final int SSL_PORT = 5185;
	// the PKCS12 key store of the TLS server, stored uncompressed under assets/
	private static final String KEY_STORE = "pclservice.p12";
	private static final String KEY_STORE_PASSWORD = "pclservice";

	private final IBinder binder = new LocalBinder();
	/**
	 * Filled by LinkThread and drained by receiveMessage; it is unbounded, so unread messages pile
	 * up until they are taken, flushed or cleared by a new link.
	 */
	private final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<byte[]>();
	private String packageName;
	private String fileName;
	private int bridgePort;
	private BluetoothService bluetoothService;
	private ServerSocket terminalServer;
	private SslServerThread sslServer;
	private boolean ssl;
	private InetAddress broadcast;
	private LinkThread linkThread;
	private volatile Socket socket;
	/**
	 * Cleared by closeLink from either thread; readers copy it to a local first, as sendMessage
	 * does, so it can't turn null halfway through a call.
	 */
	private volatile OutputStream out;

	public class LocalBinder extends Binder {
		public IPclService getService() {
			return PclService.this;
		}
	}

	public static class PclLog {
		public static void d(String tag, String msg) {
			Log.d(tag, msg);
		}

		public static void e(String tag, String msg) {
			Log.e(tag, msg);
		}

		public static void w(String tag, String msg) {
			Log.w(tag, msg);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		packageName = intent.getStringExtra("PACKAGE_NAME");
		fileName = intent.getStringExtra("FILE_NAME");
		// Only the first bind builds the link; a later bind while linkThread exists just refreshes
		// packageName and fileName.
		if (linkThread == null) {
			SharedPreferences settings = getSharedPreferences(PREFERENCE_FILE, MODE_PRIVATE);
			bridgePort = settings.getInt("BridgePort", BRIDGE_PORT);
			if (settings.getBoolean("IpTerminal", false)) {
				startIpTerminal(settings);
			} else {
				bluetoothService = new BluetoothService(this);
				bluetoothService.start();
			}
			// terminalServer stays null on the Bluetooth path and also when the Wi-Fi port failed
			// to bind; in both cases LinkThread dials the loopback bridge instead of accepting.
			linkThread = new LinkThread(terminalServer);
			linkThread.start();
		}
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (linkThread != null) {
			linkThread.cancel();
			linkThread = null;
		}
		if (bluetoothService != null) {
			bluetoothService.stop();
			bluetoothService = null;
		}
		if (sslServer != null) {
			sslServer.setSocketRunning(false);
			sslServer = null;
		}
		if (terminalServer != null) {
			try {
				terminalServer.close();
			} catch (IOException e) {
			}
			terminalServer = null;
		}
		// Returning false asks for no onRebind, so the next bind reaches onBind, which rebuilds
		// the link because linkThread is now null.
		return false;
	}

	private void startIpTerminal(SharedPreferences settings) {
		ssl = settings.getBoolean("IpTerminalSsl", false);
		try {
			String address = settings.getString("BroadcastAddress", null);
			broadcast = address == null ? null : InetAddress.getByName(address);
			ServerSocket server = new ServerSocket();
			server.setReuseAddress(true);
			// The 5-second accept timeout throws a SocketTimeoutException, which is an
			// IOException, so LinkThread sleeps 500 ms and sends the connect request again:
			// roughly every 5.5 seconds until the terminal answers.
			server.setSoTimeout(5000);
			server.bind(new InetSocketAddress(bridgePort));
			terminalServer = server;
		} catch (IOException e) {
			PclLog.e(TAG, "PclService: IP terminal port failed " + e);
			return;
		}
		if (ssl) {
			sslServer = new SslServerThread(this, new SslObject(KEY_STORE, KEY_STORE_PASSWORD),
					settings.getInt("SslPort", SSL_PORT), bridgePort);
			sslServer.start();
		}
	}

	// The terminal address stored by PclUtilities.ActivateCompanion, null when none is paired.
	String readPairedAddress() {
		if (fileName == null) {
			return null;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput(fileName), "UTF-8"));
			try {
				String address = reader.readLine();
				// Only the first line counts; it is trimmed, and blank content means no pairing.
				return (address == null || address.trim().length() == 0) ? null : address.trim();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private void broadcastState() {
		Intent intent = new Intent(ACTION_STATE_CHANGED);
		if (packageName != null) {
			intent.setPackage(packageName);
		}
		sendBroadcast(intent);
	}

	@Override
	public boolean serverStatus(byte[] status) {
		status[0] = (byte) (out != null ? 0x10 : 0x00);
		return true;
	}

	@Override
	public boolean sendMessage(byte[] message, int[] length) {
		length[0] = 0;
		OutputStream os = out;
		if (os == null || message.length == 0) {
			return false;
		}
		// The frame is a 2-byte big-endian length followed by the payload, so a 300-byte message
		// gets the header 0x01 0x2C. Only the low 16 bits of the length are sent, so messages must
		// stay within 65535 bytes.
		byte[] frame = new byte[message.length + 2];
		frame[0] = (byte) (message.length >> 8);
		frame[1] = (byte) message.length;
		System.arraycopy(message, 0, frame, 2, message.length);
		try {
			// Locking on the service keeps frames from concurrent callers from interleaving on the
			// stream.
			synchronized (this) {
				os.write(frame);
				os.flush();
			}
		} catch (IOException e) {
			PclLog.d(TAG, "PclService: write failed");
			// Closing the socket also makes LinkThread's blocked read fail, so it goes through its
			// usual reconnect.
			closeLink();
			return false;
		}
		length[0] = message.length;
		return true;
	}

	@Override
	public boolean receiveMessage(byte[] buffer, int[] length) {
		byte[] message = received.poll();
		if (message == null) {
			length[0] = 0;
			return false;
		}
		// A longer message is cut to the buffer's size, yet length[0] reports its full size;
		// comparing it with buffer.length shows the cut.
		System.arraycopy(message, 0, buffer, 0, Math.min(message.length, buffer.length));
		length[0] = message.length;
		return true;
	}

	@Override
	public boolean flushMessages() {
		received.clear();
		return true;
	}

	// The terminal link, Bluetooth or Wi-Fi, is a single stream: no port is bridged beside it.
	@Override
	public boolean addDynamicBridge(int port, int direction) {
		return false;
	}

	// No update source is known to the service: it reports none.
	@Override
	public boolean doUpdate(byte[] status) {
		status[0] = 0;
		return out != null;
	}

	private void closeLink() {
		// Only an up-to-down change is announced, so repeated closes broadcast once.
		boolean wasUp = out != null;
		out = null;
		Socket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
		if (wasUp) {
			broadcastState();
		}
	}

	// Connects to the bridge, reads the terminal's messages and reconnects when the link drops.
	private class LinkThread extends Thread {
		private volatile boolean running = true;
		// where a Wi-Fi terminal connects, null for the Bluetooth bridge
		private final ServerSocket server;

		LinkThread(ServerSocket server) {
			this.server = server;
		}

		void cancel() {
			running = false;
			// closeLink ends a blocked read and interrupt cuts short the sleeps. An accept waiting
			// on server ends only when onUnbind closes terminalServer or its timeout expires.
			closeLink();
			interrupt();
		}

		// Asks the paired terminal to connect back, and waits for it a while.
		private Socket awaitTerminal() throws IOException {
			String address = readPairedAddress();
			if (address != null) {
				// The request goes out on the shared thread pool so accept starts waiting at once;
				// with no paired address nothing is sent, but accept still waits.
				new SendConnectIpTerminals(Build.MODEL, address, PclService.this, ssl, broadcast)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			return server.accept();
		}

		@Override
		public void run() {
			while (running) {
				Socket s = null;
				try {
					if (server != null) {
						s = awaitTerminal();
					} else {
						s = new Socket();
						s.connect(new InetSocketAddress("127.0.0.1", bridgePort), 1000);
					}
					socket = s;
					out = s.getOutputStream();
				} catch (IOException e) {
					try {
						if (s != null) {
							s.close();
						}
						sleep(500);
					} catch (Exception ex) {
					}
					continue;
				}
				PclLog.d(TAG, "PclService: link up");
				// Messages left from an earlier link are dropped before the new link is announced.
				received.clear();
				broadcastState();
				try {
					DataInputStream in = new DataInputStream(s.getInputStream());
					while (running) {
						// Blocks for the 2-byte length, then for exactly that many bytes; a zero
						// length gives an empty message.
						byte[] message = new byte[in.readUnsignedShort()];
						in.readFully(message);
						received.offer(message);
					}
				} catch (IOException e) {
					PclLog.d(TAG, "PclService: link down");
				}
				closeLink();
				try {
					sleep(2000);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
