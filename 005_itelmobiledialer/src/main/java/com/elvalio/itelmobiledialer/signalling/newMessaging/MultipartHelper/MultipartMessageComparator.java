package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper;

import com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage;

import java.util.Comparator;

/** Parts of one message in their order (1/n, 2/n, ...). */
public class MultipartMessageComparator implements Comparator<MultiPartMessage> {
    @Override
    public int compare(MultiPartMessage a, MultiPartMessage b) {
        return Integer.compare(a.multipartNumber, b.multipartNumber);
    }
}
