/*
 * Terminates TLS connections on one port and relays their bytes to a local TCP port. run loads a
 * server key from a PKCS12 asset and binds a TLS server socket, retrying while the port is busy.
 * It then accepts one client at a time: for each, it starts an SslToIpBridgeThread for m_tcpPort
 * and copies the bytes read from the TLS socket into that bridge's output stream. m_socketRunning
 * is the shared stop flag; setSocketRunning(false) from another thread is noticed at the next
 * accept timeout, read timeout or bind retry, after which the sockets are closed.
 */
package com.alnolix.pclservice;

import android.content.Context;
import android.util.Log;

import com.alnolix.pclutilities.SslObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;

public class SslServerThread extends Thread
{

	/**
	 * Volatile so a stop requested from another thread is seen by the loops in run.
	 */
	private volatile Boolean m_socketRunning;
	SSLServerSocket m_sslServerSocket=null;
	SSLSocket m_sslSocket=null;
	private int m_tcpPort;
	private SslObject m_sslObject;
	private SSLServerSocketFactory m_factory;
	Context m_context;
	int m_sslPort;
	/**
	 * Streams of the current client socket, replaced on each accepted connection; they are public
	 * and the bridge receives this object, so the bridge can reach them.
	 */
	public DataOutputStream m_os=null;
	public DataInputStream m_is=null;
	
	public SslServerThread(Context context, SslObject sslO, int sslPort, int tcpPort)
	{
		m_socketRunning = true;
		m_context = context;

		m_sslObject = sslO;

		m_factory = null;
		m_sslPort = sslPort;
		m_tcpPort = tcpPort;

	}

	public void run()
	{
		PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) START THREAD", m_sslPort));
		
		// The thread ends at once if the TLS context or the listening socket cannot be set up.
		if( !initSslContext() )
		{
			PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) STOP due to unrecoverable error", m_sslPort));
		}
		else if( !createSslServerSocket() )
		{
			PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) STOP due to unrecoverable error", m_sslPort));
		}
		else
		{
			while( m_socketRunning )
			{
				// Accept new socket
				try
				{
					// Blocks at most one second because of the server socket timeout, so the loop
					// condition is rechecked regularly.
					m_sslSocket = (SSLSocket)m_sslServerSocket.accept();
				}
				catch (SocketTimeoutException e)
				{
					continue;
				}
				catch (Exception e)
				{
					PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) Exception: ", m_sslPort)+Log.getStackTraceString(e));
					// Any accept error other than a timeout ends the accept loop and leads to
					// clean.
					break;
				}
				
				PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) ACCEPTED", m_sslPort));
				
				try
				{
					// Reads time out after five seconds so the relay loop can recheck the stop
					// flag and whether the bridge is still alive.
					m_sslSocket.setSoTimeout(5000);
					
					m_os = new DataOutputStream(m_sslSocket.getOutputStream());
					m_is = new DataInputStream(m_sslSocket.getInputStream());
				}
				catch (Exception e)
				{
					PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName()+String.format("(%d) Exception: ", m_sslPort)+Log.getStackTraceString(e));
					closeStreams();
					closeSocket();
					
					try
					{
						// Pauses a second after a stream setup failure before accepting again.
						Thread.sleep(1000);
					}
					catch (InterruptedException ex)
					{
					}
					
					continue;
				}
				
				
				// Establish bridge with the TCP port
				PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) START BRIDGE on port %d", m_sslPort, m_tcpPort));
				// Started only after m_os and m_is are set, so the streams are already in place
				// when the bridge gets this reference.
				SslToIpBridgeThread bridgeThread = new SslToIpBridgeThread(m_tcpPort, this);
				bridgeThread.start();
				
				// Relays until a stop is requested or the bridge thread ends; when the bridge ends
				// on its own, the outer loop goes back to accepting.
				while( m_socketRunning && (m_sslSocket != null) && bridgeThread.isAlive() )
				{
					byte[] buffer = new byte[1024];
					
					try
					{
						// A fresh 1024-byte buffer on each pass, so one read relays at most 1024
						// bytes.
						int len = m_is.read(buffer);
						
						if( len < 0 )
						{
							PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) READ len=%d", m_sslPort, len));
							// End of stream from the client is handled like an error, so the
							// teardown in the catch below runs.
							throw new Exception();
						}
						else
						{
							// Bytes are forwarded only once the bridge's output stream exists.
							if( (bridgeThread != null) && (bridgeThread.m_os != null) && (len > 0) )
							{
								bridgeThread.m_os.write(buffer, 0, len);
							}
						}
					}
					catch (SocketTimeoutException e)
					{
						// no data received in IN stream
					}
					catch (Exception e)
					{
						PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) Exception: ", m_sslPort) + Log.getStackTraceString(e));
						
						try
						{
							// Closes the bridge's input and interrupts the bridge, then closes
							// this side's streams and socket before leaving the relay loop.
							if (null != bridgeThread.m_is)
							{
								bridgeThread.m_is.close();
							}
						}
						catch (Exception e1)
						{
							PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) Exception: ", m_sslPort) + Log.getStackTraceString(e1));
						}
						
						PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) INTERRUPT bridgeThread", m_sslPort));
						bridgeThread.interrupt();
						bridgeThread = null;
						closeStreams();
						closeSocket();
						
						break;
					}
				}
				
				PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) STOP BRIDGE", m_sslPort));
				bridgeThread = null;
			}
			
			clean();
			PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) STOP THREAD", m_sslPort));
		}
	}
	
	/**
	 * Final teardown: streams first, then the client socket, then the listening socket; each close
	 * logs its own error and the rest still run.
	 */
	private void clean()
	{
		closeStreams();
		
		closeSocket();
		
		try
		{
			if( m_sslServerSocket != null )
			{
				PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) CLOSE sslServerSocket", m_sslPort));
				m_sslServerSocket.close();
			}
		}
		catch (IOException e)
		{
			PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) IOException", m_sslPort) + Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Each stream is closed in its own try, so a failure on the output does not keep the input
	 * open; the fields are not reset to null afterwards.
	 */
	private void closeStreams()
	{
		try
		{
			if (null != m_os)
			{
				PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) CLOSE os", m_sslPort));
				m_os.close();
			}
		}
		catch (IOException e)
		{
			PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) IOException: ", m_sslPort) + Log.getStackTraceString(e));
		}
		
		try
		{
			if (null != m_is)
			{
				PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) CLOSE is", m_sslPort));
				m_is.close();
			}
		}
		catch (IOException e)
		{
			PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) IOException", m_sslPort) + Log.getStackTraceString(e));
		}
	}
	
	private void closeSocket()
	{
		try
		{
			if( m_sslSocket != null )
			{
				PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) CLOSE sslSocket", m_sslPort));
				m_sslSocket.close();
			}
		}
		catch (IOException e)
		{
			PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) IOException: ", m_sslPort) + Log.getStackTraceString(e));
		}
	}
	
	private boolean initSslContext()
	{
		try
		{
			// Only key managers come from the PKCS12 asset named by the SslObject, whose password
			// opens both the store and its key; the null trust managers leave the platform
			// defaults in place.
			SSLContext sslContext = SSLContext.getInstance("TLS");
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(m_context.getAssets().openFd(m_sslObject.getFilename()).createInputStream(), m_sslObject.getPassword().toCharArray());
			kmf.init(ks, m_sslObject.getPassword().toCharArray());
			sslContext.init(kmf.getKeyManagers(), null, new SecureRandom());
			m_factory = sslContext.getServerSocketFactory();
		}
		catch (Exception e)
		{
			PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName()+String.format("(%d) initSslContext Exception: ", m_sslPort)+Log.getStackTraceString(e));
			return false;
		}
		
		return true;
	}
	
	private boolean createSslServerSocket()
	{
		boolean bIsSslServerSocketCreated = false;
		
		// Retries only on BindException, once a second, while the running flag is set; any other
		// error gives up at once, and a stop before binding returns false.
		while( m_socketRunning && !bIsSslServerSocketCreated )
		{
			PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName()+String.format("(%d) CREATE sslServerSocket", m_sslPort));
			
			try
			{
				m_sslServerSocket = (SSLServerSocket)m_factory.createServerSocket();
				// Limits the listener to TLS 1.0 through 1.2.
				m_sslServerSocket.setEnabledProtocols(new String[] { "TLSv1", "TLSv1.1", "TLSv1.2" });
				// Set before bind so the port can be rebound while earlier connections on it are
				// still closing.
				m_sslServerSocket.setReuseAddress(true);
				// This one-second accept timeout drives the SocketTimeoutException path in run.
				m_sslServerSocket.setSoTimeout(1000);
				m_sslServerSocket.bind(new InetSocketAddress(m_sslPort));
				bIsSslServerSocketCreated = true;
			}
			catch (BindException e)
			{
				bIsSslServerSocketCreated = false;
				PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName()+String.format("(%d) createSslServerSocket BindException: ", m_sslPort)+Log.getStackTraceString(e));
				
				try
				{
					if( m_sslServerSocket != null )
						m_sslServerSocket.close();
				}
				catch (IOException e1)
				{
					PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + String.format("(%d) IOException: ", m_sslPort) + Log.getStackTraceString(e1));
				}
				
				// wait before retrying the bind
				try
				{
					sleep(1000);
				}
				catch (InterruptedException ex)
				{
				}
			}
			catch (Exception e)
			{
				bIsSslServerSocketCreated = false;
				PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName()+String.format("(%d) createSslServerSocket Exception: ", m_sslPort)+Log.getStackTraceString(e));
				break;
			}
		}
		
		return bIsSslServerSocketCreated;
	}
	
	public Boolean getSocketRunning()
	{
		return m_socketRunning;
	}
	
	/**
	 * Passing false asks run to finish, which can take up to the accept, read or retry timeouts
	 * above.
	 */
	public void setSocketRunning(Boolean socketRunning)
	{
		m_socketRunning = socketRunning;
	}
}
