/*
 * Declares the queries on the block table of numbers: a batch insert that skips conflicting rows,
 * every number in sorted order, a count of rows holding one number, and deletes of one number or
 * of all numbers outside a given set.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.appDatabase.entities.BlockedContact;

import java.util.Collection;
import java.util.List;

@Dao
public interface BlockDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<BlockedContact> contacts);

    @Query("SELECT number FROM block ORDER BY number")
    List<String> getAllNumbers();

    @Query("SELECT COUNT(*) FROM block WHERE number = :number")
    int count(String number);

    @Query("DELETE FROM block WHERE number = :number")
    void delete(String number);

    @Query("DELETE FROM block WHERE number NOT IN (:numbers)")
    void deleteAllExcept(Collection<String> numbers);
}
