/*
 * Every method reports success through its boolean and hands data back by filling element 0 of the
 * array passed in, so callers must supply arrays of at least one element.
 */
package com.alnolix.pclservice;

/**
 * Message link to the terminal, as PclService hands it to Core.
 */
public interface IPclService {

	/** status[0] is 0x10 while the link to the terminal is up. */
	boolean serverStatus(byte[] status);

	/** Sends one message; length[0] gets the bytes sent. */
	boolean sendMessage(byte[] message, int[] length);

	/** Takes the next message received, without waiting; length[0] is 0 when there is none. */
	boolean receiveMessage(byte[] buffer, int[] length);

	/** Drops the messages received and not yet taken. */
	boolean flushMessages();

	boolean addDynamicBridge(int port, int direction);

	/** status[0] is not 0 when a terminal software update is available. */
	boolean doUpdate(byte[] status);
}
