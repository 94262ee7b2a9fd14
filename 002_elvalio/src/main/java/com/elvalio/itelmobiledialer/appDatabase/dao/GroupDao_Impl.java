/*
 * Implements GroupDao on a RoomDatabase. The constructor builds one insertion adapter that binds a
 * GroupInfo to an INSERT OR IGNORE statement, and both reads share the private query method that
 * turns cursor rows into GroupInfo objects. Inserts run inside a transaction, reads acquire a
 * pooled RoomSQLiteQuery that query releases when done, and the key update hands its SQL and
 * values to Binding.update.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.GroupInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupDao_Impl implements GroupDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GroupInfo> __insertionAdapterOfGroupInfo;

  public GroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The placeholder list and the bind indices must stay in step: index n fills the nth column
    // named in createQuery, so adding a column means changing both.
    this.__insertionAdapterOfGroupInfo = new EntityInsertionAdapter<GroupInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `group_table` (`group_id`,`call_id`,`name`,`members`,`group_type`,`is_encrypted`,`has_left`,`image_path`,`public_key`,`private_key`,`seed`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupInfo value) {
        Binding.text(stmt, 1, value.groupId);
        Binding.text(stmt, 2, value.callId);
        Binding.text(stmt, 3, value.name);
        Binding.text(stmt, 4, value.members);
        Binding.text(stmt, 5, value.groupType);
        stmt.bindLong(6, value.isEncrypted);
        // hasLeft is stored as 1 or 0, and query reads any nonzero value back as true.
        stmt.bindLong(7, value.hasLeft ? 1 : 0);
        Binding.text(stmt, 8, value.imagePath);
        Binding.text(stmt, 9, value.publicKey);
        Binding.text(stmt, 10, value.privateKey);
        Binding.text(stmt, 11, value.seed);
      }
    };
  }

  @Override
  public void insert(final GroupInfo group) {
    // If the adapter insert throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupInfo.insert(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public GroupInfo getGroupById(final String groupId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM group_table WHERE group_id = ?", 1);
    Binding.text(_statement, 1, groupId);
    final List<GroupInfo> _rows = query(_statement);
    // group_id is the primary key, so at most one row comes back, and an unknown id yields null.
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public List<GroupInfo> getAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM group_table ORDER BY name COLLATE NOCASE", 0));
  }

  @Override
  public int updateKeys(final String groupId, final String publicKey, final String privateKey, final String seed) {
    // The values are passed in the order of the ? marks, so groupId comes last for the WHERE
    // clause even though it is the first parameter.
    return Binding.update(__db, "UPDATE group_table SET public_key = ?, private_key = ?, seed = ? WHERE group_id = ?", publicKey, privateKey, seed, groupId);
  }

  private List<GroupInfo> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once before the loop; getColumnIndexOrThrow fails if the
      // result lacks a column the entity expects.
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "call_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "members");
      final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfHasLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "has_left");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "public_key");
      final int _cursorIndexOfPrivateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "private_key");
      final int _cursorIndexOfSeed = CursorUtil.getColumnIndexOrThrow(_cursor, "seed");
      // getCount only sizes the list; rows are added in the order the SQL returns them, for getAll
      // by name without regard to case, and no rows give an empty list.
      final List<GroupInfo> _result = new ArrayList<GroupInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GroupInfo _item = new GroupInfo();
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.callId = _cursor.getString(_cursorIndexOfCallId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.members = _cursor.getString(_cursorIndexOfMembers);
        _item.groupType = _cursor.getString(_cursorIndexOfGroupType);
        _item.isEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _item.hasLeft = _cursor.getInt(_cursorIndexOfHasLeft) != 0;
        _item.imagePath = _cursor.getString(_cursorIndexOfImagePath);
        _item.publicKey = _cursor.getString(_cursorIndexOfPublicKey);
        _item.privateKey = _cursor.getString(_cursorIndexOfPrivateKey);
        _item.seed = _cursor.getString(_cursorIndexOfSeed);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally frees both even when reading a
      // column throws; the statement must not be reused after release.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every GroupInfo column is a String, int or boolean.
    return Collections.emptyList();
  }
}
