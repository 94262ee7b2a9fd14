/*
 * Callbacks for requesting a balance, receiving an amount with its source, and handling rate and
 * talk-time text.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

public interface BalanceEventListener extends BaseSipInterface {
    void sendBalanceHttpRequest();

    void updateBalance(String amount, SIPProvider.BalanceSource source);

    void processRateTalkTime(String rateTalkTime);
}
