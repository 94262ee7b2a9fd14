/*
 * Stores and reads MultiPartMessage rows in the multipartmessages table through a Room database,
 * implementing MultiPartMessageDaoSDK. The constructor builds each write object once: an INSERT OR
 * REPLACE adapter, delete and update adapters matched on callerid, and three shared statements.
 * Each write method later runs one of these inside its own transaction. The transaction is
 * committed only if setTransactionSuccessful is reached before endTransaction. Reads either hand
 * back an open Cursor for the caller to consume, or copy one column of the first matching row into
 * a String and close the cursor themselves. Dates go in as longs and booleans as ints via the two
 * converters, so queries compare date with a long and the flag columns with numbers.
 */
package com.elvalio.itelmobiledialer.sdkdb.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomBoolIntConverter;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomDateTypeConverter;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class MultiPartMessageDaoSDK_Impl implements MultiPartMessageDaoSDK {
  /**
   * Supplies the transactions wrapped around every write, and runs every query; all adapters and
   * statements below are tied to it.
   */
  private final RoomDatabase __db;

  /**
   * Binds all twelve columns in table order; because the SQL is INSERT OR REPLACE, a row that hits
   * a uniqueness conflict is replaced instead of making the insert fail.
   */
  private final EntityInsertionAdapter<MultiPartMessage> __insertionAdapterOfMultiPartMessage;

  /**
   * Matches on callerid, not _id, so every row sharing the entity's callerId is removed by one
   * delete call.
   */
  private final EntityDeletionOrUpdateAdapter<MultiPartMessage> __deletionAdapterOfMultiPartMessage;

  /**
   * Also matches on callerid, so one update call rewrites every row with that callerId, including
   * their _id column, with the entity's values.
   */
  private final EntityDeletionOrUpdateAdapter<MultiPartMessage> __updateAdapterOfMultiPartMessage;

  /**
   * Shared statements are compiled once and handed out by acquire; each caller must release in a
   * finally block so later calls can reuse them.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMultiPartMessage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMultiPartMessage_1;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMultipartMessageContentToDecrypted;

  public MultiPartMessageDaoSDK_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMultiPartMessage = new EntityInsertionAdapter<MultiPartMessage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `multipartmessages` (`_id`,`callerid`,`calleridlocal`,`number`,`groupid`,`from_tag`,`date`,`multipart_number`,`is_decrypted`,`total_parts`,`is_outgoing`,`messagecontent`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MultiPartMessage value) {
        // _id is a primitive and is always bound; each nullable String column binds SQL NULL when
        // its field is null.
        stmt.bindLong(1, value._id);
        if (value.callerId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callerId);
        }
        if (value.callerIdLocal == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.callerIdLocal);
        }
        if (value.number == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.number);
        }
        if (value.groupId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.groupId);
        }
        if (value.fromTag == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.fromTag);
        }
        // A null date converts to a null Long and is stored as NULL; otherwise the converter's
        // long is stored, and getlocalCallIDFromTimeStamp later compares against that same long.
        final Long _tmp = RoomDateTypeConverter.toLong(value.date);
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        stmt.bindLong(8, value.multipartNumber);
        // Booleans are stored as the converter's int; the read queries filter these columns with
        // is_decrypted=0 and is_outgoing=0.
        final int _tmp_1 = RoomBoolIntConverter.toInt(value.isDecrypted);
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.totalParts);
        final int _tmp_2 = RoomBoolIntConverter.toInt(value.isOutgoing);
        stmt.bindLong(11, _tmp_2);
        if (value.messageContent == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.messageContent);
        }
      }
    };
    this.__deletionAdapterOfMultiPartMessage = new EntityDeletionOrUpdateAdapter<MultiPartMessage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `multipartmessages` WHERE `callerid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MultiPartMessage value) {
        if (value.callerId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.callerId);
        }
      }
    };
    this.__updateAdapterOfMultiPartMessage = new EntityDeletionOrUpdateAdapter<MultiPartMessage>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort this statement and throw, and the
        // surrounding transaction in update then ends without being marked successful.
        return "UPDATE OR ABORT `multipartmessages` SET `_id` = ?,`callerid` = ?,`calleridlocal` = ?,`number` = ?,`groupid` = ?,`from_tag` = ?,`date` = ?,`multipart_number` = ?,`is_decrypted` = ?,`total_parts` = ?,`is_outgoing` = ?,`messagecontent` = ? WHERE `callerid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MultiPartMessage value) {
        stmt.bindLong(1, value._id);
        if (value.callerId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callerId);
        }
        if (value.callerIdLocal == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.callerIdLocal);
        }
        if (value.number == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.number);
        }
        if (value.groupId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.groupId);
        }
        if (value.fromTag == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.fromTag);
        }
        final Long _tmp = RoomDateTypeConverter.toLong(value.date);
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        stmt.bindLong(8, value.multipartNumber);
        final int _tmp_1 = RoomBoolIntConverter.toInt(value.isDecrypted);
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.totalParts);
        final int _tmp_2 = RoomBoolIntConverter.toInt(value.isOutgoing);
        stmt.bindLong(11, _tmp_2);
        if (value.messageContent == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.messageContent);
        }
        // Parameter 13 is the WHERE key, bound from the same callerId already written in column 2.
        if (value.callerId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.callerId);
        }
      }
    };
    this.__preparedStmtOfDeleteMultiPartMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so MULTIPARTMESSAGES is the same table the
        // adapters use.
        final String _query = "DELETE FROM MULTIPARTMESSAGES WHERE calleridlocal=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMultiPartMessage_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the part at the given index and every later one; with multipartIndex 3 parts
        // numbered 3, 4 and up are deleted and lower ones kept.
        final String _query = "DELETE FROM MULTIPARTMESSAGES WHERE calleridlocal=? AND multipart_number>=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMultipartMessageContentToDecrypted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Replaces the content and marks decrypted every row with the given callerid, so one call
        // can flip several parts.
        final String _query = "UPDATE MULTIPARTMESSAGES SET messagecontent=?,is_decrypted=1 WHERE callerid=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final MultiPartMessage entity) {
    // Fails fast if called inside a suspending transaction, where this blocking write is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted or replacing row.
      final long _result = __insertionAdapterOfMultiPartMessage.insertAndReturnId(entity);
      // Without this mark, endTransaction in the finally block rolls the insert back, for example
      // when the adapter throws.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<MultiPartMessage> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in one transaction, so a failure part way leaves none of them inserted;
      // ids come back in the list's order.
      List<Long> _result = __insertionAdapterOfMultiPartMessage.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final MultiPartMessage entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows the DELETE touched, which may exceed one because rows
      // are matched by callerid.
      _total +=__deletionAdapterOfMultiPartMessage.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final MultiPartMessage entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfMultiPartMessage.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMultiPartMessage(final String localCallId) {
    __db.assertNotSuspendingTransaction();
    // Parameters are bound before the transaction starts; the statement is released only after
    // endTransaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMultiPartMessage.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and calleridlocal=NULL is never true in SQL, so nothing is deleted.
    if (localCallId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, localCallId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMultiPartMessage.release(_stmt);
    }
  }

  @Override
  public void deleteMultiPartMessage(final String callIDLocal, final int multipartIndex) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMultiPartMessage_1.acquire();
    int _argIndex = 1;
    if (callIDLocal == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, callIDLocal);
    }
    _argIndex = 2;
    // multipartIndex is the lower bound for multipart_number, inclusive.
    _stmt.bindLong(_argIndex, multipartIndex);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMultiPartMessage_1.release(_stmt);
    }
  }

  @Override
  public void updateMultipartMessageContentToDecrypted(final String callerId, final String content) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMultipartMessageContentToDecrypted.acquire();
    int _argIndex = 1;
    // Content binds first because messagecontent is the first placeholder in the SET clause;
    // callerId fills the WHERE placeholder.
    if (content == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, content);
    }
    _argIndex = 2;
    if (callerId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, callerId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMultipartMessageContentToDecrypted.release(_stmt);
    }
  }

  @Override
  public Cursor getUnDecryptedMultiPartMessagesByNumber(final String number) {
    // The Cursor is returned open and unread; the caller owns it and must close it.
    final String _sql = "SELECT * FROM MULTIPARTMESSAGES WHERE number=? AND is_decrypted=0 AND is_outgoing=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    final Cursor _tmpResult = __db.query(_statement);
    return _tmpResult;
  }

  @Override
  public Cursor getUnDecryptedIncomingMultiPartMessagesByGroupID(final String groupID) {
    // Same filter as the number query but keyed on groupid: only incoming, not yet decrypted
    // parts.
    final String _sql = "SELECT * FROM MULTIPARTMESSAGES WHERE groupid=? AND is_decrypted=0 AND is_outgoing=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupID);
    }
    final Cursor _tmpResult = __db.query(_statement);
    return _tmpResult;
  }

  @Override
  public Cursor getMultiPartMessagesByCallerIDLocal(final String localCallerID) {
    // Returns every part for the local caller id regardless of decryption or direction, again as
    // an open Cursor.
    final String _sql = "SELECT * FROM MULTIPARTMESSAGES WHERE calleridlocal=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (localCallerID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localCallerID);
    }
    final Cursor _tmpResult = __db.query(_statement);
    return _tmpResult;
  }

  @Override
  public String getlocalCallIDFromTimeStamp(final long time) {
    // Only an exact match on the stored long finds a row; LIMIT 1 takes whichever matching row
    // SQLite returns first if several share the time.
    final String _sql = "SELECT calleridlocal FROM MULTIPARTMESSAGES WHERE date=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Null is returned both when no row matches and when the stored column is NULL, so callers
      // cannot tell these apart.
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
      // Closing the cursor and releasing the pooled query happen even when reading the column
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getFromTagFromCallid(final String callid) {
    // Reads from_tag of the first row with this callerid; a null callid binds NULL and therefore
    // matches nothing and yields null.
    final String _sql = "SELECT from_tag FROM MULTIPARTMESSAGES WHERE callerid=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (callid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callid);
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

  /**
   * Returns an empty list; the two converters used in bind are called through static methods
   * rather than as instances.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
