/*
 * Stores and looks up one-time prekey rows in the one_time_prekey table through a Room database,
 * keyed by pre_key_id. The constructor builds the insert, delete, update and delete-by-id
 * statements once. Each write method runs its statement inside its own transaction on the shared
 * database handle, and commits only if the statement returns without throwing. Reads bind the id
 * into a pooled query, read at most the first row of the cursor, and close the cursor and release
 * the query in finally blocks.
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

import com.elvalio.itelmobiledialer.websocket.database.entities.OneTimePreKey;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OneTimePrekeyDao_Impl implements OneTimePrekeyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OneTimePreKey> __insertionAdapterOfOneTimePreKey;

  private final EntityDeletionOrUpdateAdapter<OneTimePreKey> __deletionAdapterOfOneTimePreKey;

  private final EntityDeletionOrUpdateAdapter<OneTimePreKey> __updateAdapterOfOneTimePreKey;

  private final SharedSQLiteStatement __preparedStmtOfDeletePreKey;

  public OneTimePrekeyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means an id already stored is overwritten rather than rejected. A null
    // record or publicKey is stored as SQL NULL, while preKeyID is bound without a null check.
    this.__insertionAdapterOfOneTimePreKey = new EntityInsertionAdapter<OneTimePreKey>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `one_time_prekey` (`pre_key_id`,`record`,`publicKey`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OneTimePreKey value) {
        stmt.bindLong(1, value.preKeyID);
        if (value.record == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.record);
        }
        if (value.publicKey == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.publicKey);
        }
      }
    };
    // Deletes match on pre_key_id alone, so only the key field of the passed entity matters.
    this.__deletionAdapterOfOneTimePreKey = new EntityDeletionOrUpdateAdapter<OneTimePreKey>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `one_time_prekey` WHERE `pre_key_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OneTimePreKey value) {
        stmt.bindLong(1, value.preKeyID);
      }
    };
    // The key is bound twice, as the new value in slot 1 and as the WHERE match in slot 4, so the
    // row keeps its id. OR ABORT makes a constraint failure throw and undo that statement.
    this.__updateAdapterOfOneTimePreKey = new EntityDeletionOrUpdateAdapter<OneTimePreKey>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `one_time_prekey` SET `pre_key_id` = ?,`record` = ?,`publicKey` = ? WHERE `pre_key_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OneTimePreKey value) {
        stmt.bindLong(1, value.preKeyID);
        if (value.record == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.record);
        }
        if (value.publicKey == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.publicKey);
        }
        stmt.bindLong(4, value.preKeyID);
      }
    };
    // One compiled statement shared by calls to deletePreKey, taken with acquire and handed back
    // with release.
    this.__preparedStmtOfDeletePreKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from one_time_prekey where pre_key_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final OneTimePreKey oneTimePrekey) {
    // Room check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the inserted or replacing row.
      long _result = __insertionAdapterOfOneTimePreKey.insertAndReturnId(oneTimePrekey);
      // Skipped when the insert throws, so endTransaction in the finally block rolls the write
      // back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<OneTimePreKey> oneTimePreKeys) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction, so a failure partway leaves none of them written. The ids
      // come back in the order of the input list.
      List<Long> _result = __insertionAdapterOfOneTimePreKey.insertAndReturnIdsList(oneTimePreKeys);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final OneTimePreKey oneTimePreKey) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted: 1 when the id exists, 0 when it does not.
      _total +=__deletionAdapterOfOneTimePreKey.handle(oneTimePreKey);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final OneTimePreKey oneTimePreKey) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // A result of 0 means no row had this pre_key_id. Update never inserts a missing row.
      _total +=__updateAdapterOfOneTimePreKey.handle(oneTimePreKey);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose pre_key_id equals the argument. The statement is bound before the
  // transaction opens, and the finally block releases it even if execution throws.
  @Override
  public void deletePreKey(final int preKeyType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePreKey.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, preKeyType);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePreKey.release(_stmt);
    }
  }

  @Override
  public String getOneTimePrekeyRecord(final int preKeyID) {
    final String _sql = "SELECT record from one_time_prekey where pre_key_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, preKeyID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Returns null both when no row matches and when the row's record is NULL.
      // containsOneTimePreKey tells these two cases apart.
      if(_cursor.moveToFirst()) {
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
      // Returns the pooled query object for reuse, so it must not be used after this.
      _statement.release();
    }
  }

  @Override
  public Boolean containsOneTimePreKey(final int preKeyID) {
    // EXISTS yields one row holding 0 or 1, so this normally returns TRUE or FALSE (a cell of 1
    // becomes TRUE). The null branches cover an empty or NULL result.
    final String _sql = "SELECT EXISTS (SELECT 1 from one_time_prekey where pre_key_id=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, preKeyID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Boolean _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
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

  // Empty because every column maps to a long or a string directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
