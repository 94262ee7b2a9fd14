package com.elvalio.itelmobiledialer.signalling.receiver;

import com.elvalio.itelmobiledialer.signalling.ConnectivityChecker;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/** On the ETI_FREE network signalling goes over TCP when provisioning says so, else over UDP. */
public class EFSignallingType {
    public static boolean receiveDataUsingTCP() {
        return SIPProvider.network == ConnectivityChecker.NetworkType.ETI_FREE && SIPProvider.getProvisioningInfo().useTCPforSignaling;
    }

    public static boolean receiveDataUsingUDP() {
        return SIPProvider.network == ConnectivityChecker.NetworkType.ETI_FREE && !SIPProvider.getProvisioningInfo().useTCPforSignaling;
    }
}
