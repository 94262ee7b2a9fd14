/*
 * Stores message rows in the SQLite table persistent_message through Room and turns them back into
 * PersistentMessage objects. The constructor builds three adapters that hold the insert, delete
 * and update SQL and bind an entity's fields to numbered placeholders. insert, insertAll, delete
 * and update run those adapters inside DBUtil.performBlocking on a write connection in a
 * transaction. The read methods either run a query once and return a list, or return LiveData that
 * the database's invalidation tracker recomputes after each change to persistent_message. The
 * status column drives the filters: reads that select status 0 back the pending-named methods, and
 * status 2 rows are bulk-deleted.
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

import com.elvalio.itelmobiledialer.imbackend.database.entities.PersistentMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements PersistentMessageDao against one RoomDatabase; every method uses the shared __db, and
 * the adapters are built once and reused for each call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PersistentMessageDao_Impl implements PersistentMessageDao {
  // Database whose connections, transactions and invalidation tracker every method uses; set once
  // in the constructor.
  private final RoomDatabase __db;

  // Writes whole PersistentMessage rows with INSERT OR REPLACE; shared by insert and insertAll.
  private final EntityInsertAdapter<PersistentMessage> __insertAdapterOfPersistentMessage;

  // Deletes a row matched only by the entity's messageId.
  private final EntityDeleteOrUpdateAdapter<PersistentMessage> __deleteAdapterOfPersistentMessage;

  // Rewrites every column of the row whose messageId equals the entity's messageId.
  private final EntityDeleteOrUpdateAdapter<PersistentMessage> __updateAdapterOfPersistentMessage;

  // Builds each adapter up front so its SQL and binding logic are fixed before any DAO method
  // runs; the adapters keep no per-call state, so a single instance serves all calls.
  public PersistentMessageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPersistentMessage = new EntityInsertAdapter<PersistentMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means that if the new row conflicts with a unique or primary-key constraint,
        // SQLite deletes the old row and inserts this one, so writing the same message again
        // overwrites it instead of throwing.
        return "INSERT OR REPLACE INTO `persistent_message` (`messageId`,`fromUser`,`toUser`,`sessionId`,`editCount`,`timeStamp`,`msgData`,`toUserInner`,`deviceId`,`senderKey`,`multicast`,`status`,`lastTryTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds placeholders 1 to 13 in the same order as the column list in createQuery; swapping
      // either side would store values in the wrong columns without any error. Nullable strings
      // get bindNull when null, and numeric getters are bound directly.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PersistentMessage entity) {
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
        // sessionId, editCount and timeStamp come from getters that are bound with no null check;
        // int values widen to long for bindLong.
        statement.bindLong(4, entity.getSessionId());
        statement.bindLong(5, entity.getEditCount());
        statement.bindLong(6, entity.getTimeStamp());
        if (entity.getMsgData() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getMsgData());
        }
        if (entity.getToUserInner() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getToUserInner());
        }
        statement.bindLong(9, entity.getDeviceId());
        statement.bindLong(10, entity.getSenderKey());
        statement.bindLong(11, entity.getMulticast());
        statement.bindLong(12, entity.getStatus());
        statement.bindLong(13, entity.getLastTryTime());
      }
    };
    // Only messageId is read from the entity, so its other fields may hold any value when
    // deleting.
    this.__deleteAdapterOfPersistentMessage = new EntityDeleteOrUpdateAdapter<PersistentMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `persistent_message` WHERE `messageId` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PersistentMessage entity) {
        // A null id binds NULL, and `messageId = NULL` is never true in SQL, so the delete matches
        // no row and the count is 0.
        if (entity.getMessageId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getMessageId());
        }
      }
    };
    // The statement has 14 placeholders: the first 13 set the columns and the 14th selects the row
    // by messageId.
    this.__updateAdapterOfPersistentMessage = new EntityDeleteOrUpdateAdapter<PersistentMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation roll back this statement and throw, instead of
        // skipping or replacing rows.
        return "UPDATE OR ABORT `persistent_message` SET `messageId` = ?,`fromUser` = ?,`toUser` = ?,`sessionId` = ?,`editCount` = ?,`timeStamp` = ?,`msgData` = ?,`toUserInner` = ?,`deviceId` = ?,`senderKey` = ?,`multicast` = ?,`status` = ?,`lastTryTime` = ? WHERE `messageId` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PersistentMessage entity) {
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
        statement.bindLong(6, entity.getTimeStamp());
        if (entity.getMsgData() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getMsgData());
        }
        if (entity.getToUserInner() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getToUserInner());
        }
        statement.bindLong(9, entity.getDeviceId());
        statement.bindLong(10, entity.getSenderKey());
        statement.bindLong(11, entity.getMulticast());
        statement.bindLong(12, entity.getStatus());
        statement.bindLong(13, entity.getLastTryTime());
        // Placeholder 14 reuses the same messageId as placeholder 1, so an update rewrites the row
        // with that id and cannot rename it; with a null id no row matches.
        if (entity.getMessageId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getMessageId());
        }
      }
    };
  }

  // Runs on a write connection inside a transaction and returns the SQLite rowid of the row just
  // written; because of OR REPLACE, an overwrite yields the new row's id.
  @Override
  public long insert(final PersistentMessage message) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfPersistentMessage.insertAndReturnId(_connection, message);
    });
  }

  // The whole list is written in one transaction, so an exception partway through rolls back the
  // earlier rows. The returned ids line up with the input, e.g. three messages give three ids in
  // the same order.
  @Override
  public List<Long> insertAll(final List<PersistentMessage> messages) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfPersistentMessage.insertAndReturnIdsList(_connection, messages);
    });
  }

  // Returns how many rows the delete removed: 1 when a row with that messageId exists, 0 when none
  // does.
  @Override
  public int delete(final PersistentMessage message) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _result = 0;
      _result += __deleteAdapterOfPersistentMessage.handle(_connection, message);
      return _result;
    });
  }

  // Returns the number of rows changed, so 0 means no stored row had the entity's messageId and
  // nothing was written.
  @Override
  public int update(final PersistentMessage message) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _result = 0;
      _result += __updateAdapterOfPersistentMessage.handle(_connection, message);
      return _result;
    });
  }

  // Reads on a read-only connection without a transaction and returns every row; an empty table
  // gives an empty list, never null.
  @Override
  public List<PersistentMessage> getAllMessages() {
    final String _sql = "SELECT * FROM persistent_message";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
        // throws if SELECT * lacks a column, so a table missing one of these 13 columns fails here
        // rather than reading wrong data.
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageId");
        final int _columnIndexOfFromUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromUser");
        final int _columnIndexOfToUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toUser");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editCount");
        final int _columnIndexOfTimeStamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timeStamp");
        final int _columnIndexOfMsgData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "msgData");
        final int _columnIndexOfToUserInner = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toUserInner");
        final int _columnIndexOfDeviceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceId");
        final int _columnIndexOfSenderKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderKey");
        final int _columnIndexOfMulticast = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "multicast");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfLastTryTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastTryTime");
        final List<PersistentMessage> _result = new ArrayList<PersistentMessage>();
        // step() moves to the next row and returns false after the last one, ending the loop.
        while (_stmt.step()) {
          final PersistentMessage _item;
          final String _tmpMessageId;
          // Text columns are checked for NULL first so that a NULL in the database becomes a null
          // Java field.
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
          // Integer columns are read as long and narrowed to int, keeping the low 32 bits: a
          // stored 4294967297 becomes 1. A NULL in a numeric column reads as 0, since SQLite
          // returns 0 for NULL integers.
          _tmpEditCount = (int) (_stmt.getLong(_columnIndexOfEditCount));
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
          // The arguments follow the PersistentMessage constructor's parameter order; changing
          // either one requires changing the other.
          _item = new PersistentMessage(_tmpMessageId,_tmpFromUser,_tmpToUser,_tmpSessionId,_tmpEditCount,_tmpTimeStamp,_tmpMsgData,_tmpToUserInner,_tmpDeviceId,_tmpSenderKey,_tmpMulticast,_tmpStatus,_tmpLastTryTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        // The statement is closed in finally so that a throwing column lookup or read does not
        // leak it.
        _stmt.close();
      }
    });
  }

  // Returns LiveData that runs this query when observed and again after each write to
  // persistent_message; each run builds a new list holding only rows with status 0.
  @Override
  public LiveData<List<PersistentMessage>> getAllPendingMessages() {
    final String _sql = "SELECT * FROM persistent_message WHERE status=0";
    // The second argument, false, runs the recomputation outside a transaction, and listing only
    // persistent_message means writes to other tables do not trigger a rerun.
    return __db.getInvalidationTracker().createLiveData(new String[] {"persistent_message"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageId");
        final int _columnIndexOfFromUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromUser");
        final int _columnIndexOfToUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toUser");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editCount");
        final int _columnIndexOfTimeStamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timeStamp");
        final int _columnIndexOfMsgData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "msgData");
        final int _columnIndexOfToUserInner = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toUserInner");
        final int _columnIndexOfDeviceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceId");
        final int _columnIndexOfSenderKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderKey");
        final int _columnIndexOfMulticast = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "multicast");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfLastTryTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastTryTime");
        final List<PersistentMessage> _result = new ArrayList<PersistentMessage>();
        while (_stmt.step()) {
          final PersistentMessage _item;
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
          _item = new PersistentMessage(_tmpMessageId,_tmpFromUser,_tmpToUser,_tmpSessionId,_tmpEditCount,_tmpTimeStamp,_tmpMsgData,_tmpToUserInner,_tmpDeviceId,_tmpSenderKey,_tmpMulticast,_tmpStatus,_tmpLastTryTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Same status 0 filter as getAllPendingMessages, capped at limit rows. The limit is captured
  // when the method is called, so a different cap needs a new LiveData.
  @Override
  public LiveData<List<PersistentMessage>> getLimitedAllPendingMessages(final int limit) {
    final String _sql = "SELECT * FROM persistent_message WHERE status=0 LIMIT ?";
    return __db.getInvalidationTracker().createLiveData(new String[] {"persistent_message"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The limit is bound as a long. In SQLite, LIMIT 0 returns no rows and a negative LIMIT
        // removes the cap, so -1 yields every status 0 row.
        _stmt.bindLong(_argIndex, limit);
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageId");
        final int _columnIndexOfFromUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromUser");
        final int _columnIndexOfToUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toUser");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editCount");
        final int _columnIndexOfTimeStamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timeStamp");
        final int _columnIndexOfMsgData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "msgData");
        final int _columnIndexOfToUserInner = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toUserInner");
        final int _columnIndexOfDeviceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceId");
        final int _columnIndexOfSenderKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderKey");
        final int _columnIndexOfMulticast = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "multicast");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfLastTryTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastTryTime");
        final List<PersistentMessage> _result = new ArrayList<PersistentMessage>();
        while (_stmt.step()) {
          final PersistentMessage _item;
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
          _item = new PersistentMessage(_tmpMessageId,_tmpFromUser,_tmpToUser,_tmpSessionId,_tmpEditCount,_tmpTimeStamp,_tmpMsgData,_tmpToUserInner,_tmpDeviceId,_tmpSenderKey,_tmpMulticast,_tmpStatus,_tmpLastTryTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Emits the number of status 0 rows and recomputes after each change to persistent_message; for
  // example, three such rows give 3 and none give 0.
  @Override
  public LiveData<Integer> getPendingMessagesCountLiveData() {
    final String _sql = "SELECT COUNT(*) FROM persistent_message WHERE status=0";
    return __db.getInvalidationTracker().createLiveData(new String[] {"persistent_message"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Integer _result;
        // COUNT(*) without GROUP BY yields exactly one row, and that row holds 0 rather than NULL
        // when nothing matches.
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

  // Returns, in a single blocking read, every row whose timeStamp is at or below the bound, with
  // no lower limit. With time = 1000, a row stamped 1000 is included and one stamped 1001 is not.
  @Override
  public List<PersistentMessage> getAllMessagesWithinTimeRange(final long time) {
    final String _sql = "SELECT * FROM persistent_message WHERE timeStamp <= ?";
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
        final int _columnIndexOfTimeStamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timeStamp");
        final int _columnIndexOfMsgData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "msgData");
        final int _columnIndexOfToUserInner = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toUserInner");
        final int _columnIndexOfDeviceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceId");
        final int _columnIndexOfSenderKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderKey");
        final int _columnIndexOfMulticast = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "multicast");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfLastTryTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastTryTime");
        final List<PersistentMessage> _result = new ArrayList<PersistentMessage>();
        while (_stmt.step()) {
          final PersistentMessage _item;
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
          _item = new PersistentMessage(_tmpMessageId,_tmpFromUser,_tmpToUser,_tmpSessionId,_tmpEditCount,_tmpTimeStamp,_tmpMsgData,_tmpToUserInner,_tmpDeviceId,_tmpSenderKey,_tmpMulticast,_tmpStatus,_tmpLastTryTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Removes every row with status 2 in one write transaction; after that transaction, any LiveData
  // returned by this DAO recomputes.
  @Override
  public void deleteAllCompletedMessages() {
    final String _sql = "DELETE FROM persistent_message WHERE status=2";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // step() runs the DELETE once; a DELETE yields no result rows, and the lambda returns null
        // because the method returns void.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Changes only lastTryTime on the row with this messageId and leaves all other columns alone. If
  // no row has that id, nothing changes and no error is raised.
  @Override
  public void updateTime(final String messageId, final long time) {
    final String _sql = "UPDATE persistent_message SET lastTryTime = ? WHERE messageId = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, time);
        // The id is bound straight with bindText, without the null branch the adapters use.
        _stmt.bindText(2, messageId);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns an empty list because every column maps directly to String, int or long, so the
  // database needs no type converters for this DAO.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
