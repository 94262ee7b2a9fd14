/*
 * Completion callbacks for three call forwarding actions: query and add-or-change report a number,
 * disable reports error text.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

public interface CallForwardActionListener extends BaseSipInterface {
    void onCallForwardingQueryCompleted(String number);

    void onCallForwardingAddOrChangeCompleted(String number);

    void onCallForwardingDisableCompleted(String errorResponse);
}
