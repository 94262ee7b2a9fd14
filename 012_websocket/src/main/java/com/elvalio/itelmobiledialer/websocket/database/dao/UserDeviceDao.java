package com.elvalio.itelmobiledialer.websocket.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.websocket.database.entities.UserDevice;

import java.util.List;

@Dao
public interface UserDeviceDao extends BaseDao<UserDevice> {
    @Query("SELECT user_identity_public_key FROM user_device where user_id=:userId and user_device_id =:deviceId ")
    String getIdentityKey(String userId,int deviceId);

    /**
     * With an int return type, a missing row reads as 0.
     */
    @Query("SELECT user_device_id from user_device where user_identity_public_key=:idk")
    int getUserDeviceIdByIdk(String idk);

    @Query("SELECT * from user_device where user_id=:userId Order by user_device_id DESC")
    List<UserDevice> getDeviceInfo(String userId);

    @Query("SELECT * from user_device where user_id=:userId and user_device_id = :deviceId")
    UserDevice getDeviceInfoFromDeviceId(String userId,int deviceId);

    /**
     * This matches on device id alone, so the rows it removes may belong to any user.
     */
    @Query( "DELETE from user_device where user_device_id = :discardedDeviceId" )
    void deleteDeviceInfo(int discardedDeviceId);
}
