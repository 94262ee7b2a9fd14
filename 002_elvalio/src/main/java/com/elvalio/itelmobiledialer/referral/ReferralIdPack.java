package com.elvalio.itelmobiledialer.referral;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's referral ids and their share links, by the slot the server answers them in (2 to 6). A link is null
 * when its short link could not be made.
 */
public class ReferralIdPack {
    private final Map<Integer, String> referralIds = new HashMap<>();
    private final Map<Integer, String> urls = new HashMap<>();

    public void setReferralId(int slot, String referralId) {
        referralIds.put(slot, referralId);
    }

    public void setUrl(int slot, String url) {
        urls.put(slot, url);
    }

    public String getReferralId(int slot) {
        return referralIds.get(slot);
    }

    public String getUrl(int slot) {
        return urls.get(slot);
    }
}
