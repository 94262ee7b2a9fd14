/*
 * Singleton that treats the local user data DAO as a key-value store. Each getter reads one fixed
 * key as an int or a string. The one-time prekey count is written back under the same key it is
 * read from.
 */
package com.elvalio.itelmobiledialer.imbackend.database.repo;

import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase;
import com.elvalio.itelmobiledialer.imbackend.database.entities.LocalUserData;

public class LocalUserDataRepo {
    private static final LocalUserDataRepo instance = new LocalUserDataRepo();

    private LocalUserDataRepo() {
    }

    public static LocalUserDataRepo get() {
        return instance;
    }

    public void insertLocalUserData(LocalUserData data) {
        WSSDatabase.get().localUserDataDao().insert(data);
    }

    /**
     * Reads the same totalOtpkCount key that setCurrentlyGeneratedOtpkCount writes.
     */
    public Integer getCurrentlyGeneratedTotalOtpkCount() {
        return WSSDatabase.get().localUserDataDao().getIntValue("totalOtpkCount");
    }

    public void setCurrentlyGeneratedOtpkCount(Integer newCount) {
        LocalUserData data = new LocalUserData();
        data.key = "totalOtpkCount";
        // Stores the count as decimal text, e.g. 100 becomes "100"; a null count becomes the text
        // "null".
        data.value = "" + newCount;

        WSSDatabase.get().localUserDataDao().insert(data);
    }

    public int getRegistrationId() {
        return WSSDatabase.get().localUserDataDao().getIntValue("localRegistrationId");
    }

    public String getIdentityPublicKey() {
        return WSSDatabase.get().localUserDataDao().getStringValue("localIdentityPublicKey");
    }

    public String getIdentityPrivateKey() {
        return WSSDatabase.get().localUserDataDao().getStringValue("localIdentityPrivateKey");
    }

    public String getIdentityKeyPair() {
        return WSSDatabase.get().localUserDataDao().getStringValue("localIdentityKeyPair");
    }
}
