/*
 * Stores group messages in group_message, keyed by message_id, and tracks whether each one is
 * still pending and when it was sent. Whole rows go through three adapters. Targeted changes go
 * through three shared statements: clear one row's pending flag, set its sent_time, or delete
 * every row whose flag is already 0. getPendingGroupMessages returns only rows whose is_pending is
 * 1, so a row moves from listed, to cleared, to swept. On reads, NULL columns become null fields,
 * except editCount, and getMessageSentTime returns 0 for an unknown id.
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

import com.elvalio.itelmobiledialer.websocket.database.entities.GroupMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for group_message, keyed by message_id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupMessageDao_Impl implements GroupMessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GroupMessage> __insertionAdapterOfGroupMessage;

  private final EntityDeletionOrUpdateAdapter<GroupMessage> __deletionAdapterOfGroupMessage;

  private final EntityDeletionOrUpdateAdapter<GroupMessage> __updateAdapterOfGroupMessage;

  // Shared statements are compiled once and reused. If another thread holds one, acquire builds a
  // separate statement, so concurrent calls never share bindings.
  private final SharedSQLiteStatement __preparedStmtOfSetMessageNotPendingAnymore;

  private final SharedSQLiteStatement __preparedStmtOfSetMessageSentTime;

  private final SharedSQLiteStatement __preparedStmtOfClearNotPendingMessages;

  public GroupMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Re-inserting an existing message_id overwrites the whole row, including is_pending and
    // editCount.
    this.__insertionAdapterOfGroupMessage = new EntityInsertionAdapter<GroupMessage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `group_message` (`group_id`,`message_id`,`message`,`is_pending`,`sent_time`,`editCount`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMessage value) {
        if (value.groupId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.groupId);
        }
        if (value.messageId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.messageId);
        }
        if (value.message == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.message);
        }
        // is_pending binds NULL, 1 or 0. The pending list compares with 1 and the sweep with 0, so
        // a row stored with NULL is neither listed nor deleted.
        final Integer _tmp4 = value.isPending == null ? null : (value.isPending ? 1 : 0);
        if (_tmp4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp4);
        }
        if (value.sentTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.sentTime);
        }
        // editCount is a primitive, so it always binds a number and never NULL.
        stmt.bindLong(6, value.editCount);
      }
    };
    // Deletes by message_id alone, whatever the other fields of the passed object hold.
    this.__deletionAdapterOfGroupMessage = new EntityDeletionOrUpdateAdapter<GroupMessage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `group_message` WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMessage value) {
        if (value.messageId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.messageId);
        }
      }
    };
    // Rewrites all six columns of the row whose message_id equals parameter 7. OR ABORT turns a
    // constraint violation into an exception.
    this.__updateAdapterOfGroupMessage = new EntityDeletionOrUpdateAdapter<GroupMessage>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `group_message` SET `group_id` = ?,`message_id` = ?,`message` = ?,`is_pending` = ?,`sent_time` = ?,`editCount` = ? WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMessage value) {
        if (value.groupId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.groupId);
        }
        if (value.messageId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.messageId);
        }
        if (value.message == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.message);
        }
        final Integer _tmp4 = value.isPending == null ? null : (value.isPending ? 1 : 0);
        if (_tmp4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp4);
        }
        if (value.sentTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.sentTime);
        }
        stmt.bindLong(6, value.editCount);
        // The WHERE key is bound from the same messageId as parameter 2, so an update cannot
        // rename a message.
        if (value.messageId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.messageId);
        }
      }
    };
    // Sets one message's flag to 0, after which getPendingGroupMessages no longer returns it and
    // clearNotPendingMessages will delete it.
    this.__preparedStmtOfSetMessageNotPendingAnymore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE group_message set is_pending = 0 WHERE message_id = ?";
        return _query;
      }
    };
    // Parameter order is time first, then id, which setMessageSentTime follows when binding.
    this.__preparedStmtOfSetMessageSentTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE group_message set sent_time = ? WHERE message_id = ?";
        return _query;
      }
    };
    // Deletes every row with is_pending 0 in one statement; rows holding 1 or NULL remain.
    this.__preparedStmtOfClearNotPendingMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from group_message WHERE is_pending = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final GroupMessage e) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid; if the message_id already existed, the old row is replaced
      // first.
      final long _result = __insertionAdapterOfGroupMessage.insertAndReturnId(e);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<GroupMessage> elements) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so a failure on any element leaves none of them
      // stored.
      final List<Long> _result = __insertionAdapterOfGroupMessage.insertAndReturnIdsList(elements);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final GroupMessage e) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 0 when no row has this message_id.
      _total +=__deletionAdapterOfGroupMessage.handle(e);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final GroupMessage e) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // A result of 0 means the message_id was unknown and nothing was written.
      _total +=__updateAdapterOfGroupMessage.handle(e);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void setMessageNotPendingAnymore(final String messageId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it is freed even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetMessageNotPendingAnymore.acquire();
    if (messageId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, messageId);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so an unknown messageId passes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetMessageNotPendingAnymore.release(_stmt);
    }
  }

  @Override
  public void setMessageSentTime(final String messageId, final long currentTimeMillis) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetMessageSentTime.acquire();
    // The time goes to parameter 1 and the id to parameter 2, matching the placeholders in "set
    // sent_time = ? WHERE message_id = ?".
    _stmt.bindLong(1, currentTimeMillis);
    if (messageId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, messageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetMessageSentTime.release(_stmt);
    }
  }

  @Override
  public void clearNotPendingMessages() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearNotPendingMessages.acquire();
    __db.beginTransaction();
    try {
      // Has no bindings: the same statement deletes whatever non-pending rows exist at call time.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearNotPendingMessages.release(_stmt);
    }
  }

  @Override
  public List<GroupMessage> getPendingGroupMessages() {
    final String _sql = "SELECT * FROM group_message where is_pending = 1";
    // A zero-argument pooled query; release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the order of SELECT * doesn't matter, but a missing column
      // throws IllegalArgumentException.
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfIsPending = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pending");
      final int _cursorIndexOfSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_time");
      final int _cursorIndexOfEditCount = CursorUtil.getColumnIndexOrThrow(_cursor, "editCount");
      // The list is sized from the row count; an empty result gives an empty list, never null.
      final List<GroupMessage> _result = new ArrayList<GroupMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupMessage _item;
        _item = new GroupMessage();
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _item.groupId = null;
        } else {
          _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _item.messageId = null;
        } else {
          _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _item.message = null;
        } else {
          _item.message = _cursor.getString(_cursorIndexOfMessage);
        }
        final Integer _tmpIsPending = _cursor.isNull(_cursorIndexOfIsPending) ? null : _cursor.getInt(_cursorIndexOfIsPending);
        // Any nonzero integer reads back as true; for example, 2 gives true, 0 gives false and
        // NULL gives null.
        _item.isPending = _tmpIsPending == null ? null : _tmpIsPending != 0;
        if (_cursor.isNull(_cursorIndexOfSentTime)) {
          _item.sentTime = null;
        } else {
          _item.sentTime = _cursor.getLong(_cursorIndexOfSentTime);
        }
        // editCount is read with getInt straight into a primitive field, with no null check.
        _item.editCount = _cursor.getInt(_cursorIndexOfEditCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public GroupMessage getMessageByMessageId(final String messageId) {
    // A null messageId binds NULL, which matches no row, so the result is null.
    final String _sql = "SELECT * FROM group_message where message_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (messageId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, messageId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfIsPending = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pending");
      final int _cursorIndexOfSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_time");
      final int _cursorIndexOfEditCount = CursorUtil.getColumnIndexOrThrow(_cursor, "editCount");
      final GroupMessage _result;
      // Only the first row is read; delete and update treat message_id as the row key.
      if(_cursor.moveToFirst()) {
        _result = new GroupMessage();
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _result.groupId = null;
        } else {
          _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _result.messageId = null;
        } else {
          _result.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _result.message = null;
        } else {
          _result.message = _cursor.getString(_cursorIndexOfMessage);
        }
        final Integer _tmpIsPending = _cursor.isNull(_cursorIndexOfIsPending) ? null : _cursor.getInt(_cursorIndexOfIsPending);
        _result.isPending = _tmpIsPending == null ? null : _tmpIsPending != 0;
        if (_cursor.isNull(_cursorIndexOfSentTime)) {
          _result.sentTime = null;
        } else {
          _result.sentTime = _cursor.getLong(_cursorIndexOfSentTime);
        }
        _result.editCount = _cursor.getInt(_cursorIndexOfEditCount);
      } else {
        // Unknown ids return null rather than an empty object.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getGroupId(final String messageId) {
    // Returns null both for an unknown message and for a stored NULL group_id.
    final String _sql = "SELECT group_id FROM group_message where message_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (messageId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, messageId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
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
  public long getMessageSentTime(final String messageId) {
    final String _sql = "SELECT sent_time FROM group_message WHERE message_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (messageId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, messageId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        // When no row matches, the result is 0L, so a caller can't tell an unknown message from a
        // stored time of 0.
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Needs no type converters: every column maps straight to a string or an integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
