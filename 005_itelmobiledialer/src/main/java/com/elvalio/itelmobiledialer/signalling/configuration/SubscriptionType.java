/*
 * Names the two subscription forms: SIP username alone, or with a number.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

public enum SubscriptionType {
    ONLY_SIP_USERNAME,
    SIP_USERNAME_WITH_NUMBER,

  }
