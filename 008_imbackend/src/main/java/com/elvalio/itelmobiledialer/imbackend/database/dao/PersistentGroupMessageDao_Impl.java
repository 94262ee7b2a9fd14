/*
 * Maps rows of the `persistent_group_message` table to and from `PersistentGroupMessage` objects
 * and backs the `PersistentGroupMessageDao` interface. The constructor builds three statement
 * adapters that turn an entity into an insert, a delete or an update. The write methods run those
 * adapters, or raw SQL, through `DBUtil.performBlocking`, which blocks the calling thread until
 * the work is done. Reads either return a list directly or return `LiveData` that reruns its query
 * when the table changes. Every row-reading method finds each column by name and passes the
 * fourteen values to the entity constructor in the same order the insert statement binds them.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.elvalio.itelmobiledialer.imbackend.database.entities.PersistentGroupMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PersistentGroupMessageDao_Impl implements PersistentGroupMessageDao {
  // Database that all statements run against; the write methods and the blocking reads hand it to
  // `DBUtil.performBlocking`, and the `LiveData` reads use its invalidation tracker.
  private final RoomDatabase __db;

  // Builds and binds the `INSERT OR REPLACE` statement for `insert` and `insertAll`; it is created
  // once, in the constructor.
  private final EntityInsertAdapter<PersistentGroupMessage> __insertAdapterOfPersistentGroupMessage;

  // Binds only the `messageId` of an entity, which is enough for the delete-by-id statement used
  // by `delete`.
  private final EntityDeleteOrUpdateAdapter<PersistentGroupMessage> __deleteAdapterOfPersistentGroupMessage;

  // Binds all fourteen columns plus a fifteenth `messageId` for the WHERE clause; `update` uses
  // it.
  private final EntityDeleteOrUpdateAdapter<PersistentGroupMessage> __updateAdapterOfPersistentGroupMessage;

  // Only stores the database and creates the adapters; no SQL runs here, so the adapters can be
  // used as soon as construction returns.
  public PersistentGroupMessageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Positions 1 to 14 in `bind` must follow the column order of the INSERT list; moving one
    // without the other would write values into the wrong columns.
    this.__insertAdapterOfPersistentGroupMessage = new EntityInsertAdapter<PersistentGroupMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        // `OR REPLACE` means a row that hits a uniqueness conflict is removed and the new row
        // written instead of the insert failing, so inserting the same message twice leaves one
        // row.
        return "INSERT OR REPLACE INTO `persistent_group_message` (`messageId`,`fromUser`,`toUser`,`sessionId`,`editCount`,`groupId`,`timeStamp`,`msgData`,`toUserInner`,`deviceId`,`senderKey`,`multicast`,`status`,`lastTryTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PersistentGroupMessage entity) {
        // Text getters may return null and are bound as SQL NULL, while the numeric fields are
        // bound with `bindLong` directly and cannot be null here.
        if (entity.getMessageId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getMessageId());
        }
        if (entity.getFromUser() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFromUser());
        }
        if (entity.getToUser() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getToUser());
        }
        // Int fields such as `editCount` and `groupId` widen to long without loss; `sessionId`,
        // `timeStamp` and `lastTryTime` are already longs.
        statement.bindLong(4, entity.getSessionId());
        statement.bindLong(5, entity.getEditCount());
        statement.bindLong(6, entity.getGroupId());
        statement.bindLong(7, entity.getTimeStamp());
        if (entity.getMsgData() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getMsgData());
        }
        if (entity.getToUserInner() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getToUserInner());
        }
        statement.bindLong(10, entity.getDeviceId());
        statement.bindLong(11, entity.getSenderKey());
        statement.bindLong(12, entity.getMulticast());
        statement.bindLong(13, entity.getStatus());
        statement.bindLong(14, entity.getLastTryTime());
      }
    };
    // Runs `DELETE ... WHERE messageId = ?` with the entity's id, so only the id field of the
    // entity passed in matters.
    this.__deleteAdapterOfPersistentGroupMessage = new EntityDeleteOrUpdateAdapter<PersistentGroupMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        // In SQL, `messageId = NULL` is never true, so an entity whose id is null deletes no rows
        // and `delete` returns 0.
        return "DELETE FROM `persistent_group_message` WHERE `messageId` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PersistentGroupMessage entity) {
        if (entity.getMessageId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getMessageId());
        }
      }
    };
    // Overwrites every column of the row whose `messageId` matches the entity, including columns
    // the caller did not change.
    this.__updateAdapterOfPersistentGroupMessage = new EntityDeleteOrUpdateAdapter<PersistentGroupMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        // `OR ABORT` makes a constraint conflict stop the statement and surface as an exception
        // instead of silently replacing a row, which is the opposite of the insert adapter's
        // conflict policy.
        return "UPDATE OR ABORT `persistent_group_message` SET `messageId` = ?,`fromUser` = ?,`toUser` = ?,`sessionId` = ?,`editCount` = ?,`groupId` = ?,`timeStamp` = ?,`msgData` = ?,`toUserInner` = ?,`deviceId` = ?,`senderKey` = ?,`multicast` = ?,`status` = ?,`lastTryTime` = ? WHERE `messageId` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PersistentGroupMessage entity) {
        if (entity.getMessageId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getMessageId());
        }
        if (entity.getFromUser() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFromUser());
        }
        if (entity.getToUser() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getToUser());
        }
        statement.bindLong(4, entity.getSessionId());
        statement.bindLong(5, entity.getEditCount());
        statement.bindLong(6, entity.getGroupId());
        statement.bindLong(7, entity.getTimeStamp());
        if (entity.getMsgData() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getMsgData());
        }
        if (entity.getToUserInner() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getToUserInner());
        }
        statement.bindLong(10, entity.getDeviceId());
        statement.bindLong(11, entity.getSenderKey());
        statement.bindLong(12, entity.getMulticast());
        statement.bindLong(13, entity.getStatus());
        statement.bindLong(14, entity.getLastTryTime());
        // Position 15 feeds the WHERE clause and reuses the same `messageId` as position 1, so
        // this update can never move a row to a new id; a null id matches no row and updates
        // nothing.
        if (entity.getMessageId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getMessageId());
        }
      }
    };
  }

  // Runs as a non-read-only call inside a transaction and returns the rowid SQLite assigns to the
  // written row.
  @Override
  public long insert(final PersistentGroupMessage entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfPersistentGroupMessage.insertAndReturnId(_connection, entity);
    });
  }

  // All entities are written within the one transaction, so a failure partway leaves none of them
  // stored; the returned ids follow the order of the input list.
  @Override
  public List<Long> insertAll(final List<PersistentGroupMessage> entities) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfPersistentGroupMessage.insertAndReturnIdsList(_connection, entities);
    });
  }

  // `handle` returns how many rows the delete touched, so the result is 0 when no row had that
  // `messageId` and at most 1 per matching id.
  @Override
  public int delete(final PersistentGroupMessage entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _result = 0;
      _result += __deleteAdapterOfPersistentGroupMessage.handle(_connection, entity);
      return _result;
    });
  }

  // Returns the number of rows changed, which is 0 when no stored row has the entity's
  // `messageId`; a conflict raised by `OR ABORT` is thrown rather than counted.
  @Override
  public int update(final PersistentGroupMessage entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _result = 0;
      _result += __updateAdapterOfPersistentGroupMessage.handle(_connection, entity);
      return _result;
    });
  }

  // Loads the whole table into memory in one blocking call, with no WHERE or ORDER BY, so the row
  // order is whatever SQLite produces.
  @Override
  public List<PersistentGroupMessage> getAllMessages() {
    final String _sql = "SELECT * FROM persistent_group_message";
    // Marked read-only and run without a transaction, since the block only reads; the statement is
    // closed in the `finally` whether mapping succeeds or throws.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are looked up by name rather than by position, so a different column order in
        // the table does not matter, but a missing column throws before any row is read.
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageId");
        final int _columnIndexOfFromUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromUser");
        final int _columnIndexOfToUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toUser");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editCount");
        final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupId");
        final int _columnIndexOfTimeStamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timeStamp");
        final int _columnIndexOfMsgData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "msgData");
        final int _columnIndexOfToUserInner = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toUserInner");
        final int _columnIndexOfDeviceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceId");
        final int _columnIndexOfSenderKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderKey");
        final int _columnIndexOfMulticast = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "multicast");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfLastTryTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastTryTime");
        // An empty table gives an empty list, never null.
        final List<PersistentGroupMessage> _result = new ArrayList<PersistentGroupMessage>();
        // `step` moves to the next row and returns false after the last one, which ends the loop;
        // each pass builds one entity.
        while (_stmt.step()) {
          final PersistentGroupMessage _item;
          final String _tmpMessageId;
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _tmpMessageId = null;
          } else {
            _tmpMessageId = _stmt.getText(_columnIndexOfMessageId);
          }
          final String _tmpFromUser;
          if (_stmt.isNull(_columnIndexOfFromUser)) {
            _tmpFromUser = null;
          } else {
            _tmpFromUser = _stmt.getText(_columnIndexOfFromUser);
          }
          final String _tmpToUser;
          if (_stmt.isNull(_columnIndexOfToUser)) {
            _tmpToUser = null;
          } else {
            _tmpToUser = _stmt.getText(_columnIndexOfToUser);
          }
          final long _tmpSessionId;
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId);
          final int _tmpEditCount;
          // The int fields are narrowed from SQLite's 64-bit integers, so an out-of-range stored
          // value wraps, e.g. 4294967297 becomes 1; a NULL in a numeric column reads as 0 because
          // `getLong` has no null check here.
          _tmpEditCount = (int) (_stmt.getLong(_columnIndexOfEditCount));
          final int _tmpGroupId;
          _tmpGroupId = (int) (_stmt.getLong(_columnIndexOfGroupId));
          final long _tmpTimeStamp;
          _tmpTimeStamp = _stmt.getLong(_columnIndexOfTimeStamp);
          final String _tmpMsgData;
          if (_stmt.isNull(_columnIndexOfMsgData)) {
            _tmpMsgData = null;
          } else {
            _tmpMsgData = _stmt.getText(_columnIndexOfMsgData);
          }
          final String _tmpToUserInner;
          if (_stmt.isNull(_columnIndexOfToUserInner)) {
            _tmpToUserInner = null;
          } else {
            _tmpToUserInner = _stmt.getText(_columnIndexOfToUserInner);
          }
          final int _tmpDeviceId;
          _tmpDeviceId = (int) (_stmt.getLong(_columnIndexOfDeviceId));
          final int _tmpSenderKey;
          _tmpSenderKey = (int) (_stmt.getLong(_columnIndexOfSenderKey));
          final int _tmpMulticast;
          _tmpMulticast = (int) (_stmt.getLong(_columnIndexOfMulticast));
          final int _tmpStatus;
          _tmpStatus = (int) (_stmt.getLong(_columnIndexOfStatus));
          final long _tmpLastTryTime;
          _tmpLastTryTime = _stmt.getLong(_columnIndexOfLastTryTime);
          // Argument order must match the entity constructor exactly; swapping two same-typed
          // values such as `deviceId` and `senderKey` would compile but mix up the fields.
          _item = new PersistentGroupMessage(_tmpMessageId,_tmpFromUser,_tmpToUser,_tmpSessionId,_tmpEditCount,_tmpGroupId,_tmpTimeStamp,_tmpMsgData,_tmpToUserInner,_tmpDeviceId,_tmpSenderKey,_tmpMulticast,_tmpStatus,_tmpLastTryTime);
          _result.add(_item);
        }
        // The list is returned before the `finally` runs, so the statement is always closed even
        // though the rows have already been copied into entities.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Instead of querying now, returns `LiveData` whose block runs when the tracker computes a value
  // and again each time `persistent_group_message` is invalidated by a write, giving observers a
  // fresh list of the rows with status 0.
  @Override
  public LiveData<List<PersistentGroupMessage>> getAllPendingMessages() {
    final String _sql = "SELECT * FROM persistent_group_message WHERE status=0";
    // The table-name array tells the invalidation tracker which table to watch; the `false` flag
    // runs the block without wrapping it in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"persistent_group_message"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageId");
        final int _columnIndexOfFromUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromUser");
        final int _columnIndexOfToUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toUser");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editCount");
        final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupId");
        final int _columnIndexOfTimeStamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timeStamp");
        final int _columnIndexOfMsgData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "msgData");
        final int _columnIndexOfToUserInner = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toUserInner");
        final int _columnIndexOfDeviceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceId");
        final int _columnIndexOfSenderKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderKey");
        final int _columnIndexOfMulticast = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "multicast");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfLastTryTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastTryTime");
        final List<PersistentGroupMessage> _result = new ArrayList<PersistentGroupMessage>();
        while (_stmt.step()) {
          final PersistentGroupMessage _item;
          final String _tmpMessageId;
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _tmpMessageId = null;
          } else {
            _tmpMessageId = _stmt.getText(_columnIndexOfMessageId);
          }
          final String _tmpFromUser;
          if (_stmt.isNull(_columnIndexOfFromUser)) {
            _tmpFromUser = null;
          } else {
            _tmpFromUser = _stmt.getText(_columnIndexOfFromUser);
          }
          final String _tmpToUser;
          if (_stmt.isNull(_columnIndexOfToUser)) {
            _tmpToUser = null;
          } else {
            _tmpToUser = _stmt.getText(_columnIndexOfToUser);
          }
          final long _tmpSessionId;
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId);
          final int _tmpEditCount;
          _tmpEditCount = (int) (_stmt.getLong(_columnIndexOfEditCount));
          final int _tmpGroupId;
          _tmpGroupId = (int) (_stmt.getLong(_columnIndexOfGroupId));
          final long _tmpTimeStamp;
          _tmpTimeStamp = _stmt.getLong(_columnIndexOfTimeStamp);
          final String _tmpMsgData;
          if (_stmt.isNull(_columnIndexOfMsgData)) {
            _tmpMsgData = null;
          } else {
            _tmpMsgData = _stmt.getText(_columnIndexOfMsgData);
          }
          final String _tmpToUserInner;
          if (_stmt.isNull(_columnIndexOfToUserInner)) {
            _tmpToUserInner = null;
          } else {
            _tmpToUserInner = _stmt.getText(_columnIndexOfToUserInner);
          }
          final int _tmpDeviceId;
          _tmpDeviceId = (int) (_stmt.getLong(_columnIndexOfDeviceId));
          final int _tmpSenderKey;
          _tmpSenderKey = (int) (_stmt.getLong(_columnIndexOfSenderKey));
          final int _tmpMulticast;
          _tmpMulticast = (int) (_stmt.getLong(_columnIndexOfMulticast));
          final int _tmpStatus;
          _tmpStatus = (int) (_stmt.getLong(_columnIndexOfStatus));
          final long _tmpLastTryTime;
          _tmpLastTryTime = _stmt.getLong(_columnIndexOfLastTryTime);
          _item = new PersistentGroupMessage(_tmpMessageId,_tmpFromUser,_tmpToUser,_tmpSessionId,_tmpEditCount,_tmpGroupId,_tmpTimeStamp,_tmpMsgData,_tmpToUserInner,_tmpDeviceId,_tmpSenderKey,_tmpMulticast,_tmpStatus,_tmpLastTryTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Same as `getAllPendingMessages` but capped at `limit` rows; with no ORDER BY, which status-0
  // rows fall inside the cap is not fixed by the query.
  @Override
  public LiveData<List<PersistentGroupMessage>> getLimitedAllPendingMessages(final int limit) {
    final String _sql = "SELECT * FROM persistent_group_message WHERE status=0 LIMIT ?";
    return __db.getInvalidationTracker().createLiveData(new String[] {"persistent_group_message"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // The limit is bound again each time the block reruns, always the value captured at call
        // time; in SQLite, a limit of 0 yields an empty list and a negative limit such as -1
        // removes the cap.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, limit);
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageId");
        final int _columnIndexOfFromUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromUser");
        final int _columnIndexOfToUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toUser");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editCount");
        final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupId");
        final int _columnIndexOfTimeStamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timeStamp");
        final int _columnIndexOfMsgData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "msgData");
        final int _columnIndexOfToUserInner = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toUserInner");
        final int _columnIndexOfDeviceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceId");
        final int _columnIndexOfSenderKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderKey");
        final int _columnIndexOfMulticast = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "multicast");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfLastTryTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastTryTime");
        final List<PersistentGroupMessage> _result = new ArrayList<PersistentGroupMessage>();
        while (_stmt.step()) {
          final PersistentGroupMessage _item;
          final String _tmpMessageId;
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _tmpMessageId = null;
          } else {
            _tmpMessageId = _stmt.getText(_columnIndexOfMessageId);
          }
          final String _tmpFromUser;
          if (_stmt.isNull(_columnIndexOfFromUser)) {
            _tmpFromUser = null;
          } else {
            _tmpFromUser = _stmt.getText(_columnIndexOfFromUser);
          }
          final String _tmpToUser;
          if (_stmt.isNull(_columnIndexOfToUser)) {
            _tmpToUser = null;
          } else {
            _tmpToUser = _stmt.getText(_columnIndexOfToUser);
          }
          final long _tmpSessionId;
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId);
          final int _tmpEditCount;
          _tmpEditCount = (int) (_stmt.getLong(_columnIndexOfEditCount));
          final int _tmpGroupId;
          _tmpGroupId = (int) (_stmt.getLong(_columnIndexOfGroupId));
          final long _tmpTimeStamp;
          _tmpTimeStamp = _stmt.getLong(_columnIndexOfTimeStamp);
          final String _tmpMsgData;
          if (_stmt.isNull(_columnIndexOfMsgData)) {
            _tmpMsgData = null;
          } else {
            _tmpMsgData = _stmt.getText(_columnIndexOfMsgData);
          }
          final String _tmpToUserInner;
          if (_stmt.isNull(_columnIndexOfToUserInner)) {
            _tmpToUserInner = null;
          } else {
            _tmpToUserInner = _stmt.getText(_columnIndexOfToUserInner);
          }
          final int _tmpDeviceId;
          _tmpDeviceId = (int) (_stmt.getLong(_columnIndexOfDeviceId));
          final int _tmpSenderKey;
          _tmpSenderKey = (int) (_stmt.getLong(_columnIndexOfSenderKey));
          final int _tmpMulticast;
          _tmpMulticast = (int) (_stmt.getLong(_columnIndexOfMulticast));
          final int _tmpStatus;
          _tmpStatus = (int) (_stmt.getLong(_columnIndexOfStatus));
          final long _tmpLastTryTime;
          _tmpLastTryTime = _stmt.getLong(_columnIndexOfLastTryTime);
          _item = new PersistentGroupMessage(_tmpMessageId,_tmpFromUser,_tmpToUser,_tmpSessionId,_tmpEditCount,_tmpGroupId,_tmpTimeStamp,_tmpMsgData,_tmpToUserInner,_tmpDeviceId,_tmpSenderKey,_tmpMulticast,_tmpStatus,_tmpLastTryTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Emits the number of status-0 rows and recomputes it whenever the table is invalidated.
  @Override
  public LiveData<Integer> getPendingMessagesCountLiveData() {
    final String _sql = "SELECT COUNT(*) FROM persistent_group_message WHERE status=0";
    return __db.getInvalidationTracker().createLiveData(new String[] {"persistent_group_message"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Integer _result;
        // `COUNT(*)` always yields exactly one non-null row, so in practice the value is the
        // count, 0 for an empty table, and the null branches are not reached.
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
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

  // Blocking read of every row whose `timeStamp` is at or before `time`; the bound is inclusive,
  // so with `time` 1000, a row stamped 1000 is returned and one stamped 1001 is not.
  @Override
  public List<PersistentGroupMessage> getAllMessagesWithinTimeRange(final long time) {
    // The comparison is on raw stored longs, so `time` must use the same unit and origin as the
    // stored `timeStamp` values for the cut-off to mean anything.
    final String _sql = "SELECT * FROM persistent_group_message WHERE timeStamp <= ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, time);
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageId");
        final int _columnIndexOfFromUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromUser");
        final int _columnIndexOfToUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toUser");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editCount");
        final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupId");
        final int _columnIndexOfTimeStamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timeStamp");
        final int _columnIndexOfMsgData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "msgData");
        final int _columnIndexOfToUserInner = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toUserInner");
        final int _columnIndexOfDeviceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceId");
        final int _columnIndexOfSenderKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderKey");
        final int _columnIndexOfMulticast = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "multicast");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfLastTryTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastTryTime");
        final List<PersistentGroupMessage> _result = new ArrayList<PersistentGroupMessage>();
        while (_stmt.step()) {
          final PersistentGroupMessage _item;
          final String _tmpMessageId;
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _tmpMessageId = null;
          } else {
            _tmpMessageId = _stmt.getText(_columnIndexOfMessageId);
          }
          final String _tmpFromUser;
          if (_stmt.isNull(_columnIndexOfFromUser)) {
            _tmpFromUser = null;
          } else {
            _tmpFromUser = _stmt.getText(_columnIndexOfFromUser);
          }
          final String _tmpToUser;
          if (_stmt.isNull(_columnIndexOfToUser)) {
            _tmpToUser = null;
          } else {
            _tmpToUser = _stmt.getText(_columnIndexOfToUser);
          }
          final long _tmpSessionId;
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId);
          final int _tmpEditCount;
          _tmpEditCount = (int) (_stmt.getLong(_columnIndexOfEditCount));
          final int _tmpGroupId;
          _tmpGroupId = (int) (_stmt.getLong(_columnIndexOfGroupId));
          final long _tmpTimeStamp;
          _tmpTimeStamp = _stmt.getLong(_columnIndexOfTimeStamp);
          final String _tmpMsgData;
          if (_stmt.isNull(_columnIndexOfMsgData)) {
            _tmpMsgData = null;
          } else {
            _tmpMsgData = _stmt.getText(_columnIndexOfMsgData);
          }
          final String _tmpToUserInner;
          if (_stmt.isNull(_columnIndexOfToUserInner)) {
            _tmpToUserInner = null;
          } else {
            _tmpToUserInner = _stmt.getText(_columnIndexOfToUserInner);
          }
          final int _tmpDeviceId;
          _tmpDeviceId = (int) (_stmt.getLong(_columnIndexOfDeviceId));
          final int _tmpSenderKey;
          _tmpSenderKey = (int) (_stmt.getLong(_columnIndexOfSenderKey));
          final int _tmpMulticast;
          _tmpMulticast = (int) (_stmt.getLong(_columnIndexOfMulticast));
          final int _tmpStatus;
          _tmpStatus = (int) (_stmt.getLong(_columnIndexOfStatus));
          final long _tmpLastTryTime;
          _tmpLastTryTime = _stmt.getLong(_columnIndexOfLastTryTime);
          _item = new PersistentGroupMessage(_tmpMessageId,_tmpFromUser,_tmpToUser,_tmpSessionId,_tmpEditCount,_tmpGroupId,_tmpTimeStamp,_tmpMsgData,_tmpToUserInner,_tmpDeviceId,_tmpSenderKey,_tmpMulticast,_tmpStatus,_tmpLastTryTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Removes every row whose status is 2 in one statement, inside a transaction, and reports no
  // count of removed rows.
  @Override
  public void deleteAllCompletedMessages() {
    final String _sql = "DELETE FROM persistent_group_message WHERE status=2";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A single `step` runs the DELETE to completion; the `null` return only satisfies the
        // block's return type.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Changes only `lastTryTime` on the row with the given id and leaves the other thirteen columns
  // untouched, unlike `update`, which rewrites them all.
  @Override
  public void updateTime(final String messageId, final long time) {
    final String _sql = "UPDATE persistent_group_message SET lastTryTime = ? WHERE messageId = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, time);
        _argIndex = 2;
        // A null id is bound as SQL NULL, and `messageId = NULL` is never true, so nothing is
        // updated; an id with no matching row also changes nothing and raises no error.
        if (messageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, messageId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns an empty list because every column maps straight to a text or integer binding without
  // a type converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
