package com.elvalio.itelmobiledialer.imbackend.database.repo;

import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase;
import com.elvalio.itelmobiledialer.imbackend.database.entities.UserDevice;

import java.util.ArrayList;

/**
 * Eagerly created singleton over the user_device table: the E2E devices of each user, the local
 * user's own included.
 */
public class UserDeviceRepo {

    private static final UserDeviceRepo instance = new UserDeviceRepo();

    public static UserDeviceRepo get() {
        return instance;
    }

    private UserDeviceRepo() {

    }

    /**
     * The own device is the one whose identity key is the local identity public key; 0 before
     * E2E signup has stored it.
     */
    public int getOwnDeviceId() {
        String identityPublicKey = LocalUserDataRepo.get().getIdentityPublicKey();
        if (identityPublicKey == null) {
            return 0;
        }
        return WSSDatabase.get().userDeviceDao().getUserDeviceIdByIdk(identityPublicKey);
    }

    public void insertUserDeviceInfo(UserDevice data) {
        WSSDatabase.get().userDeviceDao().insert(data);
    }

    public UserDevice getDeviceInfoFromDeviceId(String userId, int deviceId) {
        return WSSDatabase.get().userDeviceDao().getDeviceInfoFromDeviceId(userId, deviceId);
    }

    public String getIdentityKeyOfUser(String userId, int deviceId) {
        return WSSDatabase.get().userDeviceDao().getIdentityKey(userId, deviceId);
    }

    public void deleteDeviceInfo(int deviceId) {
        WSSDatabase.get().userDeviceDao().deleteDeviceInfo(deviceId);
    }

    public void removeAllDevicesExceptThese(String userId, ArrayList<Integer> activeDevices) {
        WSSDatabase.get().userDeviceDao().deleteDeviceInfoExceptList(userId, activeDevices);
    }

    public void updateUsername(String newNumber, String oldNumber) {
        WSSDatabase.get().userDeviceDao().updateUsername(newNumber, oldNumber);
    }
}
