/*
 * Tracks sessions keyed by session_id. Each row holds a receiver_id, a device_id, flags for
 * whether a message has been sent and received, and a registration id. Whole-row writes go through
 * the insert (REPLACE), delete and update adapters. Four shared statements set has_sent to 1 or 0,
 * clear has_received, or delete a row by id. Rows are looked up by session_id, given as a String
 * or a long, or by the receiver_id and device_id pair. getDeviceListOfReceiver lists every
 * device_id stored for one receiver. Every call blocks the caller and runs in its own transaction
 * or query.
 */
package com.elvalio.itelmobiledialer.websocket.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.websocket.database.entities.SessionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for session, keyed by session_id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SessionDao_Impl implements SessionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SessionEntity> __insertionAdapterOfSessionEntity;

  private final EntityDeletionOrUpdateAdapter<SessionEntity> __deletionAdapterOfSessionEntity;

  private final EntityDeletionOrUpdateAdapter<SessionEntity> __updateAdapterOfSessionEntity;

  // Shared statements are compiled once and reused. If one is busy on another thread, acquire
  // builds a separate statement.
  private final SharedSQLiteStatement __preparedStmtOfSetFirstMessageSentFlag;

  private final SharedSQLiteStatement __preparedStmtOfSetSendSessionReset;

  private final SharedSQLiteStatement __preparedStmtOfSetReceivedSessionReset;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSessionById;

  public SessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // A session_id that already exists is replaced as a whole row. No statement here checks the
    // receiver_id and device_id pair, so two session ids may share it.
    this.__insertionAdapterOfSessionEntity = new EntityInsertionAdapter<SessionEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `session` (`session_id`,`receiver_id`,`device_id`,`has_received`,`has_sent`,`registartion_id`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionEntity value) {
        if (value.sessionId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.sessionId);
        }
        if (value.receiverId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.receiverId);
        }
        // deviceId is a primitive, so it always binds a number and never NULL.
        stmt.bindLong(3, value.deviceId);
        // Each flag binds NULL, 1 or 0, e.g. hasSent_msg_yet true binds 1.
        final Integer _tmp4 = value.hasReceived_msg_yet == null ? null : (value.hasReceived_msg_yet ? 1 : 0);
        if (_tmp4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp4);
        }
        final Integer _tmp5 = value.hasSent_msg_yet == null ? null : (value.hasSent_msg_yet ? 1 : 0);
        if (_tmp5 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp5);
        }
        if (value.registrationId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.registrationId);
        }
      }
    };
    // Deletes by session_id alone; the other fields of the passed object are ignored.
    this.__deletionAdapterOfSessionEntity = new EntityDeletionOrUpdateAdapter<SessionEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `session` WHERE `session_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionEntity value) {
        if (value.sessionId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.sessionId);
        }
      }
    };
    // OR ABORT turns a constraint violation into an exception and undoes only this statement.
    this.__updateAdapterOfSessionEntity = new EntityDeletionOrUpdateAdapter<SessionEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `session` SET `session_id` = ?,`receiver_id` = ?,`device_id` = ?,`has_received` = ?,`has_sent` = ?,`registartion_id` = ? WHERE `session_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionEntity value) {
        if (value.sessionId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.sessionId);
        }
        if (value.receiverId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.receiverId);
        }
        stmt.bindLong(3, value.deviceId);
        final Integer _tmp4 = value.hasReceived_msg_yet == null ? null : (value.hasReceived_msg_yet ? 1 : 0);
        if (_tmp4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp4);
        }
        final Integer _tmp5 = value.hasSent_msg_yet == null ? null : (value.hasSent_msg_yet ? 1 : 0);
        if (_tmp5 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp5);
        }
        if (value.registrationId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.registrationId);
        }
        // The WHERE key comes from the same sessionId as parameter 1, so an update cannot change a
        // row's id.
        if (value.sessionId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.sessionId);
        }
      }
    };
    // Sets has_sent to 1 without reading it first, so repeated calls leave the same result.
    this.__preparedStmtOfSetFirstMessageSentFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE session set has_sent=1 where session_id=?";
        return _query;
      }
    };
    // The counterpart of the statement above: it puts has_sent back to 0 for one session.
    this.__preparedStmtOfSetSendSessionReset = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE session set has_sent=0 where session_id=?";
        return _query;
      }
    };
    // Clears has_received only. No statement here sets it to 1; that happens only through insert
    // or update of a whole row.
    this.__preparedStmtOfSetReceivedSessionReset = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE session set has_received=0 where session_id=?";
        return _query;
      }
    };
    // Same effect as delete(e), but it needs only the id and no full object.
    this.__preparedStmtOfDeleteSessionById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM session where session_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final SessionEntity e) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid; any row with the same session_id is removed first.
      final long _result = __insertionAdapterOfSessionEntity.insertAndReturnId(e);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<SessionEntity> elements) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so a failure on any element keeps none.
      final List<Long> _result = __insertionAdapterOfSessionEntity.insertAndReturnIdsList(elements);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final SessionEntity e) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 0 when no session has this id.
      _total +=__deletionAdapterOfSessionEntity.handle(e);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final SessionEntity e) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // A result of 0 means the session_id was unknown and nothing was written.
      _total +=__updateAdapterOfSessionEntity.handle(e);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void setFirstMessageSentFlag(final String sessionId) {
    __db.assertNotSuspendingTransaction();
    // Acquire comes before the transaction and release after endTransaction in finally, so the
    // statement is freed even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetFirstMessageSentFlag.acquire();
    if (sessionId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, sessionId);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so an unknown sessionId passes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetFirstMessageSentFlag.release(_stmt);
    }
  }

  @Override
  public void setSendSessionReset(final String sessionId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetSendSessionReset.acquire();
    if (sessionId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, sessionId);
    }
    __db.beginTransaction();
    try {
      // As with the other flag setters, a missing row changes nothing and raises nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetSendSessionReset.release(_stmt);
    }
  }

  @Override
  public void setReceivedSessionReset(final String sessionId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetReceivedSessionReset.acquire();
    if (sessionId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, sessionId);
    }
    __db.beginTransaction();
    try {
      // Only has_received changes; has_sent and the other columns keep their values.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetReceivedSessionReset.release(_stmt);
    }
  }

  @Override
  public void deleteSessionById(final String sessionId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSessionById.acquire();
    if (sessionId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, sessionId);
    }
    __db.beginTransaction();
    try {
      // Deleting an id that is not stored affects no rows and returns normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSessionById.release(_stmt);
    }
  }

  @Override
  public SessionEntity getSessionInfo(final String receiver, final Integer deviceId) {
    // If several rows share the pair, only the first row the cursor returns is used; with no ORDER
    // BY, which row that is is not fixed.
    final String _sql = "SELECT * FROM session where receiver_id=? and device_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (receiver == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, receiver);
    }
    // A null deviceId or receiver binds NULL, which matches nothing, so the result is null.
    if (deviceId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, deviceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so a renamed or missing column throws IllegalArgumentException
      // rather than reading the wrong data.
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfHasReceived_msg_yet = CursorUtil.getColumnIndexOrThrow(_cursor, "has_received");
      final int _cursorIndexOfHasSent_msg_yet = CursorUtil.getColumnIndexOrThrow(_cursor, "has_sent");
      final int _cursorIndexOfRegistrationId = CursorUtil.getColumnIndexOrThrow(_cursor, "registartion_id");
      final SessionEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new SessionEntity();
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _result.sessionId = null;
        } else {
          _result.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        if (_cursor.isNull(_cursorIndexOfReceiverId)) {
          _result.receiverId = null;
        } else {
          _result.receiverId = _cursor.getString(_cursorIndexOfReceiverId);
        }
        // device_id is read with getInt straight into a primitive field, with no null check.
        _result.deviceId = _cursor.getInt(_cursorIndexOfDeviceId);
        final Integer _tmpHasReceived_msg_yet = _cursor.isNull(_cursorIndexOfHasReceived_msg_yet) ? null : _cursor.getInt(_cursorIndexOfHasReceived_msg_yet);
        // Any nonzero value reads as true and NULL as null; for example, 1 gives true.
        _result.hasReceived_msg_yet = _tmpHasReceived_msg_yet == null ? null : _tmpHasReceived_msg_yet != 0;
        final Integer _tmpHasSent_msg_yet = _cursor.isNull(_cursorIndexOfHasSent_msg_yet) ? null : _cursor.getInt(_cursorIndexOfHasSent_msg_yet);
        _result.hasSent_msg_yet = _tmpHasSent_msg_yet == null ? null : _tmpHasSent_msg_yet != 0;
        if (_cursor.isNull(_cursorIndexOfRegistrationId)) {
          _result.registrationId = null;
        } else {
          _result.registrationId = _cursor.getString(_cursorIndexOfRegistrationId);
        }
      } else {
        // No matching row gives null, not an empty entity.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SessionEntity getSessionInfo(final long sessionId) {
    final String _sql = "SELECT * FROM session where session_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Same lookup as the String overload, but the id arrives as a long and is bound as an integer,
    // not as text.
    _statement.bindLong(1, sessionId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfHasReceived_msg_yet = CursorUtil.getColumnIndexOrThrow(_cursor, "has_received");
      final int _cursorIndexOfHasSent_msg_yet = CursorUtil.getColumnIndexOrThrow(_cursor, "has_sent");
      final int _cursorIndexOfRegistrationId = CursorUtil.getColumnIndexOrThrow(_cursor, "registartion_id");
      final SessionEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new SessionEntity();
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _result.sessionId = null;
        } else {
          _result.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        if (_cursor.isNull(_cursorIndexOfReceiverId)) {
          _result.receiverId = null;
        } else {
          _result.receiverId = _cursor.getString(_cursorIndexOfReceiverId);
        }
        _result.deviceId = _cursor.getInt(_cursorIndexOfDeviceId);
        final Integer _tmpHasReceived_msg_yet = _cursor.isNull(_cursorIndexOfHasReceived_msg_yet) ? null : _cursor.getInt(_cursorIndexOfHasReceived_msg_yet);
        _result.hasReceived_msg_yet = _tmpHasReceived_msg_yet == null ? null : _tmpHasReceived_msg_yet != 0;
        final Integer _tmpHasSent_msg_yet = _cursor.isNull(_cursorIndexOfHasSent_msg_yet) ? null : _cursor.getInt(_cursorIndexOfHasSent_msg_yet);
        _result.hasSent_msg_yet = _tmpHasSent_msg_yet == null ? null : _tmpHasSent_msg_yet != 0;
        if (_cursor.isNull(_cursorIndexOfRegistrationId)) {
          _result.registrationId = null;
        } else {
          _result.registrationId = _cursor.getString(_cursorIndexOfRegistrationId);
        }
      } else {
        // An id with no row returns null, as in the other overloads.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SessionEntity getSessionInfo(final String sessionId) {
    final String _sql = "SELECT * FROM session where session_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null sessionId binds NULL, which matches no row, so the result is null.
    if (sessionId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sessionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfHasReceived_msg_yet = CursorUtil.getColumnIndexOrThrow(_cursor, "has_received");
      final int _cursorIndexOfHasSent_msg_yet = CursorUtil.getColumnIndexOrThrow(_cursor, "has_sent");
      final int _cursorIndexOfRegistrationId = CursorUtil.getColumnIndexOrThrow(_cursor, "registartion_id");
      final SessionEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new SessionEntity();
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _result.sessionId = null;
        } else {
          _result.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        if (_cursor.isNull(_cursorIndexOfReceiverId)) {
          _result.receiverId = null;
        } else {
          _result.receiverId = _cursor.getString(_cursorIndexOfReceiverId);
        }
        _result.deviceId = _cursor.getInt(_cursorIndexOfDeviceId);
        final Integer _tmpHasReceived_msg_yet = _cursor.isNull(_cursorIndexOfHasReceived_msg_yet) ? null : _cursor.getInt(_cursorIndexOfHasReceived_msg_yet);
        _result.hasReceived_msg_yet = _tmpHasReceived_msg_yet == null ? null : _tmpHasReceived_msg_yet != 0;
        final Integer _tmpHasSent_msg_yet = _cursor.isNull(_cursorIndexOfHasSent_msg_yet) ? null : _cursor.getInt(_cursorIndexOfHasSent_msg_yet);
        _result.hasSent_msg_yet = _tmpHasSent_msg_yet == null ? null : _tmpHasSent_msg_yet != 0;
        if (_cursor.isNull(_cursorIndexOfRegistrationId)) {
          _result.registrationId = null;
        } else {
          _result.registrationId = _cursor.getString(_cursorIndexOfRegistrationId);
        }
      } else {
        // null marks an unknown session_id.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one element per matching session row, so a device stored under two sessions appears
  // twice.
  @Override
  public List<Integer> getDeviceListOfReceiver(final String receiverId) {
    final String _sql = "SELECT device_id from session where receiver_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (receiverId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, receiverId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized from the row count; a receiver with no sessions gives an empty list,
      // never null.
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // A NULL device_id would become a null element rather than being skipped.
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

  // Needs no type converters: each column maps straight to a string or an integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
