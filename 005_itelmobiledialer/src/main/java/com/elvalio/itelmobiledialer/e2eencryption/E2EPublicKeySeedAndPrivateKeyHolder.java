package com.elvalio.itelmobiledialer.e2eencryption;

/** E2E keys of one buddy or group as the app's store keeps them. */
public class E2EPublicKeySeedAndPrivateKeyHolder {
    public String publicKey;
    public String seed;
    public String privateKey;
}
