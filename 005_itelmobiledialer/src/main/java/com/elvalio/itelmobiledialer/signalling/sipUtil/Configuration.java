/*
 * Holds shared string constants: a version string and file or key names. As interface fields they
 * are implicitly public, static and final.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

public interface Configuration {
    String VERSION = "3.8.14";

    String LAST_PROVISIONING_INFO = "PROVISIONING_INFO";
    String LAST_CONTACT_FILE_NAME = "LAST_CONTACTS.data";

    String STUN_FILE_NAME = "DNS_STUN_IP.txt";
    String SAVED_STUN_FILE_NAME = "SAVED_STUN_IP.txt";
    String STUN_NEW_FILE_NAME = "SDNS_STUN_IP.txt";
    String STUN_PUSHED_IPS = "STUN_PUSHED_IPS.txt";
    String FB_PROV_IP_FILE_NAME = "FB_PROV_IP.txt";
    String MULTIPART_MESSAGE_MAP = "MULTIPART_MESSAGE_MAP.txt";
}
