package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.protocol.ProtocolInfo;
import com.elvalio.itelmobiledialer.servermanager.ProvisioningResponseReceiver;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ProvisioningInfoListener;
import com.elvalio.logger.Timber;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Fetches the provisioning record ("STUN request") from the provisioning servers the app names
 * (DynamicDataHook.getStunServers(), "host:port" each), one UDP datagram each way, and keeps the last
 * record in the app's files (SipToolbox.getProvisioningFileName) for the next start.
 * Request: text lines "PROV=<user>", "O=<operator code>", "ANDROID", "V=<version>", "IMEI=<device id>".
 * Reply: a ProvisioningCodec record.
 */
public class ProvisioningProvider {

    private final SIPProvider sipProvider;

    public ProvisioningProvider(SIPProvider sipProvider) {
        this.sipProvider = sipProvider;
    }

    public void sendProvisioningRequest() {
        ArrayList<String> servers = SIPProvider.getConfiguaration().getDynamicDataHook().getStunServers();
        if (servers == null || servers.isEmpty()) {
            Timber.w("no provisioning server configured");
            return;
        }
        byte[] request = ("PROV=" + sipProvider.getUserName() + "\r\nO=" + sipProvider.operatorCode + "\r\nANDROID\r\nV="
                + SIPProvider.getVersion() + "\r\nIMEI=" + sipProvider.deviceId + "\r\n").getBytes(StandardCharsets.UTF_8);
        for (String server : servers) {
            try {
                InetSocketAddress address = ProtocolInfo.getSocketAddress(server);
                ProvisioningResponseReceiver receiver = new ProvisioningResponseReceiver(this, 1, "100",
                        address.getHostString(), address.getPort(), true);
                receiver.setDaemon(true);
                receiver.sendProvisioningRequestion(request, 0, request.length);
                receiver.start();
            } catch (RuntimeException e) {
                Timber.e(e, "provisioning server %s", server);
            }
        }
    }

    /** A provisioning reply (mode 1 UDP, 2 DNS) from src: becomes the live record and the cached one. */
    public void processProvisioningResponse(byte[] data, int length, int mode, String src) {
        ProvisioningInfo info;
        try {
            info = ProvisioningCodec.read(new DataInputStream(new ByteArrayInputStream(data, 0, length)));
        } catch (IOException | RuntimeException e) {
            Timber.w("bad provisioning reply from %s: %s", src, e);
            return;
        }
        Timber.i("provisioning from %s: switch %s:%d", src, info.SWITCH_IP, info.SWITCH_PORT);
        sipProvider.setProvisioningInfo(info);
        save(info);
        for (ProvisioningInfoListener l : sipProvider.getProvisioningInfoListeners()) {
            l.onProvisioningComplete();
            l.onResolveOperatorName(info.operatorName.toString());
            l.updateBillingURLS(info.billingUrl.toString());
        }
        // the registration thread sets its expiry when it first runs; before that, register for its default
        int expiry = SIPRegistration.registrationExpirationTime;
        if (SIPProvider.running && !SIPProvider.registrationFlag) sipProvider.registration(expiry > 0 ? expiry : 60);
    }

    private File cacheFile() {
        return new File(sipProvider.getContext().getFilesDir(),
                SipToolbox.getProvisioningFileName(SIPProvider.getConfiguaration().getOperatorCode(), 0));
    }

    private void save(ProvisioningInfo info) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(cacheFile()))) {
            ProvisioningCodec.write(out, info);
        } catch (IOException e) {
            Timber.e(e, "saving provisioning");
        }
    }

    /** Takes the cached record, if any, as the live one. */
    void loadCachedProvisioningInfo() {
        File f = cacheFile();
        if (!f.exists()) return;
        try (InputStream in = new FileInputStream(f)) {
            ProvisioningInfo info = ProvisioningCodec.tryReadProvisioningInfo(in);
            if (info != null) sipProvider.setProvisioningInfo(info);
        } catch (IOException | RuntimeException e) {
            Timber.w("cached provisioning unreadable: %s", e.toString());
        }
    }
}
