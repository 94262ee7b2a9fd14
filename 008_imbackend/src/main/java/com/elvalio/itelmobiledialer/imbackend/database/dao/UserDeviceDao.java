/*
 * Declares Room queries over the `user_device` table, keyed by user id and device id, on top of
 * the write methods inherited from `BaseDao`. Methods with plain return types run their query
 * once, synchronously. Methods returning `LiveData` re-run the query and emit fresh results when
 * the table changes. Where results are ordered, they are sorted by `user_device_id` descending, so
 * the highest device id comes first.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.imbackend.database.entities.UserDevice;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface UserDeviceDao extends BaseDao<UserDevice> {

    @Query("SELECT user_identity_public_key FROM user_device where user_id=:userId and user_device_id =:deviceId ")
    String getIdentityKey(String userId,int deviceId);

    /**
     * If several rows share this identity key, only the id from the first row returned is used.
     */
    @Query("SELECT user_device_id from user_device where user_identity_public_key=:idk")
    int getUserDeviceIdByIdk(String idk);

    @Query("SELECT * from user_device where user_id=:userId Order by user_device_id DESC")
    List<UserDevice> getDeviceInfo(String userId);

    /**
     * Lists the user's devices while leaving out the one with the given device id.
     */
    @Query("SELECT * from user_device where user_id=:userId and user_device_id!=:deviceId Order by user_device_id DESC")
    LiveData<List<UserDevice>> getDeviceInfoLive(String userId,int deviceId);

    @Query("SELECT * from user_device Order by user_device_id DESC")
    LiveData<List<UserDevice>> getAll();

    @Query("SELECT * from user_device where user_id=:userId")
    LiveData<List<UserDevice>> getLiveDeviceInfo(String userId);

    @Query("SELECT * from user_device where user_id=:userId and user_device_id = :deviceId")
    UserDevice getDeviceInfoFromDeviceId(String userId,int deviceId);

    @Query( "DELETE from user_device where user_device_id = :discardedDeviceId" )
    public void deleteDeviceInfo(int discardedDeviceId);

    @Query("SELECT last_verified from user_device where user_device_id = :deviceId")
    LiveData<Long>  getLastVerifiedInfo(int deviceId);

    @Query("UPDATE user_device SET last_verified = :lastTime WHERE user_device_id = :deviceId")
    void setLastVerifiedInfo(int deviceId, long lastTime);

    /**
     * Moves every device row from the old user id to the new one, so the devices stay linked after
     * the identifier changes.
     */
    @Query("UPDATE user_device SET user_id = :newNumber WHERE user_id = :oldNumber")
    void
    updateUsername(String oldNumber, String newNumber);

    /**
     * Room expands the list into one placeholder per element. If a user has devices 1, 2 and 5 and
     * the list is [2], devices 1 and 5 are removed.
     */
    @Query("DELETE from user_device where user_id = :username AND user_device_id NOT IN (:activeDevices) ")
    void deleteDeviceInfoExceptList( String username, ArrayList<Integer> activeDevices);

    /**
     * Takes deviceId as a long, while the other device-id parameters in this interface are int.
     */
    @Query("SELECT user_id from user_device where user_device_id = :deviceId")
    public String getuserOfThisDevice(long deviceId);


}
