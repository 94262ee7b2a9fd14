/*
 * Callback that receives only a pending balance value, with no phone.
 */
package com.elvalio.itelmobiledialer.processor.historyfetching.interfaces;

public interface OnMainHistoryFetchedListener {
    void onHistoryFetched(long pendingBalance);
}
