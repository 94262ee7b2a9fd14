package com.elvalio.itelmobiledialer.net;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.elvalio.logger.Timber;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class PseudoTLSSocket
{
	String TAG = "PseudoTLSSocket";
	private Socket tlsSocket;
	boolean handShakingDone;
	private DatagramSocket logSocket = null;
	private InetSocketAddress logAddress = null;
	private static final boolean REMOTE_LOG_ENABLE = false;
	
	public Socket getTlsSocket()
	{
		return tlsSocket;
	}

	
	
    /**
     * Create a socket and connect to specified remote address and port
     * @throws IOException Failed to acquire the socket
     * @throws UnknownHostException Invalid hostname
     */
    public void connect(InetSocketAddress add) throws IOException {
        tlsSocket = new Socket();
        if(SIPProvider.DEBUG) 
            Timber.i("Going to connect to: "+add+" with timeout: "+60000+" from: "+tlsSocket.getLocalPort());
        tlsSocket.connect(add, 60000);
        
        if(tlsSocket.getTcpNoDelay() == false) {
            tlsSocket.setTcpNoDelay(true);
        }
        
        if(SIPProvider.DEBUG) 
            Timber.i("TLS Socket connected to: "+add+" with default timeout: "+ 60000 + " with local port: "+tlsSocket.getLocalPort());
        Log(TAG, "TLS Socket connected to: "+add+" with default timeout: "+ 60000);
        handShakingDone = false;
        performHandShake(5000);
    }
    
    public void connect(InetSocketAddress add, int timeout) throws SocketException, IOException {
        tlsSocket = new Socket();
        if(SIPProvider.DEBUG) 
            Timber.i("Going to connect2 to: "+add+" with timeout: "+timeout+" from: "+tlsSocket.getLocalPort());
        tlsSocket.connect(add, timeout);
        if(tlsSocket.getTcpNoDelay() == false) {
            tlsSocket.setTcpNoDelay(true);
        }
        tlsSocket.setKeepAlive(true);
        if(SIPProvider.DEBUG) 
            Timber.i("TLS Socket connected to: "+add+" with timeout: "+timeout + " with local port: "+tlsSocket.getLocalPort());
        Log(TAG, "TLS Socket connected to: "+add+" with default timeout: "+timeout);
        handShakingDone = false;
        performHandShake(timeout);
    }
	
    /**
     * Create a socket and connect to specified remote address and port
     * @throws IOException Failed to acquire the socket
     * @throws UnknownHostException Invalid hostname
     */
    public void connect(InetSocketAddress add, int timeout, boolean handshake) throws SocketException,IOException {
        tlsSocket = new Socket();
        if(SIPProvider.DEBUG) 
            Timber.i("Going to connect to: "+add+" with timeout: "+timeout+" from: "+tlsSocket.getLocalPort());
        tlsSocket.connect(add, timeout);
        if(tlsSocket.getTcpNoDelay() == false) {
        	tlsSocket.setTcpNoDelay(true);
        }
        if(SIPProvider.DEBUG) 
        	Timber.i("TLS Socket connected to: "+add+" with timeout: "+timeout + " with local port: "+tlsSocket.getLocalPort());
        Log(TAG, "TLS Socket connected to: "+add+" with timeout: "+timeout);
        
        handShakingDone = false;
        if(handshake) {
            Log(TAG, "Going to handshake");
        	performHandShake(timeout);
        }
        else
        {
            Log(TAG, "Going to send one Byte");
            this.write(""+SipUtil.random());
            handShakingDone = true;
        }
    }
    
    protected void performHandShake(int timeout) throws IOException
    {
        try 
        {
        	tlsSocket.setSoTimeout(timeout);
            String sni = TLSClientMimicker.sendhello_new(tlsSocket.getOutputStream());
            if(SIPProvider.DEBUG) 
                Timber.i("Sending CLIENT HELLO to: "+tlsSocket.getRemoteSocketAddress()+" from "+tlsSocket.getLocalPort());
            Log(TAG, "Sending CLIENT HELLO to: "+tlsSocket.getRemoteSocketAddress()+" from "+tlsSocket.getLocalPort()+ "SNI : "+sni);
            byte dd[] = new byte[10];
            int len = 0, byteCount = 0;
            int cipherspec_recved = 0;
            while(tlsSocket.getInputStream().read(dd, 0, 5) == 5)
            {
                if(SIPProvider.DEBUG) Timber.i("1st 5 bytes: "+dd[0]+" "+dd[1]+" "+dd[2]+" "+dd[3]+" "+dd[4]);
                if(dd[0] == 0x16)  //HANDSHAKE
                {
                    byteCount = ((dd[3] << 8) & 0xFF00) | (dd[4] & 0x00FF);
                    
                    if(byteCount == 0) continue;
                    byte data[] = new byte[byteCount+10];
                    len = 0;
                        
                    while(len < byteCount)
                    {
                        len += tlsSocket.getInputStream().read(data, len, byteCount-len);
                        if(SIPProvider.DEBUG) Timber.i("dd[0] == 0x16 len: "+byteCount+" Read data: "+len);
                        Log(TAG, "dd[0] == 0x16 Read data: "+len);
                    }
    
                    if(len != byteCount) {
                        continue;
                    }
                    
                    if(data[0] == 0x02)//SERVER-HELLO
                    {
                        if(SIPProvider.DEBUG) Timber.i("GOT SERVER HELLO from "+tlsSocket.getRemoteSocketAddress()+" to port "+tlsSocket.getLocalPort());
                        Log(TAG, "GOT SERVER HELLO from "+tlsSocket.getRemoteSocketAddress());
                        {
                            if(SIPProvider.DEBUG) Timber.i("Sending Merged client response to: "+tlsSocket.getRemoteSocketAddress()+" from "+tlsSocket.getLocalPort());
                            Log(TAG, "Sending Merged client response to: "+tlsSocket.getRemoteSocketAddress()+" from "+tlsSocket.getLocalPort());
                            continue;
                        }
                    }
                    else if(data[0] == 0x0B || data[0] == 0x0C) {   //SERVER CERTIFICATE / SERVER KEY EXCHANGE
                        if(SIPProvider.DEBUG) Timber.i("GOT SERVER HELLO from "+tlsSocket.getRemoteSocketAddress()+" to port "+tlsSocket.getLocalPort());
                        Log(TAG, "GOT SERVER HELLO from "+tlsSocket.getRemoteSocketAddress());
                        continue;
                    }
                    else if(data[0] == 0x04) {              //NEW SESSION TICKET
                        if(SIPProvider.DEBUG) Timber.i("GOT NEW SESSION TICKET from "+tlsSocket.getRemoteSocketAddress()+" to port "+tlsSocket.getLocalPort());
                        Log(TAG, "GOT NEW SESSION TICKET from "+tlsSocket.getRemoteSocketAddress());
                        continue;
                    }
                    else if(data[0] == 0x0E)//SERVER-HELLO-DONE
                    {
                        if(SIPProvider.DEBUG) Timber.i("GOT SERVER HELLO DONE from "+tlsSocket.getRemoteSocketAddress()+" to port "+tlsSocket.getLocalPort());
                        Log(TAG, "GOT SERVER HELLO DONE from "+tlsSocket.getRemoteSocketAddress());
                        tlsSocket.getOutputStream().write(TLSClientMimicker.getClientKeyExchangeAndOthers(sni));
                        if(SIPProvider.DEBUG) Timber.i("Sending Merged client response to: "+tlsSocket.getRemoteSocketAddress()+" from "+tlsSocket.getLocalPort());
                        Log(TAG, "Sending Merged client response to: "+tlsSocket.getRemoteSocketAddress()+" from "+tlsSocket.getLocalPort());
                        continue;
                    }
                    else if(cipherspec_recved == 1 && byteCount == 40) //server FINISHED after change cipher spec
                    {
                        break;
                    }
                }
                else if(dd[0] == 0x14)  //CHANGE CIPHER SPEC
                {
                    byteCount = ((dd[3] << 8) & 0xFF00) | (dd[4] & 0x00FF);
                    byte data[] = new byte[byteCount+10];
                    len = 0;
                        
                    while(len < byteCount)
                    {
                        len += tlsSocket.getInputStream().read(data, len, byteCount-len);
                        if(SIPProvider.DEBUG) Timber.i("dd[0] == 0x14 Read data: "+len);
                        Log(TAG, "dd[0] == 0x14 Read data: "+len);
                    }
                    if(len == byteCount && data[0] == 0x01) {
                        cipherspec_recved = 1;
                        if(SIPProvider.DEBUG) Timber.i("GOT SERVER CHNAGE SPEC from: "+tlsSocket.getRemoteSocketAddress()+" to port "+tlsSocket.getLocalPort());
                        Log(TAG, "GOT SERVER CHNAGE SPEC from: "+tlsSocket.getRemoteSocketAddress());
                    }
                }
                else if(dd[0] == 0x17) //APPLICATIONAL DATA
                {
                    byteCount = (((int)dd[3] & 0x00FF) << 8) | ((int)dd[4] & 0x000000FF);
                    if(SIPProvider.DEBUG) Timber.e("Got application data before HANDSHAKING COMPLETION... :( Skipping data.\nLength: "+byteCount);
                    Log(TAG, "Got application data before HANDSHAKING COMPLETION... :( Skipping data.\nLength: "+byteCount);
                    byte data[] = new byte[byteCount+10];
                    len = 0;
                    while(len < byteCount)
                    {
                        len += tlsSocket.getInputStream().read(data, len, byteCount - len);
                        if(SIPProvider.DEBUG) Timber.i("dd[0] == 0x17 Read data: "+len);
                        Log(TAG, "dd[0] == 0x17 Read data: "+len);
                    }
                    break;
                }
                else {
                    continue;
                }
            }
            handShakingDone = true;
            if(SIPProvider.DEBUG) Timber.i("HandShaking completed");
            Log(TAG, "HandShaking completed");
            
        } catch (Exception e) {
            if(SIPProvider.DEBUG) Timber.e("HandShaking failed: "+e);
            Log(TAG, "HandShaking failed: "+e);
            Timber.e(e);
            
            throw new SocketException(String.format("Handshaking failed. timeout: %d sec. Reason is : %s", tlsSocket.getSoTimeout(), e.toString()));
        }
    }

    /**
     * Return is handshake is done
     */
    public boolean isHandShakingDone() {
        return handShakingDone;
    }

   
	
	public void setSoTimeout(int timeout) throws IOException
	{
		tlsSocket.setSoTimeout(timeout);
	}
	
	public SocketAddress getRemoteSocketAddress()
	{
		return tlsSocket.getRemoteSocketAddress();
	}
	
	public SocketAddress getLocalSocketAddress()
	{
		return tlsSocket.getLocalSocketAddress();
	}
	
	public boolean isConnected()
	{
		return tlsSocket.isConnected();
	}
	
	public boolean getTcpNoDelay() throws Exception
	{
		return tlsSocket.getTcpNoDelay();
	}
	
	public void setTcpNoDelay(boolean set) throws Exception
	{
		tlsSocket.setTcpNoDelay(set);
	}
	
	public boolean isSocketDisconnected()
	{
		return tlsSocket == null || tlsSocket.isClosed() || (tlsSocket.isConnected() == false);
	}
	
	
	public boolean isClosed()
	{
		return tlsSocket.isClosed();
	}
	
	public void write(byte data[]) throws IOException
	{
		TLSSimulatorFree.encrypt_and_send(data, 0, data.length, tlsSocket.getOutputStream());
		if(SIPProvider.DEBUG)
                    Timber.d("sent data length : "+data.length+" to: "+tlsSocket.getRemoteSocketAddress()+
                                " from: "+tlsSocket.getLocalPort());
            Log(TAG, "sent data length : "+data.length+" to: "+tlsSocket.getRemoteSocketAddress()+
                                " from: "+tlsSocket.getLocalPort());
	}
	
	public void write(byte data[], int offset, int length) throws IOException
	{
		TLSSimulatorFree.encrypt_and_send(data, offset, length, tlsSocket.getOutputStream());
		if(SIPProvider.DEBUG)
                    Timber.d("sent data length : "+length+" to: "+tlsSocket.getRemoteSocketAddress()+
                                " from: "+tlsSocket.getLocalPort());
		Log(TAG, "sent data length : "+length+" to: "+tlsSocket.getRemoteSocketAddress()+
                                " from: "+tlsSocket.getLocalPort());
	}
	
	public void writeRandomMediaData(byte data[], int offset, int length, int mediaID, int randomDataLength) throws IOException
	{
	    TLSSimulatorFree.encrypt_and_send_random_media_data(data, offset, length, tlsSocket.getOutputStream(), mediaID, randomDataLength);
            if(SIPProvider.DEBUG)
                Timber.d("sent data length : "+(length+randomDataLength+4)+" to: "+tlsSocket.getRemoteSocketAddress()+
                            " from: "+tlsSocket.getLocalPort());
            Log(TAG, "sent data length : "+length+" to: "+tlsSocket.getRemoteSocketAddress()+
                                " from: "+tlsSocket.getLocalPort());
	}
	
	public void write(String data) throws IOException
	{
	    TLSSimulatorFree.encrypt_and_send(data, tlsSocket.getOutputStream());
            if(SIPProvider.DEBUG)
                Timber.d("sent data length : "+data.getBytes().length+" to: "+tlsSocket.getRemoteSocketAddress()+
                            " from: "+tlsSocket.getLocalPort());
            Log(TAG, "sent data length : "+data.getBytes().length+" to: "+tlsSocket.getRemoteSocketAddress()+
                                " from: "+tlsSocket.getLocalPort());
	}
	
	public int read(byte data[]) throws IOException 
	{
		if(data.length < 5) 
		{
			Log(TAG, "Read Length too short. Length can not be less than 5");
			throw new IOException("Read Length too short. Length can not be less than 5");
		}
		int len = 0, sz = 0;
		try
		{
			len = tlsSocket.getInputStream().read(data, 0, 5);

			if(data[0] != 0x16 && data[0] != 0x14 && data[0] != 0x17 && data[1] != 0x03 && data[2] != 0x03)
			{
				Log(TAG, "Invalid data read. sending exception");
				throw new IOException("Invalid data read.");
			}
			sz = ((int) data[3] & 0x000000FF);
			sz = (sz << 8) | ((int) data[4] & 0x000000FF);
			
			if(SIPProvider.DEBUG)
				Timber.d(" Data to read: "+sz+" data : "+data[3]+" "+data[4]);
			Log(TAG, " Data to read: "+sz+" data : "+Integer.toHexString(data[3])+" "+Integer.toHexString(data[4]));
			if(sz > data.length)
			{
				Log(TAG, "Invalid data length: "+sz+" buffer length: "+data.length);
				throw new IOException("Invalid data length: "+sz+" buffer length: "+data.length);
			}
			len = 0;
			while(len < sz) 
			{
				len += tlsSocket.getInputStream().read(data, len, sz-len);
			}

			if(SIPProvider.DEBUG)
				Timber.d("data read: "+len+" tls length: "+sz+" from: "+tlsSocket.getRemoteSocketAddress());	
			Log(TAG, "data read: "+len+" tls length: "+sz+" from: "+tlsSocket.getRemoteSocketAddress());	

		} 
		catch (SocketTimeoutException e) 
		{
			Log(TAG,"SocketTimeoutException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
			throw new SocketTimeoutException("SocketTimeoutException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
		}
		catch (IOException e) 
		{
			Log(TAG,"IOException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
			throw new IOException("IOException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
		}
		return len;
	}
	
	public int readRandomMediaData(byte data[]) throws IOException	
	{
            if(data.length < 9)
            {
                Log(TAG,"Read Length too short. Length can not be less than 5");
                throw new IOException("Read Length too short. Length can not be less than 5");
            }

            int len = 0, sz = 0;
            try 
            {
                len = tlsSocket.getInputStream().read(data, 0, 9);
                if(data[0] != 0x16 && data[0] != 0x14 && data[0] != 0x17 && data[1] != 0x03 && data[2] != 0x03)
                {
                    Log(TAG,"Invalid data read. sending exception");
                    throw new IOException("Invalid data read. data[0]:"+data[0]+" data[1]: "+data[1]+" data[2]: "+data[2]);
                }
                
                sz = ((int) data[3] & 0x000000FF);
                sz = (sz << 8) | ((int) data[4] & 0x000000FF);
                
                if(data[0] != 0x17)
                {
                    if(sz > data.length)
                        throw new IOException("Invalid data length: "+sz+" buffer length: "+data.length);
                    len = 0;
                    while(len < sz)
                        len += tlsSocket.getInputStream().read(data, len, sz-len);
                    
                    throw new IOException("Invalid data read. data[0]:"+data[0]+" length: "+len);
                }
                
                if(SIPProvider.DEBUG)
                    Timber.d(" Data to read rand: "+sz+" data : "+Integer.toHexString(data[3])+" "+Integer.toHexString(data[4]));
                Log(TAG, " Data to read rand: "+sz+" data : "+Integer.toHexString(data[3])+" "+Integer.toHexString(data[4]));
                
                int mediaid = ((int)data[5] & 0x000000FF);
                mediaid = (mediaid << 8) | ((int) data[6] & 0x000000FF);
                
                int random = ((int)data[7] & 0x000000FF);
                random = (random << 8) | ((int) data[8] & 0x000000FF);
                
                sz = sz - random - 4;
                if(sz < 0 || sz > data.length)
                {
                    Log(TAG, "Invalid data length: "+sz+" buffer length: "+data.length);
                    throw new IOException("Invalid data length: "+sz+" buffer length: "+data.length);
                }
                
                len = 0;
                while(len < sz)
                    len += tlsSocket.getInputStream().read(data, len, sz-len);
                
                byte rand[] = new byte[random];
                for(int l = 0; l < random; l += tlsSocket.getInputStream().read(rand, l, random-l));
                
                if(SIPProvider.DEBUG)
                    Timber.d("data read: "+len+" tls length: "+sz+" from: "+tlsSocket.getRemoteSocketAddress());
                Log(TAG, "data read: "+len+" tls length: "+sz+" from: "+tlsSocket.getRemoteSocketAddress());
            } 
            catch (SocketTimeoutException e)
            {
                Log(TAG, "SocketTimeoutException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
                throw new SocketTimeoutException("SocketTimeoutException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
            }
            catch (IOException e)
            {
                Log(TAG, "IOException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
                throw e;
            }

            return len;
	}
	
	public void close() throws IOException
	{
		
		if(SIPProvider.DEBUG)
                    Timber.d("Closing Socket remote address: "+tlsSocket.getRemoteSocketAddress()+" Local Port: "+tlsSocket.getLocalPort());
                
		tlsSocket.close();
	}
    protected void Log(String tag, String logData)
    {
    }
    @Override
    public String toString()
    {
        if(tlsSocket == null)
            return "null";
        return tlsSocket.toString();
    }
}
