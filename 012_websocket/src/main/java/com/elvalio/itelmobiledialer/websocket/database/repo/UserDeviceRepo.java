package com.elvalio.itelmobiledialer.websocket.database.repo;

import com.elvalio.itelmobiledialer.websocket.database.WSSDatabase;
import com.elvalio.itelmobiledialer.websocket.database.entities.UserDevice;

import java.util.List;

/**
 * Eagerly created singleton over the user_device table: the devices (and identity keys) of every
 * user, this one included.
 */
public class UserDeviceRepo {

    private static final UserDeviceRepo instance = new UserDeviceRepo();

    public static UserDeviceRepo get() {
        return instance;
    }

    private UserDeviceRepo() {

    }

    public void insertUserDeviceInfo(UserDevice data) {
        WSSDatabase.get().userDeviceDao().insert(data);
    }

    /**
     * The device id the server gave this installation: the row holding our own identity key, 0
     * before E2E sign-up.
     */
    public int getOwnDeviceId() {
        String idk = LocalUserDataRepo.get().getIdentityPublicKey();
        if (idk == null) {
            return 0;
        }
        return WSSDatabase.get().userDeviceDao().getUserDeviceIdByIdk(idk);
    }

    public String getIdentityKeyOfUser(String userId, int deviceId) {
        return WSSDatabase.get().userDeviceDao().getIdentityKey(userId, deviceId);
    }

    public List<UserDevice> getDeviceInfo(String userId) {
        return WSSDatabase.get().userDeviceDao().getDeviceInfo(userId);
    }

    public UserDevice getDeviceInfoFromDeviceId(String userId, int deviceId) {
        return WSSDatabase.get().userDeviceDao().getDeviceInfoFromDeviceId(userId, deviceId);
    }

    public void deleteDeviceInfo(int deviceId) {
        WSSDatabase.get().userDeviceDao().deleteDeviceInfo(deviceId);
    }
}
