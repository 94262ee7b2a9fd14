/*
 * Implements the contact queries over one RoomDatabase. insertAll upserts a batch in one
 * transaction through an adapter built once in the constructor, and getAll maps every row onto a
 * new Contact. The single-value and id-list reads hand their bound query to Binding, which closes
 * the cursor and releases the statement. deleteByContactIdList builds an IN list sized to its
 * argument and runs it in its own transaction.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactDao_Impl implements ContactDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Contact> __insertionAdapterOfContact;

  public ContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContact = new EntityInsertionAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row that clashes on a uniqueness constraint and inserts the new
        // one, so resending a contact with the same key overwrites its fields instead of failing
        // the batch. nullif maps an id of 0 to NULL so SQLite assigns the key.
        return "INSERT OR REPLACE INTO `contacts` (`_id`,`contact_id`,`lookup_key`,`name`,`number`,`processed_number`,`photo_uri`,`is_favourite`,`phoneNumber`,`designation`,`officeName`,`email`,`profilePicture`,`profileHash`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        stmt.bindLong(1, value.id);
        Binding.text(stmt, 2, value.contactId);
        Binding.text(stmt, 3, value.lookUpKey);
        Binding.text(stmt, 4, value.name);
        Binding.text(stmt, 5, value.number);
        Binding.text(stmt, 6, value.processedNumber);
        Binding.text(stmt, 7, value.photoUri);
        // is_favourite holds 1 or 0, and getAll reads any nonzero value back as true.
        stmt.bindLong(8, value.favorite ? 1 : 0);
        Binding.text(stmt, 9, value.phoneNumber);
        Binding.text(stmt, 10, value.designation);
        Binding.text(stmt, 11, value.officeName);
        Binding.text(stmt, 12, value.email);
        Binding.text(stmt, 13, value.profilePicture);
        Binding.text(stmt, 14, value.profileHash);
      }
    };
  }

  @Override
  public void insertAll(final List<Contact> contacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfContact.insert(contacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Contact> getAll() {
    // COLLATE NOCASE ignores ASCII case when sorting, so "alice" comes before "Bob" instead of
    // every capitalised name coming first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contacts ORDER BY name COLLATE NOCASE", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is resolved once, before the loop, and a column missing from the result
      // throws rather than filling fields wrongly. Some Java names differ from their columns, such
      // as favorite from is_favourite and lookUpKey from lookup_key.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
      final int _cursorIndexOfLookUpKey = CursorUtil.getColumnIndexOrThrow(_cursor, "lookup_key");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfProcessedNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "processed_number");
      final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_uri");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfDesignation = CursorUtil.getColumnIndexOrThrow(_cursor, "designation");
      final int _cursorIndexOfOfficeName = CursorUtil.getColumnIndexOrThrow(_cursor, "officeName");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfProfilePicture = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePicture");
      final int _cursorIndexOfProfileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "profileHash");
      final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Contact _item = new Contact();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.contactId = _cursor.getString(_cursorIndexOfContactId);
        _item.lookUpKey = _cursor.getString(_cursorIndexOfLookUpKey);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.processedNumber = _cursor.getString(_cursorIndexOfProcessedNumber);
        _item.photoUri = _cursor.getString(_cursorIndexOfPhotoUri);
        _item.favorite = _cursor.getInt(_cursorIndexOfFavorite) != 0;
        _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item.designation = _cursor.getString(_cursorIndexOfDesignation);
        _item.officeName = _cursor.getString(_cursorIndexOfOfficeName);
        _item.email = _cursor.getString(_cursorIndexOfEmail);
        _item.profilePicture = _cursor.getString(_cursorIndexOfProfilePicture);
        _item.profileHash = _cursor.getString(_cursorIndexOfProfileHash);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getNameByNumber(final String number) {
    // The interface uses :number twice, so the SQL has two placeholders and the same value is
    // bound to both.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT name FROM contacts WHERE processed_number = ? OR number = ? LIMIT 1", 2);
    Binding.text(_statement, 1, number);
    Binding.text(_statement, 2, number);
    // queryString gives null when nothing matches or the matched name is NULL; a null number binds
    // NULL, which equals nothing, so it also gives null.
    return Binding.queryString(__db, _statement);
  }

  @Override
  public List<String> getAllContactIdList() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT DISTINCT contact_id FROM contacts WHERE contact_id IS NOT NULL", 0);
    // IS NOT NULL keeps null ids out of the list, and DISTINCT makes an id shared by several rows
    // appear once.
    return Binding.queryStrings(__db, _statement);
  }

  @Override
  public void deleteByContactIdList(final List<String> contactIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM contacts WHERE contact_id IN (");
    // One ? per id, bound in list order starting at index 1; for ids "4" and "9" the statement
    // ends IN (?,?), with "4" at index 1 and "9" at index 2. A null id binds NULL and matches no
    // row.
    StringUtil.appendPlaceholders(_stringBuilder, contactIds.size());
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (String _item : contactIds) {
      Binding.text(_stmt, _argIndex, _item);
      _argIndex++;
    }
    // The values are bound before the transaction begins, and the count of deleted rows from
    // executeUpdateDelete is not returned.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All mapped fields are primitives, booleans or Strings, so no converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
