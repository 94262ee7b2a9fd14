/*
 * Callback that receives a socket to drop and the reason for it.
 */
package com.elvalio.itelmobiledialer.signalling.manager;

import java.net.Socket;

public interface PingSocketRemover {
	void removePingSocket(Socket socket, String reason);
}
