/*
 * Callback that receives a phone string and a pending balance value.
 */
package com.elvalio.itelmobiledialer.processor.historyfetching.interfaces;

public interface OnHistoryFetchedListener {
    void onHistoryFetched(String phone, long pendingBalance);
}
