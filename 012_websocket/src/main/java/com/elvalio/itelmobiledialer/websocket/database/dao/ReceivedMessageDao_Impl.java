/*
 * Persists received messages in the received_message table, keyed by message_id, through a Room
 * database. Insert, delete and update each use a statement built once in the constructor. Each
 * runs inside its own transaction, which commits only when the statement returns without throwing.
 * Boolean fields are written as 1, 0 or NULL, and nullable strings as their text or NULL.
 * getSessionIdOfReceivedMessage reads the session id of a single message through a pooled query.
 */
package com.elvalio.itelmobiledialer.websocket.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.websocket.database.entities.ReceivedMessage;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReceivedMessageDao_Impl implements ReceivedMessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ReceivedMessage> __insertionAdapterOfReceivedMessage;

  private final EntityDeletionOrUpdateAdapter<ReceivedMessage> __deletionAdapterOfReceivedMessage;

  private final EntityDeletionOrUpdateAdapter<ReceivedMessage> __updateAdapterOfReceivedMessage;

  public ReceivedMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE: inserting a message_id that is already stored overwrites that row with
    // all thirteen columns of the new entity instead of failing.
    this.__insertionAdapterOfReceivedMessage = new EntityInsertionAdapter<ReceivedMessage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `received_message` (`message_id`,`session_id`,`sender`,`group_id`,`receiver`,`decrypted_message`,`encrypted_message`,`seen_sending_status`,`is_group_message`,`is_decrypted_message`,`receive_time`,`sender_device_id`,`editCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReceivedMessage value) {
        if (value.msgId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.msgId);
        }
        if (value.sessionId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sessionId);
        }
        if (value.sender == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sender);
        }
        if (value.groupId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.groupId);
        }
        if (value.receiver == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.receiver);
        }
        if (value.decryptedMessage == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.decryptedMessage);
        }
        if (value.encryptedMessage == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.encryptedMessage);
        }
        // seenSendingStatus, SenderDeviceId and editCount are bound without null checks, unlike
        // the string and Boolean fields.
        stmt.bindLong(8, value.seenSendingStatus);
        // Maps a nullable Boolean to an integer column: TRUE becomes 1, FALSE becomes 0 and null
        // becomes SQL NULL. The same mapping repeats for the next two columns.
        final Integer _tmp;
        _tmp = value.isGroupMessage == null ? null : (value.isGroupMessage ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.isDecryptedMessage == null ? null : (value.isDecryptedMessage ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        final Integer _tmp_2;
        _tmp_2 = value.receiveTime == null ? null : (value.receiveTime ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_2);
        }
        stmt.bindLong(12, value.SenderDeviceId);
        stmt.bindLong(13, value.editCount);
      }
    };
    // Only msgId is bound. With a null msgId the WHERE becomes message_id = NULL, which SQL never
    // treats as true, so nothing is deleted.
    this.__deletionAdapterOfReceivedMessage = new EntityDeletionOrUpdateAdapter<ReceivedMessage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `received_message` WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReceivedMessage value) {
        if (value.msgId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.msgId);
        }
      }
    };
    // Rewrites every column of the row matched by message_id. A message that is not yet stored is
    // left absent, and update returns 0.
    this.__updateAdapterOfReceivedMessage = new EntityDeletionOrUpdateAdapter<ReceivedMessage>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `received_message` SET `message_id` = ?,`session_id` = ?,`sender` = ?,`group_id` = ?,`receiver` = ?,`decrypted_message` = ?,`encrypted_message` = ?,`seen_sending_status` = ?,`is_group_message` = ?,`is_decrypted_message` = ?,`receive_time` = ?,`sender_device_id` = ?,`editCount` = ? WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReceivedMessage value) {
        if (value.msgId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.msgId);
        }
        if (value.sessionId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sessionId);
        }
        if (value.sender == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sender);
        }
        if (value.groupId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.groupId);
        }
        if (value.receiver == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.receiver);
        }
        if (value.decryptedMessage == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.decryptedMessage);
        }
        if (value.encryptedMessage == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.encryptedMessage);
        }
        stmt.bindLong(8, value.seenSendingStatus);
        final Integer _tmp;
        _tmp = value.isGroupMessage == null ? null : (value.isGroupMessage ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.isDecryptedMessage == null ? null : (value.isDecryptedMessage ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        final Integer _tmp_2;
        _tmp_2 = value.receiveTime == null ? null : (value.receiveTime ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_2);
        }
        stmt.bindLong(12, value.SenderDeviceId);
        stmt.bindLong(13, value.editCount);
        // Slot 14 feeds the WHERE with the same id as slot 1, so the key does not change. A null
        // msgId matches no row.
        if (value.msgId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.msgId);
        }
      }
    };
  }

  @Override
  public long insert(final ReceivedMessage message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the written row. A failing insert throws before
      // setTransactionSuccessful, so the transaction rolls back.
      long _result = __insertionAdapterOfReceivedMessage.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<ReceivedMessage> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All messages are written in one transaction, so an exception partway writes none of them.
      // The ids return in list order.
      List<Long> _result = __insertionAdapterOfReceivedMessage.insertAndReturnIdsList(messages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final ReceivedMessage message) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Number of rows deleted: 1 when the message_id exists, 0 otherwise.
      _total +=__deletionAdapterOfReceivedMessage.handle(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final ReceivedMessage message) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Number of rows rewritten: 1 for a stored message_id, 0 when no row matches.
      _total +=__updateAdapterOfReceivedMessage.handle(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getSessionIdOfReceivedMessage(final String msgId) {
    final String _sql = "SELECT session_id from received_message where message_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null msgId binds NULL, which compares as not true against every row, so the method returns
    // null.
    if (msgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msgId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first row is read. null is returned both when the message is absent and when its
      // session_id is NULL, so callers cannot tell these apart from the result alone.
      if(_cursor.moveToFirst()) {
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
      // The cursor is closed and the pooled query released even if reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because no column needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
