/*
 * Declares the Room access to chat groups: an insert that leaves an existing group_id row
 * untouched, a lookup by id, a list sorted by name, and a key update on one group.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.appDatabase.entities.GroupInfo;

import java.util.List;

@Dao
public interface GroupDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(GroupInfo group);

    @Query("SELECT * FROM group_table WHERE group_id = :groupId")
    GroupInfo getGroupById(String groupId);

    @Query("SELECT * FROM group_table ORDER BY name COLLATE NOCASE")
    List<GroupInfo> getAll();

    /**
     * Returns the number of rows changed, so 0 means no group has that id.
     */
    @Query("UPDATE group_table SET public_key = :publicKey, private_key = :privateKey, seed = :seed WHERE group_id = :groupId")
    int updateKeys(String groupId, String publicKey, String privateKey, String seed);
}
