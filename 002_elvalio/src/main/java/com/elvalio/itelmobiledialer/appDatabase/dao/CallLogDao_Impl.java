/*
 * Implements the call-log queries against the log table. Inserts go through an adapter built once
 * in the constructor. save wraps the interface's delete-then-insert in one outer transaction, so
 * the transactions opened by deleteByCallId and insert nest inside it and either both take effect
 * or neither does. getAll maps each row onto a fresh CallHistory, largest date first.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.CallHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CallLogDao_Impl implements CallLogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CallHistory> __insertionAdapterOfCallHistory;

  public CallLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallHistory = new EntityInsertionAdapter<CallHistory>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns the key for a new row; a nonzero id
        // is written as given, and OR ABORT makes a clash on it throw instead of replacing the
        // stored row.
        return "INSERT OR ABORT INTO `log` (`_id`,`number`,`name`,`call_id`,`type`,`date`,`duration`,`is_video`,`record_file_path`,`groupid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallHistory value) {
        stmt.bindLong(1, value.id);
        Binding.text(stmt, 2, value.number);
        Binding.text(stmt, 3, value.name);
        Binding.text(stmt, 4, value.callId);
        stmt.bindLong(5, value.type);
        stmt.bindLong(6, value.time);
        stmt.bindLong(7, value.duration);
        // Booleans are stored as 1 or 0, and getAll reads any nonzero value back as true.
        stmt.bindLong(8, value.isVideoCall ? 1 : 0);
        Binding.text(stmt, 9, value.recordFilePath);
        Binding.text(stmt, 10, value.groupId);
      }
    };
  }

  @Override
  public void insert(final CallHistory call) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCallHistory.insert(call);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByCallId(final String callId) {
    Binding.update(__db, "DELETE FROM log WHERE call_id = ?", callId);
  }

  @Override
  public void save(final CallHistory call) {
    // Without this outer transaction a failure after the delete would leave the call with no row
    // at all; endTransaction rolls everything back unless setTransactionSuccessful was reached.
    __db.beginTransaction();
    try {
      CallLogDao.super.save(call);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CallHistory> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM log ORDER BY date DESC", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop, and a column missing from the result
      // throws here rather than filling fields from the wrong place. The date column fills the
      // time field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "call_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfIsVideoCall = CursorUtil.getColumnIndexOrThrow(_cursor, "is_video");
      final int _cursorIndexOfRecordFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "record_file_path");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupid");
      // Sizing the list from getCount avoids regrowth; an empty table gives an empty list, not
      // null.
      final List<CallHistory> _result = new ArrayList<CallHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CallHistory _item = new CallHistory();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.callId = _cursor.getString(_cursorIndexOfCallId);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.duration = _cursor.getLong(_cursorIndexOfDuration);
        _item.isVideoCall = _cursor.getInt(_cursorIndexOfIsVideoCall) != 0;
        _item.recordFilePath = _cursor.getString(_cursorIndexOfRecordFilePath);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The finally block closes the cursor and returns the pooled statement even when mapping a
      // row throws.
      _statement.release();
    }
  }

  // Every mapped field is a primitive, a boolean or a String, so no type converters are required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
