/*
 * Implements MessageDao on a RoomDatabase. Two insertion adapters share COLUMNS and bindMessage
 * and differ only in REPLACE versus IGNORE on a clashing call id. List reads go through the
 * private query method, while deletes and updates pass their SQL and values to Binding.update.
 * replaceOriginalWithTemp wraps the interface's default body in one transaction, and the two
 * failed-long queries hand back a live Cursor instead of Message objects.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl implements MessageDao {
  // Shared by both adapters: the 23 names and 23 placeholders must line up with the indices
  // bindMessage uses, from 1 for callerid through 23 for is_confide.
  private static final String COLUMNS = "(`callerid`,`number`,`groupid`,`messagecontent`,`long_message`,`filepath`,`quote_data`,`quote_from_user`,`ocid`,`qcid`,`confide_file_name`,`date`,`recv_date`,`future_send_time`,`burn_timer_millis`,`messagetype`,`status`,`delivery_status`,`is_encrypted`,`edit_count`,`is_ready_for_view`,`send_original_timestamp_flag`,`is_confide`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

  private final RoomDatabase __db;

  // Backs insert: INSERT OR REPLACE, so a second write under the same call id removes the old row
  // and writes the new one in its place.
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  // Backs insertHistory, which hands the whole list to this adapter so the one statement is bound
  // and run once per message.
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage_1;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `messages` " + COLUMNS;
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        bindMessage(stmt, value);
      }
    };
    this.__insertionAdapterOfMessage_1 = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `messages` " + COLUMNS;
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        bindMessage(stmt, value);
      }
    };
  }

  // Fills one statement from a Message: the long and int fields bind as integers, and isConfide
  // binds as 1 or 0, which query reads back as true for any nonzero value.
  private static void bindMessage(SupportSQLiteStatement stmt, Message value) {
    Binding.text(stmt, 1, value.callerId);
    Binding.text(stmt, 2, value.number);
    Binding.text(stmt, 3, value.groupId);
    Binding.text(stmt, 4, value.content);
    Binding.text(stmt, 5, value.longMessage);
    Binding.text(stmt, 6, value.filePath);
    Binding.text(stmt, 7, value.quoteData);
    Binding.text(stmt, 8, value.quoteFromUser);
    Binding.text(stmt, 9, value.ocid);
    Binding.text(stmt, 10, value.qcid);
    Binding.text(stmt, 11, value.confideFileName);
    stmt.bindLong(12, value.time);
    stmt.bindLong(13, value.recvTime);
    stmt.bindLong(14, value.futureSendTime);
    stmt.bindLong(15, value.burnTimerMillis);
    stmt.bindLong(16, value.type);
    stmt.bindLong(17, value.status);
    stmt.bindLong(18, value.deliveryStatus);
    stmt.bindLong(19, value.isEncrypted);
    stmt.bindLong(20, value.editCount);
    stmt.bindLong(21, value.isReadyForView);
    stmt.bindLong(22, value.sendOriginalTimestampFlag);
    stmt.bindLong(23, value.isConfide ? 1 : 0);
  }

  @Override
  public void insert(final Message message) {
    // endTransaction is reached whether or not setTransactionSuccessful ran, so an insert that
    // throws is rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertHistory(final List<Message> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All messages share one transaction, so if any insert throws, none of the list is kept; OR
      // IGNORE only skips key clashes.
      __insertionAdapterOfMessage_1.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Message getByCallId(final String callId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM messages WHERE callerid = ?", 1);
    Binding.text(_statement, 1, callId);
    final List<Message> _rows = query(_statement);
    // callerid is the primary key, so the list holds at most one Message, and an empty list gives
    // null.
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public List<Message> getAllNewestFirst() {
    // Newest first by the date column, which query maps to the time field.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM messages ORDER BY date DESC", 0));
  }

  @Override
  public void delete(final String callId) {
    Binding.update(__db, "DELETE FROM messages WHERE callerid = ?", callId);
  }

  @Override
  public int getEditCount(final String callId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT edit_count FROM messages WHERE callerid = ?", 1);
    Binding.text(_statement, 1, callId);
    return Binding.queryInt(__db, _statement);
  }

  @Override
  public void updateContent(final String callId, final String content, final int readyForView) {
    Binding.update(__db, "UPDATE messages SET messagecontent = ?, is_ready_for_view = ? WHERE callerid = ?", content, String.valueOf(readyForView), callId);
  }

  @Override
  public void updateLongText(final String callId, final String content, final String longMessage) {
    // Unlike updateContent, this always writes is_ready_for_view = 1, which takes a row whose
    // messagetype is not 0 out of the FAILED_LONG set.
    Binding.update(__db, "UPDATE messages SET messagecontent = ?, long_message = ?, is_ready_for_view = 1 WHERE callerid = ?", content, longMessage, callId);
  }

  @Override
  public void replaceOriginalWithTemp(final String originalCallId, final String tempCallId) {
    // The default method's delete and move share this transaction, so if the move fails the delete
    // is rolled back and the original row survives.
    __db.beginTransaction();
    try {
      MessageDao.super.replaceOriginalWithTemp(originalCallId, tempCallId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void moveCallId(final String callId, final String newCallId) {
    // Values are passed in placeholder order, so newCallId comes before the old callId even though
    // the parameters run the other way.
    Binding.update(__db, "UPDATE messages SET callerid = ? WHERE callerid = ?", newCallId, callId);
  }

  @Override
  public List<String> getNumbers() {
    // Rows with a non-empty groupid are excluded, and so is a NULL or empty number, because NULL
    // <> '' is not true; DISTINCT gives each peer number once.
    return Binding.queryStrings(__db, RoomSQLiteQuery.acquire("SELECT DISTINCT number FROM messages WHERE (groupid IS NULL OR groupid = '') AND number <> ''", 0));
  }

  @Override
  public List<String> getGroupIds() {
    // A NULL groupid also fails <> '', so only rows that name a group contribute.
    return Binding.queryStrings(__db, RoomSQLiteQuery.acquire("SELECT DISTINCT groupid FROM messages WHERE groupid <> ''", 0));
  }

  @Override
  public Cursor getFailedLongMessages() {
    // This query and the group one split the failed-long rows by groupid, NULL or '' here and
    // anything else there, so each matching row appears in exactly one of them.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM messages WHERE (groupid IS NULL OR groupid = '') AND " + FAILED_LONG, 0);
    // The Cursor is returned unread, so the caller owns it and must close it.
    return __db.query(_statement);
  }

  @Override
  public Cursor getFailedLongGroupMessages() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM messages WHERE groupid <> '' AND " + FAILED_LONG, 0);
    return __db.query(_statement);
  }

  // Every Message field is read from its named column; the indices are resolved once before the
  // loop, and getColumnIndexOrThrow fails when a column is missing.
  private List<Message> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupid");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "messagecontent");
      final int _cursorIndexOfLongMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "long_message");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
      final int _cursorIndexOfQuoteData = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_data");
      final int _cursorIndexOfQuoteFromUser = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_from_user");
      final int _cursorIndexOfOcid = CursorUtil.getColumnIndexOrThrow(_cursor, "ocid");
      final int _cursorIndexOfQcid = CursorUtil.getColumnIndexOrThrow(_cursor, "qcid");
      final int _cursorIndexOfConfideFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "confide_file_name");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfRecvTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recv_date");
      final int _cursorIndexOfFutureSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "future_send_time");
      final int _cursorIndexOfBurnTimerMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "burn_timer_millis");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "messagetype");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_status");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfEditCount = CursorUtil.getColumnIndexOrThrow(_cursor, "edit_count");
      final int _cursorIndexOfIsReadyForView = CursorUtil.getColumnIndexOrThrow(_cursor, "is_ready_for_view");
      final int _cursorIndexOfSendOriginalTimestampFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "send_original_timestamp_flag");
      final int _cursorIndexOfIsConfide = CursorUtil.getColumnIndexOrThrow(_cursor, "is_confide");
      // getCount only presizes the list; moveToNext walks the rows in SQL order, and an empty
      // result returns an empty list rather than null.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item = new Message();
        _item.callerId = _cursor.getString(_cursorIndexOfCallerId);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.longMessage = _cursor.getString(_cursorIndexOfLongMessage);
        _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.quoteData = _cursor.getString(_cursorIndexOfQuoteData);
        _item.quoteFromUser = _cursor.getString(_cursorIndexOfQuoteFromUser);
        _item.ocid = _cursor.getString(_cursorIndexOfOcid);
        _item.qcid = _cursor.getString(_cursorIndexOfQcid);
        _item.confideFileName = _cursor.getString(_cursorIndexOfConfideFileName);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.recvTime = _cursor.getLong(_cursorIndexOfRecvTime);
        _item.futureSendTime = _cursor.getLong(_cursorIndexOfFutureSendTime);
        _item.burnTimerMillis = _cursor.getLong(_cursorIndexOfBurnTimerMillis);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.deliveryStatus = _cursor.getInt(_cursorIndexOfDeliveryStatus);
        _item.isEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _item.editCount = _cursor.getInt(_cursorIndexOfEditCount);
        _item.isReadyForView = _cursor.getInt(_cursorIndexOfIsReadyForView);
        _item.sendOriginalTimestampFlag = _cursor.getInt(_cursorIndexOfSendOriginalTimestampFlag);
        _item.isConfide = _cursor.getInt(_cursorIndexOfIsConfide) != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The finally block closes the cursor and releases the pooled statement even when reading a
      // column throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps to a String, long, int or boolean without a converter.
    return Collections.emptyList();
  }
}
