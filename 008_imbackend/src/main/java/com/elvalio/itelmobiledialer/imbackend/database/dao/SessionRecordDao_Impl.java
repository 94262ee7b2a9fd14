/*
 * Implements SessionRecordDao with SQL run against the session_record table of the given
 * RoomDatabase. The constructor builds three statement adapters, for insert, key-based delete and
 * key-based update, and the entity methods reuse them. Each query method instead prepares its own
 * statement, binds its arguments by position, steps it and closes it in a finally block. Every
 * call goes through DBUtil.performBlocking and so blocks the calling thread until the work
 * finishes. Reads run read-only without a transaction; writes run inside one.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.elvalio.itelmobiledialer.imbackend.database.entities.SessionRecordEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SessionRecordDao_Impl implements SessionRecordDao {
  // Source of the connection each call borrows; it and the three adapters are all set once in the
  // constructor and never reassigned.
  private final RoomDatabase __db;

  // Used by insert and insertAll; with INSERT OR REPLACE, a row that collides with an existing
  // unique key replaces that row instead of failing.
  private final EntityInsertAdapter<SessionRecordEntity> __insertAdapterOfSessionRecordEntity;

  private final EntityDeleteOrUpdateAdapter<SessionRecordEntity> __deleteAdapterOfSessionRecordEntity;

  private final EntityDeleteOrUpdateAdapter<SessionRecordEntity> __updateAdapterOfSessionRecordEntity;

  public SessionRecordDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSessionRecordEntity = new EntityInsertAdapter<SessionRecordEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `session_record` (`receiver_id`,`receiver_device_id`,`record`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final SessionRecordEntity entity) {
        // Null fields are bound as SQL NULL rather than skipped, so the three placeholders always
        // line up with the three columns.
        if (entity.receiverId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.receiverId);
        }
        if (entity.receiverDeviceId == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.receiverDeviceId);
        }
        if (entity.record == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.record);
        }
      }
    };
    // Used by delete, which matches only on receiver ID and device number; the record text of the
    // passed entity plays no part.
    this.__deleteAdapterOfSessionRecordEntity = new EntityDeleteOrUpdateAdapter<SessionRecordEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `session_record` WHERE `receiver_id` = ? AND `receiver_device_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final SessionRecordEntity entity) {
        if (entity.receiverId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.receiverId);
        }
        if (entity.receiverDeviceId == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.receiverDeviceId);
        }
      }
    };
    // Used by update. The entity's own receiver ID and device number fill both the SET list and
    // the WHERE clause, so it only rewrites the record of a row that already has that pair. OR
    // ABORT makes a constraint violation fail the statement.
    this.__updateAdapterOfSessionRecordEntity = new EntityDeleteOrUpdateAdapter<SessionRecordEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `session_record` SET `receiver_id` = ?,`receiver_device_id` = ?,`record` = ? WHERE `receiver_id` = ? AND `receiver_device_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final SessionRecordEntity entity) {
        if (entity.receiverId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.receiverId);
        }
        if (entity.receiverDeviceId == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.receiverDeviceId);
        }
        if (entity.record == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.record);
        }
        // Placeholders 4 and 5 repeat the values bound to 1 and 2 so that they locate the row
        // being updated.
        if (entity.receiverId == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.receiverId);
        }
        if (entity.receiverDeviceId == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.receiverDeviceId);
        }
      }
    };
  }

  @Override
  public long insert(final SessionRecordEntity data) {
    // Runs on a writable connection inside a transaction and returns the row ID that SQLite
    // reports for the insert.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfSessionRecordEntity.insertAndReturnId(_connection, data);
    });
  }

  @Override
  public List<Long> insertAll(final List<SessionRecordEntity> data) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfSessionRecordEntity.insertAndReturnIdsList(_connection, data);
    });
  }

  @Override
  public int delete(final SessionRecordEntity data) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _result = 0;
      // Returns the number of rows affected, which is 0 when no stored row has the entity's key.
      _result += __deleteAdapterOfSessionRecordEntity.handle(_connection, data);
      return _result;
    });
  }

  @Override
  public int update(final SessionRecordEntity data) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _result = 0;
      _result += __updateAdapterOfSessionRecordEntity.handle(_connection, data);
      return _result;
    });
  }

  @Override
  public String getSessionRecord(final String userId, final int deviceId) {
    final String _sql = "SELECT record from session_record where receiver_id=? and receiver_device_id = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null ID binds NULL, and receiver_id = NULL is never true in SQL, so the lookup then
        // finds no row.
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, deviceId);
        final String _result;
        // Reads only the first matching row; the result is null both when no row matches and when
        // that row's record column is NULL.
        if (_stmt.step()) {
          final String _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(0);
          }
          _result = _tmp;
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
  public List<Integer> getDeviceListOfReceiver(final String receiverId) {
    final String _sql = "SELECT receiver_device_id from session_record where receiver_id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (receiverId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, receiverId);
        }
        // Starts empty and stays empty when the receiver has no rows; a NULL device column becomes
        // a null element, and each value is narrowed from long to int.
        final List<Integer> _result = new ArrayList<Integer>();
        while (_stmt.step()) {
          final Integer _item;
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
  public Boolean containsSession(final String receiverId, final int receiverDeviceId) {
    // EXISTS always yields exactly one row holding 0 or 1, so the result comes out as TRUE or
    // FALSE; the null branches only cover a general column read.
    final String _sql = "SELECT EXISTS (SELECT 1 from session_record where receiver_id =? and receiver_device_id=?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (receiverId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, receiverId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, receiverDeviceId);
        final Boolean _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp == null ? null : _tmp != 0;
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
  public void deleteSession(final String receiverId, final int receiverDeviceId) {
    final String _sql = "DELETE from session_record where receiver_id=? and receiver_device_id=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (receiverId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, receiverId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, receiverDeviceId);
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void deleteSession(final String receiverId) {
    // Removes every device row of the receiver in one statement; an unknown receiver is a no-op.
    final String _sql = "DELETE from session_record where receiver_id=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (receiverId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, receiverId);
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void updateUsername(final String newNumber, final String oldNumber) {
    // Arguments are bound in declaration order: newNumber fills the SET value and oldNumber fills
    // the WHERE value.
    final String _sql = "UPDATE session_record SET receiver_id = ? WHERE receiver_id = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (newNumber == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, newNumber);
        }
        _argIndex = 2;
        if (oldNumber == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, oldNumber);
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void deleteDeviceInfoExceptList(final String username,
      final ArrayList<Integer> activeDevices) {
    // The SQL is built per call because the NOT IN list needs one placeholder per active device.
    // For example, three devices give NOT IN (?,?,?), with the devices bound to positions 2, 3 and
    // 4.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE from session_record where receiver_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND receiver_device_id NOT IN (");
    // A null list still gets one placeholder, which is bound to NULL below; NOT IN (NULL) is never
    // true, so nothing is deleted. An empty list gives NOT IN (), which SQLite treats as true, so
    // all of the user's rows are deleted.
    final int _inputSize = activeDevices == null ? 1 : activeDevices.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" ");
    final String _sql = _stringBuilder.toString();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (username == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, username);
        }
        _argIndex = 2;
        if (activeDevices == null) {
          _stmt.bindNull(_argIndex);
        } else {
          // The position advances for every element, null ones included; a null element binds
          // NULL, which makes NOT IN never true for any row, so nothing is deleted.
          for (Integer _item : activeDevices) {
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Reports that no type converters are required, since every column maps directly to String or
  // Integer.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
