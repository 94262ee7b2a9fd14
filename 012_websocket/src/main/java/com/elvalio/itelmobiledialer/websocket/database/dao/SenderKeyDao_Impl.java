/*
 * Stores and retrieves sender_key rows, each identified by the triple of distribution_id,
 * sender_id and device_id and holding a record string. Insert, delete and update run through
 * entity adapters, each inside its own transaction that is ended in finally, so a failure rolls
 * the write back. deleteFromTable and getSenderKey bind their arguments in the order of the SQL
 * placeholders rather than the parameter order. getSenderKey reads its single selected column by
 * position.
 */
package com.elvalio.itelmobiledialer.websocket.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.websocket.database.entities.SenderKey;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SenderKeyDao_Impl implements SenderKeyDao {
  private final RoomDatabase __db;

  // INSERT OR REPLACE means an entity with a conflicting key replaces the stored row, so insert
  // also overwrites an existing record.
  private final EntityInsertionAdapter<SenderKey> __insertionAdapterOfSenderKey;

  // Matches rows on all three key columns; record is not used.
  private final EntityDeletionOrUpdateAdapter<SenderKey> __deletionAdapterOfSenderKey;

  private final EntityDeletionOrUpdateAdapter<SenderKey> __updateAdapterOfSenderKey;

  // Shared compiled statement for deleteFromTable, acquired and released on each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteFromTable;

  public SenderKeyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSenderKey = new EntityInsertionAdapter<SenderKey>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `sender_key` (`distribution_id`,`sender_id`,`device_id`,`record`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SenderKey value) {
        if (value.distributionId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.distributionId);
        }
        if (value.senderId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.senderId);
        }
        // deviceId is nullable on the entity and is null-checked here, while the method parameters
        // below take a primitive int that is always bound.
        if (value.deviceId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.deviceId);
        }
        if (value.record == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.record);
        }
      }
    };
    this.__deletionAdapterOfSenderKey = new EntityDeletionOrUpdateAdapter<SenderKey>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `sender_key` WHERE `distribution_id` = ? AND `sender_id` = ? AND `device_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SenderKey value) {
        if (value.distributionId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.distributionId);
        }
        if (value.senderId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.senderId);
        }
        if (value.deviceId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.deviceId);
        }
      }
    };
    this.__updateAdapterOfSenderKey = new EntityDeletionOrUpdateAdapter<SenderKey>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint conflict abort with an error; placeholders 5 to 7
        // select the row.
        return "UPDATE OR ABORT `sender_key` SET `distribution_id` = ?,`sender_id` = ?,`device_id` = ?,`record` = ? WHERE `distribution_id` = ? AND `sender_id` = ? AND `device_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SenderKey value) {
        if (value.distributionId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.distributionId);
        }
        if (value.senderId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.senderId);
        }
        if (value.deviceId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.deviceId);
        }
        if (value.record == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.record);
        }
        // The WHERE placeholders reuse the entity's own key fields, so only record actually
        // changes, and the call returns 0 when no row has this key.
        if (value.distributionId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.distributionId);
        }
        if (value.senderId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.senderId);
        }
        if (value.deviceId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.deviceId);
        }
      }
    };
    this.__preparedStmtOfDeleteFromTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from sender_key where sender_id=? and device_id=? and distribution_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final SenderKey entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the written row.
      final long _result = __insertionAdapterOfSenderKey.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<SenderKey> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so any failure rolls back every insert.
      final List<Long> _result = __insertionAdapterOfSenderKey.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final SenderKey entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Count of removed rows, 0 if the key triple is absent.
      _total +=__deletionAdapterOfSenderKey.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final SenderKey entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Count of updated rows; 0 means no row had the key.
      _total +=__updateAdapterOfSenderKey.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFromTable(final String distributionId, final String senderId,
      final int deviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFromTable.acquire();
    // Binding follows the SQL order sender_id, device_id, distribution_id; e.g.
    // deleteFromTable("d1", "s1", 2) binds 1 = "s1", 2 = 2, 3 = "d1".
    int _argIndex = 1;
    if (senderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, senderId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, deviceId);
    _argIndex = 3;
    // A null distributionId or senderId binds NULL, which matches nothing, so no row is deleted.
    if (distributionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, distributionId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends so the statement can be reused.
      __preparedStmtOfDeleteFromTable.release(_stmt);
    }
  }

  @Override
  public String getSenderKey(final String distributionId, final String senderId,
      final int deviceId) {
    final String _sql = "SELECT record from sender_key where sender_id=? and device_id=? and distribution_id=?";
    // Three argument slots, filled in the same SQL order as in deleteFromTable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (senderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 3;
    if (distributionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, distributionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first row is read; a missing row and a stored NULL record both give null.
      if(_cursor.moveToFirst()) {
        // Index 0 is the record column, the only one selected.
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

  // No type converters are needed, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
