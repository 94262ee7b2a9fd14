/*
 * Declares the queries on the contacts table: a batch upsert that replaces conflicting rows, all
 * contacts sorted by name ignoring case, a name lookup by raw or processed number, the distinct
 * contact ids present, and a delete by a list of contact ids.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import java.util.List;

@Dao
public interface ContactDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Contact> contacts);

    @Query("SELECT * FROM contacts ORDER BY name COLLATE NOCASE")
    List<Contact> getAll();

    @Query("SELECT name FROM contacts WHERE processed_number = :number OR number = :number LIMIT 1")
    String getNameByNumber(String number);

    @Query("SELECT DISTINCT contact_id FROM contacts WHERE contact_id IS NOT NULL")
    List<String> getAllContactIdList();

    @Query("DELETE FROM contacts WHERE contact_id IN (:contactIds)")
    void deleteByContactIdList(List<String> contactIds);
}
