package com.elvalio.itelmobiledialer.eventlistener;

/** A receiver of DialerEvents: register() adds it to DialerEventHook. */
public interface DialerListener {
    void register();

    /** Returns true when the event was consumed; later listeners are then not asked. */
    boolean performOnEvent(DialerEvent event, EventData data);
}
