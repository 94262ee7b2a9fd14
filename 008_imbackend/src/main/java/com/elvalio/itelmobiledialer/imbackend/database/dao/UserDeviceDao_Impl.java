/*
 * Reads and writes rows of the `user_device` table through a RoomDatabase, turning each row into a
 * UserDevice with fields user id, device id, identity key, device name and last-verified time. The
 * constructor builds three statement adapters once, and insert, delete and update reuse them to
 * hold the SQL text and the order in which entity fields are bound. Every query method prepares a
 * statement on the connection it is handed, binds its arguments, steps through the rows, copies
 * columns into the result and closes the statement in a finally block. Blocking methods run
 * through DBUtil.performBlocking. Writes are flagged as transactional and reads as read-only.
 * Methods that return LiveData register a query with the invalidation tracker for `user_device`,
 * so it re-runs each time that table changes.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.elvalio.itelmobiledialer.imbackend.database.entities.UserDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDeviceDao_Impl implements UserDeviceDao {
  // Database that supplies connections for every blocking call and the invalidation tracker for
  // the LiveData queries; set once and shared by all methods.
  private final RoomDatabase __db;

  // Holds the upsert SQL and its bind order; insert and insertAll both use it.
  private final EntityInsertAdapter<UserDevice> __insertAdapterOfUserDevice;

  // Deletes the row that matches an entity's user id and device id pair; the other fields of the
  // entity are ignored.
  private final EntityDeleteOrUpdateAdapter<UserDevice> __deleteAdapterOfUserDevice;

  // Rewrites every column of the row that matches an entity's user id and device id pair.
  private final EntityDeleteOrUpdateAdapter<UserDevice> __updateAdapterOfUserDevice;

  // Only builds the adapters; nothing touches the database until a method is called.
  public UserDeviceDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfUserDevice = new EntityInsertAdapter<UserDevice>() {
      @Override
      protected @NonNull String createQuery() {
        // With OR REPLACE, a row that conflicts on a unique constraint is removed and the new one
        // is written in its place, so re-inserting a known device overwrites it instead of
        // failing.
        return "INSERT OR REPLACE INTO `user_device` (`user_id`,`user_device_id`,`user_identity_public_key`,`device_name`,`last_verified`) VALUES (?,?,?,?,?)";
      }

      // Placeholder numbers follow the column list in the INSERT, 1 to 5. Null strings are bound
      // as SQL NULL, while the device id and last-verified time are bound directly as longs.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final UserDevice entity) {
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.userId);
        }
        statement.bindLong(2, entity.userDeviceID);
        if (entity.userIdentityPublicKey == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.userIdentityPublicKey);
        }
        if (entity.deviceDescription == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.deviceDescription);
        }
        statement.bindLong(5, entity.lastVerified);
      }
    };
    this.__deleteAdapterOfUserDevice = new EntityDeleteOrUpdateAdapter<UserDevice>() {
      @Override
      protected @NonNull String createQuery() {
        // Matching uses `=`, so an entity whose userId is null matches no row, because NULL = NULL
        // is never true in SQL.
        return "DELETE FROM `user_device` WHERE `user_id` = ? AND `user_device_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final UserDevice entity) {
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.userId);
        }
        statement.bindLong(2, entity.userDeviceID);
      }
    };
    this.__updateAdapterOfUserDevice = new EntityDeleteOrUpdateAdapter<UserDevice>() {
      @Override
      protected @NonNull String createQuery() {
        // The WHERE pair, placeholders 6 and 7, is bound from the same entity as the SET values.
        // For userId "a" and device 3 the row ('a', 3) is found and its key columns are set to 'a'
        // and 3 again, so only the key, device name and last-verified columns carry new data.
        return "UPDATE OR ABORT `user_device` SET `user_id` = ?,`user_device_id` = ?,`user_identity_public_key` = ?,`device_name` = ?,`last_verified` = ? WHERE `user_id` = ? AND `user_device_id` = ?";
      }

      // Binds the five SET values first and then repeats the user id and device id for the WHERE
      // clause; the order must match the placeholders in the query above.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final UserDevice entity) {
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.userId);
        }
        statement.bindLong(2, entity.userDeviceID);
        if (entity.userIdentityPublicKey == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.userIdentityPublicKey);
        }
        if (entity.deviceDescription == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.deviceDescription);
        }
        statement.bindLong(5, entity.lastVerified);
        if (entity.userId == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.userId);
        }
        statement.bindLong(7, entity.userDeviceID);
      }
    };
  }

  // Returns the SQLite row id of the written row, running as a write inside a transaction.
  @Override
  public long insert(final UserDevice device) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfUserDevice.insertAndReturnId(_connection, device);
    });
  }

  // The returned ids are in the same order as the input list. Because all inserts share one
  // transaction, an exception partway through leaves none of them committed.
  @Override
  public List<Long> insertAll(final List<UserDevice> device) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfUserDevice.insertAndReturnIdsList(_connection, device);
    });
  }

  // Returns the number of rows removed, which is 0 when no row has this user id and device id
  // pair.
  @Override
  public int delete(final UserDevice item) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _result = 0;
      _result += __deleteAdapterOfUserDevice.handle(_connection, item);
      return _result;
    });
  }

  // Returns the number of rows changed; 0 means no row matched the entity's key pair and nothing
  // was written.
  @Override
  public int update(final UserDevice device) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _total = 0;
      _total += __updateAdapterOfUserDevice.handle(_connection, device);
      return _total;
    });
  }

  // Returns the identity key of the first row matching both arguments. It returns null both when
  // no row matches and when the stored key is NULL, so callers cannot tell those two cases apart.
  @Override
  public String getIdentityKey(final String number, final int deviceId) {
    final String _sql = "SELECT user_identity_public_key FROM user_device where user_id=? and user_device_id =? ";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null number is bound as NULL, and `user_id=NULL` matches nothing, so the result is
        // then null.
        if (number == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, number);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, deviceId);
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

  // Looks a device id up by its identity key and returns the value from the first matching row.
  @Override
  public int getUserDeviceIdByIdk(final String userIdK) {
    final String _sql = "SELECT user_device_id from user_device where user_identity_public_key=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (userIdK == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userIdK);
        }
        final int _result;
        // The long column is narrowed to int, so values outside the int range lose their high
        // bits. A stored NULL reads back as 0.
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          // No matching row yields 0, the same value a row with device id 0 would give.
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns every device row of one user, highest device id first. The list is empty, never null,
  // when the user has no rows.
  @Override
  public List<UserDevice> getDeviceInfo(final String number) {
    final String _sql = "SELECT * from user_device where user_id=? Order by user_device_id DESC";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (number == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, number);
        }
        // Column positions are looked up by name once, before the row loop. A missing column
        // throws instead of reading the wrong field.
        final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _columnIndexOfUserDeviceID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_device_id");
        final int _columnIndexOfUserIdentityPublicKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_identity_public_key");
        final int _columnIndexOfDeviceDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_name");
        final int _columnIndexOfLastVerified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_verified");
        final List<UserDevice> _result = new ArrayList<UserDevice>();
        // Each step yields one row, and a new UserDevice is filled per row, so list entries never
        // share state.
        while (_stmt.step()) {
          final UserDevice _item;
          _item = new UserDevice();
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _item.userId = null;
          } else {
            _item.userId = _stmt.getText(_columnIndexOfUserId);
          }
          _item.userDeviceID = _stmt.getLong(_columnIndexOfUserDeviceID);
          if (_stmt.isNull(_columnIndexOfUserIdentityPublicKey)) {
            _item.userIdentityPublicKey = null;
          } else {
            _item.userIdentityPublicKey = _stmt.getText(_columnIndexOfUserIdentityPublicKey);
          }
          if (_stmt.isNull(_columnIndexOfDeviceDescription)) {
            _item.deviceDescription = null;
          } else {
            _item.deviceDescription = _stmt.getText(_columnIndexOfDeviceDescription);
          }
          _item.lastVerified = _stmt.getLong(_columnIndexOfLastVerified);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Like getDeviceInfo, but skips the row whose device id equals deviceId. The list is recomputed
  // and re-emitted each time `user_device` changes while observed.
  @Override
  public LiveData<List<UserDevice>> getDeviceInfoLive(final String number, final int deviceId) {
    final String _sql = "SELECT * from user_device where user_id=? and user_device_id!=? Order by user_device_id DESC";
    // The query runs when the LiveData is observed, not when this method is called, so number and
    // deviceId are captured and reused on every re-run.
    return __db.getInvalidationTracker().createLiveData(new String[] {"user_device"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (number == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, number);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, deviceId);
        final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _columnIndexOfUserDeviceID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_device_id");
        final int _columnIndexOfUserIdentityPublicKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_identity_public_key");
        final int _columnIndexOfDeviceDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_name");
        final int _columnIndexOfLastVerified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_verified");
        final List<UserDevice> _result = new ArrayList<UserDevice>();
        while (_stmt.step()) {
          final UserDevice _item;
          _item = new UserDevice();
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _item.userId = null;
          } else {
            _item.userId = _stmt.getText(_columnIndexOfUserId);
          }
          _item.userDeviceID = _stmt.getLong(_columnIndexOfUserDeviceID);
          if (_stmt.isNull(_columnIndexOfUserIdentityPublicKey)) {
            _item.userIdentityPublicKey = null;
          } else {
            _item.userIdentityPublicKey = _stmt.getText(_columnIndexOfUserIdentityPublicKey);
          }
          if (_stmt.isNull(_columnIndexOfDeviceDescription)) {
            _item.deviceDescription = null;
          } else {
            _item.deviceDescription = _stmt.getText(_columnIndexOfDeviceDescription);
          }
          _item.lastVerified = _stmt.getLong(_columnIndexOfLastVerified);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Emits all rows of every user, highest device id first, and re-emits after any change to the
  // table.
  @Override
  public LiveData<List<UserDevice>> getAll() {
    final String _sql = "SELECT * from user_device Order by user_device_id DESC";
    return __db.getInvalidationTracker().createLiveData(new String[] {"user_device"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _columnIndexOfUserDeviceID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_device_id");
        final int _columnIndexOfUserIdentityPublicKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_identity_public_key");
        final int _columnIndexOfDeviceDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_name");
        final int _columnIndexOfLastVerified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_verified");
        final List<UserDevice> _result = new ArrayList<UserDevice>();
        while (_stmt.step()) {
          final UserDevice _item;
          _item = new UserDevice();
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _item.userId = null;
          } else {
            _item.userId = _stmt.getText(_columnIndexOfUserId);
          }
          _item.userDeviceID = _stmt.getLong(_columnIndexOfUserDeviceID);
          if (_stmt.isNull(_columnIndexOfUserIdentityPublicKey)) {
            _item.userIdentityPublicKey = null;
          } else {
            _item.userIdentityPublicKey = _stmt.getText(_columnIndexOfUserIdentityPublicKey);
          }
          if (_stmt.isNull(_columnIndexOfDeviceDescription)) {
            _item.deviceDescription = null;
          } else {
            _item.deviceDescription = _stmt.getText(_columnIndexOfDeviceDescription);
          }
          _item.lastVerified = _stmt.getLong(_columnIndexOfLastVerified);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Unlike getDeviceInfo this query has no ORDER BY, so the row order is whatever SQLite returns
  // and may differ between emissions.
  @Override
  public LiveData<List<UserDevice>> getLiveDeviceInfo(final String number) {
    final String _sql = "SELECT * from user_device where user_id=?";
    return __db.getInvalidationTracker().createLiveData(new String[] {"user_device"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (number == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, number);
        }
        final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _columnIndexOfUserDeviceID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_device_id");
        final int _columnIndexOfUserIdentityPublicKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_identity_public_key");
        final int _columnIndexOfDeviceDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_name");
        final int _columnIndexOfLastVerified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_verified");
        final List<UserDevice> _result = new ArrayList<UserDevice>();
        while (_stmt.step()) {
          final UserDevice _item;
          _item = new UserDevice();
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _item.userId = null;
          } else {
            _item.userId = _stmt.getText(_columnIndexOfUserId);
          }
          _item.userDeviceID = _stmt.getLong(_columnIndexOfUserDeviceID);
          if (_stmt.isNull(_columnIndexOfUserIdentityPublicKey)) {
            _item.userIdentityPublicKey = null;
          } else {
            _item.userIdentityPublicKey = _stmt.getText(_columnIndexOfUserIdentityPublicKey);
          }
          if (_stmt.isNull(_columnIndexOfDeviceDescription)) {
            _item.deviceDescription = null;
          } else {
            _item.deviceDescription = _stmt.getText(_columnIndexOfDeviceDescription);
          }
          _item.lastVerified = _stmt.getLong(_columnIndexOfLastVerified);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns the single row for this user and device pair, or null when it is absent. Only the
  // first row is read even if several match.
  @Override
  public UserDevice getDeviceInfoFromDeviceId(final String userId, final int deviceId) {
    final String _sql = "SELECT * from user_device where user_id=? and user_device_id = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, deviceId);
        final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _columnIndexOfUserDeviceID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_device_id");
        final int _columnIndexOfUserIdentityPublicKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_identity_public_key");
        final int _columnIndexOfDeviceDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device_name");
        final int _columnIndexOfLastVerified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_verified");
        final UserDevice _result;
        if (_stmt.step()) {
          _result = new UserDevice();
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _result.userId = null;
          } else {
            _result.userId = _stmt.getText(_columnIndexOfUserId);
          }
          _result.userDeviceID = _stmt.getLong(_columnIndexOfUserDeviceID);
          if (_stmt.isNull(_columnIndexOfUserIdentityPublicKey)) {
            _result.userIdentityPublicKey = null;
          } else {
            _result.userIdentityPublicKey = _stmt.getText(_columnIndexOfUserIdentityPublicKey);
          }
          if (_stmt.isNull(_columnIndexOfDeviceDescription)) {
            _result.deviceDescription = null;
          } else {
            _result.deviceDescription = _stmt.getText(_columnIndexOfDeviceDescription);
          }
          _result.lastVerified = _stmt.getLong(_columnIndexOfLastVerified);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Filters by device id alone across all users and emits the last-verified value of the first
  // matching row. It emits null when no row matches or the value is NULL.
  @Override
  public LiveData<Long> getLastVerifiedInfo(final int deviceId) {
    final String _sql = "SELECT last_verified from user_device where user_device_id = ?";
    return __db.getInvalidationTracker().createLiveData(new String[] {"user_device"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, deviceId);
        final Long _result;
        if (_stmt.step()) {
          // The boxed Long lets a NULL column and a missing row both come out as null rather than
          // 0.
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getLong(0);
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

  // Takes the device id as a long, unlike the other lookups. It returns the user id of the first
  // row with that device id, or null.
  @Override
  public String getuserOfThisDevice(final long deviceId) {
    final String _sql = "SELECT user_id from user_device where user_device_id = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, deviceId);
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

  // Removes every row with this device id whatever its user id. A single step runs the DELETE, and
  // the null return only satisfies the lambda's type.
  @Override
  public void deleteDeviceInfo(final int discardedDeviceID) {
    final String _sql = "DELETE from user_device where user_device_id = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, discardedDeviceID);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Sets the time on every row that has this device id, across all users. The timestamp is bound
  // first because its placeholder comes first in the SQL.
  @Override
  public void setLastVerifiedInfo(final int deviceId, final long timeStamp) {
    final String _sql = "UPDATE user_device SET last_verified = ? WHERE user_device_id = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timeStamp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, deviceId);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Moves all device rows from oldNumber to newNumber. A null oldNumber matches nothing, while a
  // null newNumber stores NULL as the user id.
  @Override
  public void updateUsername(final String newNumber, final String oldNumber) {
    final String _sql = "UPDATE user_device SET user_id = ? WHERE user_id = ?";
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

  // The SQL is built on each call because the number of placeholders depends on the list size. For
  // number "u" and list [2, 5] it becomes `... user_id = ? AND user_device_id NOT IN (?,?) `, with
  // "u" bound at 1, 2 at 2 and 5 at 3.
  @Override
  public void deleteDeviceInfoExceptList(final String number, final ArrayList<Integer> deviceList) {
    final StringBuilder _sb = new StringBuilder();
    _sb.append("DELETE from user_device where user_id = ");
    _sb.append("?");
    _sb.append(" AND user_device_id NOT IN (");
    // A null list still gets one placeholder, which is later bound as NULL. `x NOT IN (NULL)` is
    // never true, so nothing is deleted. An empty list produces `NOT IN ()`, which SQLite treats
    // as always true, so every row of that user is deleted.
    final int _inputSize = deviceList==null?1:deviceList.size();
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(") ");
    final String _sql = _sb.toString();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (number == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, number);
        }
        // The list values start at index 2 because index 1 holds the user id.
        _argIndex = 2;
        if (deviceList == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (Integer _item : deviceList) {
            // A null element is bound as NULL. Any row whose id is not found in the list then
            // gives `NOT IN` a NULL result, which blocks its deletion.
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns an empty list because no column in this table needs a type converter; every field maps
  // to TEXT or INTEGER directly.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
