/*
 * A single process-wide hook that keeps DialerListeners and passes each event along them until one
 * consumes it.
 */
package com.elvalio.itelmobiledialer.eventlistener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands DialerEvents to the registered DialerListeners, in the order they registered. */
public class DialerEventHook {
    private static final DialerEventHook INSTANCE = new DialerEventHook();
    /**
     * CopyOnWriteArrayList lets a listener register while a dispatch is running without an
     * exception. The running loop keeps its snapshot and misses the newcomer.
     */
    private final List<DialerListener> listeners = new CopyOnWriteArrayList<>();

    public static DialerEventHook getInstance() {
        return INSTANCE;
    }

    public void addListener(DialerListener listener) {
        // contains uses equals, so registering the same listener twice leaves a single entry.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void dispatchEvent(DialerEvent event, EventData data) {
        for (DialerListener listener : listeners) {
            if (listener.performOnEvent(event, data)) break;
        }
    }
}
