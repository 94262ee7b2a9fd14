/*
 * Persists outgoing messages in the message_entity table and reads them back as SendMessage
 * objects. Each write method opens a database transaction, runs one adapter or prepared statement,
 * marks success, and ends the transaction in a finally block, so a thrown exception rolls the
 * write back. Statements and query objects are acquired per call and released in finally so they
 * can be reused. Nullable Boolean flags are stored as NULL, 1 or 0 and read back the same way,
 * which lets the unallocated-session query find rows whose flag is 0.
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

import com.elvalio.itelmobiledialer.websocket.database.entities.SendMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SendMessageDao_Impl implements SendMessageDao {
  // Database that every method runs against; all adapters and shared statements below are built on
  // it in the constructor.
  private final RoomDatabase __db;

  // Writes one row per entity with INSERT OR REPLACE, so a row that conflicts on a unique key is
  // replaced instead of making the insert fail.
  private final EntityInsertionAdapter<SendMessage> __insertionAdapterOfSendMessage;

  // Deletes the row whose message_id matches the entity's message_id; the entity's other fields
  // are ignored.
  private final EntityDeletionOrUpdateAdapter<SendMessage> __deletionAdapterOfSendMessage;

  // Rewrites every column of the row matched by the entity's message_id.
  private final EntityDeletionOrUpdateAdapter<SendMessage> __updateAdapterOfSendMessage;

  // Reused compiled statement that marks one message's session as allocated; each acquire must be
  // paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfSetSessionAllocated;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMessagesOfThisUser;

  public SendMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSendMessage = new EntityInsertionAdapter<SendMessage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `message_entity` (`message_id`,`message`,`receiver`,`is_session_allocated`,`edit_count`,`is_sender_key`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SendMessage value) {
        // Placeholders are bound in column order 1 to 6, and a null String binds SQL NULL rather
        // than throwing.
        if (value.message_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.message_id);
        }
        if (value.message == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.message);
        }
        if (value.receiver == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.receiver);
        }
        final Integer _tmp;
        // The nullable Boolean maps to NULL, 1 or 0, e.g. TRUE becomes 1 and null stays NULL;
        // messagesWithUnallocatedSession matches only the 0 case.
        _tmp = value.isSessionAllocated == null ? null : (value.isSessionAllocated ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        // editCount is bound without a null check, unlike the other fields.
        stmt.bindLong(5, value.editCount);
        final Integer _tmp_1;
        _tmp_1 = value.isSenderKey == null ? null : (value.isSenderKey ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfSendMessage = new EntityDeletionOrUpdateAdapter<SendMessage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `message_entity` WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SendMessage value) {
        if (value.message_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.message_id);
        }
      }
    };
    this.__updateAdapterOfSendMessage = new EntityDeletionOrUpdateAdapter<SendMessage>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint conflict abort the statement with an error instead of
        // replacing rows.
        return "UPDATE OR ABORT `message_entity` SET `message_id` = ?,`message` = ?,`receiver` = ?,`is_session_allocated` = ?,`edit_count` = ?,`is_sender_key` = ? WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SendMessage value) {
        if (value.message_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.message_id);
        }
        if (value.message == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.message);
        }
        if (value.receiver == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.receiver);
        }
        final Integer _tmp;
        _tmp = value.isSessionAllocated == null ? null : (value.isSessionAllocated ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        stmt.bindLong(5, value.editCount);
        final Integer _tmp_1;
        _tmp_1 = value.isSenderKey == null ? null : (value.isSenderKey ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        // Placeholder 7 is the WHERE key, bound from the same message_id as column 1, so the row
        // is found by its current id and the id is rewritten unchanged.
        if (value.message_id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.message_id);
        }
      }
    };
    this.__preparedStmtOfSetSessionAllocated = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the flag to 1 whatever its previous value, including NULL.
        final String _query = "UPDATE message_entity set is_session_allocated = 1 WHERE message_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllMessagesOfThisUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM message_entity WHERE receiver = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final SendMessage entity) {
    // Checks that the call is not made from inside a suspending transaction before a blocking
    // transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted or replacing row.
      final long _result = __insertionAdapterOfSendMessage.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ending without setTransactionSuccessful, as when the insert throws, rolls the write back.
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<SendMessage> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are written inside this single transaction, so a failure on any one rolls
      // back the whole list; the returned ids follow the input order.
      final List<Long> _result = __insertionAdapterOfSendMessage.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final SendMessage entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is 0 when no row has that message_id.
      _total +=__deletionAdapterOfSendMessage.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final SendMessage entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the number of rows changed; 0 means no row had this message_id, so nothing was
      // written.
      _total +=__updateAdapterOfSendMessage.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void setSessionAllocated(final String messageId) {
    __db.assertNotSuspendingTransaction();
    // Acquires the shared compiled statement; it is released in finally so later calls can reuse
    // it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetSessionAllocated.acquire();
    int _argIndex = 1;
    // A null id binds SQL NULL, and message_id = NULL matches no row, so the call then changes
    // nothing.
    if (messageId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetSessionAllocated.release(_stmt);
    }
  }

  @Override
  public void deleteAllMessagesOfThisUser(final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMessagesOfThisUser.acquire();
    int _argIndex = 1;
    // Same null rule: a null userId deletes nothing, because receiver = NULL is never true.
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      // Removes every row whose receiver equals userId in one statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMessagesOfThisUser.release(_stmt);
    }
  }

  @Override
  public List<SendMessage> messagesWithUnallocatedSession() {
    // Rows whose flag is NULL are left out, since NULL = 0 is not true in SQL; only rows stored
    // with 0 come back.
    final String _sql = "SELECT * FROM message_entity where is_session_allocated = 0";
    // Pooled query object with no arguments, released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws.
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
      final int _cursorIndexOfIsSessionAllocated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_session_allocated");
      final int _cursorIndexOfEditCount = CursorUtil.getColumnIndexOrThrow(_cursor, "edit_count");
      final int _cursorIndexOfIsSenderKey = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sender_key");
      // The initial capacity comes from the row count; the list is empty, not null, when no row
      // matches.
      final List<SendMessage> _result = new ArrayList<SendMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SendMessage _item;
        _item = new SendMessage();
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _item.message_id = null;
        } else {
          _item.message_id = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _item.message = null;
        } else {
          _item.message = _cursor.getString(_cursorIndexOfMessage);
        }
        if (_cursor.isNull(_cursorIndexOfReceiver)) {
          _item.receiver = null;
        } else {
          _item.receiver = _cursor.getString(_cursorIndexOfReceiver);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsSessionAllocated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsSessionAllocated);
        }
        // The stored integer maps back to a Boolean: NULL gives null, 0 gives false and any other
        // value gives true, e.g. 1 gives true.
        _item.isSessionAllocated = _tmp == null ? null : _tmp != 0;
        _item.editCount = _cursor.getInt(_cursorIndexOfEditCount);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsSenderKey)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsSenderKey);
        }
        _item.isSenderKey = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SendMessage getMessageByMessageId(final String messageId) {
    final String _sql = "SELECT * FROM message_entity where message_id = ?";
    // One argument slot for the message_id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null messageId binds NULL, which matches no row, so the method then returns null.
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
      final int _cursorIndexOfIsSessionAllocated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_session_allocated");
      final int _cursorIndexOfEditCount = CursorUtil.getColumnIndexOrThrow(_cursor, "edit_count");
      final int _cursorIndexOfIsSenderKey = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sender_key");
      final SendMessage _result;
      // Only the first row is read; if no row matches, the result is null.
      if(_cursor.moveToFirst()) {
        _result = new SendMessage();
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _result.message_id = null;
        } else {
          _result.message_id = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _result.message = null;
        } else {
          _result.message = _cursor.getString(_cursorIndexOfMessage);
        }
        if (_cursor.isNull(_cursorIndexOfReceiver)) {
          _result.receiver = null;
        } else {
          _result.receiver = _cursor.getString(_cursorIndexOfReceiver);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsSessionAllocated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsSessionAllocated);
        }
        _result.isSessionAllocated = _tmp == null ? null : _tmp != 0;
        _result.editCount = _cursor.getInt(_cursorIndexOfEditCount);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsSenderKey)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsSenderKey);
        }
        _result.isSenderKey = _tmp_1 == null ? null : _tmp_1 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // This DAO needs no type converters, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
