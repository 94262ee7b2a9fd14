/*
 * Declares Room access to subscriber key rows by number: putKeys writes a whole row, replacing any
 * row for that number, get reads one, and delete removes it.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;

@Dao
public interface SubscriberDao {
    @Query("INSERT OR REPLACE INTO subscriber (number, public_key, seed) VALUES (:number, :publicKey, :seed)")
    void putKeys(String number, String publicKey, String seed);

    @Query("SELECT * FROM subscriber WHERE number = :number")
    Subscriber get(String number);

    @Query("DELETE FROM subscriber WHERE number = :number")
    void delete(String number);
}
