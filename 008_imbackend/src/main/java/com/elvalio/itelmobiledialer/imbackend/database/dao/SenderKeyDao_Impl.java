/*
 * Stores and reads sender key records in the sender_key table through Room. Each row is identified
 * by a distribution id, a sender id and a device id, and carries a text record. The constructor
 * builds three statement adapters whose bind methods copy entity fields into positional
 * parameters, binding SQL NULL for null fields. insert, insertAll, delete and update pass an
 * entity to one of these adapters, while the query methods prepare their own statements. Every
 * method runs synchronously on the calling thread through DBUtil.performBlocking: all writes run
 * in a transaction, and the single lookup runs read-only.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.elvalio.itelmobiledialer.imbackend.database.entities.SenderKey;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SenderKeyDao_Impl implements SenderKeyDao {
  // Every method borrows a connection from this database through DBUtil.performBlocking.
  private final RoomDatabase __db;

  // Because the insert uses INSERT OR REPLACE, a row whose unique key clashes with the new one is
  // replaced instead of making the insert fail.
  private final EntityInsertAdapter<SenderKey> __insertAdapterOfSenderKey;

  // Matches rows on all three id columns; record is not bound because it is not part of the WHERE
  // clause.
  private final EntityDeleteOrUpdateAdapter<SenderKey> __deleteAdapterOfSenderKey;

  private final EntityDeleteOrUpdateAdapter<SenderKey> __updateAdapterOfSenderKey;

  public SenderKeyDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSenderKey = new EntityInsertAdapter<SenderKey>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order here must match bind indices 1 to 4 below.
        return "INSERT OR REPLACE INTO `sender_key` (`distribution_id`,`sender_id`,`device_id`,`record`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final SenderKey entity) {
        if (entity.distributionId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.distributionId);
        }
        if (entity.senderId == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.senderId);
        }
        if (entity.deviceId == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.deviceId);
        }
        if (entity.record == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.record);
        }
      }
    };
    this.__deleteAdapterOfSenderKey = new EntityDeleteOrUpdateAdapter<SenderKey>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `sender_key` WHERE `distribution_id` = ? AND `sender_id` = ? AND `device_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final SenderKey entity) {
        if (entity.distributionId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.distributionId);
        }
        if (entity.senderId == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.senderId);
        }
        if (entity.deviceId == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.deviceId);
        }
      }
    };
    this.__updateAdapterOfSenderKey = new EntityDeleteOrUpdateAdapter<SenderKey>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Placeholders 1 to 4 take the new values and 5 to 7 take the ids for WHERE; OR ABORT
        // rolls back this statement and raises an error if the new values break a constraint.
        return "UPDATE OR ABORT `sender_key` SET `distribution_id` = ?,`sender_id` = ?,`device_id` = ?,`record` = ? WHERE `distribution_id` = ? AND `sender_id` = ? AND `device_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final SenderKey entity) {
        if (entity.distributionId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.distributionId);
        }
        if (entity.senderId == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.senderId);
        }
        if (entity.deviceId == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.deviceId);
        }
        if (entity.record == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.record);
        }
        // Positions 5 to 7 repeat the same ids as 1 to 3, so the matched row keeps its key and
        // only record effectively changes; changing an id needs a separate statement such as
        // updateUsername.
        if (entity.distributionId == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.distributionId);
        }
        if (entity.senderId == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.senderId);
        }
        if (entity.deviceId == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.deviceId);
        }
      }
    };
  }

  @Override
  public long insert(final SenderKey entity) {
    // Returns the SQLite row id of the inserted row.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfSenderKey.insertAndReturnId(_connection, entity);
    });
  }

  @Override
  public List<Long> insertAll(final List<SenderKey> entities) {
    // All entities are inserted in one transaction, so a failure partway rolls back the earlier
    // inserts; the result holds one id per entity in input order.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfSenderKey.insertAndReturnIdsList(_connection, entities);
    });
  }

  @Override
  public int delete(final SenderKey entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Number of rows removed, which is 0 when no row matches the entity's three ids.
      int _result = 0;
      _result += __deleteAdapterOfSenderKey.handle(_connection, entity);
      return _result;
    });
  }

  @Override
  public int update(final SenderKey entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _result = 0;
      // Number of rows changed, which is 0 when no row matches the entity's ids.
      _result += __updateAdapterOfSenderKey.handle(_connection, entity);
      return _result;
    });
  }

  @Override
  public String getSenderKey(final String distributionId, final String senderId,
      final int deviceId) {
    // The placeholder order is sender_id, device_id, distribution_id, not the parameter order; the
    // bindings below follow the SQL order.
    final String _sql = "SELECT record from sender_key where sender_id=? and device_id=? and distribution_id=?";
    // The lookup is read-only (true) and runs outside a transaction (false).
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (senderId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, senderId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, deviceId);
        _argIndex = 3;
        if (distributionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, distributionId);
        }
        final String _result;
        // Only the first row is read, and null comes back both when no row matches and when record
        // is NULL, so callers cannot tell these two cases apart.
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // The finally block closes the statement even when binding or stepping throws.
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteFromTable(final String distributionId, final String senderId,
      final int deviceId) {
    // Uses the same placeholder order as getSenderKey: sender_id, device_id, distribution_id.
    final String _sql = "DELETE from sender_key where sender_id=? and device_id=? and distribution_id=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (senderId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, senderId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, deviceId);
        _argIndex = 3;
        if (distributionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, distributionId);
        }
        // One step runs the delete, which removes every row matching all three values.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void updateUsername(final String newNumber, final String oldNumber) {
    // Renames the sender on every row; if oldNumber is null, sender_id = NULL matches nothing and
    // no row changes.
    final String _sql = "UPDATE sender_key SET sender_id = ? WHERE sender_id = ?";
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
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAll() {
    // Empties the whole table inside a transaction.
    final String _sql = "DELETE from sender_key";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns an empty list because none of this DAO's columns needs a type converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
