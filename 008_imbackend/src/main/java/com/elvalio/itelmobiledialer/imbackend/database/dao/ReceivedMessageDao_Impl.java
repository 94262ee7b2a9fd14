/*
 * Implements the ReceivedMessage DAO over the received_message table, with message_id as the
 * identity used by delete and update. The constructor builds one adapter per write kind, each
 * pairing an SQL string with a bind method that copies entity fields into numbered parameters in
 * column order. Text fields bind as NULL when null; Boolean fields map to 1, 0 or NULL; primitive
 * numeric fields always bind as long. Every write runs writable inside a transaction through
 * DBUtil.performBlocking, and the session lookup runs read-only. No state is shared beyond the
 * database handle and the three adapters.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.elvalio.itelmobiledialer.imbackend.database.entities.ReceivedMessage;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReceivedMessageDao_Impl implements ReceivedMessageDao {
  // Database that each method borrows a connection from.
  private final RoomDatabase __db;

  private final EntityInsertAdapter<ReceivedMessage> __insertAdapterOfReceivedMessage;

  private final EntityDeleteOrUpdateAdapter<ReceivedMessage> __deleteAdapterOfReceivedMessage;

  private final EntityDeleteOrUpdateAdapter<ReceivedMessage> __updateAdapterOfReceivedMessage;

  public ReceivedMessageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfReceivedMessage = new EntityInsertAdapter<ReceivedMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Thirteen columns in a fixed order; bind must fill positions 1 to 13 to match, and a row
        // with the same message_id is replaced.
        return "INSERT OR REPLACE INTO `received_message` (`message_id`,`session_id`,`sender`,`group_id`,`receiver`,`decrypted_message`,`encrypted_message`,`seen_sending_status`,`is_group_message`,`is_decrypted_message`,`receive_time`,`sender_device_id`,`editCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final ReceivedMessage entity) {
        // Null strings use bindNull because bindText expects a value.
        if (entity.msgId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.msgId);
        }
        if (entity.sessionId == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.sessionId);
        }
        if (entity.sender == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.sender);
        }
        if (entity.groupId == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.groupId);
        }
        if (entity.receiver == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.receiver);
        }
        if (entity.decryptedMessage == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.decryptedMessage);
        }
        if (entity.encryptedMessage == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.encryptedMessage);
        }
        // Primitive field, so it is bound directly without a null check.
        statement.bindLong(8, entity.seenSendingStatus);
        // Boolean is stored as an integer: true gives 1, false gives 0, and null keeps the column
        // NULL.
        final var _tmp = entity.isGroupMessage == null ? null : (entity.isGroupMessage ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        final var _tmp_1 = entity.isDecryptedMessage == null ? null : (entity.isDecryptedMessage ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_1);
        }
        // receiveTime is a Boolean field here and is stored with the same 1, 0 or NULL mapping.
        final var _tmp_2 = entity.receiveTime == null ? null : (entity.receiveTime ? 1 : 0);
        if (_tmp_2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_2);
        }
        // Sender device id and edit count are primitives and bind as longs at positions 12 and 13.
        statement.bindLong(12, entity.SenderDeviceId);
        statement.bindLong(13, entity.editCount);
      }
    };
    this.__deleteAdapterOfReceivedMessage = new EntityDeleteOrUpdateAdapter<ReceivedMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Delete matches on message_id alone; other entity fields play no part.
        return "DELETE FROM `received_message` WHERE `message_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final ReceivedMessage entity) {
        // A null msgId binds NULL, and message_id = NULL never matches in SQL, so nothing is
        // deleted.
        if (entity.msgId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.msgId);
        }
      }
    };
    this.__updateAdapterOfReceivedMessage = new EntityDeleteOrUpdateAdapter<ReceivedMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Position 14 repeats the key for WHERE, so updating cannot move a row to a new
        // message_id; ABORT turns a constraint violation into an exception.
        return "UPDATE OR ABORT `received_message` SET `message_id` = ?,`session_id` = ?,`sender` = ?,`group_id` = ?,`receiver` = ?,`decrypted_message` = ?,`encrypted_message` = ?,`seen_sending_status` = ?,`is_group_message` = ?,`is_decrypted_message` = ?,`receive_time` = ?,`sender_device_id` = ?,`editCount` = ? WHERE `message_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final ReceivedMessage entity) {
        if (entity.msgId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.msgId);
        }
        if (entity.sessionId == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.sessionId);
        }
        if (entity.sender == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.sender);
        }
        if (entity.groupId == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.groupId);
        }
        if (entity.receiver == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.receiver);
        }
        if (entity.decryptedMessage == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.decryptedMessage);
        }
        if (entity.encryptedMessage == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.encryptedMessage);
        }
        // Positions 1 to 13 are bound exactly as in the insert adapter so the SET list and the
        // columns line up.
        statement.bindLong(8, entity.seenSendingStatus);
        final var _tmp = entity.isGroupMessage == null ? null : (entity.isGroupMessage ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        final var _tmp_1 = entity.isDecryptedMessage == null ? null : (entity.isDecryptedMessage ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_1);
        }
        final var _tmp_2 = entity.receiveTime == null ? null : (entity.receiveTime ? 1 : 0);
        if (_tmp_2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_2);
        }
        statement.bindLong(12, entity.SenderDeviceId);
        statement.bindLong(13, entity.editCount);
        // WHERE key; a null msgId matches no row and update returns 0.
        if (entity.msgId == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.msgId);
        }
      }
    };
  }

  @Override
  public long insert(final ReceivedMessage entity) {
    // Returns the SQLite row id of the inserted or replacing row.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfReceivedMessage.insertAndReturnId(_connection, entity);
    });
  }

  @Override
  public List<Long> insertAll(final List<ReceivedMessage> entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Ids are returned in the same order as the input list.
      return __insertAdapterOfReceivedMessage.insertAndReturnIdsList(_connection, entity);
    });
  }

  @Override
  public int delete(final ReceivedMessage entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      var _result = 0;
      // handle returns rows removed, so the result is 0 or 1 for a key match.
      _result += __deleteAdapterOfReceivedMessage.handle(_connection, entity);
      return _result;
    });
  }

  @Override
  public int update(final ReceivedMessage entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      var _result = 0;
      // Returns 1 when a stored row had this message_id and 0 otherwise.
      _result += __updateAdapterOfReceivedMessage.handle(_connection, entity);
      return _result;
    });
  }

  @Override
  public String getSessionIdOfReceivedMessage(final String id) {
    final var _sql = "SELECT session_id from received_message where message_id=?";
    // Read-only, no transaction, since this only selects.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final var _stmt = _connection.prepare(_sql);
      try {
        var _argIndex = 1;
        // A null id binds NULL, which matches no row, so the method then returns null.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        final String _result;
        // Only the first row is read; no row and a NULL session_id both give null.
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

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column binds as long or text, so no type converters are needed.
    return Collections.emptyList();
  }
}
