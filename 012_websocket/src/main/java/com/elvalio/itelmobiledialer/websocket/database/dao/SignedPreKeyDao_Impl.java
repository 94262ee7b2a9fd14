/*
 * Implements SignedPreKeyDao on a RoomDatabase in the same way as SessionRecordDao_Impl: the
 * adapters and one shared delete statement are built once, and each write runs in a transaction
 * committed only after the statement returns. Reads map the first cursor column, then close the
 * cursor and release the pooled query. Every id argument is an int bound as a long, so no read or
 * delete-by-id binds NULL. Only an entity whose signedPreKeyId is null binds NULL, and then delete
 * and update match no row.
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

import com.elvalio.itelmobiledialer.websocket.database.entities.SignedPreKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for signed_prekey, keyed by signed_prekey_id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SignedPreKeyDao_Impl implements SignedPreKeyDao {
  // Database that every adapter, statement and query here is tied to.
  private final RoomDatabase __db;

  // INSERT OR REPLACE: if the new row conflicts with a stored one on a unique constraint, the
  // stored row with its record and public key is replaced instead of the insert failing.
  private final EntityInsertionAdapter<SignedPreKey> __insertionAdapterOfSignedPreKey;

  private final EntityDeletionOrUpdateAdapter<SignedPreKey> __deletionAdapterOfSignedPreKey;

  private final EntityDeletionOrUpdateAdapter<SignedPreKey> __updateAdapterOfSignedPreKey;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFromTable;

  public SignedPreKeyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSignedPreKey = new EntityInsertionAdapter<SignedPreKey>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `signed_prekey` (`signed_prekey_id`,`record`,`signed_prekey_public_key`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SignedPreKey value) {
        if (value.signedPreKeyId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.signedPreKeyId);
        }
        if (value.record == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.record);
        }
        if (value.signed_preKey_public_key == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.signed_preKey_public_key);
        }
      }
    };
    this.__deletionAdapterOfSignedPreKey = new EntityDeletionOrUpdateAdapter<SignedPreKey>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `signed_prekey` WHERE `signed_prekey_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SignedPreKey value) {
        if (value.signedPreKeyId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.signedPreKeyId);
        }
      }
    };
    this.__updateAdapterOfSignedPreKey = new EntityDeletionOrUpdateAdapter<SignedPreKey>(__db) {
      @Override
      public String createQuery() {
        // Sets all three columns but matches on the entity's own id as parameter 4, so only record
        // and public key really change; OR ABORT turns a constraint clash into an exception.
        return "UPDATE OR ABORT `signed_prekey` SET `signed_prekey_id` = ?,`record` = ?,`signed_prekey_public_key` = ? WHERE `signed_prekey_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SignedPreKey value) {
        if (value.signedPreKeyId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.signedPreKeyId);
        }
        if (value.record == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.record);
        }
        if (value.signed_preKey_public_key == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.signed_preKey_public_key);
        }
        if (value.signedPreKeyId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.signedPreKeyId);
        }
      }
    };
    // Shared compiled delete used by deleteFromTable; acquire and release around each call let it
    // be reused.
    this.__preparedStmtOfDeleteFromTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from signed_prekey where signed_prekey_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final SignedPreKey e) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row, read before the commit.
      final long _result = __insertionAdapterOfSignedPreKey.insertAndReturnId(e);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<SignedPreKey> elements) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All keys are written in one transaction, so an exception on any element rolls back the
      // whole batch.
      final List<Long> _result = __insertionAdapterOfSignedPreKey.insertAndReturnIdsList(elements);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final SignedPreKey e) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Counts the rows removed, 0 when no row has the entity's id.
      _total +=__deletionAdapterOfSignedPreKey.handle(e);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final SignedPreKey e) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 0 when no row has the entity's id; update never inserts a missing row.
      _total +=__updateAdapterOfSignedPreKey.handle(e);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFromTable(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFromTable.acquire();
    // id is bound directly, and the transaction below commits only if executeUpdateDelete returns.
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release in finally runs even when the delete throws, keeping the shared statement
      // reusable.
      __preparedStmtOfDeleteFromTable.release(_stmt);
    }
  }

  @Override
  public Integer getLastSignedPreKeyId() {
    final String _sql = "SELECT MAX(signed_prekey_id) from signed_prekey";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // The aggregate MAX always returns one row, so it is the isNull check, not moveToFirst, that
      // reports an empty table.
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          // Example: stored ids 1, 4 and 7 give 7.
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

  @Override
  public String getSignedPreKeyRecord(final int id) {
    final String _sql = "SELECT record from signed_prekey where signed_prekey_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // A missing id and a row whose record is NULL both give null.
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

  @Override
  public List<String> getAllSignedPreKeyRecords() {
    final String _sql = "SELECT record from signed_prekey";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Capacity is the row count, and each NULL record is kept as a null element, so the list
      // size always equals the row count.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Boolean containsSignedPreKey(final int id) {
    final String _sql = "SELECT EXISTS (SELECT 1 from signed_prekey where signed_prekey_id=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Boolean _result;
      // EXISTS yields exactly one row of 0 or 1; 0 maps to false and any non-zero value to true.
      if (_cursor.moveToFirst()) {
        final Integer _tmp = _cursor.isNull(0) ? null : _cursor.getInt(0);
        _result = _tmp == null ? null : _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since the columns map to Integer and String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
