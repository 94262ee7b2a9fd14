/*
 * Implements the timeline DAO for the messageHistoryTimeline table on Room: each row holds a
 * numeric id, a group_or_user key, from and to dates stored as longs, and a group-chat flag stored
 * as an int. The constructor builds insert, delete and update adapters plus one reusable
 * statement, all tied to the same RoomDatabase. Each write method runs its adapter or statement
 * inside a transaction that commits only once setTransactionSuccessful is reached. The list
 * readers acquire a pooled query, walk a cursor and map each row back to a MessageHistoryTime
 * through the same date and boolean converters the writers use.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.sdkdb.entities.MessageHistoryTime;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomBoolIntConverter;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomDateTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageHistoryTimeDaoSDK_Impl implements MessageHistoryTimeDaoSDK {
  // Shared by every adapter and query here; each write opens and ends its transaction on this
  // instance.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MessageHistoryTime> __insertionAdapterOfMessageHistoryTime;

  private final EntityDeletionOrUpdateAdapter<MessageHistoryTime> __deletionAdapterOfMessageHistoryTime;

  private final EntityDeletionOrUpdateAdapter<MessageHistoryTime> __updateAdapterOfMessageHistoryTime;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTimeForTimelineByID;

  // Builds all adapters and the shared statement once, so later calls only bind values and run.
  public MessageHistoryTimeDaoSDK_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageHistoryTime = new EntityInsertionAdapter<MessageHistoryTime>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row whose id already exists is deleted and replaced rather
        // than rejected, so insert also works as an upsert.
        return "INSERT OR REPLACE INTO `messageHistoryTimeline` (`id`,`group_or_user`,`from_date`,`to_date`,`is_group_chat`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageHistoryTime value) {
        // Bind order must match the column list in createQuery: id, group_or_user, from_date,
        // to_date, is_group_chat.
        stmt.bindLong(1, value.id);
        // A null key is bound as SQL NULL explicitly instead of being passed to bindString.
        if (value.groupOrUser == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.groupOrUser);
        }
        final Long _tmp;
        // When the converter yields null, from_date is stored as NULL, and the readers turn that
        // NULL back into a null date.
        _tmp = RoomDateTypeConverter.toLong(value.fromDate);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = RoomDateTypeConverter.toLong(value.toDate);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final int _tmp_2;
        // The flag goes through the boolean converter as an int; the readers map it back with
        // toBoolean.
        _tmp_2 = RoomBoolIntConverter.toInt(value.isGroupChat);
        stmt.bindLong(5, _tmp_2);
      }
    };
    this.__deletionAdapterOfMessageHistoryTime = new EntityDeletionOrUpdateAdapter<MessageHistoryTime>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone, so only value.id is bound and the other fields of the
        // entity play no part.
        return "DELETE FROM `messageHistoryTimeline` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageHistoryTime value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfMessageHistoryTime = new EntityDeletionOrUpdateAdapter<MessageHistoryTime>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw, which in update skips
        // setTransactionSuccessful so the transaction rolls back.
        return "UPDATE OR ABORT `messageHistoryTimeline` SET `id` = ?,`group_or_user` = ?,`from_date` = ?,`to_date` = ?,`is_group_chat` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageHistoryTime value) {
        stmt.bindLong(1, value.id);
        if (value.groupOrUser == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.groupOrUser);
        }
        final Long _tmp;
        _tmp = RoomDateTypeConverter.toLong(value.fromDate);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = RoomDateTypeConverter.toLong(value.toDate);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = RoomBoolIntConverter.toInt(value.isGroupChat);
        stmt.bindLong(5, _tmp_2);
        // Parameter 6 is the WHERE id, bound from the same value.id as parameter 1, so the id is
        // rewritten to itself; an entity whose id is not in the table changes nothing and counts
        // 0.
        stmt.bindLong(6, value.id);
      }
    };
    // acquire hands out this cached statement and release returns it for reuse, so it must be
    // released after every use.
    this.__preparedStmtOfUpdateTimeForTimelineByID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new to_date value and placeholder 2 the id to match;
        // updateTimeForTimelineByID binds them in that order.
        final String _query = "UPDATE messageHistoryTimeline SET to_date = ? WHERE id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final MessageHistoryTime entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the inserted or replacing row; if the insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back.
      final long _result = __insertionAdapterOfMessageHistoryTime.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<MessageHistoryTime> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in one transaction, so a failure partway rolls back every earlier insert;
      // ids come back in the same order as entities.
      final List<Long> _result = __insertionAdapterOfMessageHistoryTime.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final MessageHistoryTime entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows the DELETE affected: 0 when no row has that id, 1 when
      // one does.
      _total += __deletionAdapterOfMessageHistoryTime.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final MessageHistoryTime entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the rows changed by the UPDATE, so 0 tells the caller the id was not found.
      _total += __updateAdapterOfMessageHistoryTime.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTimeForTimelineByID(final String id, final long date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimeForTimelineByID.acquire();
    int _argIndex = 1;
    // date fills to_date and id the WHERE clause; a null id binds NULL, and id=NULL matches no row
    // in SQL, so nothing changes.
    _stmt.bindLong(_argIndex, date);
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so callers cannot tell whether the id existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs even when the update throws, so the shared statement is always handed back for the
      // next call.
      __preparedStmtOfUpdateTimeForTimelineByID.release(_stmt);
    }
  }

  @Override
  public List<MessageHistoryTime> getAll() {
    final String _sql = "SELECT * FROM messageHistoryTimeline";
    // No arguments to bind; the pooled query object is released in the finally block once the
    // cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once by name before the loop; a missing column throws instead
      // of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupOrUser = CursorUtil.getColumnIndexOrThrow(_cursor, "group_or_user");
      final int _cursorIndexOfFromDate = CursorUtil.getColumnIndexOrThrow(_cursor, "from_date");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "to_date");
      final int _cursorIndexOfIsGroupChat = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group_chat");
      // Sized to the row count; an empty table yields an empty list, never null.
      final List<MessageHistoryTime> _result = new ArrayList<MessageHistoryTime>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageHistoryTime _item;
        _item = new MessageHistoryTime();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfGroupOrUser)) {
          _item.groupOrUser = null;
        } else {
          _item.groupOrUser = _cursor.getString(_cursorIndexOfGroupOrUser);
        }
        final Long _tmp;
        // Checked with isNull first so a NULL date reaches the converter as a null Long, distinct
        // from a stored 0.
        if (_cursor.isNull(_cursorIndexOfFromDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfFromDate);
        }
        _item.fromDate = RoomDateTypeConverter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfToDate);
        }
        _item.toDate = RoomDateTypeConverter.toDate(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsGroupChat);
        _item.isGroupChat = RoomBoolIntConverter.toBoolean(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageHistoryTime> getEntriesGroupByGroupOrUser() {
    // GROUP BY without an aggregate returns one row per distinct group_or_user, with id, dates and
    // flag taken from one row of that group that SQLite picks; all rows with a NULL key form a
    // single group.
    final String _sql = "SELECT * FROM messageHistoryTimeline group by group_or_user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupOrUser = CursorUtil.getColumnIndexOrThrow(_cursor, "group_or_user");
      final int _cursorIndexOfFromDate = CursorUtil.getColumnIndexOrThrow(_cursor, "from_date");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "to_date");
      final int _cursorIndexOfIsGroupChat = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group_chat");
      final List<MessageHistoryTime> _result = new ArrayList<MessageHistoryTime>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageHistoryTime _item;
        _item = new MessageHistoryTime();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfGroupOrUser)) {
          _item.groupOrUser = null;
        } else {
          _item.groupOrUser = _cursor.getString(_cursorIndexOfGroupOrUser);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfFromDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfFromDate);
        }
        _item.fromDate = RoomDateTypeConverter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfToDate);
        }
        _item.toDate = RoomDateTypeConverter.toDate(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsGroupChat);
        _item.isGroupChat = RoomBoolIntConverter.toBoolean(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAllGroupOrNumber() {
    // DISTINCT returns each key once; a NULL key appears at most once and comes back as a null
    // element.
    final String _sql = "SELECT DISTINCT group_or_user FROM messageHistoryTimeline";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Only one column is selected, so index 0 is read directly instead of being looked up by
        // name.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageHistoryTime> getTimeLineItemOrderByUserOrGroupIDAndStartDate(
      final List<String> list) {
    // The IN list is built per call: for list ["a","b","c"] appendPlaceholders writes ?,?,? so the
    // SQL ends IN (?,?,?) and three arguments are bound.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM messageHistoryTimeline WHERE group_or_user IN (");
    final int _inputSize = list.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Arguments bind from index 1 in list order; a null element binds NULL, which IN never
    // matches.
    for (String _item : list) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // The SQL has no ORDER BY, so rows come back in whatever order SQLite reads them.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupOrUser = CursorUtil.getColumnIndexOrThrow(_cursor, "group_or_user");
      final int _cursorIndexOfFromDate = CursorUtil.getColumnIndexOrThrow(_cursor, "from_date");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "to_date");
      final int _cursorIndexOfIsGroupChat = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group_chat");
      final List<MessageHistoryTime> _result = new ArrayList<MessageHistoryTime>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageHistoryTime _item_1;
        _item_1 = new MessageHistoryTime();
        _item_1.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfGroupOrUser)) {
          _item_1.groupOrUser = null;
        } else {
          _item_1.groupOrUser = _cursor.getString(_cursorIndexOfGroupOrUser);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfFromDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfFromDate);
        }
        _item_1.fromDate = RoomDateTypeConverter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfToDate);
        }
        _item_1.toDate = RoomDateTypeConverter.toDate(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsGroupChat);
        _item_1.isGroupChat = RoomBoolIntConverter.toBoolean(_tmp_2);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor getTimeLineItemByUserOrGroupID(final String userOrGroupId) {
    final String _sql = "SELECT * FROM messageHistoryTimeline WHERE group_or_user=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userOrGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userOrGroupId);
    }
    // Unlike the list readers, the cursor is returned open; the caller owns it and must close it.
    final Cursor _tmpResult = __db.query(_statement);
    return _tmpResult;
  }

  @Override
  public void deleteSelectedTimeLineEntries(final List<String> list) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM messageHistoryTimeline WHERE group_or_user IN (");
    final int _inputSize = list.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call because the placeholder count depends on the list size, so it
    // cannot be cached like the shared update statement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : list) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // Every row whose group_or_user equals any element is deleted in one statement inside the
      // transaction; the deleted count is not returned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns no converter classes, since the date and boolean converters are called statically
  // throughout this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
