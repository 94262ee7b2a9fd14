/*
 * Stores the local user's key-value pairs in the local_user_data table, with the text key as
 * primary key. The constructor builds the insert, delete and update adapters that the write
 * methods hand to a blocking Room connection. Two readers use the same SELECT and differ only in
 * how they read the value column: getStringValue returns it as text, and getIntValue has SQLite
 * convert it to an integer. Both readers return null for a missing key and also for a stored NULL.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.elvalio.itelmobiledialer.imbackend.database.entities.LocalUserData;

import java.util.Collections;
import java.util.List;

/**
 * Writes run in a transaction and reads run read-only without one. Every statement prepared here
 * is closed in a finally block, even if stepping it throws.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalUserDataDao_Impl implements LocalUserDataDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<LocalUserData> __insertAdapterOfLocalUserData;

  private final EntityDeleteOrUpdateAdapter<LocalUserData> __deleteAdapterOfLocalUserData;

  private final EntityDeleteOrUpdateAdapter<LocalUserData> __updateAdapterOfLocalUserData;

  public LocalUserDataDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfLocalUserData = new EntityInsertAdapter<LocalUserData>() {
      @Override
      @NonNull
      protected String createQuery() {
        // key is the primary key, so writing an existing key replaces its row; insert therefore
        // works as "set value", and only the latest value is kept.
        return "INSERT OR REPLACE INTO `local_user_data` (`key`,`value`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final LocalUserData entity) {
        // key is @NonNull on the entity, but the binding still binds NULL for a null key rather
        // than throwing here.
        if (entity.key == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.key);
        }
        if (entity.value == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.value);
        }
      }
    };
    this.__deleteAdapterOfLocalUserData = new EntityDeleteOrUpdateAdapter<LocalUserData>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Deletion matches on key alone; the entity's value is not bound and is not compared.
        return "DELETE FROM `local_user_data` WHERE `key` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final LocalUserData entity) {
        if (entity.key == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.key);
        }
      }
    };
    this.__updateAdapterOfLocalUserData = new EntityDeleteOrUpdateAdapter<LocalUserData>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `local_user_data` SET `key` = ?,`value` = ? WHERE `key` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final LocalUserData entity) {
        if (entity.key == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.key);
        }
        if (entity.value == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.value);
        }
        // Placeholder 3 repeats the key used at placeholder 1, so update only changes value, and a
        // missing key affects 0 rows.
        if (entity.key == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.key);
        }
      }
    };
  }

  @Override
  public long insert(final LocalUserData entity) {
    // The pair is written in a transaction and the SQLite row id of the written row is returned.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfLocalUserData.insertAndReturnId(_connection, entity);
    });
  }

  @Override
  public List<Long> insertAll(final List<LocalUserData> entities) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfLocalUserData.insertAndReturnIdsList(_connection, entities);
    });
  }

  @Override
  public int delete(final LocalUserData entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _resultCount = 0;
      // The count is 0 when the key was not stored.
      _resultCount += __deleteAdapterOfLocalUserData.handle(_connection, entity);
      return _resultCount;
    });
  }

  @Override
  public int update(final LocalUserData entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _resultCount = 0;
      _resultCount += __updateAdapterOfLocalUserData.handle(_connection, entity);
      return _resultCount;
    });
  }

  @Override
  public Integer getIntValue(final String key) {
    // This is the same query getStringValue runs; only the way the column is read differs.
    final String _sql = "Select value FROM local_user_data where `key`=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, key);
        final Integer _result;
        // No matching row gives null, just as a stored NULL does.
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            // getLong makes SQLite convert the stored text to an integer, so "42" reads as 42,
            // while text that does not begin with a number reads as 0, not null. The cast to int
            // keeps only the low 32 bits, so values outside the int range wrap.
            _result = (int) (_stmt.getLong(0));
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
  public String getStringValue(final String key) {
    final String _sql = "Select value FROM local_user_data where `key`=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, key);
        final String _result;
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            // The text is returned exactly as stored, with no parsing.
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

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
