/*
 * Runs a loop that reads UDP datagrams from a socket and passes each one to a MediaDataRecv. The
 * thread starts paused and idles on its own monitor until resumeReceiving supplies a socket and
 * clears paused. closeReceiver stops it by clearing running, interrupting the thread and closing
 * the socket. Closing the socket ends a blocked receive with an exception, which run treats as a
 * shutdown.
 */
package com.elvalio.itelmobiledialer.media.receiver;

import android.os.Process;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.itelmobiledialer.media.manager.SocialMediaSocketManagerTCPEF;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Receiver Thread receives UDP packets from a socket and hands them to the
 * MediaDataRecv
 */
public class ReceiverThread extends Thread {

	private volatile boolean running;
	private MediaDataPlayer playerThread;
	public volatile boolean paused;
	private MediaDataRecv receiver;
	private SIPProvider sipProvider;
	/**
	 * Volatile so that the run loop sees the socket swap in resumeReceiving and the close in
	 * closeReceiver.
	 */
	public volatile DatagramSocket mSocket = null;

	private int receivedPacket = 0;
	static int threadId = 0;

	public ReceiverThread(SIPProvider provider,
			MediaDataPlayer player, MediaDataRecv recv, DatagramSocket soc) {
		super("ReceiverThread_" + (threadId++));
		this.mSocket = soc;
		
		this.sipProvider = provider;
		this.playerThread = player;

		this.receiver = recv;
		this.running = true;
		// Starts paused, so run idles until resumeReceiving is called.
		this.paused = true;

		if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
			Timber.d("Receiver created");
		}
	}

	public void pauseReceiving() {

		this.paused = true;

	}

	public void resumeReceiving(DatagramSocket soc) {

		Timber.i("resumeReceiving()");

		// The old socket is closed only when a different one is passed; passing the same socket
		// keeps it open.
		if (this.mSocket != null && !this.mSocket.equals(soc)) {
			try {
				this.mSocket.close();
			} catch (Exception e) {
				Timber.e(e);
			}
			this.mSocket = null;
		}

		Timber.i("Closed old socket");
		this.mSocket = soc;
		Timber.i("Assigned new socket");

		this.paused = false;

		// notify needs the monitor held. It wakes run at once instead of after the rest of its
		// five-second wait.
		synchronized (this) {
			this.notify();
		}

		this.receivedPacket = 0;
		Timber.i("resumeReceiving() Done ...");
	}

	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

		running = true;
		// One buffer is reused for every datagram; anything beyond 1600 bytes is cut off by
		// receive.
		byte[] buffer = new byte[1600];

		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

		if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
			Timber.i("Receiver started : %s", this.getName());
		}

		while (running) {
			// Idles while paused, while there is no socket, or while the socket is closed.
			while (paused || (mSocket == null) || mSocket.isClosed()) {
				synchronized (this) {
					try {
						if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
							Timber.i("Going to wait for Socket is invalid or paused %s", paused);
						}
						// A timed wait, so the loop rechecks paused and the socket state at least
						// every five seconds even without a notify.
						this.wait(5000);
					} catch (Exception e) {
						if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
							Timber.w(e, "Receiver crashed while resuming");
						}
					}
					if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
						Timber.i("Receiver resumed");
					}

					if (receiver.mediaInfo.playRBTFlag) {
					}
				}
			}

			// Resets the packet length to the whole buffer, because each receive shrinks it to the
			// size of the datagram just read.
			packet.setData(buffer);

			try {
				if (mSocket != null && !mSocket.isClosed()) {
					mSocket.receive(packet);
					if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
						Timber.i(new StringBuilder().append("receiving data").append(" Length: ").append(packet.getLength()).append(" Seq No: ")
																		.append(packet.getData()[packet.getLength() - 1])
																		.append(" from local port: ")
																		.append(mSocket.getLocalPort())
																		.append(" from remote address: ")
																		.append(packet.getSocketAddress())
																		.toString());
					}
					this.receivedPacket++;

					SocialMediaSocketManagerTCPEF.dataReceived = true;

					// Processing happens on this thread, and the next receive overwrites the same
					// buffer.
					receiver.processMediaData(packet);

				}
			} catch (Exception e) {

				// An exception after closeReceiver has cleared running ends the thread. Any other
				// exception is logged, and receiving continues.
				if (!running) {
					return;
				}

				Timber.e(
								e,
								new StringBuilder()
										.append("ReceivedPacket: ").append(this.receivedPacket).append(" Exception reading data: Exception: ")
										.toString());
			}
		}

	}

	public void closeReceiver() {

		if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
			Timber.d("Requested for closing..");
		}

		// Clearing running before closing the socket lets run recognise the resulting receive
		// exception as a shutdown.
		this.running = false;
		this.interrupt();

		if (mSocket != null)
			mSocket.close();

	}
}
