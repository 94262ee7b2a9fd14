/*
 * Decides whether TCP log sharing stops: only when the static flag is set and the device is on VPN
 * or Wi-Fi, or is rooted. register must run first to store the ConnectivityManager that
 * getConnectionType reads after its tunnel probes.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.net.NetworkInterface;

import timber.log.Timber;

public class NetworkLogSharingManager {
    public static volatile boolean STOP_TCP_LOG_SHARING = false;
    private static ConnectivityManager manager;

    public static void register(Context context) {
        manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean shouldStopLogSharing() {
        boolean result = false;
        try {
            long st = System.currentTimeMillis();
            ConnectionType connectionType = getConnectionType(manager);

            // The flag short-circuits, so when it is false the root check never runs; flag true on
            // MOBILE_DATA on an unrooted device gives false.
            result = STOP_TCP_LOG_SHARING && (connectionType == ConnectionType.VPN || connectionType == ConnectionType.WIFI || SIPProvider.isDeviceRooted());
            Timber.d("time required: " + (System.currentTimeMillis() - st));
        } catch (Exception e) {
        }
        // Any exception leaves result at false, so sharing continues.
        return result;
    }

    private static ConnectionType getConnectionType(ConnectivityManager manager) {
        try {
            // Tunnel interfaces tun0 and ppp0 are probed before the active network, so an up
            // tunnel reports VPN even while Wi-Fi is active.
            NetworkInterface vpnInterface = NetworkInterface.getByName("tun0");
            if (vpnInterface != null && vpnInterface.isUp()) {
                Timber.w("Interfaces: tun0");
                return ConnectionType.VPN;
            }
            vpnInterface = NetworkInterface.getByName("ppp0");
            if (vpnInterface != null && vpnInterface.isUp()) {
                Timber.w("Interfaces: ppp0");
                return ConnectionType.VPN;
            }
            NetworkInfo networkInfos = manager.getActiveNetworkInfo();
            if (networkInfos != null) {
                if (networkInfos.getType() == ConnectivityManager.TYPE_WIFI)
                    return ConnectionType.WIFI;
                if (networkInfos.getType() == ConnectivityManager.TYPE_MOBILE)
                    return ConnectionType.MOBILE_DATA;
                if (networkInfos.getType() == ConnectivityManager.TYPE_VPN)
                    return ConnectionType.VPN;
            }

        } catch (Exception ex) {
            Timber.e(ex);
        }
        // Reached with no active network, an unlisted type, or a caught exception such as a null
        // manager before register.
        return ConnectionType.MOBILE_DATA;
    }

    public enum ConnectionType {
        WIFI, MOBILE_DATA, VPN
    }
}
