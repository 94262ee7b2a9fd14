/*
 * Tracks which parts of one buddy's or one group's key exchange have arrived and resends the step
 * still missing. The setters fill a private Response that the retry thread reads. Each runnable
 * loops up to three times. Each pass sleeps 5 seconds, then resends the nonce request if no nonce
 * is stored, or the key request if a nonce is stored but no key data. It stops as soon as key data
 * is present. At the end it removes its thread from E2ESharedVariables.threadHashMap and
 * unregisters itself from E2EPublicKeyResponseReceiver.
 */
package com.elvalio.itelmobiledialer.e2eencryption;

import com.elvalio.logger.Timber;

import java.net.DatagramPacket;

public class E2ERequestRetryHelper {

    /**
     * The sender methods set exactly one of buddy and groupId; the runnable chosen decides which
     * one is read.
     */
    public String buddy = null;
    public String groupId = null;

    /**
     * A null field means that part of the response has not arrived.
     */
    private class Response{
        public String nonce = null;
        public String publicKey = null;
        public String seed = null;
        public String groupPrivateKey = null;
    }

    private Response response = new Response();

    public E2ERequestRetryHelper(String buddy, String groupId){
        this.buddy = buddy;
        this.groupId = groupId;
    }

    public void setNonce(String nonce) {
        response.nonce = nonce;
    }

    public void setPublicKeyAndSeed(String publicKey, String seed){
        response.publicKey = publicKey;
        response.seed = seed;
    }

    public void setPublicKeySeedAndPrivateKey(String publicKey, String seed, String groupPrivateKey){
        response.publicKey = publicKey;
        response.seed = seed;
        response.groupPrivateKey = groupPrivateKey;
    }

    public class FetchMissingDataRunnableForBuddy implements Runnable {

        /**
         * Example: the nonce arrives after 3 seconds and no key data ever does. The key request is
         * then sent at about 5, 10 and 15 seconds, and the thread ends after the third pass
         * without waiting for a reply.
         */
        @Override
        public void run() {
            boolean needToRetry = true;
            for (int i = 0; i < 3 && needToRetry; i++) {
                try {
                    Thread.sleep(5000); // Sleep for 5 seconds
                    if (response.nonce == null) {
                        byte[] outCommand = new byte[1000];
                        int lengthOfThePacket = E2EPublicKeyRequestSender.buildPacketForE2ENonceRequestForBuddy(outCommand, buddy);
                        DatagramPacket outDatagramPacket = new DatagramPacket(outCommand, lengthOfThePacket);
                        outDatagramPacket.setSocketAddress(E2EPublicKeyRequestSender.sipProvider.autoSignUpAddress);
                        E2EPublicKeyRequestSender.sipProvider.sendSignupPacket(outDatagramPacket);
                    } else {

                        // Either publicKey or seed being set counts as key data received and ends
                        // the retries.
                        if (response.publicKey == null && response.seed == null) {
                            byte[] outCommand = new byte[1000];
                            int lengthOfThePacket = E2EPublicKeyRequestSender.buildPacketForE2EPublicKeyRequestForBuddy(outCommand, response.nonce, buddy);
                            DatagramPacket outDatagramPacket = new DatagramPacket(outCommand, lengthOfThePacket);
                            outDatagramPacket.setSocketAddress(E2EPublicKeyRequestSender.sipProvider.autoSignUpAddress);
                            E2EPublicKeyRequestSender.sipProvider.sendSignupPacket(outDatagramPacket);
                        } else {
                            needToRetry = false;
                        }
                    }

                } catch (Exception e) {
                    // Any exception, including an interrupt or a null sipProvider, ends the loop;
                    // the cleanup below still runs.
                    Timber.e(e);
                    needToRetry = false;
                }
            }
            // The cleanup runs after the loop however it ended, so the map entry and the
            // registration last roughly 15 seconds at most.
            if (E2ESharedVariables.threadHashMap.containsKey(buddy)) {
                E2ESharedVariables.threadHashMap.remove(buddy);
            }
            E2EPublicKeyResponseReceiver.removeE2ERequestRetryHelper(buddy);
        }
    }

    public class FetchMissingDataRunnableForGroup implements Runnable {

        @Override
        public void run() {
            boolean needToRetry = true;
            for (int i = 0; i < 3 && needToRetry; i++) {
                try {
                    Thread.sleep(5000); // Sleep for 5 seconds
                    if (response.nonce == null) {
                        byte[] outCommand = new byte[1000];
                        int lengthOfThePacket = E2EPublicKeyRequestSender.buildPacketForE2ENonceRequestForGroup(outCommand, groupId);
                        DatagramPacket outDatagramPacket = new DatagramPacket(outCommand, lengthOfThePacket);
                        outDatagramPacket.setSocketAddress(E2EPublicKeyRequestSender.sipProvider.autoSignUpAddress);
                        E2EPublicKeyRequestSender.sipProvider.sendSignupPacket(outDatagramPacket);
                    } else {

                        // For groups, any one of the three values being set stops the retries.
                        if (response.publicKey == null && response.seed == null && response.groupPrivateKey == null) {
                            byte[] outCommand = new byte[1000];
                            int lengthOfThePacket = E2EPublicKeyRequestSender.buildPacketForE2EPublicKeyRequestForGroup(outCommand, response.nonce, groupId);
                            DatagramPacket outDatagramPacket = new DatagramPacket(outCommand, lengthOfThePacket);
                            outDatagramPacket.setSocketAddress(E2EPublicKeyRequestSender.sipProvider.autoSignUpAddress);
                            E2EPublicKeyRequestSender.sipProvider.sendSignupPacket(outDatagramPacket);
                        } else {
                            needToRetry = false;
                        }
                    }

                } catch (InterruptedException e) {
                    Timber.e(e);
                    needToRetry = false;
                }
            }
            if (E2ESharedVariables.threadHashMap.containsKey(groupId)) {
                E2ESharedVariables.threadHashMap.remove(groupId);
            }
            E2EPublicKeyResponseReceiver.removeE2ERequestRetryHelper(groupId);
        }
    }
}
