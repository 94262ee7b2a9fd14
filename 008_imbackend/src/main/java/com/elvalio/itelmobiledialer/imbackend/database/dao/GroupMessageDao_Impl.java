/*
 * Reads and writes GroupMessage rows in the group_message table through Room's connection API. The
 * constructor builds three statement adapters that hold the SQL and column binding for insert,
 * delete and update. The insert, insertAll, delete and update methods hand an entity to these
 * adapters inside DBUtil.performBlocking. The other methods prepare their own SQL on the borrowed
 * connection, bind message_id where needed, step through the results and close the statement in a
 * finally block. Reads map the same seven columns onto a new GroupMessage, and two methods expose
 * pending rows as LiveData that re-query when the table changes.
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

import com.elvalio.itelmobiledialer.imbackend.database.entities.GroupMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupMessageDao_Impl implements GroupMessageDao {
  // The only database handle; every method borrows a connection from it, through either
  // performBlocking or the invalidation tracker.
  private final RoomDatabase __db;

  // INSERT OR REPLACE adapter: if a new row clashes with an existing row on a unique constraint,
  // the old row is removed and the new one is written, so re-inserting a message overwrites it
  // instead of failing.
  private final EntityInsertAdapter<GroupMessage> __insertAdapterOfGroupMessage;

  // Delete adapter that matches rows on message_id alone; the entity's other fields play no part.
  private final EntityDeleteOrUpdateAdapter<GroupMessage> __deleteAdapterOfGroupMessage;

  // Update adapter that rewrites every column of the row matched by message_id.
  private final EntityDeleteOrUpdateAdapter<GroupMessage> __updateAdapterOfGroupMessage;

  public GroupMessageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfGroupMessage = new EntityInsertAdapter<GroupMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `group_message` (`group_id`,`message_id`,`message`,`is_pending`,`sent_time`,`editCount`,`multicast`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final GroupMessage entity) {
        // Parameter indexes are 1-based and follow the column order of the INSERT; each reference
        // field binds SQL NULL when it is null.
        if (entity.groupId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.groupId);
        }
        if (entity.messageId == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.messageId);
        }
        if (entity.message == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.message);
        }
        // The Boolean isPending is stored as an integer: true binds 1, false binds 0, and null
        // binds NULL. Queries in this class filter on is_pending = 1 or = 0, so a NULL row matches
        // neither.
        final Integer _tmp = entity.isPending == null ? null : (entity.isPending ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        if (entity.sentTime == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.sentTime);
        }
        // editCount and multicast are bound with no null check and always get a numeric value.
        statement.bindLong(6, entity.editCount);
        statement.bindLong(7, entity.multicast);
      }
    };
    this.__deleteAdapterOfGroupMessage = new EntityDeleteOrUpdateAdapter<GroupMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `group_message` WHERE `message_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final GroupMessage entity) {
        // A null messageId binds NULL, and `message_id = NULL` is never true in SQL, so nothing is
        // deleted.
        if (entity.messageId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.messageId);
        }
      }
    };
    this.__updateAdapterOfGroupMessage = new EntityDeleteOrUpdateAdapter<GroupMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint clash cancel this statement and throw, instead of replacing
        // another row.
        return "UPDATE OR ABORT `group_message` SET `group_id` = ?,`message_id` = ?,`message` = ?,`is_pending` = ?,`sent_time` = ?,`editCount` = ?,`multicast` = ? WHERE `message_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final GroupMessage entity) {
        if (entity.groupId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.groupId);
        }
        if (entity.messageId == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.messageId);
        }
        if (entity.message == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.message);
        }
        final Integer _tmp = entity.isPending == null ? null : (entity.isPending ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        if (entity.sentTime == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.sentTime);
        }
        statement.bindLong(6, entity.editCount);
        statement.bindLong(7, entity.multicast);
        // Parameter 8 feeds the WHERE clause and carries the same value as parameter 2, so an
        // update rewrites a row in place and cannot move it to a different message_id.
        if (entity.messageId == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.messageId);
        }
      }
    };
  }

  @Override
  public long insert(final GroupMessage entity) {
    // The flags false, true ask for a writable connection inside a transaction; the adapter
    // returns the rowid of the written row.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfGroupMessage.insertAndReturnId(_connection, entity);
    });
  }

  @Override
  public List<Long> insertAll(final List<GroupMessage> entities) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // All entities are inserted in one transaction, so an exception partway through leaves none
      // of them committed; the ids come back in the order of the input list.
      return __insertAdapterOfGroupMessage.insertAndReturnIdsList(_connection, entities);
    });
  }

  @Override
  public int delete(final GroupMessage entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _result = 0;
      // handle returns the number of rows removed, 0 when no message_id matched, and that count is
      // what the caller receives.
      _result += __deleteAdapterOfGroupMessage.handle(_connection, entity);
      return _result;
    });
  }

  @Override
  public int update(final GroupMessage entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _result = 0;
      // The result is the number of rows changed, 0 when the entity's message_id is not in the
      // table.
      _result += __updateAdapterOfGroupMessage.handle(_connection, entity);
      return _result;
    });
  }

  @Override
  public List<GroupMessage> getPendingGroupMessages() {
    final String _sql = "SELECT * FROM group_message where is_pending = 1";
    // The flags true, false ask for a read-only connection with no transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
        // throws if the result lacks one of these columns.
        final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "group_id");
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message");
        final int _columnIndexOfIsPending = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_pending");
        final int _columnIndexOfSentTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sent_time");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editCount");
        final int _columnIndexOfMulticast = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "multicast");
        final List<GroupMessage> _result = new ArrayList<GroupMessage>();
        // Each step() moves to the next row, so an empty result gives an empty list, never null.
        while (_stmt.step()) {
          final GroupMessage _item;
          _item = new GroupMessage();
          if (_stmt.isNull(_columnIndexOfGroupId)) {
            _item.groupId = null;
          } else {
            _item.groupId = _stmt.getText(_columnIndexOfGroupId);
          }
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _item.messageId = null;
          } else {
            _item.messageId = _stmt.getText(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfMessage)) {
            _item.message = null;
          } else {
            _item.message = _stmt.getText(_columnIndexOfMessage);
          }
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsPending)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsPending));
          }
          // Any non-zero value reads as true: a stored 2 becomes true, 0 becomes false, and NULL
          // stays null.
          _item.isPending = _tmp == null ? null : _tmp != 0;
          if (_stmt.isNull(_columnIndexOfSentTime)) {
            _item.sentTime = null;
          } else {
            _item.sentTime = _stmt.getLong(_columnIndexOfSentTime);
          }
          // Both values are read as long and narrowed with an int cast, so a stored value outside
          // the int range would wrap.
          _item.editCount = (int) (_stmt.getLong(_columnIndexOfEditCount));
          _item.multicast = (int) (_stmt.getLong(_columnIndexOfMulticast));
          _result.add(_item);
        }
        return _result;
      } finally {
        // The finally block closes the statement even when a column lookup or a read throws.
        _stmt.close();
      }
    });
  }

  @Override
  public GroupMessage getMessageByMessageId(final String messageId) {
    final String _sql = "SELECT * FROM group_message where message_id = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (messageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, messageId);
        }
        final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "group_id");
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message");
        final int _columnIndexOfIsPending = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_pending");
        final int _columnIndexOfSentTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sent_time");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editCount");
        final int _columnIndexOfMulticast = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "multicast");
        final GroupMessage _result;
        // Only the first row is read, so extra rows with the same message_id are ignored; if there
        // is no match, the method returns null.
        if (_stmt.step()) {
          _result = new GroupMessage();
          if (_stmt.isNull(_columnIndexOfGroupId)) {
            _result.groupId = null;
          } else {
            _result.groupId = _stmt.getText(_columnIndexOfGroupId);
          }
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _result.messageId = null;
          } else {
            _result.messageId = _stmt.getText(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfMessage)) {
            _result.message = null;
          } else {
            _result.message = _stmt.getText(_columnIndexOfMessage);
          }
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsPending)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsPending));
          }
          _result.isPending = _tmp == null ? null : _tmp != 0;
          if (_stmt.isNull(_columnIndexOfSentTime)) {
            _result.sentTime = null;
          } else {
            _result.sentTime = _stmt.getLong(_columnIndexOfSentTime);
          }
          _result.editCount = (int) (_stmt.getLong(_columnIndexOfEditCount));
          _result.multicast = (int) (_stmt.getLong(_columnIndexOfMulticast));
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
  public String getGroupId(final String messageId) {
    final String _sql = "SELECT group_id FROM group_message where message_id = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (messageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, messageId);
        }
        final String _result;
        if (_stmt.step()) {
          // Column 0 is group_id. The method returns null both when the stored group_id is NULL
          // and when no row matches, and a caller cannot tell these two cases apart.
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
  public long getMessageSentTime(final String messageId) {
    final String _sql = "SELECT sent_time FROM group_message WHERE message_id = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (messageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, messageId);
        }
        final long _result;
        // If no row matches, the method returns 0L instead of throwing.
        if (_stmt.step()) {
          _result = _stmt.getLong(0);
        } else {
          _result = 0L;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public LiveData<List<GroupMessage>> getAllPendingMessagesLiveData() {
    final String _sql = "SELECT * FROM group_message WHERE is_pending = 1";
    // The LiveData reruns this query whenever a write invalidates group_message and delivers a
    // fresh list; false means the query runs without a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"group_message"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "group_id");
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message");
        final int _columnIndexOfIsPending = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_pending");
        final int _columnIndexOfSentTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sent_time");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editCount");
        final int _columnIndexOfMulticast = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "multicast");
        final List<GroupMessage> _result = new ArrayList<GroupMessage>();
        while (_stmt.step()) {
          final GroupMessage _item;
          _item = new GroupMessage();
          if (_stmt.isNull(_columnIndexOfGroupId)) {
            _item.groupId = null;
          } else {
            _item.groupId = _stmt.getText(_columnIndexOfGroupId);
          }
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _item.messageId = null;
          } else {
            _item.messageId = _stmt.getText(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfMessage)) {
            _item.message = null;
          } else {
            _item.message = _stmt.getText(_columnIndexOfMessage);
          }
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsPending)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsPending));
          }
          _item.isPending = _tmp == null ? null : _tmp != 0;
          if (_stmt.isNull(_columnIndexOfSentTime)) {
            _item.sentTime = null;
          } else {
            _item.sentTime = _stmt.getLong(_columnIndexOfSentTime);
          }
          _item.editCount = (int) (_stmt.getLong(_columnIndexOfEditCount));
          _item.multicast = (int) (_stmt.getLong(_columnIndexOfMulticast));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public LiveData<Integer> getAllPendingMessagesCountLiveData() {
    final String _sql = "SELECT COUNT(*) FROM group_message WHERE is_pending = 1";
    return __db.getInvalidationTracker().createLiveData(new String[] {"group_message"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Integer _result;
        // COUNT(*) always yields exactly one row, so the value is the number of pending rows; for
        // example, it is 0 when nothing is pending.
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
  public void setMessageNotPendingAnymore(final String messageId) {
    // Setting is_pending to 0 also makes the row a target for clearNotPendingMessages.
    final String _sql = "UPDATE group_message set is_pending = 0 WHERE message_id = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (messageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, messageId);
        }
        // step() runs the UPDATE once; the number of changed rows is not reported, so an unknown
        // messageId completes without any signal.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void setMessageSentTime(final String messageId, final long currentTimeMillis) {
    final String _sql = "UPDATE group_message set sent_time = ? WHERE message_id = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // currentTimeMillis fills parameter 1 (sent_time) and messageId fills parameter 2, in the
        // order they appear in the SQL.
        _stmt.bindLong(_argIndex, currentTimeMillis);
        _argIndex = 2;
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

  @Override
  public void clearNotPendingMessages() {
    // Only rows whose is_pending is exactly 0 are deleted; rows with 1 or NULL stay in the table.
    final String _sql = "DELETE from group_message WHERE is_pending = 0";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A single step() runs the DELETE inside the write transaction that performBlocking opens.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The list is empty because the Boolean column is converted inline in each bind and read, with
    // no separate converter class.
    return Collections.emptyList();
  }
}
