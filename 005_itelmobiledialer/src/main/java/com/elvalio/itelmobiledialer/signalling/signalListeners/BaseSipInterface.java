package com.elvalio.itelmobiledialer.signalling.signalListeners;

/** Marker of every listener the app attaches to SIPProvider.attachSIPInterface. */
public interface BaseSipInterface {
}
