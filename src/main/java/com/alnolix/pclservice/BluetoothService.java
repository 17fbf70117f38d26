/*
 * Relays bytes both ways between the terminal's Bluetooth link and a local client. Messages
 * handled by mUpdateHandler either write terminal bytes to mIpThread or queue client bytes on
 * IpTxQueue, where IpTxThread takes each chunk and writes it to mBtThread. start launches the
 * Bluetooth thread only when the device has an adapter, and stop cancels it. mLatch must be
 * assigned before IpTxThread starts, because its run counts it down first.
 */
package com.alnolix.pclservice;

import android.bluetooth.BluetoothAdapter;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Bridges the paired terminal's Bluetooth socket (BluetoothThread) to the loopback port that
 * IpThread serves to PclService. Chunks from the local client reach the terminal through IpTxQueue
 * and IpTxThread.
 */
class BluetoothService extends ContextWrapper {

	static final Object mBtSocketLock = new Object();
	static final Object mIpOutStreamLock = new Object();
	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final PclService pclService;
	private BluetoothThread mBtThread;
	volatile boolean mBtConnected;
	CountDownLatch mLatch;
	IpThread mIpThread;
	IpTxThread mIpTxThread;
	final BlockingQueue<byte[]> IpTxQueue = new LinkedBlockingQueue<byte[]>();
	BluetoothAdapter mBtAdapter;
	String mBtRemoteAddress;

	// Called on the reader threads through dispatchMessage.
	final Handler mUpdateHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4944: // terminal -> local client
				// Terminal bytes that arrive while no IpThread exists are dropped.
				if (mIpThread != null) {
					mIpThread.write((byte[]) msg.obj, msg.arg1);
				}
				break;
			case 4919: // local client -> terminal
				// The copy trims the chunk to arg1 bytes and detaches it from the sender's array;
				// offer never blocks on this unbounded queue.
				IpTxQueue.offer(Arrays.copyOf((byte[]) msg.obj, msg.arg1));
				break;
			case 4920: // local client closed
				// Chunks not yet written are discarded, so none reach the terminal after the
				// client has gone.
				IpTxQueue.clear();
				break;
			}
		}
	};

	BluetoothService(PclService service) {
		super(service);
		pclService = service;
	}

	String getBluetoothAddress() {
		return pclService.readPairedAddress();
	}

	void start() {
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter != null) {
			mBtThread = new BluetoothThread(this);
			mBtThread.start();
		}
	}

	void stop() {
		if (mBtThread != null) {
			mBtThread.cancel();
		}
	}

	class IpTxThread extends Thread {
		private final BlockingQueue<byte[]> queue;
		private volatile boolean running = true;

		IpTxThread(BlockingQueue<byte[]> queue) {
			this.queue = queue;
		}

		void cancel() {
			running = false;
			// interrupt wakes a take that is blocked on an empty queue; clearing the flag alone
			// would leave the thread waiting.
			interrupt();
		}

		@Override
		public void run() {
			mLatch.countDown();
			while (running) {
				try {
					byte[] chunk = queue.take();
					mBtThread.write(chunk, chunk.length);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}
}
