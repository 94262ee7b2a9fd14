/*
 * Starts background key requests for a buddy or a group when the local database hook reports the
 * key data missing. Each method returns early while E2EPublicKeyRequestSender.sipProvider is
 * unset. Otherwise it starts a new thread whose runnable calls the matching nonce request in
 * E2EPublicKeyRequestSender, which sends the first packet and starts the retries.
 */
package com.elvalio.itelmobiledialer.e2eencryption;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

public class E2EBroadcastManager {

    private static class SendE2EPublicKeyRequestForBuddyRunnable implements Runnable {

        private String buddy;

        SendE2EPublicKeyRequestForBuddyRunnable(String buddy) {
            this.buddy = buddy;
        }

        @Override
        public void run() {
            E2EPublicKeyRequestSender.sendE2ENonceRequestForBuddy(buddy);
        }
    }

    private static class SendE2EPublicKeyRequestForGroupRunnable implements Runnable {

        private String groupId;

        SendE2EPublicKeyRequestForGroupRunnable(String groupId) {
            this.groupId = groupId;
        }

        @Override
        public void run() {
            E2EPublicKeyRequestSender.sendE2ENonceRequestForGroup(groupId);
        }
    }

    /**
     * Only the group method tests e2eSupport here; for buddies that test happens inside
     * sendE2ENonceRequestForBuddy. The database hook is queried before buddy is tested for null or
     * empty.
     */
    public static void sendE2EPublicKeyBroadcastForBuddy(String buddy) {

        if (E2EPublicKeyRequestSender.sipProvider == null) {
            return;
        }

        if (!SIPProvider.getConfiguaration().getDatabaseHook().isE2EPublicKeyAndSeedAvailableForSingleChat(buddy) &&
                buddy != null && !buddy.isEmpty()) {
            new Thread(new SendE2EPublicKeyRequestForBuddyRunnable(buddy)).start();
        }
    }

    public static void sendE2EPublicKeyBroadcastForGroup(String groupId) {

        if (SIPProvider.getProvisioningInfo().e2eSupport == 0) {
            return;
        }

        if (E2EPublicKeyRequestSender.sipProvider == null) {
            return;
        }

        if (!SIPProvider.getConfiguaration().getDatabaseHook().isE2EPublicKeySeedAndPrivateKeyAvailableForGroup(groupId) &&
                groupId != null && !groupId.isEmpty()) {
            new Thread(new SendE2EPublicKeyRequestForGroupRunnable(groupId)).start();
        }
    }
}
