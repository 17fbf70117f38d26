package com.alnolix.pclservice;

import android.util.Log;

import com.alnolix.pclservice.PclService.PclLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/*
 * Forwards the data read from a local TCP port to the output stream of an SslServerThread.
 * An instance handles a single connection and stops once the bridge is closed.
 */
public class SslToIpBridgeThread extends Thread
{
	// the constructor
	public SslToIpBridgeThread(int port, SslServerThread sslServerThread)
	{
		m_port = port;
		m_sslServerThread = sslServerThread;
	}
	
	/**
	 * Copies data one way only, from the local port to the SSL server thread's output stream.
	 * Whichever way it ends, both the local and the SSL side are closed.
	 */
	public void run() 
	{
		PclLog.d("PCLSERVICELIB_2.1.00", getClass().getName()+String.format("(%d<->%d) START THREAD", this.m_sslServerThread.m_sslPort, this.m_port));
		
		Socket s = null;
		try {
			// connect to the local port, retrying every second while the SSL server is running
			boolean connected = false;
			// Retries once a second only while the SSL server reports its socket running. If it
			// stops first, s stays null, the bridge loop is skipped and only the cleanup runs.
			while (connected == false) {
				if(m_sslServerThread.getSocketRunning()) {
					try {
						s = new Socket(InetAddress.getLocalHost(), m_port);
						connected = true;
						PclLog.d("PCLSERVICELIB_2.1.00", getClass().getName()+String.format("(%d<->%d) CONNECTED", this.m_sslServerThread.m_sslPort, this.m_port));
					} catch(IOException e) {
						connected = false;
						PclLog.e("PCLSERVICELIB_2.1.00", getClass().getName()+String.format("(%d<->%d) IOException: ", this.m_sslServerThread.m_sslPort, this.m_port) + Log.getStackTraceString(e));
						try {
							// An interrupt does not stop the retries. Only getSocketRunning() ends
							// this loop.
							sleep(1000);
						} catch (InterruptedException ie) {
							// retry right away
						}
					}
				} else {
					// stop request from parent
					break;
				}
			}
			
			// open the streams for whole duration of the connection
			if (s != null) {
				m_is = new DataInputStream(s.getInputStream());
				m_os = new DataOutputStream(s.getOutputStream());
			}
			
			// the loop bridging the ports
			PclLog.d("PCLSERVICELIB_2.1.00", getClass().getName()+String.format("(%d<->%d) START BRIDGE", this.m_sslServerThread.m_sslPort, this.m_port));
			// The running flag is checked only between reads, so a blocked read delays the stop
			// until data arrives or the socket closes.
			while (m_sslServerThread.getSocketRunning() && s != null) {	                

				// local data to the SSL side, connection will be closed on any exception
				int len;
				byte buf[] = new byte[1024];
				// Returns at most 1024 bytes, and -1 once the local peer closes.
				len = m_is.read(buf);
				if (m_sslServerThread.m_os == null || len <= 0) {
					if (m_sslServerThread.m_os == null) {
						PclLog.d("PCLSERVICELIB_2.1.00", getClass().getName()+String.format("(%d<->%d) BRIDGE EXCEPTION os == null", this.m_sslServerThread.m_sslPort, this.m_port));
					} else {
						PclLog.d("PCLSERVICELIB_2.1.00", getClass().getName()+String.format("(%d<->%d) BRIDGE EXCEPTION len=%d", this.m_sslServerThread.m_sslPort, this.m_port, len));	
					}
					// A missing SSL stream or end of stream is turned into an exception so that
					// the finally block tears down both sides.
					throw new IOException();
				} else {
					m_sslServerThread.m_os.write(buf, 0, len);
				}
			}
			PclLog.d("PCLSERVICELIB_2.1.00", getClass().getName()+String.format("(%d<->%d) STOP BRIDGE", this.m_sslServerThread.m_sslPort, this.m_port));
		} catch(IOException ioe) {
			PclLog.e("PCLSERVICELIB_2.1.00", getClass().getName()+String.format("(%d<->%d) IOException: ", this.m_sslServerThread.m_sslPort, this.m_port) + Log.getStackTraceString(ioe));
		} finally {
			// close the streams and socket
			try {
				if (m_is != null) {
					m_is.close();
				}
			} catch (IOException ioe) {
				PclLog.e("PCLSERVICELIB_2.1.00", getClass().getName()+String.format("(%d<->%d) IOException: ", this.m_sslServerThread.m_sslPort, this.m_port) + Log.getStackTraceString(ioe));
			}
			try {
				if (m_os != null) {
					m_os.close();
				}
			} catch (IOException ioe) {
				PclLog.e("PCLSERVICELIB_2.1.00", getClass().getName()+String.format("(%d<->%d) Exception: ", this.m_sslServerThread.m_sslPort, this.m_port) + Log.getStackTraceString(ioe));
			}
			// close the SSL side as well
			try {
				// Ending the local side also closes the SSL server thread's input stream and
				// socket.
				if (m_sslServerThread.m_is != null) {
					m_sslServerThread.m_is.close();
				}
				if (m_sslServerThread.m_sslSocket != null) {
					m_sslServerThread.m_sslSocket.close();
				}
			} catch(Exception e) {
				PclLog.e("PCLSERVICELIB_2.1.00", getClass().getName()+String.format("(%d<->%d) Exception: ", this.m_sslServerThread.m_sslPort, this.m_port) + Log.getStackTraceString(e));
			}
			try {
				// s is null when the SSL server stopped before a connection was made.
				if (s != null) {
					s.close();
				}
				PclLog.d("PCLSERVICELIB_2.1.00", getClass().getName()+String.format("(%d<->%d) Socket closed", this.m_sslServerThread.m_sslPort, this.m_port));
			} catch(IOException ioe) {
				PclLog.e("PCLSERVICELIB_2.1.00", getClass().getName()+String.format("(%d<->%d) Exception:", this.m_sslServerThread.m_sslPort, this.m_port) + Log.getStackTraceString(ioe));
			}
		}
		PclLog.d("PCLSERVICELIB_2.1.00", getClass().getName()+String.format("(%d<->%d) STOP THREAD", this.m_sslServerThread.m_sslPort, this.m_port));
	}
	
	// data input stream
	public DataInputStream m_is;
	// data output stream
	public DataOutputStream m_os;
	
	private int m_port;

	public SslServerThread m_sslServerThread;
}
