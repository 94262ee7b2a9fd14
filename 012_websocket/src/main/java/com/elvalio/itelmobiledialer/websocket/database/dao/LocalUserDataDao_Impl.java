/*
 * Persists string values under string keys in local_user_data. getIntValue reads the same stored
 * value back as an integer, using SQLite's conversion. insert uses REPLACE and so sets a key
 * whether or not it exists, while update changes only a key already present. Both getters return
 * null when the key is absent or its value is NULL. Each write runs in its own transaction on the
 * calling thread.
 */
package com.elvalio.itelmobiledialer.websocket.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.websocket.database.entities.LocalUserData;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for local_user_data: one text value per key; getIntValue reads the same text as an integer.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalUserDataDao_Impl implements LocalUserDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LocalUserData> __insertionAdapterOfLocalUserData;

  private final EntityDeletionOrUpdateAdapter<LocalUserData> __deletionAdapterOfLocalUserData;

  private final EntityDeletionOrUpdateAdapter<LocalUserData> __updateAdapterOfLocalUserData;

  public LocalUserDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Delete and update match rows by key alone, so inserting the same key twice leaves one row
    // holding the second value.
    this.__insertionAdapterOfLocalUserData = new EntityInsertionAdapter<LocalUserData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `local_user_data` (`key`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalUserData value) {
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        // A null value is stored as NULL, and both getters then return null, just as for a missing
        // key.
        if (value.value == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.value);
        }
      }
    };
    this.__deletionAdapterOfLocalUserData = new EntityDeletionOrUpdateAdapter<LocalUserData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `local_user_data` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalUserData value) {
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
      }
    };
    // Parameters 1 and 3 both come from key, so in effect only value changes. A key with no row
    // gives 0 and inserts nothing.
    this.__updateAdapterOfLocalUserData = new EntityDeletionOrUpdateAdapter<LocalUserData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `local_user_data` SET `key` = ?,`value` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalUserData value) {
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        if (value.value == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.value);
        }
        if (value.key == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.key);
        }
      }
    };
  }

  @Override
  public long insert(final LocalUserData e) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the stored row.
      final long _result = __insertionAdapterOfLocalUserData.insertAndReturnId(e);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<LocalUserData> elements) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so one failing element rolls back all of them.
      final List<Long> _result = __insertionAdapterOfLocalUserData.insertAndReturnIdsList(elements);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final LocalUserData e) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 1 when the key existed and 0 otherwise.
      _total +=__deletionAdapterOfLocalUserData.handle(e);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final LocalUserData e) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, 0 for an unknown key.
      _total +=__updateAdapterOfLocalUserData.handle(e);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getStringValue(final String key) {
    // The column name is backtick-quoted, as in the write statements, because KEY is an SQLite
    // keyword.
    final String _sql = "Select value FROM local_user_data where `key`=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null key binds NULL, which never matches in SQL, so the result is null.
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first row is read; other rows, if any, are ignored.
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The result is a boxed Integer, so callers that unbox it must handle the null returned for
  // missing keys.
  @Override
  public Integer getIntValue(final String key) {
    final String _sql = "Select value FROM local_user_data where `key`=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          // getInt leaves the conversion to SQLite; for example, a stored "42" gives 42.
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Needs no type converters: both columns are plain strings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
