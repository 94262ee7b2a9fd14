/*
 * Keeps one connected TLS signalling socket ready and sends packets over it. A background
 * TLSSocketProvider thread connects sockets into a bounded queue; send peeks the head socket,
 * rebinds the receiver thread to it through assignNewReceiver, and writes through writeData. A
 * closed, missing or failing socket is dropped from the queue and the provider asked for another.
 * Manager and provider start paused, so no socket exists until resumeSocketManager; closeReceivers
 * ends everything.
 */
package com.elvalio.itelmobiledialer.signalling.manager;

import com.elvalio.itelmobiledialer.net.DfSSLSocket;
import com.elvalio.itelmobiledialer.protocol.ProtocolInfo;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.receiver.SIPRecvThreadDF;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;

public class DfSignallingSocketManager implements PingSocketRemover{
	private static final String TAG = "SigSocketManagerTLS";
	private SIPProvider iSIPProvider = null;
	/**
	 * Capacity is signallingSocketCount (1), so the provider's put blocks while a socket is
	 * already queued, which is what stops it connecting sockets without end.
	 */
	private ArrayBlockingQueue<DfSSLSocket> signallingSocketQueue = null;
	private SIPRecvThreadDF[] signallingReceiver = null;
	private int signallingSocketCount;
	private int signallingReceiverCount;
	/**
	 * Packets per socket before rotating; it is 0 here, so sendPacketCount never increments and
	 * the rotation branch in send never runs.
	 */
	private int signallingpacketSendingLimit;
	/**
	 * Bumped on each rotation and compared with a receiver's index to decide whether the receiver
	 * must be rebound.
	 */
	private volatile int signallingSocketIndex;
	private volatile int sendPacketCount;
	private volatile boolean paused;

	private class TLSSocketProvider extends Thread{
		private boolean running = false;
		private boolean paused = true;
		private boolean pauseSocketCreation = true;
		int socketIndex = 0;
		private int count = 0;

		public TLSSocketProvider() {
			super("TLSSocketProvider");
			running = true;
			paused = true;
			start();
			if (SIPProvider.DEBUG)
				Timber.d("TLSSocketProvider started");
		}

		public void pauseProvider() {
			paused = true;
			pauseSocketCreation = true;
			if (SIPProvider.DEBUG)
				Timber.d("pausing socket provider");
		}

		public void resumeProvider() {
			if (paused && pauseSocketCreation) {
				if (SIPProvider.DEBUG)
					Timber.d("resuming socket provider");
				paused = false;
				pauseSocketCreation = false;
				count = 0;
				socketIndex = 0;
				// notify must hold this object's monitor, or it throws
				// IllegalMonitorStateException; it wakes the run loop waiting on the same object.
				synchronized (this) {
					notify();
				}
			}
		}

		public void createNewSocket() {
			if (SIPProvider.DEBUG)
				Timber.d("createNewSocket called");
			pauseSocketCreation = false;
			synchronized (this) {
				notify();
			}
		}

		public void run() {
			running = true;
			socketIndex = 0;

			DfSSLSocket socket;

			while (running) {

				if (paused || pauseSocketCreation) {
					synchronized (this) {
						try {
							if (SIPProvider.DEBUG)
								Timber.d("Going to wait: " + SIPProvider.socialBypassMediaAddress.size());
							wait();
						} catch (InterruptedException e) {
							if (SIPProvider.DEBUG)
								Timber.e("exception in wait");
							Timber.e(e);
						}
						if (SIPProvider.DEBUG)
							Timber.d("resumed from waiting");
					}
				}

				try {
					if (SIPProvider.DEBUG)
						Timber.i("Creating new socket at " + socketIndex);

					long st = System.currentTimeMillis();

					socket = createTCPSocket();

					if(socket.isConnected()) {
						
						// Blocks while the queue is full. As the flags stay cleared, the loop then
						// connects a spare socket at once and waits here until send or writeData
						// removes the current one.
						signallingSocketQueue.put(socket);

						if (SIPProvider.DEBUG)
							Timber.i("New socket creation time : " + (System.currentTimeMillis() - st));
						
						socketIndex++;
						count++;
					}

				} catch (Exception e) {
					// A failed connect or an interrupted put is logged and counted, and the loop
					// retries at once unless running was cleared.
					if (SIPProvider.DEBUG) {
						Timber.e("TLSSocketProvider Could not Create socket : " + e);
					}
					Timber.e(e);
					count++;
				}
			}
		}

		public void closeProvider() {
			if (SIPProvider.DEBUG)
				Timber.d("Closing provider");
			running = false;
			// interrupt breaks a blocked wait or put, letting the loop see running is false and
			// end.
			interrupt();
		}

	}

	private TLSSocketProvider provider;

	public DfSignallingSocketManager(SIPProvider iProvider) {
		iSIPProvider = iProvider;
		
		signallingSocketCount = 1;
		signallingReceiverCount = 1;
		signallingpacketSendingLimit = 0;
		
		signallingSocketQueue = new ArrayBlockingQueue<>(signallingSocketCount);
		signallingReceiver = new SIPRecvThreadDF[signallingReceiverCount];		
		for (int i = 0; i < signallingReceiverCount; i++) {
			signallingReceiver[i] = new SIPRecvThreadDF(iSIPProvider, "SIPRecvThreadRTMP_" + i, null);
			signallingReceiver[i].start();
		}		
				
		signallingSocketIndex = 0;
		sendPacketCount = 0;

		provider = new TLSSocketProvider();
		paused = true;
	}

	byte sData[] = new byte[2000];
	
	public void send(ByteArray packet) throws Exception {

		long st = System.currentTimeMillis();

		// peek leaves the socket queued, so the same socket carries every packet until it closes,
		// fails or is rotated out.
		DfSSLSocket socket = signallingSocketQueue.peek();

		assignNewReceiver(socket, signallingSocketIndex);

		if (SIPProvider.DEBUG) {
			Timber.d("Going to send data using socket at " + signallingSocketIndex + " and sentCount: "
					+ sendPacketCount + " signallingSocketQueue.size(): " + signallingSocketQueue.size());
		}

		if (socket != null) {

			// The packet is dropped without an exception here: the closed socket is dequeued and a
			// replacement requested.
			if (socket.isClosed()) {

				boolean removed = signallingSocketQueue.remove(socket);

				if (SIPProvider.DEBUG) {
					Timber.e("Socket is closed! removed:" + removed + ". creating new Socket. Old Soc: " + socket);
				}

				provider.createNewSocket();

				return;
			} 
			else {
				writeData(socket, packet);
			}

		} else {

			// No socket is queued yet, so the packet is not written; a socket is requested and the
			// rotation check still runs.
			if (SIPProvider.DEBUG) {
				Timber.e("Socket at " + signallingSocketIndex + " is null. ");
			}
			provider.createNewSocket();
		}

		// With a limit of 5, the fifth write makes sendPacketCount 5 and 5 % 5 == 0, so the count
		// resets, the index goes from 0 to 1 and the socket leaves the queue. The sendPacketCount
		// > 0 test keeps a limit of 0 from reaching the modulo.
		if (sendPacketCount > 0 && sendPacketCount % signallingpacketSendingLimit == 0) {
			if (SIPProvider.DEBUG) {
				Timber.i("sendPacketCount>0 && (sendPacketCount '%' signallingpacketSendingLimit) == 0 : Going to create new socket");
			}

			sendPacketCount = 0;

			provider.createNewSocket();
			
			signallingSocketIndex++;
			
			if (socket != null) {
				// Removal lets the provider's blocked put queue its spare socket; the old socket
				// is not closed here.
				signallingSocketQueue.remove(socket);
			}
		}
		
		if (SIPProvider.DEBUG) {
			Timber.d("Time needed to send over tcp : " + (System.currentTimeMillis() - st));
		}
	}
	
	private DatagramPacket getDataCopy(DatagramPacket packet) {
		return new DatagramPacket(packet.getData(), packet.getLength());
	}

	/**
	 * Rebinds the receiver at changeCount % signallingReceiverCount when it is paused or has no
	 * open socket, or when its index differs from changeCount while socket is open. Pause and
	 * resume set indexes to -1, so -1 != 0 forces a rebind on the first send afterwards.
	 */
	private void assignNewReceiver(DfSSLSocket socket, int changeCount) {
		
		int index = changeCount % signallingReceiverCount;

		if (signallingReceiver[index] != null && socket != null) {
			
			if ((signallingReceiver[index].pause || signallingReceiver[index].socket == null
					|| signallingReceiver[index].socket.isClosed())
					|| (signallingReceiver[index].index != changeCount && socket != null && !socket.isClosed())) {
				
				if (SIPProvider.DEBUG) {
					Timber.i("closing old socket at " + index);
				}
				
				try {
					signallingReceiver[index].pauseReceiving();

					if (SIPProvider.DEBUG) {
						Timber.i("Going to change socket of receiver " 
							+ signallingReceiver[index].getName() 
							+ " with new socket :" + socket.getRemoteSocketAddress()
							+ " status :"+socket.isConnected()
							+ " receiver status: "+ signallingReceiver[index].pause
						);
					}
					
					signallingReceiver[index].changeSocket(socket, changeCount);
					
				} catch (Exception e) {					
					
					if (SIPProvider.DEBUG) {
						Timber.e("Could not close old socket : " + e);
					}
					
					Timber.e(e);
					
				}
			}
		}
	}
	
	/**
	 * Writes the buffer slice with host name, switch IP and port 9870. A null or closed socket is
	 * dequeued and replaced without an exception; a write failure dequeues, requests a socket and
	 * rethrows.
	 */
	private void writeData(DfSSLSocket socket,ByteArray sMessageBuffer)throws Exception{
		try {
			if(socket != null && !socket.isClosed()){
				String targetIP = SIPProvider.getProvisioningInfo().SWITCH_IP.toString();
				int targetPort = 9870;
				String hostName= "relay.example";
				socket.write(
					sMessageBuffer.arr,
					sMessageBuffer.offset,
					sMessageBuffer.length,
					hostName,
					targetIP,
					targetPort
				);
				if (SIPProvider.DEBUG)
						Timber.d("SocketProviderTCP: data sent over ip addr: "
							+	socket.getRemoteSocketAddress()
							+ " index: " + signallingSocketIndex);

				// Counting needs social bypass set to 1 and a positive limit; otherwise
				// sendPacketCount stays 0.
				if (SIPProvider.getProvisioningInfo().provisioningInfoMedia.getEnableSocialBypass() == 1
						&& signallingpacketSendingLimit > 0) {
					sendPacketCount++;
				}
			}
			else
			{
				try{
					signallingSocketQueue.remove(socket);
				}catch(Exception e){
					
				}
				provider.createNewSocket();
			}
		} catch (Exception e) {
			if (SIPProvider.DEBUG) {
				Timber.e("SocketProviderTCP: data sent failed. Exception: " + e);
			}
				
			try {
				// remove() takes the queue head, not the socket by identity; on an empty queue its
				// NoSuchElementException is swallowed.
				signallingSocketQueue.remove();
			} catch (Exception e_) {

			}
			provider.createNewSocket();
			throw e;
		}
	}

	/**
	 * Stops socket creation and pauses each receiver, setting its index to -1 so the next send
	 * rebinds it; then closes and clears every queued socket.
	 */
	public void pauseSocketManager() {
		paused = true;
		sendPacketCount = 0;

		if (SIPProvider.DEBUG) {
			Timber.d("pauseSocketManager called. closing all sockets");
		}

		provider.pauseProvider();
		
		for (int i = 0; i < signallingReceiverCount; i++) {
			if (signallingReceiver[i] != null) {
				signallingReceiver[i].pauseReceiving();			
				signallingReceiver[i].index = -1;
			}
		}

		for (DfSSLSocket socket : signallingSocketQueue) {
			if (socket != null) {
				try {
					
					socket.close();
					
				} catch (Exception e) {
					Timber.e(e);
				}
			}
		}

		signallingSocketQueue.clear();
	}

	public void resumeSocketManager() {
		paused = false;
		signallingSocketIndex = 0;

		provider.resumeProvider();

		signallingSocketQueue.clear();

		for (int i = 0; i < signallingReceiverCount; i++) {

			if (signallingReceiver[i] != null) {
				signallingReceiver[i].index = -1;
			}
		}
		Timber.i("SocketManager resume time: " + System.currentTimeMillis());
	}

	/**
	 * Terminal shutdown: after closeProvider the provider thread ends, so a later
	 * resumeSocketManager cannot restart socket creation.
	 */
	public void closeReceivers() {
		
		paused = true;
		
		for (int i = 0; i < signallingReceiverCount; i++) {
			if (signallingReceiver[i] != null) {
				signallingReceiver[i].closeReceiver();
				signallingReceiver[i].index = -1; 				
			}
		}
		
		for (DfSSLSocket socket : signallingSocketQueue) {			
			if (socket != null) {				
				try {					
					socket.close();					
				} catch (Exception e) {
					Timber.e(e);
				}
			}
		}
		signallingSocketQueue.clear();
		provider.closeProvider();
	}
	
	/**
	 * Stores the first address of the current signalling protocol in switchAddress, so that list
	 * must not be empty. It then connects a new DfSSLSocket with 2*1000 as the timeout and turns
	 * TCP no-delay on if it is off.
	 */
	public DfSSLSocket createTCPSocket() throws Exception{
		iSIPProvider.switchAddress = ProtocolInfo.getSocketAddress(SIPProvider.getProvisioningInfo().
					getCurrentSignalingProtocol().getAddressList().get(0));
		DfSSLSocket socket=new DfSSLSocket();

		int connTime=2*1000;

		if(SIPProvider.DEBUG)
				Timber.w("Going to connect to "+iSIPProvider.switchAddress);

		socket.connect(connTime);

		if(!socket.getTcpNoDelay())
			socket.setTcpNoDelay(true);

		if(SIPProvider.DEBUG)
				Timber.w("Created new Socket : "+ socket);
		
		return socket;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Does nothing, so removal requests have no effect.
	 */
	@Override
	public void removePingSocket(Socket socket, String reason) {

	}
}
