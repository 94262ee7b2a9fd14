package com.elvalio.itelmobiledialer.protocol;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.ArrayList;

/**
 * A signalling transport offered by provisioning: its extension name ("0" plain UDP, "1xx", "5xx"...) and
 * the "host:port" addresses that serve it.
 */
public class ProtocolInfo implements Serializable {

    private String protocolName = "0";
    private ArrayList<String> addressList = new ArrayList<>();

    public ProtocolInfo() {
    }

    public ProtocolInfo(String protocolName, ArrayList<String> addressList) {
        this.protocolName = protocolName;
        if (addressList != null) this.addressList = addressList;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public ArrayList<String> getAddressList() {
        return addressList;
    }

    public static InetSocketAddress getSocketAddress(String hostPort) {
        return getSocketAddress(hostPort, 0);
    }

    /** "host:port" with addedPort added to the port. */
    public static InetSocketAddress getSocketAddress(String hostPort, int addedPort) {
        int i = hostPort.lastIndexOf(':');
        return new InetSocketAddress(hostPort.substring(0, i).trim(), Integer.parseInt(hostPort.substring(i + 1).trim()) + addedPort);
    }

    @Override
    public String toString() {
        return protocolName + addressList;
    }
}
