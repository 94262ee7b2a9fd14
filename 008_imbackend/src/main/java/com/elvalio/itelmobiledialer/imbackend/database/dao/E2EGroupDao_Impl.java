/*
 * Maps GroupDistribution objects to rows of the group_distribution table and back, for Room's
 * generated DAO contract. The constructor prepares three statement adapters once; each supplies
 * the SQL and binds the entity's fields to its placeholders. The insert, update and delete methods
 * pass an adapter and the entity to a connection that DBUtil.performBlocking opens, blocking the
 * calling thread until it finishes. getDistributionId is a one-column lookup by group_id. Null
 * fields are stored as SQL NULL, and the Boolean isGroupReady is stored as 1 or 0.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.elvalio.itelmobiledialer.imbackend.database.entities.GroupDistribution;

import java.util.Collections;
import java.util.List;

/**
 * Writes run in a transaction and reads run read-only without one. Every statement prepared here
 * is closed in a finally block, even if stepping it throws.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class E2EGroupDao_Impl implements E2EGroupDao {
  // Every method runs its work against this database through DBUtil.performBlocking; the adapters
  // below only hold SQL and binding logic.
  private final RoomDatabase __db;

  private final EntityInsertAdapter<GroupDistribution> __insertAdapterOfGroupDistribution;

  private final EntityDeleteOrUpdateAdapter<GroupDistribution> __deleteAdapterOfGroupDistribution;

  private final EntityDeleteOrUpdateAdapter<GroupDistribution> __updateAdapterOfGroupDistribution;

  public E2EGroupDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfGroupDistribution = new EntityInsertAdapter<GroupDistribution>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means a uniqueness conflict deletes the old row and writes the new one
        // instead of failing, so insert also serves as an upsert.
        return "INSERT OR REPLACE INTO `group_distribution` (`group_id`,`is_group_ready`,`group_version`,`distribution_id`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final GroupDistribution entity) {
        // Placeholders 1 to 4 follow the column order of the query above, and a null field binds
        // SQL NULL rather than throwing.
        if (entity.groupId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.groupId);
        }
        // SQLite has no boolean type, so true binds 1, false binds 0, and null stays null and
        // binds NULL at placeholder 2.
        final Integer _tmp2 = entity.isGroupReady == null ? null : (entity.isGroupReady ? 1 : 0);
        if (_tmp2 == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp2);
        }
        if (entity.groupVersion == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.groupVersion);
        }
        if (entity.distributionId == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.distributionId);
        }
      }
    };
    this.__deleteAdapterOfGroupDistribution = new EntityDeleteOrUpdateAdapter<GroupDistribution>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Only groupId is bound, so the other fields of the entity passed in make no difference to
        // which row is removed.
        return "DELETE FROM `group_distribution` WHERE `group_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final GroupDistribution entity) {
        if (entity.groupId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.groupId);
        }
      }
    };
    this.__updateAdapterOfGroupDistribution = new EntityDeleteOrUpdateAdapter<GroupDistribution>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation fail the statement and leave the row as it was,
        // rather than replacing rows the way the insert does.
        return "UPDATE OR ABORT `group_distribution` SET `group_id` = ?,`is_group_ready` = ?,`group_version` = ?,`distribution_id` = ? WHERE `group_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final GroupDistribution entity) {
        if (entity.groupId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.groupId);
        }
        final Integer _tmp2 = entity.isGroupReady == null ? null : (entity.isGroupReady ? 1 : 0);
        if (_tmp2 == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp2);
        }
        if (entity.groupVersion == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.groupVersion);
        }
        if (entity.distributionId == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.distributionId);
        }
        // Placeholder 5 is the WHERE key and gets the same groupId as placeholder 1, so a row is
        // rewritten in place; update cannot move a row to a different group_id.
        if (entity.groupId == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.groupId);
        }
      }
    };
  }

  @Override
  public long insert(final GroupDistribution entity) {
    // The arguments mean not read-only and inside a transaction, which the write needs.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfGroupDistribution.insertAndReturnId(_connection, entity);
    });
  }

  @Override
  public List<Long> insertAll(final List<GroupDistribution> entities) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The whole list is written in one transaction, and the returned ids are in the same order
      // as the input entities.
      return __insertAdapterOfGroupDistribution.insertAndReturnIdsList(_connection, entities);
    });
  }

  @Override
  public int delete(final GroupDistribution entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _resultCount = 0;
      // handle returns the number of rows deleted, which is 0 when no row has this groupId; the
      // accumulator just carries that count out.
      _resultCount += __deleteAdapterOfGroupDistribution.handle(_connection, entity);
      return _resultCount;
    });
  }

  @Override
  public int update(final GroupDistribution entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      int _resultCount = 0;
      // The result is 0 when no row matched this groupId, so a caller can tell a missed update
      // from a successful one.
      _resultCount += __updateAdapterOfGroupDistribution.handle(_connection, entity);
      return _resultCount;
    });
  }

  @Override
  public String getDistributionId(final String id) {
    final String _sql = "SELECT distribution_id from group_distribution where group_id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, id);
        final String _result;
        // Only the first row is read. An absent group and a stored NULL distribution_id both give
        // null, so callers cannot tell the two apart.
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
    // The entity's fields map straight to SQLite types, so Room needs no type converters here.
    return Collections.emptyList();
  }
}
