/*
 * Holds a string-keyed map that Gson writes as a nested JSON object under the "body" key.
 */
package com.elvalio.itelmobiledialer.imbackend.test;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

class TestMessage {
    @SerializedName("body")
    Map<String, Object> hashMap;

    public TestMessage() {
        hashMap = new HashMap<>();
    }
}
