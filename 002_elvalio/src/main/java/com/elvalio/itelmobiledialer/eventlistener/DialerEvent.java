package com.elvalio.itelmobiledialer.eventlistener;

/** Events the dialer hands to the UI through DialerEventHook. */
public enum DialerEvent {
    /** The subscriber (app users) table has been (re)loaded. */
    SubscriberTableLoaded
}
