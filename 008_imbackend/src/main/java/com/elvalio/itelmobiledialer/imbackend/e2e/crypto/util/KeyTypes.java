package com.elvalio.itelmobiledialer.imbackend.e2e.crypto.util;

/**
 * Record tags, stored as one byte after a zero byte, so each must fit in a byte.
 */
public interface KeyTypes {
    int ONE_TIME_PRE_KEY = 2 ;
    int SIGNED_PRE_KEY = 1 ;
    int ID = 3 ;
    int VALUE = 4 ;
}
