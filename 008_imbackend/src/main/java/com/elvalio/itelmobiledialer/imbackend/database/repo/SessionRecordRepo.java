package com.elvalio.itelmobiledialer.imbackend.database.repo;

import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase;
import com.elvalio.itelmobiledialer.imbackend.database.entities.SessionRecordEntity;

import java.util.ArrayList;
import java.util.List;

public class SessionRecordRepo {

    private static final SessionRecordRepo instance = new SessionRecordRepo();

    public static SessionRecordRepo get() {
        return instance;
    }

    private SessionRecordRepo() {

    }

    public void insertSessionRecord(SessionRecordEntity data) {
        WSSDatabase.get().sessionRecordDao().insert(data);
    }

    public String getSessionRecord(String userId, int deviceId){
        return WSSDatabase.get().sessionRecordDao().getSessionRecord(userId, deviceId);
    }

    /**
     * Device ids that have a stored session record for receiverId, one entry per row.
     */
    public List<Integer> getDevicesOfReceiver(String receiverId){
        return WSSDatabase.get().sessionRecordDao().getDeviceListOfReceiver(receiverId);
    }

    public Boolean containsSession(String receiverId, int receiverDeviceId){
        return WSSDatabase.get().sessionRecordDao().containsSession(receiverId, receiverDeviceId);
    }

    /**
     * Removes the record for one receiver device and leaves the receiver's other devices in place.
     */
    public void deleteSession(String receiverId, int receiverDeviceId){
        WSSDatabase.get().sessionRecordDao().deleteSession(receiverId, receiverDeviceId);
    }

    /**
     * Removes records for every device of the receiver, unlike the overload that takes a device
     * id.
     */
    public void deleteSession(String receiverId){
        WSSDatabase.get().sessionRecordDao().deleteSession(receiverId);
    }

    public void updateUsername(String newNumber, String oldNumber) {
        WSSDatabase.get().sessionRecordDao().updateUsername(newNumber, oldNumber);
    }

    public void deleteDeviceInfoExceptList(String receiverId, ArrayList<Integer> activeDevices) {
        WSSDatabase.get().sessionRecordDao().deleteDeviceInfoExceptList(receiverId, activeDevices);
    }
}
