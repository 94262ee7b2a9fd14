package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;

/**
 * The kind of network the signalling runs over. NORMAL is the open internet; the others are the
 * zero-rated networks provisioning names by its networkType number (1 ETI_FREE, 2 DU_FREE, 3 DU_SOCIAL).
 */
public class ConnectivityChecker {

    public enum NetworkType {
        NORMAL,
        ETI_FREE,
        DU_FREE,
        DU_SOCIAL
    }

    public static NetworkType fromProvisioning(int networkType) {
        NetworkType[] all = NetworkType.values();
        return networkType > 0 && networkType < all.length ? all[networkType] : NetworkType.NORMAL;
    }

    public static boolean isConnected(Context context) {
        return SipToolbox.hasConnection(context);
    }
}
