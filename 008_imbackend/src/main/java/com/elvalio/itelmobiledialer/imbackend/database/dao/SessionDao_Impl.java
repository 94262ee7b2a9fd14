/*
 * Stores, looks up, changes and removes rows of the `session` table, each mapped to a
 * SessionEntity with text ids, an int device id, two nullable yes/no flags and a registration
 * value. Whole-entity insert, update and delete go through three adapters built once in the
 * constructor; each pairs a fixed SQL string with a bind routine that copies entity fields into
 * positional parameters. Every other method prepares its own statement per call and closes it in a
 * finally block, even when binding or stepping throws. All work runs through
 * DBUtil.performBlocking on the shared RoomDatabase: writes open a read-write connection inside a
 * transaction, and reads open a read-only connection without one. The flags are written as 1, 0 or
 * NULL, and any nonzero stored value reads back as true.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.elvalio.itelmobiledialer.imbackend.database.entities.SessionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SessionDao_Impl implements SessionDao {
  // Shared handle from which each call obtains its connection through DBUtil.performBlocking; no
  // connection is kept between calls.
  private final RoomDatabase db;

  // Reused by insert and insertAll. Because its SQL is INSERT OR REPLACE, an entity that clashes
  // with an existing row on a uniqueness constraint replaces that row instead of failing.
  private final EntityInsertAdapter<SessionEntity> __insertAdapterOfSessionEntity;

  // Deletes by session_id alone, so the other fields of the passed entity have no effect on which
  // row goes.
  private final EntityDeleteOrUpdateAdapter<SessionEntity> __deleteAdapterOfSessionEntity;

  // Rewrites every column of the row whose session_id matches the entity's own session_id.
  private final EntityDeleteOrUpdateAdapter<SessionEntity> __updateAdapterOfSessionEntity;

  public SessionDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.__insertAdapterOfSessionEntity = new EntityInsertAdapter<SessionEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order here fixes the bind positions used below: 1 session_id, 2 receiver_id,
        // 3 device_id, 4 has_received, 5 has_sent, 6 registartion_id.
        return "INSERT OR REPLACE INTO `session` (`session_id`,`receiver_id`,`device_id`,`has_received`,`has_sent`,`registartion_id`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final SessionEntity entity) {
        // Null strings must go through bindNull because bindText takes a non-null value; each
        // nullable field follows this same pattern.
        if (entity.sessionId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.sessionId);
        }
        if (entity.receiverId == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.receiverId);
        }
        // deviceId is a primitive int, so it has no null branch and is always bound as an integer.
        statement.bindLong(3, entity.deviceId);
        // Keeps three states: null becomes SQL NULL, true becomes 1 and false becomes 0, so
        // "unknown" stays distinct from "no".
        final Integer _tmp = entity.hasReceived_msg_yet == null ? null : (entity.hasReceived_msg_yet ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        final Integer _tmp_1 = entity.hasSent_msg_yet == null ? null : (entity.hasSent_msg_yet ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_1);
        }
        if (entity.registrationId == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.registrationId);
        }
      }
    };
    this.__deleteAdapterOfSessionEntity = new EntityDeleteOrUpdateAdapter<SessionEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `session` WHERE `session_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final SessionEntity entity) {
        if (entity.sessionId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.sessionId);
        }
      }
    };
    this.__updateAdapterOfSessionEntity = new EntityDeleteOrUpdateAdapter<SessionEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // UPDATE OR ABORT stops the statement on a constraint violation instead of replacing rows.
        // session_id appears both in SET and in WHERE, so the key is rewritten to its own value
        // and an update cannot move a row to a new key.
        return "UPDATE OR ABORT `session` SET `session_id` = ?,`receiver_id` = ?,`device_id` = ?,`has_received` = ?,`has_sent` = ?,`registartion_id` = ? WHERE `session_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final SessionEntity entity) {
        if (entity.sessionId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.sessionId);
        }
        if (entity.receiverId == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.receiverId);
        }
        statement.bindLong(3, entity.deviceId);
        final Integer _tmp = entity.hasReceived_msg_yet == null ? null : (entity.hasReceived_msg_yet ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        final Integer _tmp_1 = entity.hasSent_msg_yet == null ? null : (entity.hasSent_msg_yet ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_1);
        }
        if (entity.registrationId == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.registrationId);
        }
        // Position 7 is the WHERE key, bound from the same sessionId as position 1. A null
        // sessionId binds NULL here, and `session_id = NULL` is never true, so no row is updated.
        if (entity.sessionId == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.sessionId);
        }
      }
    };
  }

  @Override
  public long insert(final SessionEntity entity) {
    // performBlocking arguments mean: not read-only, run in a transaction. The returned value is
    // the new row's SQLite rowid.
    return DBUtil.performBlocking(db, false, true, (_connection) -> {
      return __insertAdapterOfSessionEntity.insertAndReturnId(_connection, entity);
    });
  }

  @Override
  public List<Long> insertAll(final List<SessionEntity> entities) {
    return DBUtil.performBlocking(db, false, true, (_connection) -> {
      // All entities are inserted inside a single transaction, so an exception partway rolls back
      // the rows already written. The ids come back in input order.
      return __insertAdapterOfSessionEntity.insertAndReturnIdsList(_connection, entities);
    });
  }

  @Override
  public int delete(final SessionEntity entity) {
    return DBUtil.performBlocking(db, false, true, (_connection) -> {
      // handle returns the number of rows the statement changed. The result is 0 when no row has
      // that session_id, and 1 when a row is deleted.
      int _total = 0;
      _total += __deleteAdapterOfSessionEntity.handle(_connection, entity);
      return _total;
    });
  }

  @Override
  public int update(final SessionEntity entity) {
    return DBUtil.performBlocking(db, false, true, (_connection) -> {
      int _total = 0;
      // The result is 0 when no row matches the entity's session_id; in that case nothing is
      // written.
      _total += __updateAdapterOfSessionEntity.handle(_connection, entity);
      return _total;
    });
  }

  @Override
  public SessionEntity getSessionInfo(final long sessionID) {
    // Same query as the String overload, but this one binds the id as an integer, while the String
    // overload binds text.
    final String _sql = "SELECT * FROM session where session_id=?";
    // Read-only and not in a transaction, unlike the write methods.
    return DBUtil.performBlocking(db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, sessionID);
        // Column positions are looked up once from the prepared statement before stepping.
        // getColumnIndexOrThrow throws if the table lacks a named column, so a schema mismatch
        // fails here rather than later producing wrong fields.
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "session_id");
        final int _columnIndexOfReceiverId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "receiver_id");
        final int _columnIndexOfDeviceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_id");
        final int _columnIndexOfHasReceivedMsgYet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "has_received");
        final int _columnIndexOfHasSentMsgYet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "has_sent");
        final int _columnIndexOfRegistrationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "registartion_id");
        final SessionEntity _result;
        // Only the first matching row is read. When no row matches, the method returns null, and
        // any further matches are ignored.
        if (_stmt.step()) {
          _result = new SessionEntity();
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _result.sessionId = null;
          } else {
            _result.sessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          if (_stmt.isNull(_columnIndexOfReceiverId)) {
            _result.receiverId = null;
          } else {
            _result.receiverId = _stmt.getText(_columnIndexOfReceiverId);
          }
          // device_id is read as a long and narrowed to int. A NULL stored here reads as 0,
          // because getLong returns 0 for NULL.
          _result.deviceId = (int) (_stmt.getLong(_columnIndexOfDeviceId));
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfHasReceivedMsgYet)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfHasReceivedMsgYet));
          }
          // Reverses the bind mapping: NULL stays null, 0 becomes false and any other value is
          // true, so a stored 2 also reads as true.
          _result.hasReceived_msg_yet = _tmp == null ? null : _tmp != 0;
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfHasSentMsgYet)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfHasSentMsgYet));
          }
          _result.hasSent_msg_yet = _tmp_1 == null ? null : _tmp_1 != 0;
          if (_stmt.isNull(_columnIndexOfRegistrationId)) {
            _result.registrationId = null;
          } else {
            _result.registrationId = _stmt.getText(_columnIndexOfRegistrationId);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public SessionEntity getSessionInfo(final String sessionID) {
    final String _sql = "SELECT * FROM session where session_id=?";
    return DBUtil.performBlocking(db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null id binds NULL; since `session_id=NULL` matches nothing, the call then returns
        // null.
        if (sessionID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sessionID);
        }
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "session_id");
        final int _columnIndexOfReceiverId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "receiver_id");
        final int _columnIndexOfDeviceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_id");
        final int _columnIndexOfHasReceivedMsgYet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "has_received");
        final int _columnIndexOfHasSentMsgYet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "has_sent");
        final int _columnIndexOfRegistrationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "registartion_id");
        final SessionEntity _result;
        if (_stmt.step()) {
          _result = new SessionEntity();
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _result.sessionId = null;
          } else {
            _result.sessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          if (_stmt.isNull(_columnIndexOfReceiverId)) {
            _result.receiverId = null;
          } else {
            _result.receiverId = _stmt.getText(_columnIndexOfReceiverId);
          }
          _result.deviceId = (int) (_stmt.getLong(_columnIndexOfDeviceId));
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfHasReceivedMsgYet)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfHasReceivedMsgYet));
          }
          _result.hasReceived_msg_yet = _tmp == null ? null : _tmp != 0;
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfHasSentMsgYet)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfHasSentMsgYet));
          }
          _result.hasSent_msg_yet = _tmp_1 == null ? null : _tmp_1 != 0;
          if (_stmt.isNull(_columnIndexOfRegistrationId)) {
            _result.registrationId = null;
          } else {
            _result.registrationId = _stmt.getText(_columnIndexOfRegistrationId);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public SessionEntity getSessionInfo(final String receiverId, final Integer deviceID) {
    // A row must match both the receiver and the device. If either argument is null, it binds
    // NULL, and no row can match.
    final String _sql = "SELECT * FROM session where receiver_id=? and device_id=?";
    return DBUtil.performBlocking(db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (receiverId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, receiverId);
        }
        _argIndex = 2;
        if (deviceID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, deviceID);
        }
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "session_id");
        final int _columnIndexOfReceiverId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "receiver_id");
        final int _columnIndexOfDeviceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_id");
        final int _columnIndexOfHasReceivedMsgYet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "has_received");
        final int _columnIndexOfHasSentMsgYet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "has_sent");
        final int _columnIndexOfRegistrationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "registartion_id");
        final SessionEntity _result;
        if (_stmt.step()) {
          _result = new SessionEntity();
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _result.sessionId = null;
          } else {
            _result.sessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          if (_stmt.isNull(_columnIndexOfReceiverId)) {
            _result.receiverId = null;
          } else {
            _result.receiverId = _stmt.getText(_columnIndexOfReceiverId);
          }
          _result.deviceId = (int) (_stmt.getLong(_columnIndexOfDeviceId));
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfHasReceivedMsgYet)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfHasReceivedMsgYet));
          }
          _result.hasReceived_msg_yet = _tmp == null ? null : _tmp != 0;
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfHasSentMsgYet)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfHasSentMsgYet));
          }
          _result.hasSent_msg_yet = _tmp_1 == null ? null : _tmp_1 != 0;
          if (_stmt.isNull(_columnIndexOfRegistrationId)) {
            _result.registrationId = null;
          } else {
            _result.registrationId = _stmt.getText(_columnIndexOfRegistrationId);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<Integer> getDeviceListOfReceiver(final String userName) {
    final String _sql = "SELECT device_id from session where receiver_id=?";
    return DBUtil.performBlocking(db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (userName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userName);
        }
        final List<Integer> _result = new ArrayList<Integer>();
        // Collects every matching row, in the order SQLite returns them. The result is an empty
        // list, never null, when the receiver has no rows.
        while (_stmt.step()) {
          final Integer _item;
          // Index 0 is used directly because the query selects only device_id. A NULL device_id
          // adds a null element instead of 0.
          if (_stmt.isNull(0)) {
            _item = null;
          } else {
            _item = (int) (_stmt.getLong(0));
          }
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void setFirstMessageSentFlag(final String sessionID) {
    // Sets has_sent to 1 and reports no row count, so an unknown or null session id changes
    // nothing without any error.
    final String _sql = "UPDATE session set has_sent=1 where session_id=?";
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (sessionID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sessionID);
        }
        // A single step runs the whole UPDATE. The lambda returns null only because
        // performBlocking needs a result value.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void setSendSessionReset(final String sessionID) {
    // Clears has_sent to 0 for one session; it is the counterpart of setFirstMessageSentFlag.
    final String _sql = "UPDATE session set has_sent=0 where session_id=?";
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (sessionID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sessionID);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void setReceivedSessionReset(final String sessionID) {
    // Clears has_received to 0, leaving has_sent untouched.
    final String _sql = "UPDATE session set has_received=0 where session_id=?";
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (sessionID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sessionID);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void setReceivedSession(final String sessionID) {
    // Sets has_received to 1; like the other flag setters, it is silent when no row matches.
    final String _sql = "UPDATE session set has_received=1 where session_id=?";
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (sessionID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sessionID);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteSessionById(final String sessionID) {
    // Removes the row by id without building an entity, and unlike delete it returns no count of
    // removed rows.
    final String _sql = "DELETE FROM session where session_id=?";
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (sessionID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sessionID);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void updateUsername(final String username_new, final String username_old) {
    // Every row whose receiver_id equals the old name is renamed in one statement, across all of
    // that receiver's devices. A null old name matches no row.
    final String _sql = "UPDATE session SET receiver_id = ? WHERE receiver_id = ?";
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (username_new == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, username_new);
        }
        _argIndex = 2;
        if (username_old == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, username_old);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteDeviceInfoExceptList(final String receiverID,
      final ArrayList<Integer> deviceList) {
    // The SQL text is built before entering the connection block because the number of
    // placeholders depends on the list size.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE from session where receiver_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND device_id NOT IN (");
    // Example: deviceList [3, 7] gives "... NOT IN (?,?) " with receiverID at position 1, 3 at
    // position 2 and 7 at position 3. A null list still gets one placeholder, which is bound to
    // NULL below.
    final int _inputSize = deviceList == null ? 1 : deviceList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (receiverID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, receiverID);
        }
        // List values start at position 2 because position 1 holds receiverID.
        _argIndex = 2;
        if (deviceList == null) {
          // With a NULL in the NOT IN list, the condition is never true, so this call deletes
          // nothing.
          _stmt.bindNull(_argIndex);
        } else {
          // The loop binds one value per element. The list must therefore keep the size it had
          // when the placeholders were built, or the bind positions will not line up with the SQL.
          for (Integer _item : deviceList) {
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        // One step executes the whole DELETE; the method reports no count of removed rows.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list because no type converters are needed: the Boolean flags are turned
    // into 1, 0 or NULL directly inside the bind and read code.
    return Collections.emptyList();
  }
}
