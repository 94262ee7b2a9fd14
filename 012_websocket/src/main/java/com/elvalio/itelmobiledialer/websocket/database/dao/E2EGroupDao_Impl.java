/*
 * Stores and reads one group_distribution row per group_id. The constructor builds the insert,
 * delete and update adapters once, and each write method wraps its adapter in a transaction of its
 * own. Nullable fields become SQL NULL, and Booleans become 1 or 0, so a missing value stays null
 * after a round trip. getDistributionId is the only read, and every method blocks the calling
 * thread.
 */
package com.elvalio.itelmobiledialer.websocket.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.websocket.database.entities.GroupDistribution;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for group_distribution, keyed by group_id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class E2EGroupDao_Impl implements E2EGroupDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GroupDistribution> __insertionAdapterOfGroupDistribution;

  private final EntityDeletionOrUpdateAdapter<GroupDistribution> __deletionAdapterOfGroupDistribution;

  private final EntityDeletionOrUpdateAdapter<GroupDistribution> __updateAdapterOfGroupDistribution;

  public E2EGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes insert an upsert, so inserting a group_id that already has a row
    // replaces that row instead of failing.
    this.__insertionAdapterOfGroupDistribution = new EntityInsertionAdapter<GroupDistribution>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `group_distribution` (`group_id`,`is_group_ready`,`group_version`,`distribution_id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupDistribution value) {
        if (value.groupId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.groupId);
        }
        // Maps a nullable Boolean to NULL, 1 or 0; for example, true binds 1 and false binds 0.
        final Integer _tmp2 = value.isGroupReady == null ? null : (value.isGroupReady ? 1 : 0);
        if (_tmp2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp2);
        }
        if (value.groupVersion == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.groupVersion);
        }
        if (value.distributionId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.distributionId);
        }
      }
    };
    // Matches on group_id alone, so the other fields of the passed object have no effect on which
    // row goes.
    this.__deletionAdapterOfGroupDistribution = new EntityDeletionOrUpdateAdapter<GroupDistribution>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `group_distribution` WHERE `group_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupDistribution value) {
        if (value.groupId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.groupId);
        }
      }
    };
    // OR ABORT makes a constraint violation throw and undo only this statement, leaving earlier
    // work in the transaction intact.
    this.__updateAdapterOfGroupDistribution = new EntityDeletionOrUpdateAdapter<GroupDistribution>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `group_distribution` SET `group_id` = ?,`is_group_ready` = ?,`group_version` = ?,`distribution_id` = ? WHERE `group_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupDistribution value) {
        if (value.groupId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.groupId);
        }
        final Integer _tmp2 = value.isGroupReady == null ? null : (value.isGroupReady ? 1 : 0);
        if (_tmp2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp2);
        }
        if (value.groupVersion == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.groupVersion);
        }
        if (value.distributionId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.distributionId);
        }
        // The WHERE key comes from the same groupId as parameter 1, so an update rewrites the
        // row's other columns but cannot move it to a new group_id.
        if (value.groupId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.groupId);
        }
      }
    };
  }

  @Override
  public long insert(final GroupDistribution e) {
    // Room check that rejects this blocking call when it is made from within a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the stored row. On a group_id conflict the old row is removed
      // and a new rowid comes back.
      final long _result = __insertionAdapterOfGroupDistribution.insertAndReturnId(e);
      // Without this mark, endTransaction in finally rolls the insert back, which is what happens
      // when the adapter throws.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<GroupDistribution> elements) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements share one transaction, so if one insert throws, none of them stay. The result
      // holds one rowid per element in input order.
      final List<Long> _result = __insertionAdapterOfGroupDistribution.insertAndReturnIdsList(elements);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final GroupDistribution e) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is 0 when no row has this group_id.
      _total +=__deletionAdapterOfGroupDistribution.handle(e);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final GroupDistribution e) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // A result of 0 means no row had this group_id; nothing is inserted in that case.
      _total +=__updateAdapterOfGroupDistribution.handle(e);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getDistributionId(final String id) {
    final String _sql = "SELECT distribution_id from group_distribution where group_id=?";
    // Takes a pooled statement with one argument slot; the release in finally returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds NULL, and "group_id = NULL" never matches in SQL, so the method then returns
    // null.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied, and null means there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // No row and a stored NULL both give null, so callers can't tell the two apart.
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
