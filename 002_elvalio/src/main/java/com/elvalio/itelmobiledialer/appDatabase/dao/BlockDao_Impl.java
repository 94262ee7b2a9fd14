/*
 * Implements the block-table queries over one RoomDatabase. insertAll writes its whole list in one
 * transaction, and the reads and single-statement deletes hand their work to Binding, which binds
 * values as parameters, closes the cursor and releases the pooled query. The insertion adapter is
 * built once in the constructor and reused by every insertAll call.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.BlockedContact;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BlockDao_Impl implements BlockDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BlockedContact> __insertionAdapterOfBlockedContact;

  public BlockDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlockedContact = new EntityInsertionAdapter<BlockedContact>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips any contact whose row would break a uniqueness constraint, so a list
        // that repeats a stored number keeps the old row and does not fail the batch.
        return "INSERT OR IGNORE INTO `block` (`number`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlockedContact value) {
        Binding.text(stmt, 1, value.number);
      }
    };
  }

  @Override
  public void insertAll(final List<BlockedContact> contacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBlockedContact.insert(contacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<String> getAllNumbers() {
    return Binding.queryStrings(__db, RoomSQLiteQuery.acquire("SELECT number FROM block ORDER BY number", 0));
  }

  @Override
  public int count(final String number) {
    // COUNT(*) always yields exactly one row, so an absent number gives 0 from the query itself; a
    // null number binds NULL, which equals nothing, so it also counts 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM block WHERE number = ?", 1);
    Binding.text(_statement, 1, number);
    return Binding.queryInt(__db, _statement);
  }

  @Override
  public void delete(final String number) {
    Binding.update(__db, "DELETE FROM block WHERE number = ?", number);
  }

  @Override
  public void deleteAllExcept(final Collection<String> numbers) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM block WHERE number NOT IN (");
    // One ? per element, bound in iteration order below; with three numbers the statement ends NOT
    // IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, numbers.size());
    _stringBuilder.append(")");
    Binding.update(__db, _stringBuilder.toString(), numbers.toArray(new String[0]));
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
