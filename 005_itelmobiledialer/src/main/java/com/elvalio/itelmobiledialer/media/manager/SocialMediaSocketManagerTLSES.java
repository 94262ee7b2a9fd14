package com.elvalio.itelmobiledialer.media.manager;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.receiver.ReceiverThreadTLSES;
import com.elvalio.itelmobiledialer.net.PseudoTLSSocketSocial;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.itelmobiledialer.signalling.sipUtil.NetworkTypeChecker;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class SocialMediaSocketManagerTLSES {
	
	private final static String TAG = "MediaSocketManagerTLSS";

	private static final int MIN_SOCKET_COUNT = 4, MAX_SOCKET_COUNT=25;
	private SIPProvider iSIPProvider = null;
	private ArrayBlockingQueue<PseudoTLSSocketSocial> iMediaSocketQueue=null;
	private long iMediaSocketCreationTime[] = null;

	private ReceiverThreadTLSES iReceiver[] = null;

	private int iMediaSocketCount, iMediaSendCount;
	private volatile int iMediaSocketIndex, iSendPacketCount;
	private volatile boolean paused = false;
	private MediaDataPlayer iPlayer;
	private SocketProvider provider;
	private MediaInfo mediaInfo;
	/**
	 * DatagramPacket keeps Object identity, so equal contents are still separate entries. A
	 * HashSet keeps no order, so retries are not replayed in the order they failed.
	 */
	private HashSet<DatagramPacket> failedToSent = new HashSet<DatagramPacket>(100);

	public SocialMediaSocketManagerTLSES(SIPProvider iProvider, MediaInfo mediaInfo) {
		iSIPProvider = iProvider;
		this.mediaInfo = mediaInfo;
		this.iMediaSocketCount = mediaInfo.provisioningInfoMedia.getSocialMediaSocketCount();

		// The receiver count is clamped to 4..25 whatever provisioning says.
		if(iMediaSocketCount<MIN_SOCKET_COUNT) {
			iMediaSocketCount = MIN_SOCKET_COUNT;
		}

		if(iMediaSocketCount>MAX_SOCKET_COUNT){
			iMediaSocketCount = MAX_SOCKET_COUNT;
		}

		this.iMediaSendCount =  mediaInfo.provisioningInfoMedia.getSocialPacketSendingLimit();

		int socketqueuesize = mediaInfo.provisioningInfoMedia.getMaxNumberOfTLSConnection();
		// With bypass disabled only one socket is held at a time.
		if(mediaInfo.provisioningInfoMedia.getEnableSocialBypass() == 0) {
			socketqueuesize = 1;
		}

		iMediaSocketQueue = new ArrayBlockingQueue<>(socketqueuesize);
		iMediaSocketCreationTime = new long[iMediaSocketCount];
		iReceiver= new ReceiverThreadTLSES[iMediaSocketCount];
		iPlayer = MediaDataPlayer.getMediaPlayer(iSIPProvider);

		for (int i = 0; i < iMediaSocketCount; i++) {
			iReceiver[i] = new ReceiverThreadTLSES(iSIPProvider, iPlayer, mediaInfo.iMediaDataRecv, null);
			iReceiver[i].start();
		}

		iMediaSocketIndex = 0;
		iSendPacketCount = 0;
		provider = new SocketProvider();
		// Starts paused. Nothing is created or received until resumeSocketManager().
		paused = true;
	}


	byte[]sData = new byte[2000];

	public void send(DatagramPacket p) throws Exception {

		if(NetworkTypeChecker.shouldStopLogSharing()){
			return;
		}
		
		if(SIPProvider.socialBypassMediaAddress.size()==0) return;

		long st = System.currentTimeMillis();
		PseudoTLSSocketSocial socket;

		// Only peeked: the socket stays at the queue head and is reused until rotation or failure
		// removes it.
		socket = iMediaSocketQueue.peek();

		assignNewReceiver(socket, iMediaSocketIndex);

		if(socket != null) {
			// The packet is kept for the next send() and a replacement socket is requested.
			if(!socket.isHandShakingDone()) {
				if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
					Timber.d("Handshaking not done! creating new Socket. Old Soc: " + socket);
				}
				provider.createNewSocket();
				failedToSent.add(getDataCopy(p));
				return;
			}

			if(socket.isClosed()){
				boolean removed = iMediaSocketQueue.remove(socket);
				if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
					Timber.d("Socket is closed! removed:"+removed+". creating new Socket. Old Soc: " + socket);
				}
				failedToSent.add(getDataCopy(p));
				return;
			}
			if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
				Timber.d("Going to send data using socket at " + iMediaSocketIndex + " and sentCount: " + iSendPacketCount);
			}

			if(failedToSent.size()>0){
				
				// Takes a snapshot and clears the set first, so packets that writeData re-adds on
				// failure land in a fresh set.
				DatagramPacket d[]=failedToSent.toArray(new DatagramPacket[0]);
				failedToSent.clear();

				for(DatagramPacket pack: d) {

					if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
						Timber.d("Failed List: Sending data from failed list");
					}

					writeData(socket,pack);

					// Rotation runs every iMediaSendCount counted writes. For example, with a
					// limit of 50, the 50th write makes the count 50 and 50 % 50 == 0. The count
					// only grows when the limit is above 0, so a limit of 0 never reaches the
					// modulo.
					if(iSendPacketCount > 0 && (iSendPacketCount % iMediaSendCount) == 0){

						if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
							Timber.i("Failed List: iSendPacketCount>0 && (iSendPacketCount '%' iMediaSendCount) == 0 : Going to create new socket");
						}

						iSendPacketCount = 0;
						provider.createNewSocket();

						iMediaSocketIndex++;

						if(socket != null){
							iMediaSocketQueue.remove(socket);
						}

						socket = iMediaSocketQueue.peek();

						assignNewReceiver(socket, iMediaSocketIndex);
						if(socket != null) {
							if(!socket.isHandShakingDone()) {
								if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
									Timber.d("Failed List: Handshaking not done! creating new Socket. Old Soc: " + socket);
								}
								provider.createNewSocket();
								failedToSent.add(getDataCopy(p));
								return;
							}

							if(socket.isClosed()){
								boolean removed = iMediaSocketQueue.remove(socket);
								if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
									Timber.d("Failed List: Socket is closed! removed:"+removed+". creating new Socket. Old Soc: " + socket);
								}
								failedToSent.add(getDataCopy(p));
								return;
							}
						}
					}
				}
			}
			writeData(socket, p);

		} else {

			if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
				Timber.d("socket at " + iMediaSocketIndex + " is null. Creating new Socket");
			}
			provider.createNewSocket();
		}

		if(iSendPacketCount > 0 && (iSendPacketCount % iMediaSendCount) == 0){

			if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
				Timber.i("iSendPacketCount>0 && (iSendPacketCount '%' iMediaSendCount) == 0 : Going to create new socket");
			}

			iSendPacketCount = 0;
			provider.createNewSocket();
			iMediaSocketIndex++;
			if (socket != null) {
				iMediaSocketQueue.remove(socket);
			}
		}
		if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
			Timber.d("Time needed to send over tcp : " + (System.currentTimeMillis() - st));
		}
	}

	private void assignNewReceiver(PseudoTLSSocketSocial socket, int changeCount) {

		if(SIPProvider.incomingMediaAddress.size()>0 && mediaInfo.mediaID != -1){
			return;
		}

		// Maps the ever-growing rotation count onto a receiver slot. For example, count 27 with 25
		// slots gives slot 2.
		int index =  changeCount % iMediaSocketCount;

		if(iReceiver[index] != null && socket != null) {

			// Rebind when the receiver is idle, or when it still listens on a stale socket index
			if (((mediaInfo.provisioningInfoMedia.getEnableSocialBypass() == 0 || (mediaInfo.provisioningInfoMedia.getEnableSocialBypass() == 1 && iSendPacketCount == 0)) 
					&& iReceiver[index].paused)
					|| (iReceiver[index].index != changeCount && socket != null && !socket.isClosed())) {
				if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
					Timber.i("closing old socket at " + index);
				}
				try {
					// Paused before it is resumed on the new socket, so a receiver never reads two
					// sockets at once.
					iReceiver[index].pauseReceiving();

					if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
						Timber.i("Going to change socket of receiver " + iReceiver[index].getName() + " with new socket :" + socket.getRemoteSocketAddress() + " status :" + socket.isConnected() + " receiver status: " + iReceiver[index].paused);
					}

					iReceiver[index].resumeReceiving(socket, changeCount);

				} catch (Exception e) {
					if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
						Timber.e("Could not close old socket : " + e);
					}
					Timber.e(e);
				}
			}
		}
	}

	private void writeData(PseudoTLSSocketSocial socket, DatagramPacket p) throws Exception{
		try {
			int randomLengthSize = 0;
			
			if(mediaInfo.provisioningInfoMedia.getDialerMaxRandomLength() > mediaInfo.provisioningInfoMedia.getDialerMinRandomLength()) {
				// Padding length is min plus random() modulo the span. For example, min 10 and max
				// 30 gives 10 plus random() % 20.
				randomLengthSize = mediaInfo.provisioningInfoMedia.getDialerMinRandomLength() + SipUtil.random()%(mediaInfo.provisioningInfoMedia.getDialerMaxRandomLength() - mediaInfo.provisioningInfoMedia.getDialerMinRandomLength());
			} else {
				randomLengthSize = mediaInfo.provisioningInfoMedia.getDialerMinRandomLength();
			}
			
			if(mediaInfo.mediaID != -1) {
				socket.writeRandomMediaData(p.getData(),p.getOffset(),p.getLength(), mediaInfo.mediaID, randomLengthSize);
			} else {
				socket.write(p.getData(),p.getOffset(),p.getLength());
			}

			if(mediaInfo.provisioningInfoMedia.getEnableSocialBypass() == 1) {
				if(iMediaSendCount > 0 && SIPProvider.socialBypassMediaAddress.size() > 1){
					// Writes are counted only with bypass on, a positive limit and more than one
					// bypass address, so socket rotation happens only in that case.
					iSendPacketCount++;
				}
			}
		} catch(Exception e) {
			
			if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
				Timber.e("failed to sent data over ip addr: " + socket.getRemoteSocketAddress() + " SEQ no: " + sData[(p.getLength()+4)+1] + " Exception: " + e);
			}
			
			try{
				// Drops the queue head, which is the socket send() peeked. On an empty queue the
				// NoSuchElementException is caught here.
				iMediaSocketQueue.remove();
			}catch(Exception ex){
				Timber.e(ex);
			}
			provider.createNewSocket();
			failedToSent.add(getDataCopy(p));
			// Rethrown after the packet is queued for retry, so the caller still sees the failure.
			throw e;
		}
	}
	
	private DatagramPacket getDataCopy(DatagramPacket p){
		// Wraps the same byte array rather than copying it, and starts at offset 0 with the
		// original length.
		return new DatagramPacket(p.getData(), p.getLength());
	}

	public void createNewSocket(){
		provider.createNewSocket();
	}

	public void pauseSocketManager(){
		
		paused = true;
		iSendPacketCount = 0;
		if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
			Timber.d("pauseSocketManager called. closing all sockets");
		}
		// The provider is paused before the queue is closed and cleared, so it stops adding
		// sockets.
		provider.pauseProvider();

		for (int i = 0; i < iMediaSocketCount; i++) {

			if(iReceiver[i]!= null){
				iReceiver[i].pauseReceiving();
				// Index -1 never matches a rotation count, so the next send() rebinds this
				// receiver.
				iReceiver[i].index = -1;
			}
		}

		for (PseudoTLSSocketSocial socket : iMediaSocketQueue){

			if(socket != null){
				try{
					socket.close();
				}catch(Exception e){
					Timber.e(e);
				}
			}
		}
		iMediaSocketQueue.clear();
	}

	public void resumeSocketManager(){
		paused = false;
		// Packets from before the pause are dropped, not replayed.
		failedToSent.clear();
		iMediaSocketIndex = 0;
		// The send limit is re-read here, so provisioning changes apply from the next resume.
		this.iMediaSendCount =  mediaInfo.provisioningInfoMedia.getSocialPacketSendingLimit();
		provider.resumeProvider();
		

		for (int i = 0; i < iMediaSocketCount; i++) {

			if(iReceiver[i]!= null){
				iReceiver[i].index = -1;
			}
		}
		if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
			Timber.i("SocketManager resume time: " + System.currentTimeMillis());
		}
	}

	public void closeReceivers() {
		paused = true;
		for (int i = 0; i < iMediaSocketCount; i++) {

			if (iReceiver[i] != null) {
				iReceiver[i].pauseReceiving();
				iReceiver[i].index = -1;
			}
		}

		for (PseudoTLSSocketSocial socket : iMediaSocketQueue) {

			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
					Timber.e(e);
				}
			}
		}

		iMediaSocketQueue.clear();
		provider.closeProvider();
	}
	
	private class SocketProvider extends Thread{

		private boolean running = false, paused = true, pauseSocketCreation =  true;
		int initialSocketCount = mediaInfo.provisioningInfoMedia.getSocialMediaSocketCount(), socketIndex = 0;
		private int count = 0;

		public SocketProvider(){
			super("SocketProviderTLS");
			this.running = true;
			this.paused = true;
			this.start();

			if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
				Timber.d("TCPPingSocketProvider started");
			}

		}
		
		public void pauseProvider(){
			paused = true;
			pauseSocketCreation = true;
			if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
				Timber.d("pausing socket provider");
			}
		}

		public void resumeProvider(){
			// Acts only after pauseProvider(). It restarts address rotation and slot numbering
			// from zero.
			if(paused && pauseSocketCreation)
			{
				if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
					Timber.d("resuming socket provider");
				}
				paused = false;
				pauseSocketCreation = false;
				count = 0;
				socketIndex = 0;
				synchronized (this) {
					notify();
				}
			}
		}

		public void createNewSocket(){
			if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
				Timber.d("createNewSocket called");
			}
			// Only clears the creation pause. While paused, the woken thread makes one attempt and
			// then waits again.
			pauseSocketCreation = false;
			synchronized (this) {
				notify();
			}
		}
		 
		@Override
		public void run() {
			
			if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
				Timber.d("in run :"+running+" "+paused+" "+SIPProvider.socialBypassMediaAddress.size()+ " "+ mediaInfo.provisioningInfoMedia.getEnableSocialBypass());
			}
			running = true;
			socketIndex = 0;
			while (running) {


				if(paused ||  pauseSocketCreation  || SIPProvider.socialBypassMediaAddress.size() == 0 
						 || NetworkTypeChecker.shouldStopLogSharing()) {
					synchronized (this) {
						try {
							
							if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
								Timber.d("Going to wait: "+SIPProvider.socialBypassMediaAddress.size());
							}
							// After waking, one creation attempt runs before the loop condition is
							// checked again.
							this.wait();
						} catch (InterruptedException e) {
							
							if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
								Timber.e("exception in wait");
							}
							Timber.e(e);
						}
						
						if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
							Timber.d("resumed from waiting");
						}
					}
				}
				try {

					if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
						Timber.i("SIPProvider.socialBypassMediaAddress.size(): " + SIPProvider.socialBypassMediaAddress.size()
								+ " SIPProvider.getStunInfo().enableSocialBypass:" + mediaInfo.provisioningInfoMedia.getEnableSocialBypass());
					}
					if(SIPProvider.socialBypassMediaAddress.size()>0 ){

						if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
							Timber.i("Creating new socket at " + socketIndex);
						}

						long st = System.currentTimeMillis();
						PseudoTLSSocketSocial socket = new PseudoTLSSocketSocial();
						if(mediaInfo.mediaID==-1 && mediaInfo.provisioningInfoMedia.getEnableSocialBypass()!=1) {
							socket.connect(SIPProvider.socialBypassMediaAddress.get(0), 1000);
							
						} else {
							// Round-robin over bypass addresses. For example, 3 addresses and
							// count 4 gives address 1. The count also grows on failure, so a
							// failing address is skipped next time.
							socket.connect(SIPProvider.socialBypassMediaAddress.get(count%SIPProvider.socialBypassMediaAddress.size()), 1000);
						}
						// 1 s connect timeout, 60 s read timeout. No Nagle delay for small media
						// frames.
						socket.setSoTimeout(60000);
						socket.setTcpNoDelay(true);

						// A socket whose handshake did not finish is never queued.
						if(socket.isHandShakingDone()) {
							int index =  socketIndex % iMediaSocketCount;


							// put() blocks while the queue is full, until send() removes a socket.
							iMediaSocketQueue.put(socket);

							iMediaSocketCreationTime[index] = System.currentTimeMillis();

							if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
								Timber.i("New socket creation time : " + (System.currentTimeMillis() - st) + " Current index is: " + index);
							}

							if(mediaInfo.provisioningInfoMedia.getEnableSocialBypass() == 1) {
								socketIndex++;
							} else {
								// Without bypass the provider makes one socket per request. With
								// bypass it keeps filling the queue.
								pauseSocketCreation = true;
							}
							count++;

						}
					}else{
						Thread.sleep(100);
					}
				} catch(Exception e) {

					if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
						Timber.e("Could not Create socket : " + e);
					}
					Timber.e(e);
					count++;
				}
			}
		}

		public void closeProvider() {


			if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
				Timber.d("Closing provider");
			}
			running = false;
			// interrupt() wakes a thread blocked in wait() or sleep(). running=false then ends the
			// loop.
			this.interrupt();

		}
	}


	private List<Integer> portList = new ArrayList<Integer>();
	
	/**
	 * Ports come from a shuffled 4000..63999 list without repeats until it runs out, then the list
	 * is refilled.
	 */
	private int getAPort(){
		if(portList.isEmpty()){
			generatePortList();
		}
		return portList.remove(0);
	}
	
	private void generatePortList(){
		for (int i = 4000; i < 64000; i++) {
			portList.add(i);
		}
		
		Collections.shuffle(portList);
	}

	public boolean isPaused() {
		return paused;
	}
}
