/*
 * Console entry point that builds a user configuration, creates the websocket manager, and prints
 * Gson JSON for sample requests and a map wrapper. It then parses a short login response JSON and
 * prints that object.
 */
package com.elvalio.itelmobiledialer.websocket.test;

import com.google.gson.Gson;
import com.elvalio.itelmobiledialer.websocket.WebSocketManager;
import com.elvalio.itelmobiledialer.websocket.WebSocketUserConfiguration;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSBaseRequest;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSDeleteMyAccountRequest;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSLoginRequest;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSLoginResponse;

public class TestRun {

    static Gson gson = new Gson();

    public static void main(String[] args) {

        WebSocketUserConfiguration.Builder builder = new WebSocketUserConfiguration.Builder();
        builder.setUsername("jdoe");
        builder.setPassword("pass");
        builder.setImei("1234");

        // The returned manager is not kept.
        WebSocketManager.Companion.getManager(builder.build());

        WSLoginRequest request = new WSLoginRequest();
        request.setPassword("pass");
        request.setNonce("nonce");

        printRequest(request);

        TestMessage testMessage = new TestMessage();
        testMessage.hashMap.put("note", "hello note");
        testMessage.hashMap.put("status", 1);

        System.out.println(gson.toJson(testMessage));

        WSDeleteMyAccountRequest wsDeleteMyAccountRequest = new WSDeleteMyAccountRequest();
        printRequest(wsDeleteMyAccountRequest);

        // Parses a fixed JSON string; the result prints through WSLoginResponse's toString.
        WSLoginResponse wsLoginResponse = gson.fromJson("{\"nt\":\"hello\",\"rType\":0,\"sts\":200}", WSLoginResponse.class);
        System.out.println(wsLoginResponse);
    }

    /**
     * Gson serializes by runtime class, so subclass fields of any request are included.
     */
    static void printRequest(WSBaseRequest request) {
        String json = gson.toJson(request);
        System.out.println(json);
    }
}
