package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps the DAO implementations repeat: bind a nullable text, read one text or int or a text column, and
 * run one write statement in a transaction. Values always go in as bound parameters.
 */
final class Binding {
  private Binding() {
  }

  static void text(SupportSQLiteProgram program, int index, String value) {
    if (value == null) {
      program.bindNull(index);
    } else {
      program.bindString(index, value);
    }
  }

  /** The first column of the first row, or null when there is none. */
  static String queryString(RoomDatabase db, RoomSQLiteQuery statement) {
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, statement, false, null);
    try {
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
    } finally {
      _cursor.close();
      statement.release();
    }
  }

  /** The first column of the first row, or 0 when there is none. */
  static int queryInt(RoomDatabase db, RoomSQLiteQuery statement) {
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      statement.release();
    }
  }

  /** The first column of every row. */
  static List<String> queryStrings(RoomDatabase db, RoomSQLiteQuery statement) {
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      statement.release();
    }
  }

  /** Compiles sql, binds the texts in order and runs it in its own transaction; answers the rows changed. */
  static int update(RoomDatabase db, String sql, String... args) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = db.compileStatement(sql);
    for (int i = 0; i < args.length; i++) {
      text(_stmt, i + 1, args[i]);
    }
    db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }
}
