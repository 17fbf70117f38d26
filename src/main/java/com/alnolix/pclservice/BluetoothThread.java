/*
 * Background thread that keeps a Bluetooth RFCOMM link to the configured terminal and bridges it
 * to a local socket. Its run loop fetches the remote address from BluetoothService and connects
 * with exponential backoff. Once linked, it starts IpThread and IpTxThread, then reads chunks from
 * the Bluetooth input and dispatches them to mUpdateHandler. On end of stream it tears down the
 * streams and IP threads and connects again. The socket creation method that worked is stored in
 * SharedPreferences as a connect mode, and write and the close paths share
 * BluetoothService.mBtSocketLock with other threads.
 */
package com.alnolix.pclservice;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.LocalSocket;
import android.os.Build;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

class BluetoothThread extends Thread {

    private final BluetoothService bluetoothService;

    // Bluetooth Connection
    private BluetoothSocket mmBtSocket;
    /**
     * True whenever no socket is open; connect clears it after creating a socket and closeBtSocket
     * sets it again, so each socket is closed at most once.
     */
    private boolean mmBtSocketClosed = true;
    private BluetoothDevice mmBtDevice;
    private InputStream mmBtInStream;
    private OutputStream mmBtOutStream;
    private boolean mmBtRunning;
    /**
     * Consecutive failed connection attempts, capped at 3 in run; it sets the retry delay and is
     * reset to zero after a successful connect.
     */
    private int mmBtConnectionErrors;

    // connection mode
    int mmConnectMode = 0; // unknown

    /**
     * A null socket does nothing. On API 17 and later cleanCloseFix runs first, and close is
     * always called afterwards. Each step catches and logs its own exception, so a failure in one
     * never skips the other or reaches the caller.
     */
    private static void cleanClose(BluetoothSocket mBtSocket) {
        if( mBtSocket != null ) {
            if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    cleanCloseFix(mBtSocket);
                } catch ( Exception ex ) {
                    PclService.PclLog.e( "PCLSERVICELIB_2.1.00", "Exception during BluetoothSocket close bug fix: " + ex.toString() );
                }
            }
            try {
                mBtSocket.close();
            } catch( Exception ex ) {
                PclService.PclLog.e( "PCLSERVICELIB_2.1.00", "Exception during BluetoothSocket close: " + ex.toString() );
            }
        }
    }

    /**
     * Reflection is used on the socket's private fields mSocket, a LocalSocket, and mPfd, a
     * ParcelFileDescriptor. The LocalSocket is shut down in both directions and closed, the
     * descriptor is closed, and each field is then set to null. Lookup and null-setting failures
     * are logged and skipped, but IOExceptions from shutdown or close propagate to cleanClose,
     * which logs them. The socket's monitor is held throughout.
     */
    private static void cleanCloseFix(BluetoothSocket mBtSocket) throws java.io.IOException {
        synchronized( mBtSocket ) {
            Field pfd=null;
            Field sck=null;

            Exception ex;
            LocalSocket s = null;
            android.os.ParcelFileDescriptor pfile=null;

            try {
                sck = mBtSocket.getClass().getDeclaredField("mSocket");
                sck.setAccessible(true);
                s = (LocalSocket)sck.get(mBtSocket);
            } catch (Exception e) {
                ex=e;
                s=null;
                PclService.PclLog.e( "PCLSERVICELIB_2.1.00", "Exception getting mSocket in cleanCloseFix(): " + ex.toString() );
            }
            if( s != null ) {
                s.shutdownInput();
                s.shutdownOutput();
                s.close();
                try { sck.set( mBtSocket, null ); } catch( Exception e ) {
                    ex=e;
                    PclService.PclLog.e( "PCLSERVICELIB_2.1.00", "Exception setting " + "mSocket" + " = null in cleanCloseFix(): " + ex.toString() );
                }
            }

            try {
                pfd = mBtSocket.getClass().getDeclaredField("mPfd");
                pfd.setAccessible(true);
                pfile = (android.os.ParcelFileDescriptor)pfd.get(mBtSocket);
            } catch (Exception e) {
                ex=e;
                pfile=null;
                PclService.PclLog.e( "PCLSERVICELIB_2.1.00", "Exception getting mPfd in cleanCloseFix(): " + ex.toString() );
            }
            if( pfile != null ) {
                pfile.close();
                try { pfd.set( mBtSocket, null ); } catch( Exception e ) {
                    ex=e;
                    PclService.PclLog.e( "PCLSERVICELIB_2.1.00", "Exception setting " + "mPfd" + " = null in cleanCloseFix(): " + ex.toString() );
                }
            }
        }
    }

    BluetoothThread(BluetoothService bluetoothService) {
        this.bluetoothService = bluetoothService;
    }

    // Bluetooth Functions

    private void closeBtSocket() {
        // The shared lock and the closed flag together ensure that callers on different threads,
        // such as cancel and the reading loop, close the socket only once.
        synchronized( BluetoothService.mBtSocketLock ) {
            if( mmBtSocket != null && !mmBtSocketClosed ) {
                cleanClose(mmBtSocket);
                mmBtSocketClosed = true;
            }
        }
    }

    private void closeBtStreams() {
        // Streams are closed before the socket, and mBtConnected is cleared last, which is what
        // ends the reading loop in run; mmBtOutStream is nulled so later write calls skip it.
        closeInStream();
        synchronized (BluetoothService.mBtSocketLock) {
            if( mmBtOutStream != null ) {
                try {
                    mmBtOutStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                mmBtOutStream = null;
            }
        }
        closeBtSocket();
        bluetoothService.mBtConnected = false;
    }

    private boolean connect() {
        Method m;

        // Cleared first so the returned value reflects only this attempt.
        bluetoothService.mBtConnected = false;

        // Mode 0 tries method #1, then method #2. Mode 1 tries only method #1, and mode 2 tries
        // only method #2. From mode 0, the first method that succeeds is persisted, so later
        // attempts go straight to it.
        if( mmConnectMode != 2 ) { // Method #1
            try {
                m = mmBtDevice.getClass().getMethod("createInsecureRfcommSocket", new Class[] {int.class});
                try {
                    // createInsecureRfcommSocket is reached by reflection and given 7 as its int
                    // argument. Any failure to find or invoke it resets a stored mode of 1 to 0,
                    // so this same call falls through to method #2.
                    mmBtSocket = (BluetoothSocket) m.invoke(mmBtDevice,7);
                    mmBtSocketClosed = false;
                } catch (Exception ex) {
                    PclService.PclLog.d( "PCLSERVICELIB_2.1.00", "BtThread: Failed to create socket(1)" );
                    ex.printStackTrace();
                    if( mmConnectMode != 0 ) {
                        mmConnectMode = 0;
                        writeConnectMode(mmConnectMode);
                    }
                }
            } catch (Exception ex) {
                PclService.PclLog.d( "PCLSERVICELIB_2.1.00", "BtThread: Failed to get method(1)");
                ex.printStackTrace();
                if( mmConnectMode != 0 ) {
                    mmConnectMode = 0;
                    writeConnectMode(mmConnectMode);
                }
            }
            if (mmBtSocket != null) {
                PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Trying to connect(1)");
                try {
                    mmBtSocket.connect();
                    bluetoothService.mBtConnected = true;
                    // Only a mode still at 0 is updated, so a stored mode is never replaced by a
                    // success.
                    if (mmConnectMode == 0) {
                        mmConnectMode = 1;
                        writeConnectMode(mmConnectMode);
                    }
                } catch (IOException ex) {
                    PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Connection failed(1)");
                    // A failed connect closes the socket but leaves the mode unchanged, so in mode
                    // 1 method #2 is not tried and run backs off instead.
                    closeBtSocket();
                }
            }
        }

        if( mmConnectMode != 1 && !bluetoothService.mBtConnected ) {
            // Method #2
            try {
                // Method #2 first waits one second; an interrupt restores the interrupt flag and
                // returns false without trying it.
                sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                PclService.PclLog.d( "PCLSERVICELIB_2.1.00", "BtThread: Interrupted" );
                return false;
            }
            try {
                // Uses the public API with BluetoothService.SPP_UUID rather than a fixed channel.
                mmBtSocket = mmBtDevice.createRfcommSocketToServiceRecord(BluetoothService.SPP_UUID);
                mmBtSocketClosed = false;
            } catch (IOException ex) {
                ex.printStackTrace();
                PclService.PclLog.d( "PCLSERVICELIB_2.1.00", "BtThread: Failed to create socket(2)" );
            }
            if(mmBtSocket != null) {
                PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Trying to connect(2)");
                try {
                    mmBtSocket.connect();
                    bluetoothService.mBtConnected = true;
                    if( mmConnectMode == 0 ) {
                        mmConnectMode = 2;
                        writeConnectMode(mmConnectMode);
                    }
                } catch (IOException ex) {
                    PclService.PclLog.d( "PCLSERVICELIB_2.1.00", "BtThread: Connection failed(2)" );
                    closeBtSocket();
                }
            }
        }

        if( bluetoothService.mBtConnected ) {
            PclService.PclLog.d( "PCLSERVICELIB_2.1.00", "BtThread: Connection succeeded" );
        }

        return bluetoothService.mBtConnected;

    }

    private void manageConnectedSocket() {
        // await returns only after two countDown calls on this latch. IpThread makes one once its
        // server socket is bound; the second must come from another holder of mLatch. An interrupt
        // while waiting is only printed, and the method returns anyway.
        bluetoothService.mLatch = new CountDownLatch(2);
        // start Ip server thread
        bluetoothService.mIpThread = new IpThread(bluetoothService);
        bluetoothService.mIpThread.start();
        // start Ip tx thread
        bluetoothService.mIpTxThread = bluetoothService.new IpTxThread(bluetoothService.IpTxQueue);
        bluetoothService.mIpTxThread.start();
        // wait for threads ...
        try {
            bluetoothService.mLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        PclService.PclLog.d("PCLSERVICELIB_2.1.00", "manageConnectedSocket Threads running");
    }

    private void manageDisconnectedSocket() {
        // Only live threads are cancelled; the references stay until manageConnectedSocket
        // replaces them on the next connection.
        if (bluetoothService.mIpTxThread != null) {
            if (bluetoothService.mIpTxThread.isAlive())
                bluetoothService.mIpTxThread.cancel();
        }
        if (bluetoothService.mIpThread != null) {
            if (bluetoothService.mIpThread.isAlive())
                bluetoothService.mIpThread.cancel();
        }
    }

    private int readConnectMode() {
        Context sctxt = bluetoothService.getApplicationContext();
        // readConnectMode and writeConnectMode share this private preference file; a missing
        // ConnectMode key reads as 0.
        SharedPreferences sharedPref = sctxt.getSharedPreferences( "com.alnolix.pclservicelib.PREFERENCE_FILE", Context.MODE_PRIVATE);
        return sharedPref.getInt("ConnectMode",0);
    }

    private void writeConnectMode(int ConnectMode) {
        Context sctxt = bluetoothService.getApplicationContext();
        SharedPreferences sharedPref = sctxt.getSharedPreferences( "com.alnolix.pclservicelib.PREFERENCE_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor spedit = sharedPref.edit();
        spedit.putInt("ConnectMode", ConnectMode);
        // commit writes synchronously, so the new mode is stored before connect continues.
        spedit.commit();
    }

    void cancel() {
        PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Cancelling...");
        // Clearing mmBtRunning lets run leave its loops. The interrupt wakes it from the
        // no-address polling, the backoff sleep or the reconnect pause.
        mmBtRunning = false;
        closeBtStreams();
        interrupt();
    }

    public void closeInStream() {
        synchronized( BluetoothService.mBtSocketLock ) {
            if( mmBtInStream != null ) {
                try {
                    mmBtInStream.close();
                } catch( IOException ex ) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void run() {
        PclService.PclLog.d( "PCLSERVICELIB_2.1.00", "BtThread: Started" );
        // The mode is read once per run of the thread; after that, connect changes it both in
        // memory and in the preference file.
        bluetoothService.mBtAdapter.cancelDiscovery();
        mmBtRunning = true;
        mmConnectMode = readConnectMode();
        mmBtConnectionErrors = 0;
        while(mmBtRunning) {
            bluetoothService.mBtRemoteAddress = bluetoothService.getBluetoothAddress();
            if( bluetoothService.mBtRemoteAddress == null ) {
                // With no address configured, the thread polls once a second until an address
                // appears or cancel clears mmBtRunning.
                while (true) {
                    PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: No terminal configured!");
                    try {
                        sleep(1000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    if (!mmBtRunning)
                        break;
                    bluetoothService.mBtRemoteAddress = bluetoothService.getBluetoothAddress();
                    if (bluetoothService.mBtRemoteAddress != null)
                        break;
                }
            }
            if( !mmBtRunning )
                break;
            mmBtDevice = bluetoothService.mBtAdapter.getRemoteDevice( bluetoothService.mBtRemoteAddress );
            if( connect() ) {
                mmBtConnectionErrors = 0;
            } else {
                try {
                    // With mmBtConnectionErrors at 0, 1, 2 and 3, the wait is 1000, 2000, 4000 and
                    // 8000 ms. The counter stops at 3, so every later failure also waits 8
                    // seconds. An interrupt during the wait ends the thread.
                    sleep((long) (1000 * Math.pow(2, mmBtConnectionErrors)));
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Interrupted");
                    break;
                }
                if (mmBtConnectionErrors < 3) {
                    mmBtConnectionErrors++;
                }
                continue;
            }
            if( mmBtRunning ) {
                try {
                    // A failure here is ignored; a null input stream then makes the read loop
                    // treat the link as ended.
                    mmBtInStream = mmBtSocket.getInputStream();
                    mmBtOutStream = mmBtSocket.getOutputStream();
                } catch (IOException ex) {
                }
                manageConnectedSocket();
            } else {
                PclService.PclLog.d( "PCLSERVICELIB_2.1.00", "BtThread: Cancelled" );
            }
            // The loop runs only while connected; closeBtStreams clears mBtConnected, so after end
            // of stream the continue leaves this loop and the outer loop connects again.
            while( mmBtRunning && bluetoothService.mBtConnected ) {
                int nbytes;
                // A new 8192-byte array is allocated for every read, so an array already given to
                // the handler is never overwritten.
                byte[] buffer = new byte[8192];
                if( mmBtInStream != null ) {
                    try {
                        nbytes = mmBtInStream.read(buffer);
                    } catch (IOException ex) {
                        PclService.PclLog.d( "PCLSERVICELIB_2.1.00", "BtThread: read IOException (stream closed)" );
                        nbytes = -1;
                    }
                } else {
                    nbytes = -1;
                }
                if( nbytes == -1 ) {
                    PclService.PclLog.d( "PCLSERVICELIB_2.1.00", "BtThread: read returns -1 (end stream)" );
                    // Tears down the Bluetooth side and the IP threads, then pauses two seconds
                    // before connecting again.
                    closeBtStreams();
                    manageDisconnectedSocket();
                    try {
                        sleep(2000);
                    } catch( InterruptedException ex ) {
                        PclService.PclLog.d( "PCLSERVICELIB_2.1.00", "BtThread: interrupted" );
                    }
                    continue;
                }
                Message msg = bluetoothService.mUpdateHandler.obtainMessage(4944, nbytes, -1, buffer);
                // dispatchMessage handles the message at once on this thread rather than queuing
                // it, so the handler's work delays the next read; arg1 holds the byte count and
                // obj the buffer.
                bluetoothService.mUpdateHandler.dispatchMessage(msg);
            }
        }
        // Final teardown after cancel or an interrupt; the closed flag keeps the socket from being
        // closed twice if cancel already did so.
        closeBtStreams();
        manageDisconnectedSocket();
        PclService.PclLog.d( "PCLSERVICELIB_2.1.00", "BtThread: Ended" );
    }

    public void write(byte[] buffer, int nbytes) {
        // Uses the same lock as the close paths, so a write never overlaps closing of the output
        // stream. With no stream the bytes are dropped, and a failed write is only logged.
        synchronized( BluetoothService.mBtSocketLock ) {
            if( mmBtOutStream != null ) {
                try {
                    mmBtOutStream.write(buffer, 0, nbytes);
                } catch (IOException ex) {
                    PclService.PclLog.d( "PCLSERVICELIB_2.1.00", "BtThread: write IOException (stream closed)");
                }
            }
        }
    }

}
