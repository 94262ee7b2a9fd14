package com.elvalio.itelmobiledialer.signalling.receiver;

import java.net.Socket;

/**
 * Callback for removing a ping socket, identified with its adjacency id.
 */
public interface PingSocketRemover
{
    /**
     *
     * @param socket socket to be deleted
     * @param adjId adjacency id of the socket
     */
    void removePingSocket(Socket socket , String adjId );
}
