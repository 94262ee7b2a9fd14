/*
 * Stores and reads signed prekey rows in the `signed_prekey` table of a Room database,
 * implementing `SignedPreKeyDao`. The constructor builds three adapters over the shared
 * `RoomDatabase`, one each for insert, delete and update. Each adapter pairs a SQL string with a
 * bind step that maps the entity's id, record and public key fields to the numbered placeholders.
 * Every method runs its work through `DBUtil.performBlocking` on the calling thread, passing
 * whether it only reads and whether it needs a transaction. Read queries prepare a statement, step
 * through the rows and close the statement in a finally block, even when a step throws.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.elvalio.itelmobiledialer.imbackend.database.entities.SignedPreKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SignedPreKeyDao_Impl implements SignedPreKeyDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<SignedPreKey> __insertAdapterOfSignedPreKey;

  private final EntityDeleteOrUpdateAdapter<SignedPreKey> __deleteAdapterOfSignedPreKey;

  private final EntityDeleteOrUpdateAdapter<SignedPreKey> __updateAdapterOfSignedPreKey;

  public SignedPreKeyDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means inserting a key whose signed_prekey_id already exists replaces the
    // old row instead of failing, so insert and insertAll also act as an upsert.
    this.__insertAdapterOfSignedPreKey = new EntityInsertAdapter<SignedPreKey>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `signed_prekey` (`signed_prekey_id`,`record`,`signed_prekey_public_key`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final SignedPreKey entity) {
        // Each nullable field is bound as SQL NULL rather than unboxed, because passing a null
        // wrapper to bindLong would throw a NullPointerException.
        if (entity.signedPreKeyId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.signedPreKeyId);
        }
        if (entity.record == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.record);
        }
        if (entity.signed_preKey_public_key == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.signed_preKey_public_key);
        }
      }
    };
    // Rows are matched on signed_prekey_id alone, so the record and public key values of the
    // passed entity play no part in a delete.
    this.__deleteAdapterOfSignedPreKey = new EntityDeleteOrUpdateAdapter<SignedPreKey>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `signed_prekey` WHERE `signed_prekey_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final SignedPreKey entity) {
        if (entity.signedPreKeyId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.signedPreKeyId);
        }
      }
    };
    this.__updateAdapterOfSignedPreKey = new EntityDeleteOrUpdateAdapter<SignedPreKey>() {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR ABORT, a constraint conflict stops this statement with an exception and undoes
        // its changes, rather than replacing or skipping rows.
        return "UPDATE OR ABORT `signed_prekey` SET `signed_prekey_id` = ?,`record` = ?,`signed_prekey_public_key` = ? WHERE `signed_prekey_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final SignedPreKey entity) {
        if (entity.signedPreKeyId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.signedPreKeyId);
        }
        if (entity.record == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.record);
        }
        if (entity.signed_preKey_public_key == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.signed_preKey_public_key);
        }
        // Placeholder 4 is the WHERE key and is bound from the same id as placeholder 1, so an
        // update can change the record and public key but never moves a row to a different id.
        if (entity.signedPreKeyId == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.signedPreKeyId);
        }
      }
    };
  }

  @Override
  public long insert(final SignedPreKey entity) {
    // The flags mean not read-only and run in a transaction; insertAndReturnId yields the SQLite
    // row id of the written row.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfSignedPreKey.insertAndReturnId(_connection, entity);
    });
  }

  @Override
  public List<Long> insertAll(final List<SignedPreKey> entities) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // All entities are written inside one transaction, and the returned list holds one row id
      // per entity in input order.
      return __insertAdapterOfSignedPreKey.insertAndReturnIdsList(_connection, entities);
    });
  }

  @Override
  public int delete(final SignedPreKey entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _resultCount = 0;
      // handle returns the number of rows changed, which is 0 when no row has the entity's id.
      _resultCount += __deleteAdapterOfSignedPreKey.handle(_connection, entity);
      return _resultCount;
    });
  }

  @Override
  public int update(final SignedPreKey entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _resultCount = 0;
      _resultCount += __updateAdapterOfSignedPreKey.handle(_connection, entity);
      return _resultCount;
    });
  }

  @Override
  public Integer getLastSignedPreKeyId() {
    // MAX over an empty table still yields one row whose value is NULL, so the method returns null
    // rather than 0 when no keys are stored; with ids 3 and 7 it returns 7.
    final String _sql = "SELECT MAX(signed_prekey_id) from signed_prekey";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            // The (int) cast keeps only the low 32 bits of the stored long.
            _tmp = (int) (_stmt.getLong(0));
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
  public String getSignedPreKeyRecord(final int id) {
    // Returns null both when no row has this id and when the row's record is NULL, so a caller
    // cannot tell those two cases apart.
    final String _sql = "SELECT record from signed_prekey where signed_prekey_id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        final String _result;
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
  public List<String> getAllSignedPreKeyRecords() {
    final String _sql = "SELECT record from signed_prekey";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // One entry is added per row in the order SQLite returns them, nulls included; an empty
        // table gives an empty list, not null.
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item;
          if (_stmt.isNull(0)) {
            _item = null;
          } else {
            _item = _stmt.getText(0);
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
  public Boolean containsSignedPreKey(final int id) {
    // EXISTS always yields exactly one row holding 0 or 1, so this method returns true or false in
    // practice.
    final String _sql = "SELECT EXISTS (SELECT 1 from signed_prekey where signed_prekey_id=?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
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
  public void deleteFromTable(final int id) {
    final String _sql = "DELETE from signed_prekey where signed_prekey_id=?";
    // Unlike delete(entity), this reports nothing back, so a caller cannot learn whether any row
    // matched; a single step runs the statement once.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return null;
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
