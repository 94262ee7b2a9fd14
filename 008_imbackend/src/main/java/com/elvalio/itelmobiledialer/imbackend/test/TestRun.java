/*
 * Console harness that builds the WebSocket manager from fixed test credentials and prints Gson
 * JSON for two sample requests and a nested map message. It then parses a hard-coded login
 * response string and prints the resulting object.
 */
package com.elvalio.itelmobiledialer.imbackend.test;

import com.google.gson.Gson;
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager;
import com.elvalio.itelmobiledialer.imbackend.WebSocketUserConfiguration;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSBaseRequest;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSDeleteMyAccountRequest;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSLoginRequest;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSLoginResponse;

public class TestRun {
    /**
     * One Gson instance is shared by main and printRequest.
     */
    static Gson gson = new Gson();

    public static void main(String[] args) {
        // Initialize Web Socket Communication Manager
        WebSocketUserConfiguration.Builder builder = new WebSocketUserConfiguration.Builder();
        builder.setUsername("testuser");
        builder.setPassword("pass");
        builder.setImei("1234");
        // The returned manager is not kept here.
        WebSocketManager.Companion.getManager(builder.build());

        // test Action Packets
        WSLoginRequest login = new WSLoginRequest();
        login.setPassword("pass");
        login.setNonce("nonce");
        printRequest(login);

        TestMessage testMessage = new TestMessage();
        testMessage.hashMap.put("note", "hello note");
        testMessage.hashMap.put("status", 1);
        // Prints the map nested under "body", and key order follows HashMap iteration, not
        // insertion order.
        System.out.println(gson.toJson(testMessage));

        WSDeleteMyAccountRequest messageRequest = new WSDeleteMyAccountRequest();
        printRequest(messageRequest);

        // test response packets
        WSLoginResponse response = gson.fromJson("{\"nt\":\"hello\",\"rType\":0,\"sts\":200}", WSLoginResponse.class);
        System.out.println(response);
    }

    /**
     * Gson's toJson(Object) serializes by runtime class, so subclass fields of each request
     * appear.
     */
    static void printRequest(WSBaseRequest that) {
        String excerpt = gson.toJson(that);
        System.out.println(excerpt);
    }
}
