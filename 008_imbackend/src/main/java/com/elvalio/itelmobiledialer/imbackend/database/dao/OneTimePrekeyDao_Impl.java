/*
 * Implements OneTimePrekeyDao over the one_time_prekey table by binding entity fields to prepared
 * SQL. The constructor builds three reusable statement adapters for insert, delete and update, and
 * each inherited write method hands its entity to one of them. Every method runs its work through
 * DBUtil.performBlocking on the caller's thread; reads pass read-only without a transaction,
 * writes pass writable inside a transaction. Query methods prepare a statement, bind the id, step
 * once and close the statement in a finally block.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.elvalio.itelmobiledialer.imbackend.database.entities.OneTimePreKey;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OneTimePrekeyDao_Impl implements OneTimePrekeyDao {
  // Database whose connections every method borrows through DBUtil.performBlocking.
  private final RoomDatabase __db;

  private final EntityInsertAdapter<OneTimePreKey> __insertAdapterOfOneTimePreKey;

  private final EntityDeleteOrUpdateAdapter<OneTimePreKey> __deleteAdapterOfOneTimePreKey;

  private final EntityDeleteOrUpdateAdapter<OneTimePreKey> __updateAdapterOfOneTimePreKey;

  // Adapters are built once here and reused for every call.
  public OneTimePrekeyDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfOneTimePreKey = new EntityInsertAdapter<OneTimePreKey>() {
      @Override
      @NonNull
      protected String createQuery() {
        // REPLACE makes a repeated pre_key_id overwrite the stored row instead of failing.
        return "INSERT OR REPLACE INTO `one_time_prekey` (`pre_key_id`,`record`,`publicKey`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final OneTimePreKey entity) {
        // Parameter positions 1 to 3 follow the column order in the INSERT text; null strings must
        // go through bindNull.
        statement.bindLong(1, entity.preKeyID);
        if (entity.record == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.record);
        }
        if (entity.publicKey == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.publicKey);
        }
      }
    };
    this.__deleteAdapterOfOneTimePreKey = new EntityDeleteOrUpdateAdapter<OneTimePreKey>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Rows are identified only by pre_key_id, so the other fields of the entity are ignored on
        // delete.
        return "DELETE FROM `one_time_prekey` WHERE `pre_key_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final OneTimePreKey entity) {
        statement.bindLong(1, entity.preKeyID);
      }
    };
    this.__updateAdapterOfOneTimePreKey = new EntityDeleteOrUpdateAdapter<OneTimePreKey>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The key is written back to itself and also used in WHERE, so update cannot change
        // pre_key_id; ABORT makes a constraint violation throw.
        return "UPDATE OR ABORT `one_time_prekey` SET `pre_key_id` = ?,`record` = ?,`publicKey` = ? WHERE `pre_key_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final OneTimePreKey entity) {
        statement.bindLong(1, entity.preKeyID);
        if (entity.record == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.record);
        }
        if (entity.publicKey == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.publicKey);
        }
        // Position 4 is the WHERE key; an entity whose id is not stored updates 0 rows.
        statement.bindLong(4, entity.preKeyID);
      }
    };
  }

  @Override
  public long insert(final OneTimePreKey entity) {
    // Writable and transactional; returns the row id of the inserted or replacing row.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfOneTimePreKey.insertAndReturnId(_connection, entity);
    });
  }

  @Override
  public List<Long> insertAll(final List<OneTimePreKey> entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Ids come back in the same order as the input list.
      return __insertAdapterOfOneTimePreKey.insertAndReturnIdsList(_connection, entity);
    });
  }

  @Override
  public int delete(final OneTimePreKey entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      var _result = 0;
      // handle returns the number of rows removed, 0 when the id is absent.
      _result += __deleteAdapterOfOneTimePreKey.handle(_connection, entity);
      return _result;
    });
  }

  @Override
  public int update(final OneTimePreKey entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      var _result = 0;
      _result += __updateAdapterOfOneTimePreKey.handle(_connection, entity);
      return _result;
    });
  }

  @Override
  public String getOneTimePrekeyRecord(final int id) {
    final var _sql = "SELECT record from one_time_prekey where pre_key_id=?";
    // Read-only with no transaction, since the query only selects.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final var _stmt = _connection.prepare(_sql);
      try {
        var _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        final String _result;
        // No matching row and a stored NULL record both give null, so callers cannot tell them
        // apart.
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
        _stmt.close();
      }
    });
  }

  @Override
  public Boolean containsOneTimePreKey(final int id) {
    final var _sql = "SELECT EXISTS (SELECT 1 from one_time_prekey where pre_key_id=?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final var _stmt = _connection.prepare(_sql);
      try {
        var _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        final Boolean _result;
        // EXISTS always produces one row, so in practice this branch runs and the null branches
        // are fallbacks.
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          // Maps SQLite's 0 or 1 to Boolean, for example id 7 present gives 1 and so true.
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
  public void deletePreKey(final int id) {
    final var _sql = "DELETE from one_time_prekey where pre_key_id=?";
    // The lambda returns null because performBlocking requires a result even for a void delete; an
    // unknown id deletes nothing and does not fail.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final var _stmt = _connection.prepare(_sql);
      try {
        var _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column binds as long or text, so no type converters are needed.
    return Collections.emptyList();
  }
}
