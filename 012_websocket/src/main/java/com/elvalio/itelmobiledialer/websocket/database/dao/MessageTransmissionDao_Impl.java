/*
 * Stores and reads MessageTransmission rows in the message_transmission table of a Room database,
 * as the implementation of MessageTransmissionDao. The constructor builds everything once: an
 * insertion adapter, a delete adapter and an update adapter keyed on message_id plus session_id,
 * and four reusable SQL statements. Each write method runs its statement inside a transaction on
 * the shared RoomDatabase, and the shared statements are handed back after use. Each read method
 * binds its arguments into a pooled RoomSQLiteQuery and copies every cursor row, column by column,
 * into a new MessageTransmission. It then closes the cursor and releases the query in a finally
 * block. Booleans are stored as 0/1 integers, and a null isPending is kept as SQL NULL.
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

import com.elvalio.itelmobiledialer.websocket.database.entities.MessageTransmission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageTransmissionDao_Impl implements MessageTransmissionDao {
  // Every adapter and statement below is bound to this database. Every transaction in this class
  // begins and ends on it.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so a row that clashes with an existing row on a unique key replaces
  // that row instead of failing.
  private final EntityInsertionAdapter<MessageTransmission> __insertionAdapterOfMessageTransmission;

  private final EntityDeletionOrUpdateAdapter<MessageTransmission> __deletionAdapterOfMessageTransmission;

  private final EntityDeletionOrUpdateAdapter<MessageTransmission> __updateAdapterOfMessageTransmission;

  // Serves the one-argument updatePendingMessage, which matches on message_id only.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePendingMessage;

  // Serves the two-argument updatePendingMessage, which also matches on session_id.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePendingMessage_1;

  private final SharedSQLiteStatement __preparedStmtOfClearNotPendingMessages;

  private final SharedSQLiteStatement __preparedStmtOfClearAllTransMissions;

  public MessageTransmissionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageTransmission = new EntityInsertionAdapter<MessageTransmission>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `message_transmission` (`message_id`,`session_id`,`message_data`,`isPending`,`original_destination`,`last_sent_time`,`editCount`,`isSenderKey`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageTransmission value) {
        if (value.messageId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.messageId);
        }
        if (value.sessionId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sessionId);
        }
        if (value.messageData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.messageData);
        }
        final Integer _tmp;
        // isPending is a boxed Boolean with three states: null binds NULL, true binds 1 and false
        // binds 0. The pending queries below test for exactly 1 or 0.
        _tmp = value.isPending == null ? null : (value.isPending ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.originalDestination == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.originalDestination);
        }
        // lastSentTime and editCount are primitives, so they are bound directly with no null
        // branch.
        stmt.bindLong(6, value.lastSentTime);
        stmt.bindLong(7, value.editCount);
        final int _tmp_1;
        // The primitive isSenderKey is always stored as 1 or 0. getPendingMessages and
        // getPendingSenderKeyMessages split rows on this value.
        _tmp_1 = value.isSenderKey ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
      }
    };
    this.__deletionAdapterOfMessageTransmission = new EntityDeletionOrUpdateAdapter<MessageTransmission>(__db) {
      @Override
      public String createQuery() {
        // Only messageId and sessionId are read from the entity. In SQL, `= NULL` is never true,
        // so an entity with a null key deletes nothing.
        return "DELETE FROM `message_transmission` WHERE `message_id` = ? AND `session_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageTransmission value) {
        if (value.messageId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.messageId);
        }
        if (value.sessionId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sessionId);
        }
      }
    };
    this.__updateAdapterOfMessageTransmission = new EntityDeletionOrUpdateAdapter<MessageTransmission>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 to 8 carry the new values and positions 9 and 10 carry the WHERE key, both
        // taken from the same entity. The key columns are therefore rewritten with their own
        // values, and this path can't move a row to a new key. OR ABORT makes a constraint clash
        // throw rather than skip the row.
        return "UPDATE OR ABORT `message_transmission` SET `message_id` = ?,`session_id` = ?,`message_data` = ?,`isPending` = ?,`original_destination` = ?,`last_sent_time` = ?,`editCount` = ?,`isSenderKey` = ? WHERE `message_id` = ? AND `session_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageTransmission value) {
        if (value.messageId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.messageId);
        }
        if (value.sessionId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sessionId);
        }
        if (value.messageData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.messageData);
        }
        final Integer _tmp;
        _tmp = value.isPending == null ? null : (value.isPending ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.originalDestination == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.originalDestination);
        }
        stmt.bindLong(6, value.lastSentTime);
        stmt.bindLong(7, value.editCount);
        final int _tmp_1;
        _tmp_1 = value.isSenderKey ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        if (value.messageId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.messageId);
        }
        if (value.sessionId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.sessionId);
        }
      }
    };
    this.__preparedStmtOfUpdatePendingMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no session filter, this clears the pending flag on the rows of every session that
        // share this message_id.
        final String _query = "UPDATE message_transmission SET isPending = 0 WHERE message_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePendingMessage_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE message_transmission SET isPending = 0 WHERE message_id = ? AND session_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearNotPendingMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows whose isPending is NULL survive, because `NULL = 0` is not true. Only rows
        // explicitly marked 0 are removed.
        final String _query = "DELETE FROM message_transmission WHERE isPending = 0";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllTransMissions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM message_transmission";
        return _query;
      }
    };
  }

  @Override
  public long insert(MessageTransmission entity) {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the written row. With OR REPLACE this is also the case when an older
      // row was replaced.
      final long _result = __insertionAdapterOfMessageTransmission.insertAndReturnId(entity);
      // endTransaction in the finally block commits only if this line was reached. An exception
      // from the insert therefore rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<MessageTransmission> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are written in one transaction, so one failure rolls back the whole list. The
      // returned ids are in the same order as the input.
      final List<Long> _result = __insertionAdapterOfMessageTransmission.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(MessageTransmission entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the count of rows deleted: 0 when no row has this message_id and
      // session_id, and at most 1 per key match.
      _total +=__deletionAdapterOfMessageTransmission.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(MessageTransmission entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The result is 0 when no row carries the entity's key, so nothing is updated.
      _total +=__updateAdapterOfMessageTransmission.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePendingMessage(String callerId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken from the pool here and must be returned with release in the
    // finally block below. Otherwise it can't be reused.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePendingMessage.acquire();
    int _argIndex = 1;
    // A null callerId binds NULL, which matches no row, so the call changes nothing.
    if (callerId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, callerId);
    }
    __db.beginTransaction();
    try {
      // The number of changed rows is discarded. The caller cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, so the statement is handed back even when the update
      // throws.
      __preparedStmtOfUpdatePendingMessage.release(_stmt);
    }
  }

  @Override
  public void updatePendingMessage(String callerId, String sessionID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePendingMessage_1.acquire();
    int _argIndex = 1;
    if (callerId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, callerId);
    }
    // The second placeholder is the session_id in the WHERE clause.
    _argIndex = 2;
    if (sessionID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sessionID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePendingMessage_1.release(_stmt);
    }
  }

  @Override
  public void clearNotPendingMessages() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearNotPendingMessages.acquire();
    __db.beginTransaction();
    try {
      // Runs inside a transaction like the updates, so an interrupted delete leaves the table
      // unchanged.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearNotPendingMessages.release(_stmt);
    }
  }

  @Override
  public void clearAllTransMissions() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllTransMissions.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row in the table regardless of its pending flag.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllTransMissions.release(_stmt);
    }
  }

  @Override
  public MessageTransmission getDataByMsgIdAndSessionId(String msgId, String sessionId) {
    final String _sql = "SELECT * FROM message_transmission WHERE message_id=? and session_id=?";
    // Takes a pooled query sized for two arguments. It goes back to the pool through
    // _statement.release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (msgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msgId);
    }
    _argIndex = 2;
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument uses the cursor as returned, with no copy. The null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. A column missing from
      // the table throws here rather than mid-row.
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfMessageData = CursorUtil.getColumnIndexOrThrow(_cursor, "message_data");
      final int _cursorIndexOfIsPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isPending");
      final int _cursorIndexOfOriginalDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "original_destination");
      final int _cursorIndexOfLastSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sent_time");
      final int _cursorIndexOfEditCount = CursorUtil.getColumnIndexOrThrow(_cursor, "editCount");
      final int _cursorIndexOfIsSenderKey = CursorUtil.getColumnIndexOrThrow(_cursor, "isSenderKey");
      final MessageTransmission _result;
      // Only the first row is read, even if more than one match. With no match the method returns
      // null, not an empty object.
      if(_cursor.moveToFirst()) {
        _result = new MessageTransmission();
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _result.messageId = null;
        } else {
          _result.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _result.sessionId = null;
        } else {
          _result.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageData)) {
          _result.messageData = null;
        } else {
          _result.messageData = _cursor.getString(_cursorIndexOfMessageData);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsPending)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsPending);
        }
        // Reverses the write mapping: NULL gives null, 0 gives false and any other value gives
        // true. For example, a stored 1 becomes true.
        _result.isPending = _tmp == null ? null : _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfOriginalDestination)) {
          _result.originalDestination = null;
        } else {
          _result.originalDestination = _cursor.getString(_cursorIndexOfOriginalDestination);
        }
        _result.lastSentTime = _cursor.getLong(_cursorIndexOfLastSentTime);
        _result.editCount = _cursor.getInt(_cursorIndexOfEditCount);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSenderKey);
        // Any nonzero stored value reads back as true.
        _result.isSenderKey = _tmp_1 != 0;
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
  public List<MessageTransmission> getPendingMessages(long lastSentTime) {
    // Selects non-sender-key rows that are still pending and were last sent strictly before the
    // argument. For example, an argument of 1000 returns rows with last_sent_time 999 but not
    // 1000. Rows with a NULL isPending are excluded.
    final String _sql = "SELECT * FROM message_transmission WHERE isPending = 1 and last_sent_time < ? and isSenderKey = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is the cutoff compared with last_sent_time.
    _statement.bindLong(_argIndex, lastSentTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfMessageData = CursorUtil.getColumnIndexOrThrow(_cursor, "message_data");
      final int _cursorIndexOfIsPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isPending");
      final int _cursorIndexOfOriginalDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "original_destination");
      final int _cursorIndexOfLastSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sent_time");
      final int _cursorIndexOfEditCount = CursorUtil.getColumnIndexOrThrow(_cursor, "editCount");
      final int _cursorIndexOfIsSenderKey = CursorUtil.getColumnIndexOrThrow(_cursor, "isSenderKey");
      // The list is presized to the row count. If no row qualifies, an empty list is returned,
      // never null.
      final List<MessageTransmission> _result = new ArrayList<MessageTransmission>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageTransmission _item;
        _item = new MessageTransmission();
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _item.messageId = null;
        } else {
          _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _item.sessionId = null;
        } else {
          _item.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageData)) {
          _item.messageData = null;
        } else {
          _item.messageData = _cursor.getString(_cursorIndexOfMessageData);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsPending)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsPending);
        }
        _item.isPending = _tmp == null ? null : _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfOriginalDestination)) {
          _item.originalDestination = null;
        } else {
          _item.originalDestination = _cursor.getString(_cursorIndexOfOriginalDestination);
        }
        _item.lastSentTime = _cursor.getLong(_cursorIndexOfLastSentTime);
        _item.editCount = _cursor.getInt(_cursorIndexOfEditCount);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSenderKey);
        _item.isSenderKey = _tmp_1 != 0;
        // Rows are added in the order the cursor yields them. The query has no ORDER BY, so that
        // order is not fixed.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageTransmission> getPendingSenderKeyMessages(long lastSentTime) {
    // Same filter as getPendingMessages except that isSenderKey must be 1, so each pending row
    // lands in exactly one of the two lists.
    final String _sql = "SELECT * FROM message_transmission WHERE isPending = 1 and last_sent_time < ? and isSenderKey = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, lastSentTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfMessageData = CursorUtil.getColumnIndexOrThrow(_cursor, "message_data");
      final int _cursorIndexOfIsPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isPending");
      final int _cursorIndexOfOriginalDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "original_destination");
      final int _cursorIndexOfLastSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sent_time");
      final int _cursorIndexOfEditCount = CursorUtil.getColumnIndexOrThrow(_cursor, "editCount");
      final int _cursorIndexOfIsSenderKey = CursorUtil.getColumnIndexOrThrow(_cursor, "isSenderKey");
      // The list is presized to the row count and is empty when nothing matches.
      final List<MessageTransmission> _result = new ArrayList<MessageTransmission>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageTransmission _item;
        _item = new MessageTransmission();
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _item.messageId = null;
        } else {
          _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _item.sessionId = null;
        } else {
          _item.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageData)) {
          _item.messageData = null;
        } else {
          _item.messageData = _cursor.getString(_cursorIndexOfMessageData);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsPending)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsPending);
        }
        _item.isPending = _tmp == null ? null : _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfOriginalDestination)) {
          _item.originalDestination = null;
        } else {
          _item.originalDestination = _cursor.getString(_cursorIndexOfOriginalDestination);
        }
        _item.lastSentTime = _cursor.getLong(_cursorIndexOfLastSentTime);
        _item.editCount = _cursor.getInt(_cursorIndexOfEditCount);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSenderKey);
        _item.isSenderKey = _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every field is mapped by the direct bindings above, with no type
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
