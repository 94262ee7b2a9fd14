/*
 * Implements SessionRecordDao against a RoomDatabase: the constructor builds one statement holder
 * per kind of write, and each method binds its arguments by 1-based index, runs on the calling
 * thread and returns plain values. Writes run inside a transaction that is marked successful only
 * after the statement returns, so an exception rolls the change back. Reads open a cursor, map its
 * first column, then close the cursor and release the pooled query in finally. Every entry point
 * first asserts it is not inside a suspending transaction. A null string argument is bound as SQL
 * NULL, which an = comparison never matches, so such calls find or remove no rows.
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

import com.elvalio.itelmobiledialer.websocket.database.entities.SessionRecordEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for session_record, one serialized session per (receiver_id, receiver_device_id).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SessionRecordDao_Impl implements SessionRecordDao {
  // Database that all adapters and statements are bound to; every transaction and query goes
  // through it.
  private final RoomDatabase __db;

  // Writes with INSERT OR REPLACE, so if a new row conflicts with a stored one on a unique
  // constraint, the stored row is replaced instead of the insert failing.
  private final EntityInsertionAdapter<SessionRecordEntity> __insertionAdapterOfSessionRecordEntity;

  private final EntityDeletionOrUpdateAdapter<SessionRecordEntity> __deletionAdapterOfSessionRecordEntity;

  // Matches and rewrites on the same receiver and device values, so update can change only the
  // record column of an existing row.
  private final EntityDeletionOrUpdateAdapter<SessionRecordEntity> __updateAdapterOfSessionRecordEntity;

  // Reusable compiled statement for the two-argument deleteSession; the _1 field serves the
  // receiver-only overload.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSession;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSession_1;

  public SessionRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSessionRecordEntity = new EntityInsertionAdapter<SessionRecordEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `session_record` (`receiver_id`,`receiver_device_id`,`record`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionRecordEntity value) {
        if (value.receiverId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.receiverId);
        }
        if (value.receiverDeviceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.receiverDeviceId);
        }
        if (value.record == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.record);
        }
      }
    };
    // Only the two match columns are bound; the record value plays no part in choosing the row to
    // delete.
    this.__deletionAdapterOfSessionRecordEntity = new EntityDeletionOrUpdateAdapter<SessionRecordEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `session_record` WHERE `receiver_id` = ? AND `receiver_device_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionRecordEntity value) {
        if (value.receiverId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.receiverId);
        }
        if (value.receiverDeviceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.receiverDeviceId);
        }
      }
    };
    this.__updateAdapterOfSessionRecordEntity = new EntityDeletionOrUpdateAdapter<SessionRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1-3 are the new values and 4-5 the WHERE values, all taken from the same
        // entity; OR ABORT makes a constraint violation throw and undo this statement.
        return "UPDATE OR ABORT `session_record` SET `receiver_id` = ?,`receiver_device_id` = ?,`record` = ? WHERE `receiver_id` = ? AND `receiver_device_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionRecordEntity value) {
        if (value.receiverId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.receiverId);
        }
        if (value.receiverDeviceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.receiverDeviceId);
        }
        if (value.record == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.record);
        }
        // The key is bound a second time for the WHERE clause; example: entity ("a", 2, "r") sets
        // record to "r" on row a/2 and touches no other row.
        if (value.receiverId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.receiverId);
        }
        if (value.receiverDeviceId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.receiverDeviceId);
        }
      }
    };
    this.__preparedStmtOfDeleteSession = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from session_record where receiver_id=? and receiver_device_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSession_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from session_record where receiver_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final SessionRecordEntity e) {
    // The returned long is the SQLite row id of the written row, obtained inside the same
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfSessionRecordEntity.insertAndReturnId(e);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<SessionRecordEntity> elements) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in the same order as elements; the rows commit together, or none do if one
      // insert throws.
      final List<Long> _result = __insertionAdapterOfSessionRecordEntity.insertAndReturnIdsList(elements);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final SessionRecordEntity e) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, 0 when no row has the entity's receiver and
      // device ids.
      _total +=__deletionAdapterOfSessionRecordEntity.handle(e);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final SessionRecordEntity e) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 0 when no row matches the entity's key, so callers can tell a missing row from a
      // written one.
      _total +=__updateAdapterOfSessionRecordEntity.handle(e);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSession(final String receiverId, final int receiverDeviceId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; the release in finally keeps it available
    // for the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSession.acquire();
    if (receiverId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, receiverId);
    }
    // The int device id is widened to long for binding and cannot be null, unlike receiverId.
    _stmt.bindLong(2, receiverDeviceId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement is freed whether the delete succeeded or
      // threw.
      __preparedStmtOfDeleteSession.release(_stmt);
    }
  }

  @Override
  public void deleteSession(final String receiverId) {
    __db.assertNotSuspendingTransaction();
    // Same flow as the two-argument overload with one bound value, so a single call clears every
    // device row of the receiver.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSession_1.acquire();
    if (receiverId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, receiverId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSession_1.release(_stmt);
    }
  }

  @Override
  public String getSessionRecord(final String userId, final int deviceId) {
    final String _sql = "SELECT record from session_record where receiver_id=? and receiver_device_id = ?";
    // Takes a pooled query object sized for two arguments; the release in finally returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    _statement.bindLong(2, deviceId);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first row is read; any further rows are ignored.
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
  public List<Integer> getDeviceListOfReceiver(final String receiverId) {
    final String _sql = "SELECT receiver_device_id from session_record where receiver_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (receiverId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, receiverId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized to the cursor row count and is empty, not null, when the receiver has no
      // rows; without ORDER BY, the order is whatever SQLite returns.
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // A NULL device id becomes a null element rather than 0.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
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
  public Boolean containsSession(final String receiverId, final int receiverDeviceId) {
    final String _sql = "SELECT EXISTS (SELECT 1 from session_record where receiver_id =? and receiver_device_id=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (receiverId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, receiverId);
    }
    _statement.bindLong(2, receiverDeviceId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Boolean _result;
      // EXISTS always yields one row holding 0 or 1, so this returns TRUE or FALSE in practice;
      // example: no matching row gives 0, hence false.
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

  // No type converters are needed, as every column maps to String or Integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
