/*
 * Broadcasts one connect request for a terminal over UDP as a background task. doInBackground
 * finds the device's first non-loopback IPv4 address and the parsed MAC, and has the native
 * connectrequest library pack them with the name into a request. It sends that request to port
 * 65004 on the given broadcast address, or on one derived from the Wi-Fi DHCP info when none was
 * given. The result is true only after the datagram has been sent.
 */
package com.alnolix.pclservice;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class SendConnectIpTerminals  extends AsyncTask<Void, Void, Boolean>{

	/**
	 * UDP destination port for every request; this task only sends and never reads a reply.
	 */
	private static final int DISCOVER_SEND_PORT = 65004;
	String name,macAddress;
	/**
	 * May be null; doInBackground then computes the broadcast address from DHCP at send time.
	 */
	InetAddress broadcastAdress;
	Context context;
	boolean isSSL=false;
	static final String TAG = "PCLSERVICELIB_2.1.00";

	static {
		// Runs once when the class loads, so encodeConnectRequestC is linked before any task can
		// call it; if the library cannot be loaded, the class itself fails to load.
		System.loadLibrary("connectrequest");
	}
	
	public SendConnectIpTerminals(String name,String macAddress,Context context,boolean isSSL,InetAddress broadcast) {	
		this.name=name;
		this.macAddress=macAddress;
		this.context=context;
		this.isSSL=isSSL;
		this.broadcastAdress=broadcast;

	}
	private InetAddress getBroadcastAdress(Context context) {
		final WifiManager mngr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = mngr.getDhcpInfo();
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		// Takes the low byte first, so the int is read with its first octet in the lowest byte,
		// the same order ipToLong builds.
		for (int k = 0; k < 4; k++) quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		InetAddress broadcastAddress=null;
		try {
			broadcastAddress = InetAddress.getByAddress(quads);
		} catch (UnknownHostException e) {
			Log.i(this.getClass().getName(), "Error"+e);
		}
		// Null when getByAddress fails.
		return broadcastAddress;

	}
	
	/**
	 * Parses a colon-separated hex MAC such as aa:bb:cc:dd:ee:ff into six bytes. More than six
	 * parts, or a part that is not hex, throws, and doInBackground turns that into false; fewer
	 * parts leave the trailing bytes zero.
	 */
	private static byte[] macStringToByteArray(String macStr) {
		String[] macAddressParts = macStr.toLowerCase().split(":");
		// convert hex string to byte values
		byte[] macAddressBytes = new byte[6];
		for (int i = 0; i < macAddressParts.length; i++) {
			Integer hex = Integer.parseInt(macAddressParts[i], 16);
			// Values above 127 become negative bytes, e.g. ff gives -1, with the same bit pattern.
			macAddressBytes[i] = hex.byteValue();
		}
		return macAddressBytes;
	}


	@Override
	protected Boolean doInBackground(Void... params) {
		boolean ret = false;
		DatagramSocket socket = null;
		// One-element array so the native encoder can hand back the encoded length; only that many
		// bytes of buff are sent.
		int[] resSize = new int[1];
		byte[] buff = new byte[200];
		try {
			long ipAddressLong = getIPAddress();

			byte [] mac = macStringToByteArray(macAddress);
			if(isSSL){
				// The SSL flag reaches the encoder as 1 or 0, and the branches differ only in
				// that; the int cast keeps the low 32 bits of the address value.
				ret = encodeConnectRequest((int)ipAddressLong,name.getBytes(),name.getBytes().length, mac, mac.length, 1, buff, resSize);
			}else{
				ret = encodeConnectRequest((int)ipAddressLong,name.getBytes(),name.getBytes().length, mac, mac.length, 0, buff, resSize);
			}
			PclService.PclLog.d(TAG, "encodeConnectRequest:name="+name+" mac="+macAddress);
			if (!ret) throw new Exception("Unable to encode TLV_Tree");
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			// A broadcast address given to the constructor wins; otherwise it is derived from the
			// DHCP info.
			DatagramPacket packet = new DatagramPacket(buff, resSize[0], broadcastAdress != null ? broadcastAdress : getBroadcastAdress(context), DISCOVER_SEND_PORT);
			socket.send(packet);
			ret = true;
		} catch (Exception e) {
			// Any failure, from MAC parsing to sending, ends as false with nothing logged.
			ret = false;
		} finally {
			if (socket != null) socket.close();
		}
		return ret;
	}

	private native boolean encodeConnectRequestC(int ipAddressLong, byte[] deviceName, int length,byte[] mac,int sizemac, 
			int isSSL,byte[] buff,int[] result);
	public boolean encodeConnectRequest(int ipAddressLong, byte[] deviceName, int length,byte[] mac,int sizemac, 
			int isSSL,byte[] buff,int[] result){
		return encodeConnectRequestC(ipAddressLong,deviceName,length,mac,sizemac,isSSL,buff,result);	
	}



	/**
	 * Returns the first non-loopback address whose text has no colon (IPv4), converted by
	 * ipToLong, or 0 when there is none or enumeration throws.
	 */
	public long getIPAddress() {
		long ipAddressLong=0;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String ipAddress = inetAddress.getHostAddress();
						//if it is not an IPv6 address
						if (ipAddress.indexOf(':') < 0) {
							ipAddressLong=ipToLong(ipAddress);
							return ipAddressLong;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return ipAddressLong;
	}
	// first octet is the least significant byte
	public long ipToLong(String ipAddress) {
		long result = 0;
		String[] atoms = ipAddress.split("\\.");
		for (int i = 0; i < atoms.length; i++) {
			int atom = Integer.parseInt(atoms[i]);
			result = (long) (result + Math.pow(256.0, i) * atom);
		}
		return result;
	}

}
