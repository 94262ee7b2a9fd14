package com.elvalio.itelmobiledialer.media.manager;

import com.elvalio.itelmobiledialer.signalling.ProvisioningInfoMedia;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

/**
 * Shared state of the TCP-EF media transport (a connection per frame): whether any media arrived on a socket,
 * and the short header that opens a frame on the TCP transports.
 */
public class SocialMediaSocketManagerTCPEF {

    /** Set by every receiver when a media packet arrives. */
    public static volatile boolean dataReceived = false;

    /** The provisioned RTP header's bytes, empty when none is provisioned. */
    public static byte[] getShortHeadersForMedia(ProvisioningInfoMedia provisioningInfoMedia) {
        ByteArray header = provisioningInfoMedia.getRTPHeader();
        byte[] bytes = new byte[provisioningInfoMedia.getRtpHeaderLength()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) header.charAt(i);
        return bytes;
    }
}
