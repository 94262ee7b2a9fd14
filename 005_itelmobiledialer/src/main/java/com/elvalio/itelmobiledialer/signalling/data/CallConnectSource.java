package com.elvalio.itelmobiledialer.signalling.data;

/** What told the SDK that a call is connected. */
public enum CallConnectSource {
    OK_200,
    MEDIA
}
