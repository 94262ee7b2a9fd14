/*
 * Carries data over a plain TCP Socket using TLS-style record framing without a TLS library.
 * connect opens the socket, and startClientHandshake sends a ClientHello built with the given SNI,
 * then skips incoming records until the first application-data record arrives. After that, write
 * sends payloads through TLSSimulatorFree, and read parses each incoming record's 5-byte header
 * itself. The only shared state is the sslSocket field that connect sets. Every method except
 * isSocketDisconnected and toString dereferences it, so connect must be called first.
 * readRandomMediaData reads the padded record layout that writeRandomMediaData sends.
 */
package com.elvalio.itelmobiledialer.net;

import com.elvalio.itelmobiledialer.net.ssl.ClientHello;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.logger.Timber;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

public class PseudoSSLSocket {

	private Socket sslSocket;
	/**
	 * Cleared by each connect and set only by the instance startClientHandshake, to whether an
	 * application-data record was seen.
	 */
	private boolean handShakingDone;
	private DatagramSocket logSocket = null;
	private InetSocketAddress logAddress = null;
	
	private static final boolean REMOTE_LOG_ENABLE = false;
	private static final String TAG = "PseudoSSLSocket";
	
	/**
	 * Has an empty body, so every Log call in this class is discarded unless a subclass overrides
	 * it.
	 */
	protected void Log(String tag, String logData) {
	}
	
	
	/**
	 * Opens a fresh socket with a fixed 60000 ms connect timeout. Unlike the two-argument
	 * overload, it does not enable keep-alive.
	 */
	public void connect(InetSocketAddress add) throws IOException
	{
		sslSocket = new Socket();

		if(SIPProvider.DEBUG) {
			// The socket is not bound yet, so getLocalPort reports -1 here.
			Timber.i("Going to connect to: " + add + " with timeout: " + 60000 + " from: " + sslSocket.getLocalPort());
		}
		sslSocket.connect(add, 60000);
		// Disables Nagle's algorithm so small writes go out at once instead of waiting to be
		// coalesced.
		if(!sslSocket.getTcpNoDelay())
			sslSocket.setTcpNoDelay(true);
		

		if (SIPProvider.DEBUG) Timber.i("TLS Socket connected to: " + add + " with default timeout: " + 60000 + " with local port: " + sslSocket.getLocalPort());

		// A new socket has not handshaken, so any earlier result is discarded.
		handShakingDone = false;
	}

	public void connect(InetSocketAddress add, int timeout) throws IOException
	{
		sslSocket = new Socket();

		if(SIPProvider.DEBUG) Timber.i("Going to connect2 to: " + add + " with timeout: " + timeout + " from: " + sslSocket.getLocalPort());

		sslSocket.connect(add, timeout);
		if(!sslSocket.getTcpNoDelay())
			sslSocket.setTcpNoDelay(true);

		sslSocket.setKeepAlive(true);

		if(SIPProvider.DEBUG) Timber.i("SSL Socket connected to: " + add + " with timeout: " + timeout + " with local port: " + sslSocket.getLocalPort());

		handShakingDone = false;
	}
	
	/**
	 * Returns true only if an application-data record (content type 0x17) arrives after the hello.
	 * Any exception, including end of stream, yields false rather than propagating. The data
	 * buffer is reused for the hello and for every record read, so it must be large enough for the
	 * largest record.
	 */
	public static boolean startClientHandshake(Socket sslSocket, String sni, byte[] data)
	{
		boolean sniSupport = false;
		try
		{
			int offset = 0;
			sslSocket.setTcpNoDelay(true);
			OutputStream os = sslSocket.getOutputStream();
			InputStream is = sslSocket.getInputStream();
			
			int len = ClientHello.getHelloPacket(data, offset, sni);
			os.write(data, offset, len);
			
			// skip handshake records until the first application data record arrives
			while (true)
			{
				Functions.readByte(is, data, 5);
				// In a TLS record header, bytes 3 and 4 hold the record body length.
				len = Functions.byteArrayToint(data, 3);
				if (data[0]==0x17)
				{
					sniSupport = true;
					Functions.readByte(is, data, 0, len);
					break;
				}
				// Non-application records such as ServerHello or certificates are read and
				// discarded so the loop can move to the next header.
				Functions.readByte(is, data, offset, len);
			}
		}
		catch (Exception e) {
			Timber.e(e);
			sniSupport = false;
		}
		
		return sniSupport;
	}
	
	/**
	 * Returns 1 when no exception escapes and -1 otherwise. The handshake outcome itself goes to
	 * handShakingDone, so callers check isHandShakingDone for it. The 4096-byte buffer bounds how
	 * large a server record the skip loop can hold.
	 */
	public int startClientHandshake(String sni)
	{
		int success = 0;
		try
		{
			byte[] data = new byte[4096];
			handShakingDone = startClientHandshake(sslSocket, sni, data);
			success = 1;
		}
		catch (Exception e) {
			Timber.e(e);
			success = -1;
		}
		
		return success;
	}
	
	public boolean isHandShakingDone()
	{
		return handShakingDone;
	}
	
	public void setSoTimeout(int timeout) throws IOException
	{
		sslSocket.setSoTimeout(timeout);
	}
	
	public SocketAddress getRemoteSocketAddress()
	{
		return sslSocket.getRemoteSocketAddress();
	}
	
	public boolean isConnected()
	{
		return sslSocket.isConnected();
	}
	
	public boolean getTcpNoDelay() throws Exception
	{
		return sslSocket.getTcpNoDelay();
	}
	
	public void setTcpNoDelay(boolean set) throws Exception
	{
		sslSocket.setTcpNoDelay(set);
	}
	
	/**
	 * The only state check that is safe before connect, since it tests for null first.
	 */
	public boolean isSocketDisconnected()
	{
		return (sslSocket == null || sslSocket.isClosed() == true || sslSocket.isConnected() == false);
	}
	
	public boolean isClosed()
	{
		return sslSocket.isClosed();
	}
	
	public void write(byte [] data) throws IOException
	{
		TLSSimulatorFree.encrypt_and_send(data, 0, data.length, sslSocket.getOutputStream());
		if (SIPProvider.DEBUG) Timber.d("sent data length : " + data.length + " to: " + sslSocket.getRemoteSocketAddress() + " from: " + sslSocket.getLocalPort());
		Log(TAG, "sent data length : " + data.length + " to: " + sslSocket.getRemoteSocketAddress() + " from: " + sslSocket.getLocalPort());
	}
	public void write(byte[] data, int offset, int length) throws IOException
	{
		TLSSimulatorFree.encrypt_and_send(data, offset, length, sslSocket.getOutputStream());
		if(SIPProvider.DEBUG) Timber.d("sent data length : " + length + " to: " + sslSocket.getRemoteSocketAddress() + " from: " + sslSocket.getLocalPort());
		Log(TAG, "sent data length : " + length + " to: " + sslSocket.getRemoteSocketAddress() + " from: " + sslSocket.getLocalPort());
	}
	
	public void writeRandomMediaData(byte[] data, int offset, int length, int mediaID, int randomDataLength) throws IOException
	{
		TLSSimulatorFree.encrypt_and_send_random_media_data(data, offset, length, sslSocket.getOutputStream(), mediaID, randomDataLength);
		// The logged length adds randomDataLength plus 4, matching the 2-byte media id and 2-byte
		// padding length that readRandomMediaData expects.
		if(SIPProvider.DEBUG) Timber.d("sent data length : " + (length + randomDataLength + 4) + " to: " + sslSocket.getRemoteSocketAddress() + " from: " + sslSocket.getLocalPort());
		Log(TAG, "sent data length : " + length + " to: " + sslSocket.getRemoteSocketAddress() + " from: " + sslSocket.getLocalPort());
	}
	
	public void write(String data) throws IOException
	{
		TLSSimulatorFree.encrypt_and_send(data, sslSocket.getOutputStream());
		if(SIPProvider.DEBUG) Timber.d("sent data length : " + data.getBytes().length + " to: " + sslSocket.getRemoteSocketAddress() + " from: " + sslSocket.getLocalPort());
		Log(TAG, "sent data length : " + data.getBytes().length + " to: " + sslSocket.getRemoteSocketAddress() + " from: " + sslSocket.getLocalPort());
	}
	
	/**
	 * Returns the body length of one record, written to data from index 0 so it overwrites the
	 * header. Example: a header of 17 03 03 01 2C gives sz = 0x012C = 300, so 300 bytes are read
	 * and 300 is returned.
	 */
	public int read(byte[] data) throws IOException
	{
		if (data.length < 5)
		{
			Log(TAG, "Read Length too short. Length can not be less than 5");
			throw new IOException("Read Length too short. Length can not be less than 5");
		}
		
		int sz = 0;
		int len = 0;
		
		try
		{
			readFully(sslSocket.getInputStream(), data, 0, 5);
			if (data[0] != 22 && data[0] != 20
					&& data[0] != 23 && data[1] != 3
					&& data[2] != 3)
			{
				Log(TAG, "Invalid data read. sending exception");
				throw new IOException("Invalid data read.");
			}

			sz = (data[3] & 0xff);
			sz = (sz << 8) | (data[4] & 0xff);
				
			if(SIPProvider.DEBUG) Timber.d(" Data to read: " + sz + " data : " + data[3] + " " + data[4]);
			Log(TAG, " Data to read: " + sz + " data : " + Integer.toHexString(data[3]) + " " + Integer.toHexString(data[4]));

			// The body is read into data from offset 0, so it must fit in the whole buffer.
			if (sz > data.length)
			{
				Log(TAG, "Record length " + sz + " exceeds buffer length " + data.length);
				throw new IOException("Record length exceeds buffer length.");
			}

			readFully(sslSocket.getInputStream(), data, 0, sz);
			len = sz;
			
			if(SIPProvider.DEBUG) Timber.d("data read: " + len + " tls length: " + sz + " from: " + sslSocket.getRemoteSocketAddress());
			Log(TAG, "data read: " + len + " tls length: " + sz + " from: " + sslSocket.getRemoteSocketAddress());
		}
		catch(SocketTimeoutException e)
		{
			Log(TAG, "SocketTimeoutException reading data from: " + sslSocket.getRemoteSocketAddress() + " LocalPort: " + sslSocket.getLocalPort() + " Message: " + e.getMessage());
			throw new SocketTimeoutException("SocketTimeoutException reading data from: " + sslSocket.getRemoteSocketAddress() + " LocalPort: " + sslSocket.getLocalPort() + " Message: " + e.getMessage());
		}
		catch(IOException e)
		{
			Log(TAG, "IOException reading data from: " + sslSocket.getRemoteSocketAddress() + " LocalPort: " + sslSocket.getLocalPort() + " Message: " + e.getMessage());
			throw new IOException("IOException reading data from: " + sslSocket.getRemoteSocketAddress() + " LocalPort: " + sslSocket.getLocalPort() + " Message: " + e.getMessage());
		}
		
		return len;
	}

	/**
	 * Returns only the media payload length; the padding is read and dropped. Example: a record
	 * length of 500 with padding length 96 gives sz = 500 - (96 + 4) = 400. That reads 400 payload
	 * bytes into data, then 96 padding bytes into a separate array.
	 */
	public int readRandomMediaData(byte[] data) throws IOException
	{
		if (data.length < 9)
		{
			Log(TAG, "Read Length too short. Length can not be less than 5");
			throw new IOException("Read Length too short. Length can not be less than 5");
		}

		int sz = 0;
		int len = 0;

		try
		{
			// 5 byte record header followed by 2 byte media id and 2 byte random padding length
			readFully(sslSocket.getInputStream(), data, 0, 9);
			if (data[0] != 22 && data[0] != 20
					&& data[0] != 23 && data[1] != 3
					&& data[2] != 3)
			{
				Log(TAG, "Invalid data read. sending exception");
				throw new IOException("Invalid data read.");
			}

			sz = (data[3] & 0xff);
			sz = (sz << 8) | (data[4] & 0xff);

			if(SIPProvider.DEBUG) Timber.d(" Data to read: " + sz + " data : " + Integer.toHexString(data[3]) + " " + Integer.toHexString(data[4]));
			Log(TAG, " Data to read: " + sz + " data : " + Integer.toHexString(data[3]) + " " + Integer.toHexString(data[4]));

			int mediaid = (data[5] & 0xff);
			mediaid = (mediaid << 8) | (data[6] & 0xff);
			int random = (data[7] & 0xff);
			random = (random << 8) | (data[8] & 0xff);
			sz -= (random + 4);

			// A padding length larger than the record length would make sz negative.
			if (sz < 0 || sz > data.length)
			{
				Log(TAG, "Invalid record length: " + sz + " buffer length: " + data.length);
				throw new IOException("Invalid record length.");
			}

			readFully(sslSocket.getInputStream(), data, 0, sz);
			len = sz;

			// Padding goes to its own array so it never overwrites the payload just read into
			// data.
			byte[] rand = new byte[random];

			readFully(sslSocket.getInputStream(), rand, 0, random);

			if(SIPProvider.DEBUG) Timber.d("data read: " + len + " tls length: " + sz + " from: " + sslSocket.getRemoteSocketAddress());
			Log(TAG, "data read: " + len + " tls length: " + sz + " from: " + sslSocket.getRemoteSocketAddress());
		}
		catch(SocketTimeoutException e)
		{
			Log(TAG, "SocketTimeoutException reading data from: " + sslSocket.getRemoteSocketAddress() + " LocalPort: " + sslSocket.getLocalPort() + " Message: " + e.getMessage());
			throw new SocketTimeoutException("SocketTimeoutException reading data from: " + sslSocket.getRemoteSocketAddress() + " LocalPort: " + sslSocket.getLocalPort() + " Message: " + e.getMessage());
		}
		catch(IOException e)
		{
			Log(TAG, "IOException reading data from: " + sslSocket.getRemoteSocketAddress() + " LocalPort: " + sslSocket.getLocalPort() + " Message: " + e.getMessage());
			throw new IOException("IOException reading data from: " + sslSocket.getRemoteSocketAddress() + " LocalPort: " + sslSocket.getLocalPort() + " Message: " + e.getMessage());
		}

		return len;
	}


	/**
	 * Loops because InputStream.read may return fewer bytes than requested. A length of 0 returns
	 * immediately, and end of stream before length bytes are read throws.
	 */
	private static void readFully(InputStream in, byte[] buf, int off, int length) throws IOException
	{
		int n = 0;
		while (n < length)
		{
			int r = in.read(buf, off + n, length - n);
			if (r < 0)
				throw new IOException("End of stream reached.");
			n += r;
		}
	}

	/**
	 * Has no null check, so it requires a prior connect.
	 */
	public void close() throws IOException
	{
		if(SIPProvider.DEBUG) Timber.d("Closing Socket remote address: " + sslSocket.getRemoteSocketAddress() + " Local Port: " + sslSocket.getLocalPort());
		sslSocket.close();
	}
	
	@Override
	public String toString()
	{
		if (sslSocket == null)
			return "null";

		return sslSocket.toString();
	}
}
