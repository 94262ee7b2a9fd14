/*
 * Prints "tag: message" to standard output.
 */
package com.elvalio.itelmobiledialer.e2eencryption;

public class E2ELog {
    static void print(String tag, String message){
        System.out.println(tag + ": " + message);
    }
}
