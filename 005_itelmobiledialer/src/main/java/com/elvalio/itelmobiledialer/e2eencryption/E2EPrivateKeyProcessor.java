/*
 * Rotates the string right by rotateLength characters into E2ESharedVariables.privateKey; for
 * example, "abcdef" with 2 gives "efabcd".
 */
package com.elvalio.itelmobiledialer.e2eencryption;

public class E2EPrivateKeyProcessor {

    public static void convertKeyToPrivateKey(String usefulDataToBeEncrypted, int rotateLength){

        String first = usefulDataToBeEncrypted.substring(usefulDataToBeEncrypted.length()-rotateLength);
        String second = usefulDataToBeEncrypted.substring(0,usefulDataToBeEncrypted.length()-rotateLength);
        E2ESharedVariables.privateKey = first+second;
    }
}
