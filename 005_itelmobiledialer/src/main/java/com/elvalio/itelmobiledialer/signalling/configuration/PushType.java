/*
 * String constants naming the push service kinds GMS and HMS.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

public interface PushType {
    String GMS = "GMS";
    String HMS = "HMS";
}
