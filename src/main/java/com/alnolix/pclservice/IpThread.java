package com.alnolix.pclservice;

import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class IpThread extends Thread {

    private final BluetoothService bluetoothService;

    public IpThread(BluetoothService bluetoothService) {
        this.bluetoothService = bluetoothService;
        mmIpServerSocket = null;
        mmIpSocket = null;
        mmIpInStream = null;
        mmIpOutStream = null;
    }

    // IpThread methods

    public void cancel() {
        // Closing the server socket makes a blocked accept throw, and closing the input stream
        // makes a blocked read fail, so run then sees mmIpRunning false; the interrupt ends a
        // one-second retry sleep.
        mmIpRunning = false;
        if (mmIpServerSocket != null) {
            try {
                mmIpServerSocket.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        if (mmIpInStream != null) {
            try {
                mmIpInStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        interrupt();
    }

    @Override
    public void run() {
        PclService.PclLog.d("PCLSERVICELIB_2.1.00", "IpThread: Started");
        int nbytes = 0;
        boolean clientClosed;
        try {
            mmIpServerSocket = new ServerSocket();
            // Address reuse lets a new instance bind the port right after an earlier one closed
            // it; if binding fails, the thread ends before its loop.
            mmIpServerSocket.setReuseAddress(true);
            mmIpServerSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PclService.BRIDGE_PORT));
        } catch (IOException ex) {
            PclService.PclLog.w( "PCLSERVICELIB_2.1.00", "IpThread: new ServerSocket failed" );
            return;
        }
        // Counted down only after a successful bind, so when manageConnectedSocket's await returns
        // the port is already listening.
        bluetoothService.mLatch.countDown();
        mmIpRunning = true;
        while (mmIpRunning) {
            byte[] buffer;

            buffer = new byte[8192];
            // Only one client is served, because accept is called only while no client socket is
            // held.
            if (mmIpSocket == null) {
                if (mmIpServerSocket != null) {
                    try {
                        mmIpSocket = mmIpServerSocket.accept();
                    } catch( IOException ex ) {
                        ex.printStackTrace();
                        // After a failed accept, the loop waits a second and retries; an interrupt
                        // during that wait ends the loop.
                        try {
                            sleep(1000);
                        } catch( InterruptedException ex2 ) {
                            Thread.currentThread().interrupt();
                            PclService.PclLog.d("PCLSERVICELIB_2.1.00", "IpThread: Interrupted");
                            break;
                        }
                    }
                    if (mmIpSocket != null) {
                        PclService.PclLog.d("PCLSERVICELIB_2.1.00", "IpThread: Connection accepted");
                        try {
                            mmIpInStream = mmIpSocket.getInputStream();
                            mmIpOutStream = mmIpSocket.getOutputStream();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            if (mmIpInStream != null) {
                try {
                    nbytes = mmIpInStream.read(buffer);
                    clientClosed = false;
                    if (nbytes == -1) {
                        PclService.PclLog.d( "PCLSERVICELIB_2.1.00", "IpThread: End of stream" );
                        clientClosed=true;
                    }
                } catch (IOException ex) {
                    PclService.PclLog.d( "PCLSERVICELIB_2.1.00", "IpThread: IOException(read)" );
                    clientClosed=true;
                }
                // On end of stream or a read error, the client's streams and socket are closed and
                // message 4920 is dispatched; the loop then goes back to accept.
                if( clientClosed ) {
                        closeIpStreams();
                        Message msg = bluetoothService.mUpdateHandler.obtainMessage(4920);
                        bluetoothService.mUpdateHandler.dispatchMessage(msg);
                        continue;
                    }
                // Message 4919 carries the byte count in arg1 and the buffer in obj; a new buffer
                // is allocated on each pass, so the array handed over is not reused.
                Message msg = bluetoothService.mUpdateHandler.obtainMessage(4919, nbytes, -1, buffer);
                bluetoothService.mUpdateHandler.dispatchMessage(msg);
            }
        }
        // Closes whatever client and server sockets remain once the loop ends.
        clean();
        PclService.PclLog.d( "PCLSERVICELIB_2.1.00", "IpThread: Ended" );
    }

    public void write(byte[] buffer, int nbytes) {
        // Shares mIpOutStreamLock with closeIpStreams, so a write from another thread never uses a
        // stream that is being closed; with no client the data is dropped.
        synchronized( BluetoothService.mIpOutStreamLock ) {
            if( mmIpOutStream != null ) {
                try {
                    mmIpOutStream.write(buffer, 0, nbytes);
                } catch (IOException ex) {
                    PclService.PclLog.d( "PCLSERVICELIB_2.1.00", "IpThread: write IOException");
                }
            }
        }
    }

    private void clean() {
        PclService.PclLog.d( "PCLSERVICELIB_2.1.00", String.format( "IpThread: clean" ) );
        if( mmIpSocket != null ) {
            try {
                mmIpSocket.close();
            } catch ( IOException ex ) {
                ex.printStackTrace();
            }
            mmIpSocket = null;
        }
        if( mmIpServerSocket != null ) {
            try {
                mmIpServerSocket.close();
            } catch ( IOException ex ) {
                ex.printStackTrace();
            }
            mmIpServerSocket = null;
        }
    }

    private void closeIpStreams() {
        if (mmIpInStream != null) {
            try {
                mmIpInStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            mmIpInStream = null;
        }
        synchronized (BluetoothService.mIpOutStreamLock) {
            if (mmIpOutStream != null) {
                try {
                    mmIpOutStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                mmIpOutStream = null;
            }
        }
        if (mmIpSocket != null) {
            try {
                mmIpSocket.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            mmIpSocket = null;
        }
    }

    /**
     * All four handles are reset in the constructor. mmIpOutStream is shared with writers under
     * mIpOutStreamLock; the others are used by run, cancel and clean.
     */
    private ServerSocket mmIpServerSocket;
    private Socket mmIpSocket;
    private InputStream mmIpInStream;
    private OutputStream mmIpOutStream;
    private boolean mmIpRunning;

}
