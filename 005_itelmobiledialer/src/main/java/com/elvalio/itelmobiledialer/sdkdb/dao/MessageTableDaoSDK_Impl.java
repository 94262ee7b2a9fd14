/*
 * Stores and reads SDKMessageEntry rows in the `messages` SQLite table through Room. Each write
 * method opens its own transaction, runs one adapter or prepared statement, marks success, and
 * ends the transaction in a finally block, so an exception rolls the change back. The insertion
 * and update adapters bind the same 39 entity values in the same column order. Booleans go through
 * RoomBoolIntConverter, and message type and status go through the two converter fields. The two
 * read methods apply the reverse conversions column by column. Rows are located by callID in
 * delete, update and getMessage, while deleteOld trims the table to the 1000 newest rows by
 * timeStamp.
 */
package com.elvalio.itelmobiledialer.sdkdb.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.sdkdb.entities.SDKMessageEntry;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomBoolIntConverter;
import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements MessageTableDaoSDK over the single RoomDatabase passed to the constructor. Every
 * adapter and shared statement is built there against that same database, and each later call runs
 * on it.
 */
@SuppressWarnings("unchecked")
public final class MessageTableDaoSDK_Impl implements MessageTableDaoSDK {
  /**
   * The database behind every call here. It is used for transactions, for the
   * suspending-transaction check, and as the source of cursors in the two read methods.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE. It is shared by insert and insertAll, which
   * differ only in how many ids they return.
   */
  private final EntityInsertionAdapter<SDKMessageEntry> __insertionAdapterOfSDKMessageEntry;

  /**
   * Maps MessageType to and from the text in msgType. One instance serves the insert binder, the
   * update binder and both readers, so every path uses the same mapping.
   */
  private final SDKMessageEntry.MessageTypeConverter __messageTypeConverter = new SDKMessageEntry.MessageTypeConverter();

  /**
   * Maps MessageStatus to and from the text in msgStatus. Like the type converter, one instance is
   * shared by both binders and both readers.
   */
  private final SDKMessageEntry.MessageStatusConverter __messageStatusConverter = new SDKMessageEntry.MessageStatusConverter();

  /**
   * Removes a row by its callID. Only that one value of the entity is read; every other field is
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter<SDKMessageEntry> __deletionAdapterOfSDKMessageEntry;

  /**
   * Overwrites all 39 columns of the row whose callID equals the entity's callID.
   */
  private final EntityDeletionOrUpdateAdapter<SDKMessageEntry> __updateAdapterOfSDKMessageEntry;

  /**
   * Parameterless statement that empties the table. It is acquired and released around each
   * deleteAll call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Parameterless statement that keeps only the newest rows. It is acquired and released around
   * each deleteOld call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOld;

  /**
   * Parameterless statement that zeroes retransmissionCount on every row. It is acquired and
   * released around each resetRetransmissionCount call.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetRetransmissionCount;

  /**
   * Builds all adapters and shared statements once. The createQuery overrides below supply the SQL
   * each of them compiles, and the bind overrides fill its placeholders from an entity.
   */
  public MessageTableDaoSDK_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter pairs the INSERT text with a binder whose placeholder indices must
    // follow the column list exactly.
    this.__insertionAdapterOfSDKMessageEntry = new EntityInsertionAdapter<SDKMessageEntry>(__db) {
      @Override
      public String createQuery() {
        // The 39 columns map by position to the 39 placeholders. Adding or moving a column means
        // changing this list, the binder, the update SQL and its binder together. OR REPLACE means
        // an entity that collides with an existing row on a uniqueness constraint replaces that
        // row instead of failing the insert.
        return "INSERT OR REPLACE INTO `messages` (`callID`,`fromUser`,`user`,`branch`,`fromTag`,`toTag`,`msgContent`,`groupId`,`groupName`,`groupType`,`filePath`,`groupMembers`,`timeStamp`,`sendInFutureTimeStamp`,`oldTimeStamp`,`editCount`,`e2E`,`sequenceNumber`,`successful`,`msgType`,`msgStatus`,`multiPart`,`multiPartNumber`,`decrypted`,`ocid`,`orgmessage`,`qcid`,`qMIMEType`,`msgOriginator`,`lastSentTime`,`multicast`,`broadCastID`,`confideChat`,`confideFileName`,`sendOriginalTimestampFlag`,`retransmissionCount`,`burnTimerMillis`,`fullMessageAvailable`,`isMultipartLong`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SDKMessageEntry value) {
        // callID is column 1 here. The delete binder also uses index 1 for it, and the update
        // binder uses both 1 and 40.
        if (value.getCallID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCallID());
        }
        if (value.getFromUser() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFromUser());
        }
        if (value.getUser() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUser());
        }
        if (value.getBranch() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBranch());
        }
        if (value.getFromTag() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFromTag());
        }
        if (value.getToTag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getToTag());
        }
        if (value.getMsgContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMsgContent());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGroupId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGroupName());
        }
        if (value.getGroupType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGroupType());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFilePath());
        }
        if (value.getGroupMembers() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGroupMembers());
        }
        // Indices 13 to 18 take timestamps and counters with no null check. The read methods
        // restore them with getLong for the timestamps and getInt for editCount, e2E and
        // sequenceNumber.
        stmt.bindLong(13, value.getTimeStamp());
        stmt.bindLong(14, value.getSendInFutureTimeStamp());
        stmt.bindLong(15, value.getOldTimeStamp());
        stmt.bindLong(16, value.getEditCount());
        stmt.bindLong(17, value.getE2E());
        stmt.bindLong(18, value.getSequenceNumber());
        final int _tmp;
        // The boolean is stored as whatever integer RoomBoolIntConverter.toInt returns. A value
        // round-trips only because the readers call toBoolean on the same column.
        _tmp = RoomBoolIntConverter.toInt(value.isSuccessful());
        stmt.bindLong(19, _tmp);
        final String _tmp_1;
        // The shared converter turns the enum into text. A null result is bound as SQL NULL rather
        // than as a string, and toMsgType later receives that null back.
        _tmp_1 = __messageTypeConverter.fromMsgType(value.getMsgType());
        if (_tmp_1 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_1);
        }
        final String _tmp_2;
        // msgStatus follows the same rule as msgType: converter text, or SQL NULL when the
        // converter returns null.
        _tmp_2 = __messageStatusConverter.fromMsgStatus(value.getMsgStatus());
        if (_tmp_2 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = RoomBoolIntConverter.toInt(value.isMultiPart());
        stmt.bindLong(22, _tmp_3);
        // multiPartNumber is text, not a number, so it uses the null check like the other strings.
        if (value.getMultiPartNumber() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getMultiPartNumber());
        }
        final int _tmp_4;
        _tmp_4 = RoomBoolIntConverter.toInt(value.isDecrypted());
        stmt.bindLong(24, _tmp_4);
        if (value.getOcid() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getOcid());
        }
        if (value.getOrgmessage() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getOrgmessage());
        }
        if (value.getQcid() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getQcid());
        }
        if (value.getQMIMEType() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getQMIMEType());
        }
        if (value.getMsgOriginator() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getMsgOriginator());
        }
        // Indices 30 to 32 are bound as longs. multicast is read back with getShort, and
        // lastSentTime and broadCastID with getLong.
        stmt.bindLong(30, value.getLastSentTime());
        stmt.bindLong(31, value.getMulticast());
        stmt.bindLong(32, value.getBroadCastID());
        final int _tmp_5;
        _tmp_5 = RoomBoolIntConverter.toInt(value.isConfideChat());
        stmt.bindLong(33, _tmp_5);
        if (value.getConfideFileName() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getConfideFileName());
        }
        // sendOriginalTimestampFlag is read back as a short. retransmissionCount is the column
        // resetRetransmissionCount sets to 0 for all rows.
        stmt.bindLong(35, value.getSendOriginalTimestampFlag());
        stmt.bindLong(36, value.getRetransmissionCount());
        stmt.bindLong(37, value.getBurnTimerMillis());
        stmt.bindLong(38, value.getFullMessageAvailable());
        final int _tmp_6;
        // isMultipartLong fills the last placeholder, 39, and completes the column list.
        _tmp_6 = RoomBoolIntConverter.toInt(value.isMultipartLong());
        stmt.bindLong(39, _tmp_6);
      }
    };
    // The deletion adapter matches on callID alone, so two entities with the same callID delete
    // the same row.
    this.__deletionAdapterOfSDKMessageEntry = new EntityDeletionOrUpdateAdapter<SDKMessageEntry>(__db) {
      @Override
      public String createQuery() {
        // When no row has this callID, handle reports 0 and the table is unchanged.
        return "DELETE FROM `messages` WHERE `callID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SDKMessageEntry value) {
        if (value.getCallID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCallID());
        }
      }
    };
    // The update adapter writes every column back from the entity, not just the fields that
    // changed.
    this.__updateAdapterOfSDKMessageEntry = new EntityDeletionOrUpdateAdapter<SDKMessageEntry>(__db) {
      @Override
      public String createQuery() {
        // The SET list repeats the insert columns in the same order, and a 40th placeholder
        // carries the WHERE key. With OR ABORT, a constraint violation throws and undoes this
        // statement. The exception then propagates out of update before setTransactionSuccessful
        // runs.
        return "UPDATE OR ABORT `messages` SET `callID` = ?,`fromUser` = ?,`user` = ?,`branch` = ?,`fromTag` = ?,`toTag` = ?,`msgContent` = ?,`groupId` = ?,`groupName` = ?,`groupType` = ?,`filePath` = ?,`groupMembers` = ?,`timeStamp` = ?,`sendInFutureTimeStamp` = ?,`oldTimeStamp` = ?,`editCount` = ?,`e2E` = ?,`sequenceNumber` = ?,`successful` = ?,`msgType` = ?,`msgStatus` = ?,`multiPart` = ?,`multiPartNumber` = ?,`decrypted` = ?,`ocid` = ?,`orgmessage` = ?,`qcid` = ?,`qMIMEType` = ?,`msgOriginator` = ?,`lastSentTime` = ?,`multicast` = ?,`broadCastID` = ?,`confideChat` = ?,`confideFileName` = ?,`sendOriginalTimestampFlag` = ?,`retransmissionCount` = ?,`burnTimerMillis` = ?,`fullMessageAvailable` = ?,`isMultipartLong` = ? WHERE `callID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SDKMessageEntry value) {
        if (value.getCallID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCallID());
        }
        if (value.getFromUser() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFromUser());
        }
        if (value.getUser() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUser());
        }
        if (value.getBranch() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBranch());
        }
        if (value.getFromTag() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFromTag());
        }
        if (value.getToTag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getToTag());
        }
        if (value.getMsgContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMsgContent());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGroupId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGroupName());
        }
        if (value.getGroupType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGroupType());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFilePath());
        }
        if (value.getGroupMembers() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGroupMembers());
        }
        // These numeric columns are bound with no null check, just as in the insert binder.
        stmt.bindLong(13, value.getTimeStamp());
        stmt.bindLong(14, value.getSendInFutureTimeStamp());
        stmt.bindLong(15, value.getOldTimeStamp());
        stmt.bindLong(16, value.getEditCount());
        stmt.bindLong(17, value.getE2E());
        stmt.bindLong(18, value.getSequenceNumber());
        final int _tmp;
        // The boolean and enum conversions here must stay identical to the insert binder, or
        // updated rows would read back differently from inserted ones.
        _tmp = RoomBoolIntConverter.toInt(value.isSuccessful());
        stmt.bindLong(19, _tmp);
        final String _tmp_1;
        _tmp_1 = __messageTypeConverter.fromMsgType(value.getMsgType());
        if (_tmp_1 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __messageStatusConverter.fromMsgStatus(value.getMsgStatus());
        if (_tmp_2 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = RoomBoolIntConverter.toInt(value.isMultiPart());
        stmt.bindLong(22, _tmp_3);
        if (value.getMultiPartNumber() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getMultiPartNumber());
        }
        final int _tmp_4;
        _tmp_4 = RoomBoolIntConverter.toInt(value.isDecrypted());
        stmt.bindLong(24, _tmp_4);
        if (value.getOcid() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getOcid());
        }
        if (value.getOrgmessage() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getOrgmessage());
        }
        if (value.getQcid() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getQcid());
        }
        if (value.getQMIMEType() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getQMIMEType());
        }
        if (value.getMsgOriginator() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getMsgOriginator());
        }
        // Indices 30 to 39 repeat the insert binder's numeric and boolean handling.
        stmt.bindLong(30, value.getLastSentTime());
        stmt.bindLong(31, value.getMulticast());
        stmt.bindLong(32, value.getBroadCastID());
        final int _tmp_5;
        _tmp_5 = RoomBoolIntConverter.toInt(value.isConfideChat());
        stmt.bindLong(33, _tmp_5);
        if (value.getConfideFileName() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getConfideFileName());
        }
        stmt.bindLong(35, value.getSendOriginalTimestampFlag());
        stmt.bindLong(36, value.getRetransmissionCount());
        stmt.bindLong(37, value.getBurnTimerMillis());
        stmt.bindLong(38, value.getFullMessageAvailable());
        final int _tmp_6;
        _tmp_6 = RoomBoolIntConverter.toInt(value.isMultipartLong());
        stmt.bindLong(39, _tmp_6);
        // Placeholder 40 is the WHERE key. A null callID matches no row, and handle then returns
        // 0.
        if (value.getCallID() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getCallID());
        }
      }
    };
    // createQuery returns fixed SQL with no placeholders, so the acquired statement needs no
    // binding before it executes.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row. No WHERE clause means the table is left empty.
        final String _query = "DELETE FROM messages";
        return _query;
      }
    };
    // Trim statement, compiled once and run by deleteOld.
    this.__preparedStmtOfDeleteOld = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps the 1000 rows with the largest timeStamp and deletes every row whose callID is not
        // among them. For example, with 1500 rows the 500 oldest are removed, and with 800 rows
        // the subquery returns all callIDs so nothing is deleted. Rows tied on timeStamp at the
        // cutoff have no tiebreak, so which of them survive is up to SQLite.
        final String _query = "DELETE FROM messages WHERE callID NOT IN (SELECT callID from messages ORDER BY timeStamp DESC LIMIT 1000)";
        return _query;
      }
    };
    // Reset statement, compiled once and run by resetRetransmissionCount.
    this.__preparedStmtOfResetRetransmissionCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // WHERE 1=1 is true for every row, so every retransmissionCount becomes 0.
        final String _query = "UPDATE messages SET retransmissionCount=0 WHERE 1=1";
        return _query;
      }
    };
  }

  @Override
  public long insert(final SDKMessageEntry entity) {
    // Room's guard against running this blocking write while a suspending transaction is active on
    // the database. It throws before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSDKMessageEntry.insertAndReturnId(entity);
      // Must run before the finally block. Otherwise endTransaction rolls the insert back even
      // though an id was already obtained.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<SDKMessageEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity goes through the same INSERT OR REPLACE statement. An entity that collides
      // with an earlier one in the same list replaces it.
      List<Long> _result = __insertionAdapterOfSDKMessageEntry.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final SDKMessageEntry entity) {
    // _total starts at 0 and gains the single handle result, so it equals that count.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Any exception here leaves the transaction unmarked, so endTransaction discards the delete.
      _total += __deletionAdapterOfSDKMessageEntry.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final SDKMessageEntry entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A constraint failure from OR ABORT escapes here, and the finally block ends the
      // transaction as failed.
      _total += __updateAdapterOfSDKMessageEntry.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the affected row count, but this method discards it.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing hands the compiled statement back, so the next deleteAll reuses it instead of
      // compiling again.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteOld() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOld.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, in the same order deleteAll uses.
      __preparedStmtOfDeleteOld.release(_stmt);
    }
  }

  @Override
  public void resetRetransmissionCount() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetRetransmissionCount.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetRetransmissionCount.release(_stmt);
    }
  }

  @Override
  public List<SDKMessageEntry> getAll() {
    final String _sql = "SELECT * FROM messages";
    // Pooled query object with zero argument slots. It is released in finally so the pool gets it
    // back even if reading fails.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory first, and null means no cancellation
    // signal. The cursor therefore reads straight from the query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is resolved by name once, before the loop. A missing column throws here
      // instead of yielding half-filled entities. The index variables named with an Is prefix
      // point at the stored names successful, multiPart, decrypted and confideChat.
      final int _cursorIndexOfCallID = CursorUtil.getColumnIndexOrThrow(_cursor, "callID");
      final int _cursorIndexOfFromUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUser");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
      final int _cursorIndexOfFromTag = CursorUtil.getColumnIndexOrThrow(_cursor, "fromTag");
      final int _cursorIndexOfToTag = CursorUtil.getColumnIndexOrThrow(_cursor, "toTag");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "groupType");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfGroupMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMembers");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfSendInFutureTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sendInFutureTimeStamp");
      final int _cursorIndexOfOldTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "oldTimeStamp");
      final int _cursorIndexOfEditCount = CursorUtil.getColumnIndexOrThrow(_cursor, "editCount");
      final int _cursorIndexOfE2E = CursorUtil.getColumnIndexOrThrow(_cursor, "e2E");
      final int _cursorIndexOfSequenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "sequenceNumber");
      final int _cursorIndexOfIsSuccessful = CursorUtil.getColumnIndexOrThrow(_cursor, "successful");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfMsgStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "msgStatus");
      final int _cursorIndexOfIsMultiPart = CursorUtil.getColumnIndexOrThrow(_cursor, "multiPart");
      final int _cursorIndexOfMultiPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "multiPartNumber");
      final int _cursorIndexOfIsDecrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "decrypted");
      final int _cursorIndexOfOcid = CursorUtil.getColumnIndexOrThrow(_cursor, "ocid");
      final int _cursorIndexOfOrgmessage = CursorUtil.getColumnIndexOrThrow(_cursor, "orgmessage");
      final int _cursorIndexOfQcid = CursorUtil.getColumnIndexOrThrow(_cursor, "qcid");
      final int _cursorIndexOfQMIMEType = CursorUtil.getColumnIndexOrThrow(_cursor, "qMIMEType");
      final int _cursorIndexOfMsgOriginator = CursorUtil.getColumnIndexOrThrow(_cursor, "msgOriginator");
      final int _cursorIndexOfLastSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSentTime");
      final int _cursorIndexOfMulticast = CursorUtil.getColumnIndexOrThrow(_cursor, "multicast");
      final int _cursorIndexOfBroadCastID = CursorUtil.getColumnIndexOrThrow(_cursor, "broadCastID");
      final int _cursorIndexOfIsConfideChat = CursorUtil.getColumnIndexOrThrow(_cursor, "confideChat");
      final int _cursorIndexOfConfideFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "confideFileName");
      final int _cursorIndexOfSendOriginalTimestampFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "sendOriginalTimestampFlag");
      final int _cursorIndexOfRetransmissionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retransmissionCount");
      final int _cursorIndexOfBurnTimerMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "burnTimerMillis");
      final int _cursorIndexOfFullMessageAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "fullMessageAvailable");
      final int _cursorIndexOfIsMultipartLong = CursorUtil.getColumnIndexOrThrow(_cursor, "isMultipartLong");
      // Presized to the cursor's row count, so the list does not need to grow while filling.
      final List<SDKMessageEntry> _result = new ArrayList<SDKMessageEntry>(_cursor.getCount());
      // Each pass builds a fresh entity and copies every column into it through its setter.
      while (_cursor.moveToNext()) {
        final SDKMessageEntry _item;
        _item = new SDKMessageEntry();
        final String _tmpCallID;
        // Text columns are tested with isNull before getString, so a stored NULL becomes a null
        // field.
        if (_cursor.isNull(_cursorIndexOfCallID)) {
          _tmpCallID = null;
        } else {
          _tmpCallID = _cursor.getString(_cursorIndexOfCallID);
        }
        _item.setCallID(_tmpCallID);
        final String _tmpFromUser;
        if (_cursor.isNull(_cursorIndexOfFromUser)) {
          _tmpFromUser = null;
        } else {
          _tmpFromUser = _cursor.getString(_cursorIndexOfFromUser);
        }
        _item.setFromUser(_tmpFromUser);
        final String _tmpUser;
        if (_cursor.isNull(_cursorIndexOfUser)) {
          _tmpUser = null;
        } else {
          _tmpUser = _cursor.getString(_cursorIndexOfUser);
        }
        _item.setUser(_tmpUser);
        final String _tmpBranch;
        if (_cursor.isNull(_cursorIndexOfBranch)) {
          _tmpBranch = null;
        } else {
          _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
        }
        _item.setBranch(_tmpBranch);
        final String _tmpFromTag;
        if (_cursor.isNull(_cursorIndexOfFromTag)) {
          _tmpFromTag = null;
        } else {
          _tmpFromTag = _cursor.getString(_cursorIndexOfFromTag);
        }
        _item.setFromTag(_tmpFromTag);
        final String _tmpToTag;
        if (_cursor.isNull(_cursorIndexOfToTag)) {
          _tmpToTag = null;
        } else {
          _tmpToTag = _cursor.getString(_cursorIndexOfToTag);
        }
        _item.setToTag(_tmpToTag);
        final String _tmpMsgContent;
        if (_cursor.isNull(_cursorIndexOfMsgContent)) {
          _tmpMsgContent = null;
        } else {
          _tmpMsgContent = _cursor.getString(_cursorIndexOfMsgContent);
        }
        _item.setMsgContent(_tmpMsgContent);
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        _item.setGroupId(_tmpGroupId);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        _item.setGroupName(_tmpGroupName);
        final String _tmpGroupType;
        if (_cursor.isNull(_cursorIndexOfGroupType)) {
          _tmpGroupType = null;
        } else {
          _tmpGroupType = _cursor.getString(_cursorIndexOfGroupType);
        }
        _item.setGroupType(_tmpGroupType);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpGroupMembers;
        if (_cursor.isNull(_cursorIndexOfGroupMembers)) {
          _tmpGroupMembers = null;
        } else {
          _tmpGroupMembers = _cursor.getString(_cursorIndexOfGroupMembers);
        }
        _item.setGroupMembers(_tmpGroupMembers);
        // Timestamps and counters are read with no null check into primitive locals before their
        // setters run.
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.setTimeStamp(_tmpTimeStamp);
        final long _tmpSendInFutureTimeStamp;
        _tmpSendInFutureTimeStamp = _cursor.getLong(_cursorIndexOfSendInFutureTimeStamp);
        _item.setSendInFutureTimeStamp(_tmpSendInFutureTimeStamp);
        final long _tmpOldTimeStamp;
        _tmpOldTimeStamp = _cursor.getLong(_cursorIndexOfOldTimeStamp);
        _item.setOldTimeStamp(_tmpOldTimeStamp);
        final int _tmpEditCount;
        _tmpEditCount = _cursor.getInt(_cursorIndexOfEditCount);
        _item.setEditCount(_tmpEditCount);
        final int _tmpE2E;
        _tmpE2E = _cursor.getInt(_cursorIndexOfE2E);
        _item.setE2E(_tmpE2E);
        final int _tmpSequenceNumber;
        _tmpSequenceNumber = _cursor.getInt(_cursorIndexOfSequenceNumber);
        _item.setSequenceNumber(_tmpSequenceNumber);
        final boolean _tmpIsSuccessful;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSuccessful);
        // toBoolean reverses the toInt used by both binders.
        _tmpIsSuccessful = RoomBoolIntConverter.toBoolean(_tmp);
        _item.setSuccessful(_tmpIsSuccessful);
        final MessageType _tmpMsgType;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMsgType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfMsgType);
        }
        // When msgType is NULL, the converter receives null, and what it returns for null is
        // decided inside the converter.
        _tmpMsgType = __messageTypeConverter.toMsgType(_tmp_1);
        _item.setMsgType(_tmpMsgType);
        final MessageStatus _tmpMsgStatus;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMsgStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfMsgStatus);
        }
        // msgStatus is converted the same way, including passing null through to the converter.
        _tmpMsgStatus = __messageStatusConverter.toMsgStatus(_tmp_2);
        _item.setMsgStatus(_tmpMsgStatus);
        final boolean _tmpIsMultiPart;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsMultiPart);
        _tmpIsMultiPart = RoomBoolIntConverter.toBoolean(_tmp_3);
        _item.setMultiPart(_tmpIsMultiPart);
        final String _tmpMultiPartNumber;
        if (_cursor.isNull(_cursorIndexOfMultiPartNumber)) {
          _tmpMultiPartNumber = null;
        } else {
          _tmpMultiPartNumber = _cursor.getString(_cursorIndexOfMultiPartNumber);
        }
        _item.setMultiPartNumber(_tmpMultiPartNumber);
        final boolean _tmpIsDecrypted;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsDecrypted);
        _tmpIsDecrypted = RoomBoolIntConverter.toBoolean(_tmp_4);
        _item.setDecrypted(_tmpIsDecrypted);
        final String _tmpOcid;
        if (_cursor.isNull(_cursorIndexOfOcid)) {
          _tmpOcid = null;
        } else {
          _tmpOcid = _cursor.getString(_cursorIndexOfOcid);
        }
        _item.setOcid(_tmpOcid);
        final String _tmpOrgmessage;
        if (_cursor.isNull(_cursorIndexOfOrgmessage)) {
          _tmpOrgmessage = null;
        } else {
          _tmpOrgmessage = _cursor.getString(_cursorIndexOfOrgmessage);
        }
        _item.setOrgmessage(_tmpOrgmessage);
        final String _tmpQcid;
        if (_cursor.isNull(_cursorIndexOfQcid)) {
          _tmpQcid = null;
        } else {
          _tmpQcid = _cursor.getString(_cursorIndexOfQcid);
        }
        _item.setQcid(_tmpQcid);
        final String _tmpQMIMEType;
        if (_cursor.isNull(_cursorIndexOfQMIMEType)) {
          _tmpQMIMEType = null;
        } else {
          _tmpQMIMEType = _cursor.getString(_cursorIndexOfQMIMEType);
        }
        _item.setQMIMEType(_tmpQMIMEType);
        final String _tmpMsgOriginator;
        if (_cursor.isNull(_cursorIndexOfMsgOriginator)) {
          _tmpMsgOriginator = null;
        } else {
          _tmpMsgOriginator = _cursor.getString(_cursorIndexOfMsgOriginator);
        }
        _item.setMsgOriginator(_tmpMsgOriginator);
        final long _tmpLastSentTime;
        _tmpLastSentTime = _cursor.getLong(_cursorIndexOfLastSentTime);
        _item.setLastSentTime(_tmpLastSentTime);
        final short _tmpMulticast;
        // multicast was written with bindLong and is read back narrowed to a short.
        _tmpMulticast = _cursor.getShort(_cursorIndexOfMulticast);
        _item.setMulticast(_tmpMulticast);
        final long _tmpBroadCastID;
        _tmpBroadCastID = _cursor.getLong(_cursorIndexOfBroadCastID);
        _item.setBroadCastID(_tmpBroadCastID);
        final boolean _tmpIsConfideChat;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsConfideChat);
        _tmpIsConfideChat = RoomBoolIntConverter.toBoolean(_tmp_5);
        _item.setConfideChat(_tmpIsConfideChat);
        final String _tmpConfideFileName;
        if (_cursor.isNull(_cursorIndexOfConfideFileName)) {
          _tmpConfideFileName = null;
        } else {
          _tmpConfideFileName = _cursor.getString(_cursorIndexOfConfideFileName);
        }
        _item.setConfideFileName(_tmpConfideFileName);
        final short _tmpSendOriginalTimestampFlag;
        // sendOriginalTimestampFlag is read back as a short, like multicast.
        _tmpSendOriginalTimestampFlag = _cursor.getShort(_cursorIndexOfSendOriginalTimestampFlag);
        _item.setSendOriginalTimestampFlag(_tmpSendOriginalTimestampFlag);
        final long _tmpRetransmissionCount;
        _tmpRetransmissionCount = _cursor.getLong(_cursorIndexOfRetransmissionCount);
        _item.setRetransmissionCount(_tmpRetransmissionCount);
        final long _tmpBurnTimerMillis;
        _tmpBurnTimerMillis = _cursor.getLong(_cursorIndexOfBurnTimerMillis);
        _item.setBurnTimerMillis(_tmpBurnTimerMillis);
        final int _tmpFullMessageAvailable;
        _tmpFullMessageAvailable = _cursor.getInt(_cursorIndexOfFullMessageAvailable);
        _item.setFullMessageAvailable(_tmpFullMessageAvailable);
        final boolean _tmpIsMultipartLong;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsMultipartLong);
        _tmpIsMultipartLong = RoomBoolIntConverter.toBoolean(_tmp_6);
        _item.setMultipartLong(_tmpIsMultipartLong);
        // The entity is added only after all 39 columns are set, so the list never holds a partial
        // row.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SDKMessageEntry getMessage(final String callID) {
    final String _sql = "SELECT * FROM messages WHERE callID=?";
    // The pooled query gets one argument slot, and _argIndex 1 refers to it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (callID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callID);
    }
    __db.assertNotSuspendingTransaction();
    // The same uncopied, uncancellable cursor query as in getAll.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved by name, as in getAll. Changing a column name means updating
      // both readers.
      final int _cursorIndexOfCallID = CursorUtil.getColumnIndexOrThrow(_cursor, "callID");
      final int _cursorIndexOfFromUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUser");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
      final int _cursorIndexOfFromTag = CursorUtil.getColumnIndexOrThrow(_cursor, "fromTag");
      final int _cursorIndexOfToTag = CursorUtil.getColumnIndexOrThrow(_cursor, "toTag");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "groupType");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfGroupMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMembers");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfSendInFutureTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sendInFutureTimeStamp");
      final int _cursorIndexOfOldTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "oldTimeStamp");
      final int _cursorIndexOfEditCount = CursorUtil.getColumnIndexOrThrow(_cursor, "editCount");
      final int _cursorIndexOfE2E = CursorUtil.getColumnIndexOrThrow(_cursor, "e2E");
      final int _cursorIndexOfSequenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "sequenceNumber");
      final int _cursorIndexOfIsSuccessful = CursorUtil.getColumnIndexOrThrow(_cursor, "successful");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfMsgStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "msgStatus");
      final int _cursorIndexOfIsMultiPart = CursorUtil.getColumnIndexOrThrow(_cursor, "multiPart");
      final int _cursorIndexOfMultiPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "multiPartNumber");
      final int _cursorIndexOfIsDecrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "decrypted");
      final int _cursorIndexOfOcid = CursorUtil.getColumnIndexOrThrow(_cursor, "ocid");
      final int _cursorIndexOfOrgmessage = CursorUtil.getColumnIndexOrThrow(_cursor, "orgmessage");
      final int _cursorIndexOfQcid = CursorUtil.getColumnIndexOrThrow(_cursor, "qcid");
      final int _cursorIndexOfQMIMEType = CursorUtil.getColumnIndexOrThrow(_cursor, "qMIMEType");
      final int _cursorIndexOfMsgOriginator = CursorUtil.getColumnIndexOrThrow(_cursor, "msgOriginator");
      final int _cursorIndexOfLastSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSentTime");
      final int _cursorIndexOfMulticast = CursorUtil.getColumnIndexOrThrow(_cursor, "multicast");
      final int _cursorIndexOfBroadCastID = CursorUtil.getColumnIndexOrThrow(_cursor, "broadCastID");
      final int _cursorIndexOfIsConfideChat = CursorUtil.getColumnIndexOrThrow(_cursor, "confideChat");
      final int _cursorIndexOfConfideFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "confideFileName");
      final int _cursorIndexOfSendOriginalTimestampFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "sendOriginalTimestampFlag");
      final int _cursorIndexOfRetransmissionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retransmissionCount");
      final int _cursorIndexOfBurnTimerMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "burnTimerMillis");
      final int _cursorIndexOfFullMessageAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "fullMessageAvailable");
      final int _cursorIndexOfIsMultipartLong = CursorUtil.getColumnIndexOrThrow(_cursor, "isMultipartLong");
      final SDKMessageEntry _result;
      // Only the first row is read, and any further matching rows are ignored. The per-column
      // conversions below match getAll's one for one.
      if (_cursor.moveToFirst()) {
        _result = new SDKMessageEntry();
        final String _tmpCallID;
        if (_cursor.isNull(_cursorIndexOfCallID)) {
          _tmpCallID = null;
        } else {
          _tmpCallID = _cursor.getString(_cursorIndexOfCallID);
        }
        _result.setCallID(_tmpCallID);
        final String _tmpFromUser;
        if (_cursor.isNull(_cursorIndexOfFromUser)) {
          _tmpFromUser = null;
        } else {
          _tmpFromUser = _cursor.getString(_cursorIndexOfFromUser);
        }
        _result.setFromUser(_tmpFromUser);
        final String _tmpUser;
        if (_cursor.isNull(_cursorIndexOfUser)) {
          _tmpUser = null;
        } else {
          _tmpUser = _cursor.getString(_cursorIndexOfUser);
        }
        _result.setUser(_tmpUser);
        final String _tmpBranch;
        if (_cursor.isNull(_cursorIndexOfBranch)) {
          _tmpBranch = null;
        } else {
          _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
        }
        _result.setBranch(_tmpBranch);
        final String _tmpFromTag;
        if (_cursor.isNull(_cursorIndexOfFromTag)) {
          _tmpFromTag = null;
        } else {
          _tmpFromTag = _cursor.getString(_cursorIndexOfFromTag);
        }
        _result.setFromTag(_tmpFromTag);
        final String _tmpToTag;
        if (_cursor.isNull(_cursorIndexOfToTag)) {
          _tmpToTag = null;
        } else {
          _tmpToTag = _cursor.getString(_cursorIndexOfToTag);
        }
        _result.setToTag(_tmpToTag);
        final String _tmpMsgContent;
        if (_cursor.isNull(_cursorIndexOfMsgContent)) {
          _tmpMsgContent = null;
        } else {
          _tmpMsgContent = _cursor.getString(_cursorIndexOfMsgContent);
        }
        _result.setMsgContent(_tmpMsgContent);
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        _result.setGroupId(_tmpGroupId);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        _result.setGroupName(_tmpGroupName);
        final String _tmpGroupType;
        if (_cursor.isNull(_cursorIndexOfGroupType)) {
          _tmpGroupType = null;
        } else {
          _tmpGroupType = _cursor.getString(_cursorIndexOfGroupType);
        }
        _result.setGroupType(_tmpGroupType);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final String _tmpGroupMembers;
        if (_cursor.isNull(_cursorIndexOfGroupMembers)) {
          _tmpGroupMembers = null;
        } else {
          _tmpGroupMembers = _cursor.getString(_cursorIndexOfGroupMembers);
        }
        _result.setGroupMembers(_tmpGroupMembers);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _result.setTimeStamp(_tmpTimeStamp);
        final long _tmpSendInFutureTimeStamp;
        _tmpSendInFutureTimeStamp = _cursor.getLong(_cursorIndexOfSendInFutureTimeStamp);
        _result.setSendInFutureTimeStamp(_tmpSendInFutureTimeStamp);
        final long _tmpOldTimeStamp;
        _tmpOldTimeStamp = _cursor.getLong(_cursorIndexOfOldTimeStamp);
        _result.setOldTimeStamp(_tmpOldTimeStamp);
        final int _tmpEditCount;
        _tmpEditCount = _cursor.getInt(_cursorIndexOfEditCount);
        _result.setEditCount(_tmpEditCount);
        final int _tmpE2E;
        _tmpE2E = _cursor.getInt(_cursorIndexOfE2E);
        _result.setE2E(_tmpE2E);
        final int _tmpSequenceNumber;
        _tmpSequenceNumber = _cursor.getInt(_cursorIndexOfSequenceNumber);
        _result.setSequenceNumber(_tmpSequenceNumber);
        final boolean _tmpIsSuccessful;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSuccessful);
        // The boolean, enum and short conversions in this branch mirror getAll. A change to one
        // reader must be made in the other as well.
        _tmpIsSuccessful = RoomBoolIntConverter.toBoolean(_tmp);
        _result.setSuccessful(_tmpIsSuccessful);
        final MessageType _tmpMsgType;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMsgType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfMsgType);
        }
        _tmpMsgType = __messageTypeConverter.toMsgType(_tmp_1);
        _result.setMsgType(_tmpMsgType);
        final MessageStatus _tmpMsgStatus;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMsgStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfMsgStatus);
        }
        _tmpMsgStatus = __messageStatusConverter.toMsgStatus(_tmp_2);
        _result.setMsgStatus(_tmpMsgStatus);
        final boolean _tmpIsMultiPart;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsMultiPart);
        _tmpIsMultiPart = RoomBoolIntConverter.toBoolean(_tmp_3);
        _result.setMultiPart(_tmpIsMultiPart);
        final String _tmpMultiPartNumber;
        if (_cursor.isNull(_cursorIndexOfMultiPartNumber)) {
          _tmpMultiPartNumber = null;
        } else {
          _tmpMultiPartNumber = _cursor.getString(_cursorIndexOfMultiPartNumber);
        }
        _result.setMultiPartNumber(_tmpMultiPartNumber);
        final boolean _tmpIsDecrypted;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsDecrypted);
        _tmpIsDecrypted = RoomBoolIntConverter.toBoolean(_tmp_4);
        _result.setDecrypted(_tmpIsDecrypted);
        final String _tmpOcid;
        if (_cursor.isNull(_cursorIndexOfOcid)) {
          _tmpOcid = null;
        } else {
          _tmpOcid = _cursor.getString(_cursorIndexOfOcid);
        }
        _result.setOcid(_tmpOcid);
        final String _tmpOrgmessage;
        if (_cursor.isNull(_cursorIndexOfOrgmessage)) {
          _tmpOrgmessage = null;
        } else {
          _tmpOrgmessage = _cursor.getString(_cursorIndexOfOrgmessage);
        }
        _result.setOrgmessage(_tmpOrgmessage);
        final String _tmpQcid;
        if (_cursor.isNull(_cursorIndexOfQcid)) {
          _tmpQcid = null;
        } else {
          _tmpQcid = _cursor.getString(_cursorIndexOfQcid);
        }
        _result.setQcid(_tmpQcid);
        final String _tmpQMIMEType;
        if (_cursor.isNull(_cursorIndexOfQMIMEType)) {
          _tmpQMIMEType = null;
        } else {
          _tmpQMIMEType = _cursor.getString(_cursorIndexOfQMIMEType);
        }
        _result.setQMIMEType(_tmpQMIMEType);
        final String _tmpMsgOriginator;
        if (_cursor.isNull(_cursorIndexOfMsgOriginator)) {
          _tmpMsgOriginator = null;
        } else {
          _tmpMsgOriginator = _cursor.getString(_cursorIndexOfMsgOriginator);
        }
        _result.setMsgOriginator(_tmpMsgOriginator);
        final long _tmpLastSentTime;
        _tmpLastSentTime = _cursor.getLong(_cursorIndexOfLastSentTime);
        _result.setLastSentTime(_tmpLastSentTime);
        final short _tmpMulticast;
        _tmpMulticast = _cursor.getShort(_cursorIndexOfMulticast);
        _result.setMulticast(_tmpMulticast);
        final long _tmpBroadCastID;
        _tmpBroadCastID = _cursor.getLong(_cursorIndexOfBroadCastID);
        _result.setBroadCastID(_tmpBroadCastID);
        final boolean _tmpIsConfideChat;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsConfideChat);
        _tmpIsConfideChat = RoomBoolIntConverter.toBoolean(_tmp_5);
        _result.setConfideChat(_tmpIsConfideChat);
        final String _tmpConfideFileName;
        if (_cursor.isNull(_cursorIndexOfConfideFileName)) {
          _tmpConfideFileName = null;
        } else {
          _tmpConfideFileName = _cursor.getString(_cursorIndexOfConfideFileName);
        }
        _result.setConfideFileName(_tmpConfideFileName);
        final short _tmpSendOriginalTimestampFlag;
        _tmpSendOriginalTimestampFlag = _cursor.getShort(_cursorIndexOfSendOriginalTimestampFlag);
        _result.setSendOriginalTimestampFlag(_tmpSendOriginalTimestampFlag);
        final long _tmpRetransmissionCount;
        _tmpRetransmissionCount = _cursor.getLong(_cursorIndexOfRetransmissionCount);
        _result.setRetransmissionCount(_tmpRetransmissionCount);
        final long _tmpBurnTimerMillis;
        _tmpBurnTimerMillis = _cursor.getLong(_cursorIndexOfBurnTimerMillis);
        _result.setBurnTimerMillis(_tmpBurnTimerMillis);
        final int _tmpFullMessageAvailable;
        _tmpFullMessageAvailable = _cursor.getInt(_cursorIndexOfFullMessageAvailable);
        _result.setFullMessageAvailable(_tmpFullMessageAvailable);
        final boolean _tmpIsMultipartLong;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsMultipartLong);
        _tmpIsMultipartLong = RoomBoolIntConverter.toBoolean(_tmp_6);
        _result.setMultipartLong(_tmpIsMultipartLong);
      } else {
        // When no row matches, the method returns null instead of an empty entity, so callers must
        // check for it.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs on both the found and not-found paths, and when an exception is thrown.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because both enum converters are created here as fields and
   * RoomBoolIntConverter is called statically. No converter instances need to be handed in from
   * outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
