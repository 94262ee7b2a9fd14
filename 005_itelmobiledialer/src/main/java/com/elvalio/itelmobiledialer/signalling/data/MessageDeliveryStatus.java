package com.elvalio.itelmobiledialer.signalling.data;

/** Delivery state of an IM as the switch reports it. */
public enum MessageDeliveryStatus {
    Pending,
    Successful,
    Failed
}
