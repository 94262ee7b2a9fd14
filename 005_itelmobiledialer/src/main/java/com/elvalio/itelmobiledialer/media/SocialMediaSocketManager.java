package com.elvalio.itelmobiledialer.media;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Spreads outgoing media over a ring of sockets. Every socialPacketSendingLimit sends it rebinds a
 * slot to a random port, and it can cycle bypass destinations.
 */
public class SocialMediaSocketManager {
  private static final int MIN_SOCKET_COUNT = 2;
  private static final int MAX_SOCKET_COUNT = 25;
  private SIPProvider iSIPProvider = null;
  private MediaInfo mediaInfo = null;

  private DatagramSocket[] iMediaSocket = null;
  private ReceiverThread[] iReceiver = null;
  private boolean[] iMediaSocketStatus= null;
  private int iMediaSocketCount;
  private int iMediaSocketIndex;
  private int iSendPacketCount;

  private MediaDataPlayer iPlayer;

  public SocialMediaSocketManager(SIPProvider iProvider, MediaInfo mInfo) {
    iSIPProvider = iProvider;
    mediaInfo = mInfo;

    // Clamped to 2..25: 0 becomes 2 and 40 becomes 25.
    iMediaSocketCount = SIPProvider.getStunInfo().socialMediaSocketCount;

    if (iMediaSocketCount < MIN_SOCKET_COUNT) {
      iMediaSocketCount = MIN_SOCKET_COUNT;
    }

    if (iMediaSocketCount > MAX_SOCKET_COUNT) {
      iMediaSocketCount = MAX_SOCKET_COUNT;
    }


    iMediaSocket = new DatagramSocket[iMediaSocketCount];
    iReceiver = new ReceiverThread[iMediaSocketCount];
    iMediaSocketStatus = new boolean[iMediaSocketCount];
    iPlayer = MediaDataPlayer.getMediaPlayer(iSIPProvider);

    for (int i = 0; i < iMediaSocketCount; i++) {
      iMediaSocketStatus[i] = false;
      // The socket slots are still null here, so every receiver starts paused with no socket.
      iReceiver[i] = new ReceiverThread(iSIPProvider, iPlayer, mediaInfo.iMediaDataRecv, iMediaSocket[iMediaSocketIndex]);
      iReceiver[i].start();
    }

    iMediaSocketIndex = 0;
    iSendPacketCount = 0;
  }

  private int currentAddressIndex = 0;

  public void send(DatagramPacket packet) {
    if (SIPProvider.DEBUG)
      Timber.d("in SocialMediaSocketManager send ");
    try {

      // With bypass on, the packet's own destination is replaced by the current bypass address.
      if (SIPProvider.getStunInfo().enableSocialBypass == 1 && !mediaInfo.socialBypassMediaAddress.isEmpty()) {
        packet.setSocketAddress(mediaInfo.socialBypassMediaAddress.get(currentAddressIndex));
        if (SIPProvider.DEBUG)
          Timber.d("sending to address " + mediaInfo.socialBypassMediaAddress.get(currentAddressIndex) + " socialPacketSendingLimit " + SIPProvider.getStunInfo().socialPacketSendingLimit);
      }

      if (iMediaSocket[iMediaSocketIndex] != null) {
        iMediaSocket[iMediaSocketIndex].send(packet);

        if (SIPProvider.DEBUG)
          Timber.d("sending data Length: " + packet.getLength() + " from port: " + iMediaSocket[iMediaSocketIndex].getLocalPort() + " to: " + packet.getSocketAddress());
        iSendPacketCount++;
      }
    } catch (Exception e) {
      if (SIPProvider.DEBUG)
        Timber.e("trying to send to but failed:  ", e);
    }

    // Also runs after a failed send, which leaves the count unchanged, so a failure at count 0
    // rotates again. With a limit of 3, rotation follows every third successful send.
    if (iSendPacketCount % SIPProvider.getStunInfo().socialPacketSendingLimit == 0) {
      if (SIPProvider.getStunInfo().enableSocialBypass == 1 && !mediaInfo.socialBypassMediaAddress.isEmpty())
        currentAddressIndex = (currentAddressIndex + 1) % mediaInfo.socialBypassMediaAddress.size();


      iSendPacketCount = 0;

      iMediaSocketIndex = (iMediaSocketIndex + 1) % iMediaSocketCount;

      tempSocet = getSocket();

      //create new socket and tell receiver to start using it.
      iMediaSocketStatus[iMediaSocketIndex]=true;
      if(SIPProvider.DEBUG)
        Timber.d("closing old socket "+iMediaSocketStatus[iMediaSocketIndex]);
      if (iMediaSocketStatus[iMediaSocketIndex]) {
        try {
          // The receiver gets the new socket before the old one closes. A receive() blocked on the
          // old socket then throws, and the loop moves to the new one.
          if (iReceiver[iMediaSocketIndex].paused)
            iReceiver[iMediaSocketIndex].resumeReceiving(tempSocet);
          else
            iReceiver[iMediaSocketIndex].mSocket = tempSocet;
          //close the old one and get new for further communication
          if (iMediaSocket[iMediaSocketIndex] != null) {
            iMediaSocket[iMediaSocketIndex].close();
          }
          iMediaSocket[iMediaSocketIndex] = null;
        } catch (Exception e) {
          if (SIPProvider.DEBUG)
            Timber.e("Could not close old socket : " + e.getMessage());
          e.printStackTrace();
        }
        iMediaSocketStatus[iMediaSocketIndex]=false;
      }
      iMediaSocket[iMediaSocketIndex] = tempSocet;
    }

  }

  private void changeSendLimit() {
    // Yields a limit from 3 to 6.
    SIPProvider.getStunInfo().socialPacketSendingLimit = 3+((int)(Math.random() * 0x7FFFFFFF)%4);
  }

  public void closeReceivers() {
    for (int i = 0; i < iMediaSocketCount; i++) {
      if (iReceiver[i] != null) {
        iReceiver[i].closeReceiver();
        iReceiver[i] = null;
      }
    }
  }

  private List<Integer> portList = new ArrayList<>();

  private int getAPort() {
    if(portList.isEmpty()){
      generatePortList();
    }
    return portList.remove(0);
  }

  private void generatePortList() {
    // Ports 4000 through 63999, 60000 entries, in random order.
    for (int i = 4000; i < 64000; i++)
      portList.add(i);

    Collections.shuffle(portList);
  }

  private DatagramSocket tempSocet = null;

  private DatagramSocket getSocket() {
    DatagramSocket tempSocet = null;
    // Retries with a new random port until a bind succeeds.
    while (tempSocet == null) {
      // Result stays within 4000..49999. For example, random 47000 gives 51000; mod 50000 is 1000,
      // below 4000, so it becomes 5000.
      int port = (4000 + ((int) (Math.random() * 50000))) & 65535;
      port = port % 50000;
      if (port < 4000) {
        port += 4000;
      }
      try {
        if (SIPProvider.DEBUG)
          Timber.d("Trying to create new Socket at: " + port);
        tempSocet = new DatagramSocket(port);
      } catch (SocketException e) {
        if (SIPProvider.DEBUG)
          Timber.w("Could not create new Socket at: " + port + " for : " + e.getMessage());
      }
    }
    return tempSocet;
  }

}
