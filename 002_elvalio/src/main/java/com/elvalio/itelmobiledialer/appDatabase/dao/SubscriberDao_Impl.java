/*
 * Implements SubscriberDao on a RoomDatabase: writes pass their SQL and values to Binding.update,
 * and get reads one row from a pooled query into a Subscriber.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriberDao_Impl implements SubscriberDao {
  private final RoomDatabase __db;

  public SubscriberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public void putKeys(final String number, final String publicKey, final String seed) {
    // INSERT OR REPLACE rewrites the whole row, so calling this for a known number replaces both
    // its public key and its seed.
    Binding.update(__db, "INSERT OR REPLACE INTO subscriber (number, public_key, seed) VALUES (?, ?, ?)", number, publicKey, seed);
  }

  @Override
  public Subscriber get(final String number) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM subscriber WHERE number = ?", 1);
    Binding.text(_statement, 1, number);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "public_key");
      final int _cursorIndexOfSeed = CursorUtil.getColumnIndexOrThrow(_cursor, "seed");
      final Subscriber _result;
      // number is the primary key, so moveToFirst either lands on the only match or finds none,
      // and then null is returned.
      if (_cursor.moveToFirst()) {
        _result = new Subscriber();
        _result.number = _cursor.getString(_cursorIndexOfNumber);
        _result.publicKey = _cursor.getString(_cursorIndexOfPublicKey);
        _result.seed = _cursor.getString(_cursorIndexOfSeed);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and statement are freed in finally, also when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final String number) {
    Binding.update(__db, "DELETE FROM subscriber WHERE number = ?", number);
  }

  public static List<Class<?>> getRequiredConverters() {
    // No converters are needed because all three columns are Strings.
    return Collections.emptyList();
  }
}
