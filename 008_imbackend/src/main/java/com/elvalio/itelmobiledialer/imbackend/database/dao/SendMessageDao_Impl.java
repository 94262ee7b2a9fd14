/*
 * Maps SendMessage objects to and from rows of the message_entity table. Each row holds a message
 * id, text, receiver, two nullable boolean flags and an edit count. The constructor builds three
 * statement adapters for insert, delete and update. The write methods run these adapters, or a
 * hand-prepared UPDATE or DELETE, through DBUtil.performBlocking with a writable transaction. The
 * reads run on a read-only connection and copy each result row into a fresh SendMessage, and two
 * of them return LiveData that re-runs its query whenever message_entity changes.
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

import com.elvalio.itelmobiledialer.imbackend.database.entities.SendMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SendMessageDao_Impl implements SendMessageDao {
  // Database that every call runs against; it also supplies the invalidation tracker behind the
  // LiveData queries.
  private final RoomDatabase __db;

  private final EntityInsertAdapter<SendMessage> __insertAdapterOfSendMessage;

  private final EntityDeleteOrUpdateAdapter<SendMessage> __deleteAdapterOfSendMessage;

  private final EntityDeleteOrUpdateAdapter<SendMessage> __updateAdapterOfSendMessage;

  // The adapters are built once here, so each write method only binds values and runs them.
  public SendMessageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binding order must match the column list in createQuery: placeholders 1 to 6 are message_id,
    // message, receiver, is_session_allocated, edit_count, is_sender_key.
    this.__insertAdapterOfSendMessage = new EntityInsertAdapter<SendMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means inserting a row that clashes with an existing key or unique column
        // deletes the old row and writes the new one instead of failing.
        return "INSERT OR REPLACE INTO `message_entity` (`message_id`,`message`,`receiver`,`is_session_allocated`,`edit_count`,`is_sender_key`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final SendMessage entity) {
        if (entity.message_id == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.message_id);
        }
        if (entity.message == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.message);
        }
        if (entity.receiver == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.receiver);
        }
        // A nullable Boolean is stored as an integer: true becomes 1, false becomes 0, and null
        // stays SQL NULL, so all three states survive a round trip.
        final Integer _tmp = entity.isSessionAllocated == null ? null : (entity.isSessionAllocated.booleanValue() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        statement.bindLong(5, entity.editCount);
        final Integer _tmp_1 = entity.isSenderKey == null ? null : (entity.isSenderKey.booleanValue() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_1);
        }
      }
    };
    // Deletes match on message_id alone; the other fields of the passed entity play no part.
    this.__deleteAdapterOfSendMessage = new EntityDeleteOrUpdateAdapter<SendMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `message_entity` WHERE `message_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final SendMessage entity) {
        if (entity.message_id == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.message_id);
        }
      }
    };
    // Placeholder 7 repeats message_id for the WHERE clause, so an update rewrites only the row
    // whose id equals the entity's id, and the SET of message_id writes back the same value.
    this.__updateAdapterOfSendMessage = new EntityDeleteOrUpdateAdapter<SendMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation fail the statement and throw rather than replace
        // or skip rows.
        return "UPDATE OR ABORT `message_entity` SET `message_id` = ?,`message` = ?,`receiver` = ?,`is_session_allocated` = ?,`edit_count` = ?,`is_sender_key` = ? WHERE `message_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final SendMessage entity) {
        if (entity.message_id == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.message_id);
        }
        if (entity.message == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.message);
        }
        if (entity.receiver == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.receiver);
        }
        final Integer _tmp = entity.isSessionAllocated == null ? null : (entity.isSessionAllocated.booleanValue() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        statement.bindLong(5, entity.editCount);
        final Integer _tmp_1 = entity.isSenderKey == null ? null : (entity.isSenderKey.booleanValue() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_1);
        }
        // A null message_id here makes WHERE message_id = NULL match nothing, so the update
        // changes no row and returns 0.
        if (entity.message_id == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.message_id);
        }
      }
    };
  }

  @Override
  public long insert(final SendMessage entity) {
    // The arguments false, true ask for a writable connection inside a transaction; the value
    // returned is the SQLite rowid of the inserted row.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfSendMessage.insertAndReturnId(_connection, entity);
    });
  }

  @Override
  public List<Long> insertAll(final List<SendMessage> entities) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // All rows go in within one transaction, and the returned list holds one rowid per entity in
      // input order.
      return __insertAdapterOfSendMessage.insertAndReturnIdsList(_connection, entities);
    });
  }

  @Override
  public int delete(final SendMessage entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handle returns the number of rows the DELETE removed, so the result is 1 when the id
      // existed and 0 when it did not.
      int _result = 0;
      _result += __deleteAdapterOfSendMessage.handle(_connection, entity);
      return _result;
    });
  }

  @Override
  public int update(final SendMessage entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _result = 0;
      // The result counts changed rows: 0 when no stored row has this message_id.
      _result += __updateAdapterOfSendMessage.handle(_connection, entity);
      return _result;
    });
  }

  @Override
  public List<SendMessage> messagesWithUnallocatedSession() {
    // Rows whose is_session_allocated is NULL are not returned, because NULL = 0 is not true in
    // SQL; only rows stored with false qualify.
    final String _sql = "SELECT * FROM message_entity where is_session_allocated = 0";
    // The arguments true, false request a read-only connection without a transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // SELECT * gives no fixed column order, so each index is looked up by name once before the
        // loop, and a missing column throws immediately.
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message");
        final int _columnIndexOfReceiver = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "receiver");
        final int _columnIndexOfIsSessionAllocated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_session_allocated");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "edit_count");
        final int _columnIndexOfIsSenderKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_sender_key");
        // The list is empty, not null, when no row matches.
        final List<SendMessage> _result = new ArrayList<SendMessage>();
        while (_stmt.step()) {
          final SendMessage _item;
          _item = new SendMessage();
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _item.message_id = null;
          } else {
            _item.message_id = _stmt.getText(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfMessage)) {
            _item.message = null;
          } else {
            _item.message = _stmt.getText(_columnIndexOfMessage);
          }
          if (_stmt.isNull(_columnIndexOfReceiver)) {
            _item.receiver = null;
          } else {
            _item.receiver = _stmt.getText(_columnIndexOfReceiver);
          }
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsSessionAllocated)) {
            _tmp = null;
          } else {
            // Any nonzero stored value reads back as true: 1 or 5 both give true, and 0 gives
            // false.
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsSessionAllocated));
          }
          _item.isSessionAllocated = _tmp == null ? null : _tmp != 0;
          // The long is narrowed to int, so a stored value above Integer.MAX_VALUE would wrap.
          _item.editCount = (int) (_stmt.getLong(_columnIndexOfEditCount));
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfIsSenderKey)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsSenderKey));
          }
          _item.isSenderKey = _tmp_1 == null ? null : _tmp_1 != 0;
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when a lookup or read throws.
        _stmt.close();
      }
    });
  }

  @Override
  public SendMessage getMessageByMessageId(final String messageId) {
    final String _sql = "SELECT * FROM message_entity where message_id = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null id binds NULL, and message_id = NULL never matches, so the method then returns
        // null.
        if (messageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, messageId);
        }
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message");
        final int _columnIndexOfReceiver = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "receiver");
        final int _columnIndexOfIsSessionAllocated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_session_allocated");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "edit_count");
        final int _columnIndexOfIsSenderKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_sender_key");
        final SendMessage _result;
        // Only the first matching row is read; if none matches, the result is null rather than an
        // exception.
        if (_stmt.step()) {
          _result = new SendMessage();
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _result.message_id = null;
          } else {
            _result.message_id = _stmt.getText(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfMessage)) {
            _result.message = null;
          } else {
            _result.message = _stmt.getText(_columnIndexOfMessage);
          }
          if (_stmt.isNull(_columnIndexOfReceiver)) {
            _result.receiver = null;
          } else {
            _result.receiver = _stmt.getText(_columnIndexOfReceiver);
          }
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsSessionAllocated)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsSessionAllocated));
          }
          _result.isSessionAllocated = _tmp == null ? null : _tmp != 0;
          _result.editCount = (int) (_stmt.getLong(_columnIndexOfEditCount));
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfIsSenderKey)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsSenderKey));
          }
          _result.isSenderKey = _tmp_1 == null ? null : _tmp_1 != 0;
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
  public LiveData<List<SendMessage>> messagesWithUnallocatedSessionLiveData() {
    final String _sql = "SELECT * FROM message_entity where is_session_allocated = 0";
    // The block runs once when observed and again each time a write invalidates message_entity,
    // pushing a new list to observers; false runs it outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"message_entity"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message");
        final int _columnIndexOfReceiver = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "receiver");
        final int _columnIndexOfIsSessionAllocated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_session_allocated");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "edit_count");
        final int _columnIndexOfIsSenderKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_sender_key");
        final List<SendMessage> _result = new ArrayList<SendMessage>();
        while (_stmt.step()) {
          final SendMessage _item;
          _item = new SendMessage();
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _item.message_id = null;
          } else {
            _item.message_id = _stmt.getText(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfMessage)) {
            _item.message = null;
          } else {
            _item.message = _stmt.getText(_columnIndexOfMessage);
          }
          if (_stmt.isNull(_columnIndexOfReceiver)) {
            _item.receiver = null;
          } else {
            _item.receiver = _stmt.getText(_columnIndexOfReceiver);
          }
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsSessionAllocated)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsSessionAllocated));
          }
          _item.isSessionAllocated = _tmp == null ? null : _tmp != 0;
          _item.editCount = (int) (_stmt.getLong(_columnIndexOfEditCount));
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfIsSenderKey)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsSenderKey));
          }
          _item.isSenderKey = _tmp_1 == null ? null : _tmp_1 != 0;
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public LiveData<Integer> getAllSessionUnallocatedMessagesLiveDataCount() {
    // COUNT(*) without GROUP BY yields exactly one row, so the value is 0 rather than null when
    // nothing matches; rows with NULL in is_session_allocated are not counted.
    final String _sql = "SELECT COUNT(*) FROM message_entity where is_session_allocated = 0";
    return __db.getInvalidationTracker().createLiveData(new String[] {"message_entity"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Integer _result;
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

  @Override
  public void setSessionAllocated(final String messageId) {
    // Rows that held 0 or NULL both become 1; an unknown or null id updates nothing and raises no
    // error.
    final String _sql = "UPDATE message_entity set is_session_allocated = 1 WHERE message_id = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (messageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, messageId);
        }
        // One step executes the UPDATE; it yields no rows, and the null return only satisfies the
        // lambda's result type.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAllMessagesOfThisUser(final String userId) {
    // Matches on the receiver column and removes every row with that value; a null id matches
    // nothing.
    final String _sql = "DELETE FROM message_entity WHERE receiver = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The list is empty because every column maps directly to text or integer and needs no type
    // converter.
    return Collections.emptyList();
  }
}
