/*
 * Classifies the current connection as VPN, Wi-Fi or mobile data and uses that to decide whether
 * TCP log sharing should stop. register must run first to store the system ConnectivityManager.
 * shouldStopLogSharing then passes it to getConnectionType and combines the result with the
 * STOP_TCP_LOG_SHARING switch and the rooted-device check.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.logger.Timber;

import java.net.NetworkInterface;

public class NetworkTypeChecker {
    /**
     * Volatile, so a change made on one thread is seen by shouldStopLogSharing running on another.
     */
    public static volatile boolean STOP_TCP_LOG_SHARING = false;

    private static ConnectivityManager manager;

    public static void register(Context context) {
        // Stored statically and shared by every later check. Until this runs, manager stays null.
        manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns true only when the switch is on and the connection is VPN or Wi-Fi, or the device is
     * rooted. The connection type is looked up even when the switch is off, and any exception
     * yields false.
     */
    public static boolean shouldStopLogSharing() {
        boolean result = false;
        try {
            long st = System.currentTimeMillis();
            ConnectionType connectionType = NetworkTypeChecker.getConnectionType(manager);
            result = STOP_TCP_LOG_SHARING && (connectionType == ConnectionType.VPN || connectionType == ConnectionType.WIFI || SIPProvider.isDeviceRooted());
            Timber.d("time required: %s", (System.currentTimeMillis() - st));
        } catch (Exception e) {

        }
        return result;
    }

    public enum ConnectionType {
        WIFI,
        MOBILE_DATA,
        VPN
    }

    public static ConnectionType getConnectionType(ConnectivityManager manager) {
        try {
            // An up tun0 or ppp0 interface counts as VPN before the ConnectivityManager is
            // consulted.
            NetworkInterface iface = NetworkInterface.getByName("tun0");
            if (iface != null && iface.isUp()) {
                Timber.w("Interfaces: tun0");
                return ConnectionType.VPN;
            }

            iface = NetworkInterface.getByName("ppp0");
            if (iface != null && iface.isUp()) {
                Timber.w("Interfaces: ppp0");
                return ConnectionType.VPN;
            }

            // With a null manager this call throws. The exception is logged, and the method falls
            // through to MOBILE_DATA.
            NetworkInfo networkInfos = manager.getActiveNetworkInfo();
            if (networkInfos != null) {
                if (networkInfos.getType() == ConnectivityManager.TYPE_WIFI) {
                    return ConnectionType.WIFI;
                } else if (networkInfos.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return ConnectionType.MOBILE_DATA;
                } else if (networkInfos.getType() == ConnectivityManager.TYPE_VPN) {
                    return ConnectionType.VPN;
                }
            }
        } catch (Exception ex) {
            Timber.e(ex);
        }

        // No active network, an unlisted type such as Ethernet, or an error all end here as
        // MOBILE_DATA.
        return ConnectionType.MOBILE_DATA;
    }

}
