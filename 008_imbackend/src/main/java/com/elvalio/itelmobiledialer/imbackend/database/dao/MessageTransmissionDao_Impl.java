/*
 * Stores and queries MessageTransmission rows in the message_transmission table through a Room
 * database handle. The constructor builds three statement adapters once. One writes a whole row
 * with insert-or-replace, and the other two delete or rewrite a row found by its message_id and
 * session_id pair. Blocking methods run their SQL through DBUtil.performBlocking. The LiveData
 * methods hand their query to the invalidation tracker, which re-runs it after writes to
 * message_transmission. Pending lookups split rows by isSenderKey, and each entity query maps the
 * eight columns back into a fresh MessageTransmission with the same null and boolean conversions
 * the writers use.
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

import com.elvalio.itelmobiledialer.imbackend.database.entities.MessageTransmission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no per-query state: the only fields are the database handle and the three adapters built
 * in the constructor, and each query method prepares and closes its own statement.
 */
public final class MessageTransmissionDao_Impl implements MessageTransmissionDao {
  /**
   * Database every call runs against; blocking calls take connections from it and the LiveData
   * methods use its invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Writes a full row with INSERT OR REPLACE and is shared by insert and insertAll.
   */
  private final EntityInsertAdapter<MessageTransmission> __insertAdapterOfMessageTransmission;

  /**
   * Deletes by the message_id/session_id pair; every other field of the passed entity is ignored.
   */
  private final EntityDeleteOrUpdateAdapter<MessageTransmission> __deleteAdapterOfMessageTransmission;

  /**
   * Rewrites all eight columns of the row matched by the entity's own message_id and session_id.
   */
  private final EntityDeleteOrUpdateAdapter<MessageTransmission> __updateAdapterOfMessageTransmission;

  /**
   * The adapters hold only SQL text and binding code, so building them here lets every later write
   * reuse the same instances.
   */
  public MessageTransmissionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfMessageTransmission = new EntityInsertAdapter<MessageTransmission>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The placeholder order here fixes bind indexes 1 to 8 below, so adding or reordering a
        // column means changing both together. On a key or unique conflict SQLite deletes the
        // existing row and inserts this one, so re-inserting a transmission overwrites every
        // column instead of failing.
        return "INSERT OR REPLACE INTO `message_transmission` (`message_id`,`session_id`,`message_data`,`isPending`,`original_destination`,`last_sent_time`,`editCount`,`isSenderKey`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final MessageTransmission entity) {
        // Text columns bind SQL NULL for a null field, so a null id is stored as NULL.
        if (entity.messageId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.messageId);
        }
        if (entity.sessionId == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.sessionId);
        }
        if (entity.messageData == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.messageData);
        }
        // isPending is a nullable Boolean mapped to three states: true to 1, false to 0 and null
        // to NULL. A NULL row matches neither the isPending = 1 filters nor the isPending = 0
        // delete further down, so it stays out of both the pending reads and
        // clearNotPendingMessages.
        final Integer _tmp = entity.isPending == null ? null : (entity.isPending ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        if (entity.originalDestination == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.originalDestination);
        }
        // lastSentTime and editCount are bound as integers with no null branch, unlike the text
        // and isPending columns above.
        statement.bindLong(6, entity.lastSentTime);
        statement.bindLong(7, entity.editCount);
        // isSenderKey is written only as 0 or 1 here, which are the two values the pending queries
        // compare against.
        final int _tmp_1 = entity.isSenderKey ? 1 : 0;
        statement.bindLong(8, _tmp_1);
      }
    };
    this.__deleteAdapterOfMessageTransmission = new EntityDeleteOrUpdateAdapter<MessageTransmission>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Both key parts must match. Binding NULL makes "= ?" never true in SQL, so an entity with
        // a null messageId or sessionId deletes nothing.
        return "DELETE FROM `message_transmission` WHERE `message_id` = ? AND `session_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final MessageTransmission entity) {
        if (entity.messageId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.messageId);
        }
        if (entity.sessionId == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.sessionId);
        }
      }
    };
    this.__updateAdapterOfMessageTransmission = new EntityDeleteOrUpdateAdapter<MessageTransmission>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement and throw, where the insert
        // adapter would replace the row. Indexes 1 to 8 set the new values and 9 and 10 pick the
        // row. Changing an entity's key fields in memory therefore makes the update look for the
        // new key, not the old one.
        return "UPDATE OR ABORT `message_transmission` SET `message_id` = ?,`session_id` = ?,`message_data` = ?,`isPending` = ?,`original_destination` = ?,`last_sent_time` = ?,`editCount` = ?,`isSenderKey` = ? WHERE `message_id` = ? AND `session_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final MessageTransmission entity) {
        if (entity.messageId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.messageId);
        }
        if (entity.sessionId == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.sessionId);
        }
        if (entity.messageData == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.messageData);
        }
        final Integer _tmp = entity.isPending == null ? null : (entity.isPending ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        if (entity.originalDestination == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.originalDestination);
        }
        statement.bindLong(6, entity.lastSentTime);
        statement.bindLong(7, entity.editCount);
        final int _tmp_1 = entity.isSenderKey ? 1 : 0;
        statement.bindLong(8, _tmp_1);
        // The same key values as indexes 1 and 2, now used by the WHERE clause to find the row.
        if (entity.messageId == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.messageId);
        }
        if (entity.sessionId == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.sessionId);
        }
      }
    };
  }

  /**
   * Runs the insert on a writable connection inside a transaction and returns the rowid SQLite
   * assigns. With REPLACE the old row is removed first, so a re-insert may yield a different rowid
   * than before.
   */
  @Override
  public long insert(final MessageTransmission entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfMessageTransmission.insertAndReturnId(_connection, entity);
    });
  }

  /**
   * Inserts the whole list in one transaction and returns one rowid per entity, in list order.
   */
  @Override
  public List<Long> insertAll(final List<MessageTransmission> entities) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfMessageTransmission.insertAndReturnIdsList(_connection, entities);
    });
  }

  /**
   * Returns the number of rows removed, which is 0 when no row has the entity's message_id and
   * session_id.
   */
  @Override
  public int delete(final MessageTransmission entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _result = 0;
      _result += __deleteAdapterOfMessageTransmission.handle(_connection, entity);
      return _result;
    });
  }

  /**
   * Returns the number of rows changed. A result of 0 means no row had the entity's key; a missing
   * row is not inserted.
   */
  @Override
  public int update(final MessageTransmission entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _result = 0;
      _result += __updateAdapterOfMessageTransmission.handle(_connection, entity);
      return _result;
    });
  }

  /**
   * Looks up one transmission by its key pair on a read-only connection outside a transaction. It
   * returns null when no row matches.
   */
  @Override
  public MessageTransmission getDataByMsgIdAndSessionId(final String msgId, final String sessionId) {
    final String _sql = "SELECT * FROM message_transmission WHERE message_id=? and session_id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null msgId binds NULL, and "message_id = NULL" is never true in SQL, so the lookup
        // then returns null even if rows with a NULL message_id exist.
        if (msgId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, msgId);
        }
        _argIndex = 2;
        if (sessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sessionId);
        }
        // Columns are found by name after SELECT *, so the mapping does not depend on the table's
        // column order. A missing column throws IllegalArgumentException here, before any row is
        // read.
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "session_id");
        final int _columnIndexOfMessageData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_data");
        final int _columnIndexOfIsPending = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPending");
        final int _columnIndexOfOriginalDestination = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "original_destination");
        final int _columnIndexOfLastSentTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_sent_time");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editCount");
        final int _columnIndexOfIsSenderKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSenderKey");
        final MessageTransmission _result;
        // Only the first row is stepped; if several rows shared the pair, the later ones are
        // ignored.
        if (_stmt.step()) {
          _result = new MessageTransmission();
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _result.messageId = null;
          } else {
            _result.messageId = _stmt.getText(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _result.sessionId = null;
          } else {
            _result.sessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          if (_stmt.isNull(_columnIndexOfMessageData)) {
            _result.messageData = null;
          } else {
            _result.messageData = _stmt.getText(_columnIndexOfMessageData);
          }
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsPending)) {
            _tmp = null;
          } else {
            // SQLite integers come back as long and are narrowed to int before the boolean test. A
            // stored 0 gives false, 1 gives true, and NULL leaves isPending null.
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsPending));
          }
          _result.isPending = _tmp == null ? null : _tmp != 0;
          if (_stmt.isNull(_columnIndexOfOriginalDestination)) {
            _result.originalDestination = null;
          } else {
            _result.originalDestination = _stmt.getText(_columnIndexOfOriginalDestination);
          }
          _result.lastSentTime = _stmt.getLong(_columnIndexOfLastSentTime);
          // The cast keeps only the low 32 bits of the stored integer.
          _result.editCount = (int) (_stmt.getLong(_columnIndexOfEditCount));
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsSenderKey));
          // Any non-zero value maps to true here, while the pending queries match isSenderKey = 0
          // or = 1 exactly.
          _result.isSenderKey = _tmp_1 != 0;
        } else {
          // With no matching row the result is null, not an empty entity.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns non-sender-key pending rows whose last_sent_time is strictly below the argument. For
   * example, with rows at 1000 and 2000 and an argument of 2000, only the 1000 row comes back. An
   * empty match gives an empty list, never null.
   */
  @Override
  public List<MessageTransmission> getPendingMessages(final long lastSentTime) {
    final String _sql = "SELECT * FROM message_transmission WHERE isPending = 1 and last_sent_time < ? and isSenderKey = 0";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The bound is compared as an integer, in whatever units were stored in last_sent_time.
        _stmt.bindLong(_argIndex, lastSentTime);
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "session_id");
        final int _columnIndexOfMessageData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_data");
        final int _columnIndexOfIsPending = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPending");
        final int _columnIndexOfOriginalDestination = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "original_destination");
        final int _columnIndexOfLastSentTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_sent_time");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editCount");
        final int _columnIndexOfIsSenderKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSenderKey");
        final List<MessageTransmission> _result = new ArrayList<MessageTransmission>();
        while (_stmt.step()) {
          final MessageTransmission _item;
          _item = new MessageTransmission();
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _item.messageId = null;
          } else {
            _item.messageId = _stmt.getText(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _item.sessionId = null;
          } else {
            _item.sessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          if (_stmt.isNull(_columnIndexOfMessageData)) {
            _item.messageData = null;
          } else {
            _item.messageData = _stmt.getText(_columnIndexOfMessageData);
          }
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsPending)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsPending));
          }
          _item.isPending = _tmp == null ? null : _tmp != 0;
          if (_stmt.isNull(_columnIndexOfOriginalDestination)) {
            _item.originalDestination = null;
          } else {
            _item.originalDestination = _stmt.getText(_columnIndexOfOriginalDestination);
          }
          _item.lastSentTime = _stmt.getLong(_columnIndexOfLastSentTime);
          _item.editCount = (int) (_stmt.getLong(_columnIndexOfEditCount));
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsSenderKey));
          _item.isSenderKey = _tmp_1 != 0;
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Uses the same filter without the time bound: every row with isPending = 1 and isSenderKey = 0,
   * read on a read-only connection. Rows whose isPending is NULL are not included.
   */
  @Override
  public List<MessageTransmission> getPendingMessages() {
    final String _sql = "SELECT * FROM message_transmission WHERE isPending = 1 AND isSenderKey = 0";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "session_id");
        final int _columnIndexOfMessageData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_data");
        final int _columnIndexOfIsPending = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPending");
        final int _columnIndexOfOriginalDestination = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "original_destination");
        final int _columnIndexOfLastSentTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_sent_time");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editCount");
        final int _columnIndexOfIsSenderKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSenderKey");
        final List<MessageTransmission> _result = new ArrayList<MessageTransmission>();
        while (_stmt.step()) {
          final MessageTransmission _item;
          _item = new MessageTransmission();
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _item.messageId = null;
          } else {
            _item.messageId = _stmt.getText(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _item.sessionId = null;
          } else {
            _item.sessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          if (_stmt.isNull(_columnIndexOfMessageData)) {
            _item.messageData = null;
          } else {
            _item.messageData = _stmt.getText(_columnIndexOfMessageData);
          }
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsPending)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsPending));
          }
          _item.isPending = _tmp == null ? null : _tmp != 0;
          if (_stmt.isNull(_columnIndexOfOriginalDestination)) {
            _item.originalDestination = null;
          } else {
            _item.originalDestination = _stmt.getText(_columnIndexOfOriginalDestination);
          }
          _item.lastSentTime = _stmt.getLong(_columnIndexOfLastSentTime);
          _item.editCount = (int) (_stmt.getLong(_columnIndexOfEditCount));
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsSenderKey));
          _item.isSenderKey = _tmp_1 != 0;
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns LiveData over the same rows as getPendingMessages(). The query does not run here; it
   * runs while the LiveData is active and again whenever message_transmission is invalidated, so
   * observers get a fresh list after each write to the table.
   */
  @Override
  public LiveData<List<MessageTransmission>> getPendingMessagesLiveData() {
    final String _sql = "SELECT * FROM message_transmission WHERE isPending = 1 AND isSenderKey = 0";
    // The table array names what triggers a re-query, and the false flag means the read is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"message_transmission"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "session_id");
        final int _columnIndexOfMessageData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_data");
        final int _columnIndexOfIsPending = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPending");
        final int _columnIndexOfOriginalDestination = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "original_destination");
        final int _columnIndexOfLastSentTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_sent_time");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editCount");
        final int _columnIndexOfIsSenderKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSenderKey");
        final List<MessageTransmission> _result = new ArrayList<MessageTransmission>();
        while (_stmt.step()) {
          final MessageTransmission _item;
          _item = new MessageTransmission();
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _item.messageId = null;
          } else {
            _item.messageId = _stmt.getText(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _item.sessionId = null;
          } else {
            _item.sessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          if (_stmt.isNull(_columnIndexOfMessageData)) {
            _item.messageData = null;
          } else {
            _item.messageData = _stmt.getText(_columnIndexOfMessageData);
          }
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsPending)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsPending));
          }
          _item.isPending = _tmp == null ? null : _tmp != 0;
          if (_stmt.isNull(_columnIndexOfOriginalDestination)) {
            _item.originalDestination = null;
          } else {
            _item.originalDestination = _stmt.getText(_columnIndexOfOriginalDestination);
          }
          _item.lastSentTime = _stmt.getLong(_columnIndexOfLastSentTime);
          _item.editCount = (int) (_stmt.getLong(_columnIndexOfEditCount));
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsSenderKey));
          _item.isSenderKey = _tmp_1 != 0;
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Emits how many non-sender-key rows are pending, recounted after each write to
   * message_transmission.
   */
  @Override
  public LiveData<Integer> getPendingMessagesCountLiveData() {
    // COUNT(*) always returns exactly one row, so an empty table emits 0.
    final String _sql = "SELECT COUNT(*) FROM message_transmission WHERE isPending = 1 AND isSenderKey = 0";
    return __db.getInvalidationTracker().createLiveData(new String[] {"message_transmission"}, false, (_connection) -> {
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

  /**
   * Sender-key counterpart of getPendingMessagesLiveData: it uses the same column mapping but
   * keeps only rows with isSenderKey = 1.
   */
  @Override
  public LiveData<List<MessageTransmission>> getPendingSenderKeyMessagesLiveData() {
    final String _sql = "SELECT * FROM message_transmission WHERE isPending = 1 AND isSenderKey = 1";
    return __db.getInvalidationTracker().createLiveData(new String[] {"message_transmission"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "session_id");
        final int _columnIndexOfMessageData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_data");
        final int _columnIndexOfIsPending = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPending");
        final int _columnIndexOfOriginalDestination = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "original_destination");
        final int _columnIndexOfLastSentTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_sent_time");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editCount");
        final int _columnIndexOfIsSenderKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSenderKey");
        final List<MessageTransmission> _result = new ArrayList<MessageTransmission>();
        while (_stmt.step()) {
          final MessageTransmission _item;
          _item = new MessageTransmission();
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _item.messageId = null;
          } else {
            _item.messageId = _stmt.getText(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _item.sessionId = null;
          } else {
            _item.sessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          if (_stmt.isNull(_columnIndexOfMessageData)) {
            _item.messageData = null;
          } else {
            _item.messageData = _stmt.getText(_columnIndexOfMessageData);
          }
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsPending)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsPending));
          }
          _item.isPending = _tmp == null ? null : _tmp != 0;
          if (_stmt.isNull(_columnIndexOfOriginalDestination)) {
            _item.originalDestination = null;
          } else {
            _item.originalDestination = _stmt.getText(_columnIndexOfOriginalDestination);
          }
          _item.lastSentTime = _stmt.getLong(_columnIndexOfLastSentTime);
          _item.editCount = (int) (_stmt.getLong(_columnIndexOfEditCount));
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsSenderKey));
          _item.isSenderKey = _tmp_1 != 0;
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Live count of pending sender-key rows. Together with getPendingMessagesCountLiveData it covers
   * the pending rows whose isSenderKey is 0 or 1.
   */
  @Override
  public LiveData<Integer> getPendingSenderKeyMessagesCountLiveData() {
    final String _sql = "SELECT COUNT(*) FROM message_transmission WHERE isPending = 1 AND isSenderKey = 1";
    return __db.getInvalidationTracker().createLiveData(new String[] {"message_transmission"}, false, (_connection) -> {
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

  /**
   * Sender-key variant of getPendingMessages(long): it returns pending rows with isSenderKey = 1
   * and last_sent_time strictly below the argument.
   */
  @Override
  public List<MessageTransmission> getPendingSenderKeyMessages(final long lastSentTime) {
    final String _sql = "SELECT * FROM message_transmission WHERE isPending = 1 and last_sent_time < ? and isSenderKey = 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, lastSentTime);
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "session_id");
        final int _columnIndexOfMessageData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_data");
        final int _columnIndexOfIsPending = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPending");
        final int _columnIndexOfOriginalDestination = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "original_destination");
        final int _columnIndexOfLastSentTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_sent_time");
        final int _columnIndexOfEditCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editCount");
        final int _columnIndexOfIsSenderKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSenderKey");
        final List<MessageTransmission> _result = new ArrayList<MessageTransmission>();
        while (_stmt.step()) {
          final MessageTransmission _item;
          _item = new MessageTransmission();
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _item.messageId = null;
          } else {
            _item.messageId = _stmt.getText(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _item.sessionId = null;
          } else {
            _item.sessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          if (_stmt.isNull(_columnIndexOfMessageData)) {
            _item.messageData = null;
          } else {
            _item.messageData = _stmt.getText(_columnIndexOfMessageData);
          }
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsPending)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsPending));
          }
          _item.isPending = _tmp == null ? null : _tmp != 0;
          if (_stmt.isNull(_columnIndexOfOriginalDestination)) {
            _item.originalDestination = null;
          } else {
            _item.originalDestination = _stmt.getText(_columnIndexOfOriginalDestination);
          }
          _item.lastSentTime = _stmt.getLong(_columnIndexOfLastSentTime);
          _item.editCount = (int) (_stmt.getLong(_columnIndexOfEditCount));
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsSenderKey));
          _item.isSenderKey = _tmp_1 != 0;
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Clears the pending flag on every row whose message_id equals the argument, across all
   * sessions. For example, rows (m1, s1) and (m1, s2) both become not pending. The argument is
   * bound to message_id.
   */
  @Override
  public void updatePendingMessage(final String callerId) {
    final String _sql = "UPDATE message_transmission SET isPending = 0 WHERE message_id = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (callerId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, callerId);
        }
        // An UPDATE returns no rows, so a single step runs it. No count of changed rows is
        // returned, and an id that matches nothing changes nothing.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Clears the pending flag for one key pair only: for (m1, s1), the row (m1, s2) stays pending. A
   * null in either argument matches nothing.
   */
  @Override
  public void updatePendingMessage(final String callerId, final String sessionID) {
    final String _sql = "UPDATE message_transmission SET isPending = 0 WHERE message_id = ? AND session_id = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (callerId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, callerId);
        }
        _argIndex = 2;
        if (sessionID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sessionID);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Removes rows already marked not pending; pending rows and rows with a NULL isPending remain.
   */
  @Override
  public void clearNotPendingMessages() {
    final String _sql = "DELETE FROM message_transmission WHERE isPending = 0";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Empties message_transmission with one statement inside a transaction, which invalidates the
   * table for any active LiveData queries above.
   */
  @Override
  public void clearAllTransMissions() {
    final String _sql = "DELETE FROM message_transmission";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Deletes transmissions whose message_id appears among message_entity rows with the given
   * receiver. The match is on message_id alone, so a matching id loses its transmissions in every
   * session. A null userId matches no receiver, so nothing is deleted.
   */
  @Override
  public void deleteAllMessagesForUser(final String userId) {
    final String _sql = "DELETE FROM message_transmission WHERE message_id IN (SELECT message_id FROM message_entity WHERE receiver = ?)";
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

  /**
   * Deletes transmissions for messages that message_entity lists under the given numeric
   * session_id. The filter applies to message_entity's session_id, not to this table's session_id
   * column, and rows again match by message_id only.
   */
  @Override
  public void clearAllTransMissionsBySessionId(final long sessionId) {
    final String _sql = "DELETE FROM message_transmission WHERE message_id IN (SELECT message_id FROM message_entity WHERE session_id = ?)";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, sessionId);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns an empty list: every field here is bound and read with the built-in text and integer
   * calls, so no converter class is listed.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
