package com.elvalio.itelmobiledialer.imbackend.database.repo;

import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase;
import com.elvalio.itelmobiledialer.imbackend.database.entities.SenderKey;

/**
 * Eagerly created singleton over the sender_key table.
 */
public class SenderKeyRepo {

    private static final SenderKeyRepo instance = new SenderKeyRepo();

    public static SenderKeyRepo get() {
        return instance;
    }

    private SenderKeyRepo() {

    }

    public void insertSenderKey(SenderKey data) {
        WSSDatabase.get().senderKeyDao().insert(data);
    }

    /**
     * Looks up by distribution, sender and device, the full primary key of SenderKey.
     * deleteSession takes the same three values.
     */
    public String getSessionRecord(String distributionId, String senderId, int deviceId){
        return WSSDatabase.get().senderKeyDao().getSenderKey(distributionId, senderId, deviceId);
    }

    public void deleteSession(String distributionId, String senderId, int deviceId){
        WSSDatabase.get().senderKeyDao().deleteFromTable(distributionId, senderId, deviceId);
    }

    public void updateUsername(String newNumber, String oldNumber) {
        WSSDatabase.get().senderKeyDao().updateUsername(newNumber, oldNumber);
    }
}
