package com.elvalio.itelmobiledialer.recharge;

import org.json.JSONObject;

/**
 * The server's answer to a recharge: {"status":"0","message":...,"balance":...}; status "0" is
 * success. A reply that is not such an object is a failure carrying the reply as its message.
 */
public class RechargeViaCodeResult {
    private final boolean successful;
    private final String message;
    private final String balance;

    public RechargeViaCodeResult(String reply) {
        JSONObject json;
        try {
            json = new JSONObject(reply);
        } catch (Exception e) {
            json = new JSONObject();
        }
        successful = "0".equals(json.optString("status"));
        message = json.optString("message", reply);
        balance = json.optString("balance", null);
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getMessage() {
        return message;
    }

    public String getBalance() {
        return balance;
    }
}
