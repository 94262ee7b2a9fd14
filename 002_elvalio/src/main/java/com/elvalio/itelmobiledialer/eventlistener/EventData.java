package com.elvalio.itelmobiledialer.eventlistener;

import android.os.Bundle;

/** What comes with a DialerEvent: named values (may be empty). */
public class EventData {
    private final Bundle values = new Bundle();

    public Bundle getValues() {
        return values;
    }
}
