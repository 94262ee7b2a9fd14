/*
 * Singleton over a key-value table of LocalUserData rows with string keys and values. It stores
 * the count of generated one-time pre-keys and reads the registration id and identity keys, each
 * under a fixed key name.
 */
package com.elvalio.itelmobiledialer.websocket.database.repo;

import com.elvalio.itelmobiledialer.websocket.database.WSSDatabase;
import com.elvalio.itelmobiledialer.websocket.database.entities.LocalUserData;

public class LocalUserDataRepo {

    private static final LocalUserDataRepo instance = new LocalUserDataRepo();

    public static LocalUserDataRepo get() {
        return instance;
    }

    private LocalUserDataRepo() {

    }


    public void insertLocalUserData(LocalUserData data) {
        WSSDatabase.get().localUserDataDao().insert(data);
    }

    /**
     * Reads the same "totalOtpkCount" key that setCurrentlyGeneratedOtpkCount writes.
     */
    public Integer getCurrentlyGeneratedTotalOtpkCount(){
        Integer temp = WSSDatabase.get().localUserDataDao().getIntValue("totalOtpkCount");
        return  temp;
    }

    /**
     * Saves the count as decimal text, so 100 is stored as "100"; a null cnt becomes the text
     * "null" through string concatenation.
     */
    public void setCurrentlyGeneratedOtpkCount(Integer cnt){
        LocalUserData  localUserData = new LocalUserData();
        localUserData.key = "totalOtpkCount";
        localUserData.value = ""+ cnt;
        WSSDatabase.get().localUserDataDao().insert(localUserData);
    }

    public int getRegistrationId() {
        int id = WSSDatabase.get().localUserDataDao().getIntValue("localRegistrationId");
        return id;
    }

    /**
     * The public key, private key and serialized key pair sit under three separate keys, so each
     * is stored and fetched on its own.
     */
    public String getIdentityPublicKey(){
        String idk = WSSDatabase.get().localUserDataDao().getStringValue("localIdentityPublicKey");
        return idk;
    }

    public String getIdentityPrivateKey(){
        String idk = WSSDatabase.get().localUserDataDao().getStringValue("localIdentityPrivateKey");
        return idk;
    }

    public String getIdentityKeyPair(){
        String keyPair = WSSDatabase.get().localUserDataDao().getStringValue("localIdentityKeyPair");
        return keyPair;
    }
}
