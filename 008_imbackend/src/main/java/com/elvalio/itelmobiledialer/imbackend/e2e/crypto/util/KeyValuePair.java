package com.elvalio.itelmobiledialer.imbackend.e2e.crypto.util;

/**
 * key holds the ID text; value holds the raw value bytes in Base64.
 */
public class KeyValuePair {
    public String value ;
    public String key ;
}
