/*
 * Maps the user_device table to UserDevice objects. Each write runs in its own transaction, which
 * rolls back if the statement throws. Each read binds its arguments, runs a pooled query and reads
 * the cursor columns into fields, then closes the cursor and releases the query in finally. The
 * adapters and the shared delete statement are built once in the constructor and reused by every
 * call on this instance. E2EIdentityKeyStore.saveIdentity reads a row through
 * getDeviceInfoFromDeviceId and writes it back through insert, by way of UserDeviceRepo.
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

import com.elvalio.itelmobiledialer.websocket.database.entities.UserDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for user_device, keyed by (user_id, user_device_id).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDeviceDao_Impl implements UserDeviceDao {
  // Every write method here begins and ends its transaction on this database.
  private final RoomDatabase __db;

  // Used by insert and insertAll.
  private final EntityInsertionAdapter<UserDevice> __insertionAdapterOfUserDevice;

  // Used by delete; it matches only the two key columns of the passed entity.
  private final EntityDeletionOrUpdateAdapter<UserDevice> __deletionAdapterOfUserDevice;

  // Used by update; it rewrites all four columns of the row holding the entity's key.
  private final EntityDeletionOrUpdateAdapter<UserDevice> __updateAdapterOfUserDevice;

  // Pooled statement for deleteDeviceInfo; each acquire must be paired with a release so later
  // calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceInfo;

  public UserDeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserDevice = new EntityInsertionAdapter<UserDevice>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes insert overwrite on a key clash. saveIdentity relies on this when it
        // hands back a row it read with a new identity key: the old row on the same user_id and
        // user_device_id is replaced rather than the insert failing.
        return "INSERT OR REPLACE INTO `user_device` (`user_id`,`user_device_id`,`user_identity_public_key`,`device_name`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserDevice value) {
        // Null fields are bound as SQL NULL. userDeviceID is a primitive, so it is always bound as
        // a number. The order follows the four placeholders, with device_name taking
        // deviceDescription.
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        stmt.bindLong(2, value.userDeviceID);
        if (value.userIdentityPublicKey == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userIdentityPublicKey);
        }
        if (value.deviceDescription == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.deviceDescription);
        }
      }
    };
    this.__deletionAdapterOfUserDevice = new EntityDeletionOrUpdateAdapter<UserDevice>(__db) {
      @Override
      public String createQuery() {
        // The identity key and device name fields of the passed entity play no part in choosing
        // the row.
        return "DELETE FROM `user_device` WHERE `user_id` = ? AND `user_device_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserDevice value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        stmt.bindLong(2, value.userDeviceID);
      }
    };
    this.__updateAdapterOfUserDevice = new EntityDeletionOrUpdateAdapter<UserDevice>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 5 and 6 repeat the entity's own key, so SET writes the same key back and
        // cannot move a row. For example, userId "a" with device 3 updates only row (a, 3), and no
        // row if it is absent. OR ABORT fails the statement on a constraint clash.
        return "UPDATE OR ABORT `user_device` SET `user_id` = ?,`user_device_id` = ?,`user_identity_public_key` = ?,`device_name` = ? WHERE `user_id` = ? AND `user_device_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserDevice value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        stmt.bindLong(2, value.userDeviceID);
        if (value.userIdentityPublicKey == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userIdentityPublicKey);
        }
        if (value.deviceDescription == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.deviceDescription);
        }
        // This binds the WHERE clause. A null userId matches no row, since user_id = NULL is never
        // true in SQL.
        if (value.userId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.userId);
        }
        stmt.bindLong(6, value.userDeviceID);
      }
    };
    // Holds only the device-id placeholder.
    this.__preparedStmtOfDeleteDeviceInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from user_device where user_device_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final UserDevice e) {
    // Throws if called from inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row. If the statement throws,
      // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
      final long _result = __insertionAdapterOfUserDevice.insertAndReturnId(e);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<UserDevice> elements) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements go in one transaction, so a failure on any one of them rolls back those
      // before it. Ids come back in list order.
      final List<Long> _result = __insertionAdapterOfUserDevice.insertAndReturnIdsList(elements);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final UserDevice e) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the affected row count: 0 when no row has that key.
      _total +=__deletionAdapterOfUserDevice.handle(e);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final UserDevice e) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the number of updated rows, 0 when the keyed row does not exist; unlike insert,
      // this never creates a row.
      _total +=__updateAdapterOfUserDevice.handle(e);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDeviceInfo(final int discardedDeviceId) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction starts.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceInfo.acquire();
    _stmt.bindLong(1, discardedDeviceId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally even when the delete throws, so the next call can acquire the
      // statement again.
      __preparedStmtOfDeleteDeviceInfo.release(_stmt);
    }
  }

  @Override
  public String getIdentityKey(final String userId, final int deviceId) {
    final String _sql = "SELECT user_identity_public_key FROM user_device where user_id=? and user_device_id =? ";
    // Pooled query with two arguments. The release in finally returns it to the pool, so it must
    // not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    _statement.bindLong(2, deviceId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // The result is null both when no row matches and when the row holds a NULL key.
      // E2EIdentityKeyStore.getIdentity treats either case as a device with no known identity.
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
  public int getUserDeviceIdByIdk(final String idk) {
    final String _sql = "SELECT user_device_id from user_device where user_identity_public_key=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (idk == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, idk);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The query has no ORDER BY, so if several rows share this identity key, the id comes from
      // whichever row SQLite returns first.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserDevice> getDeviceInfo(final String userId) {
    final String _sql = "SELECT * from user_device where user_id=? Order by user_device_id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is missing from the result.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUserDeviceID = CursorUtil.getColumnIndexOrThrow(_cursor, "user_device_id");
      final int _cursorIndexOfUserIdentityPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "user_identity_public_key");
      final int _cursorIndexOfDeviceDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
      // The list is sized from the row count, and an unknown user yields an empty list, not null.
      // Rows arrive highest device id first: stored ids 1, 5 and 3 come back as 5, 3, 1.
      final List<UserDevice> _result = new ArrayList<UserDevice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserDevice _item;
        _item = new UserDevice();
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        // There is no null check here because every write binds this column from a primitive.
        _item.userDeviceID = _cursor.getLong(_cursorIndexOfUserDeviceID);
        if (_cursor.isNull(_cursorIndexOfUserIdentityPublicKey)) {
          _item.userIdentityPublicKey = null;
        } else {
          _item.userIdentityPublicKey = _cursor.getString(_cursorIndexOfUserIdentityPublicKey);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceDescription)) {
          _item.deviceDescription = null;
        } else {
          _item.deviceDescription = _cursor.getString(_cursorIndexOfDeviceDescription);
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
  public UserDevice getDeviceInfoFromDeviceId(final String userId, final int deviceId) {
    final String _sql = "SELECT * from user_device where user_id=? and user_device_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    _statement.bindLong(2, deviceId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUserDeviceID = CursorUtil.getColumnIndexOrThrow(_cursor, "user_device_id");
      final int _cursorIndexOfUserIdentityPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "user_identity_public_key");
      final int _cursorIndexOfDeviceDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
      final UserDevice _result;
      // Only the first row is read. The result is null when there is none, which is how
      // saveIdentity decides to build a new UserDevice.
      if(_cursor.moveToFirst()) {
        _result = new UserDevice();
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.userId = null;
        } else {
          _result.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        _result.userDeviceID = _cursor.getLong(_cursorIndexOfUserDeviceID);
        if (_cursor.isNull(_cursorIndexOfUserIdentityPublicKey)) {
          _result.userIdentityPublicKey = null;
        } else {
          _result.userIdentityPublicKey = _cursor.getString(_cursorIndexOfUserIdentityPublicKey);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceDescription)) {
          _result.deviceDescription = null;
        } else {
          _result.deviceDescription = _cursor.getString(_cursorIndexOfDeviceDescription);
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

  // Every column is a string or an integer, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
