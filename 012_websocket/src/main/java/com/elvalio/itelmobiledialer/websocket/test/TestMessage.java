/*
 * Test wrapper whose map Gson writes under the JSON key "body".
 */
package com.elvalio.itelmobiledialer.websocket.test;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

class TestMessage {
    @SerializedName("body")
    Map<String, Object> hashMap = new HashMap<>();
}
