/*
 * Defines the concrete Room database behind SDKDatabase for three SQLite tables: messages,
 * multipartmessages and messageHistoryTimeline. createOpenHelper wires a RoomOpenHelper delegate
 * that creates, drops, opens and validates those tables at schema version 4, and hands the
 * callback to the configured SQLite helper factory. The invalidation tracker watches the same
 * three table names, clearAllTables empties them in one transaction, and each DAO getter lazily
 * builds one shared implementation bound to this database. The table names, column definitions and
 * identity hash must agree across createAllTables, onValidateSchema and createInvalidationTracker.
 */
package com.elvalio.itelmobiledialer.sdkdb;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.elvalio.itelmobiledialer.sdkdb.dao.MessageHistoryTimeDaoSDK;
import com.elvalio.itelmobiledialer.sdkdb.dao.MessageHistoryTimeDaoSDK_Impl;
import com.elvalio.itelmobiledialer.sdkdb.dao.MessageTableDaoSDK;
import com.elvalio.itelmobiledialer.sdkdb.dao.MessageTableDaoSDK_Impl;
import com.elvalio.itelmobiledialer.sdkdb.dao.MultiPartMessageDaoSDK;
import com.elvalio.itelmobiledialer.sdkdb.dao.MultiPartMessageDaoSDK_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The three volatile DAO fields below start null and are filled on first use by their getters, so
 * they are never reset once set.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SDKDatabase_Impl extends SDKDatabase {
  // Volatile so the unlocked read in multiPartMessageDao sees a fully constructed instance
  // published by another thread inside the synchronized block.
  private volatile MultiPartMessageDaoSDK _multiPartMessageDaoSDK;

  // Lazily set by messageHistoryTimeDao under the same double-checked pattern.
  private volatile MessageHistoryTimeDaoSDK _messageHistoryTimeDaoSDK;

  // Lazily set by messageTableDao under the same double-checked pattern.
  private volatile MessageTableDaoSDK _messageTableDaoSDK;

  // Builds the helper from the delegate, the database name and context in configuration, and the
  // factory that configuration supplies.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(4) declares schema version 4; the two trailing strings are identity hashes for the
    // RoomOpenHelper, and the first must equal the value that createAllTables stores in
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every DEFAULT here must match the default given to the same column in onValidateSchema,
        // or validation reports a mismatch; for example broadCastID and burnTimerMillis default to
        // -1 while decrypted and fullMessageAvailable default to 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`callID` TEXT NOT NULL, `fromUser` TEXT DEFAULT '', `user` TEXT DEFAULT '', `branch` TEXT DEFAULT '', `fromTag` TEXT DEFAULT '', `toTag` TEXT DEFAULT '', `msgContent` TEXT DEFAULT '', `groupId` TEXT DEFAULT '', `groupName` TEXT DEFAULT '', `groupType` TEXT DEFAULT '', `filePath` TEXT DEFAULT '', `groupMembers` TEXT DEFAULT '', `timeStamp` INTEGER NOT NULL DEFAULT 0, `sendInFutureTimeStamp` INTEGER NOT NULL DEFAULT 0, `oldTimeStamp` INTEGER NOT NULL DEFAULT 0, `editCount` INTEGER NOT NULL DEFAULT 0, `e2E` INTEGER NOT NULL DEFAULT 0, `sequenceNumber` INTEGER NOT NULL DEFAULT 0, `successful` INTEGER NOT NULL DEFAULT 0, `msgType` TEXT NOT NULL DEFAULT '', `msgStatus` TEXT NOT NULL DEFAULT '', `multiPart` INTEGER NOT NULL DEFAULT 0, `multiPartNumber` TEXT DEFAULT '0', `decrypted` INTEGER NOT NULL DEFAULT 1, `ocid` TEXT DEFAULT '', `orgmessage` TEXT DEFAULT '', `qcid` TEXT DEFAULT '', `qMIMEType` TEXT DEFAULT '', `msgOriginator` TEXT DEFAULT '', `lastSentTime` INTEGER NOT NULL DEFAULT 0, `multicast` INTEGER NOT NULL DEFAULT 0, `broadCastID` INTEGER NOT NULL DEFAULT -1, `confideChat` INTEGER NOT NULL DEFAULT 0, `confideFileName` TEXT DEFAULT '', `sendOriginalTimestampFlag` INTEGER NOT NULL DEFAULT 0, `retransmissionCount` INTEGER NOT NULL DEFAULT 0, `burnTimerMillis` INTEGER NOT NULL DEFAULT -1, `fullMessageAvailable` INTEGER NOT NULL DEFAULT 1, `isMultipartLong` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`callID`))");
        // The primary key is callerid, not _id, and _id is NOT NULL with no default, so every
        // insert must supply it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `multipartmessages` (`_id` INTEGER NOT NULL, `callerid` TEXT NOT NULL, `calleridlocal` TEXT, `number` TEXT NOT NULL, `groupid` TEXT NOT NULL, `from_tag` TEXT, `date` INTEGER NOT NULL, `multipart_number` INTEGER NOT NULL, `is_decrypted` INTEGER NOT NULL, `total_parts` INTEGER NOT NULL, `is_outgoing` INTEGER NOT NULL, `messagecontent` TEXT NOT NULL, PRIMARY KEY(`callerid`))");
        // from_date and to_date are the only nullable columns of this table; id is the primary
        // key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messageHistoryTimeline` (`id` INTEGER NOT NULL, `group_or_user` TEXT NOT NULL, `from_date` INTEGER, `to_date` INTEGER, `is_group_chat` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table is created here alongside the entity tables so the identity hash can
        // be recorded in the same pass.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row, so running this again overwrites the stored hash
        // instead of failing on the key.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e3aa81feae00563c2bc6c5d446958503')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped; room_master_table is kept, and callbacks are
        // told of the destructive migration afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        _db.execSQL("DROP TABLE IF EXISTS `multipartmessages`");
        _db.execSQL("DROP TABLE IF EXISTS `messageHistoryTimeline`");
        // mCallbacks is null when no callbacks were registered, so each notification loop checks
        // it first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before callbacks run, so both
        // work against the newly opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Library step run before migrations so FTS sync triggers do not fire while tables are
        // altered.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to do after migrations for these tables.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each table, reads the live schema, and returns on the
      // first table that differs, in the order messages, multipartmessages,
      // messageHistoryTimeline.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 39 equals the number of columns put below.
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(39);
        // Column arguments are name, type affinity, not-null flag, primary key position (1 for the
        // key, 0 otherwise) and default as SQL text.
        _columnsMessages.put("callID", new TableInfo.Column("callID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("fromUser", new TableInfo.Column("fromUser", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("user", new TableInfo.Column("user", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("branch", new TableInfo.Column("branch", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("fromTag", new TableInfo.Column("fromTag", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("toTag", new TableInfo.Column("toTag", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("msgContent", new TableInfo.Column("msgContent", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("groupType", new TableInfo.Column("groupType", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("groupMembers", new TableInfo.Column("groupMembers", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("sendInFutureTimeStamp", new TableInfo.Column("sendInFutureTimeStamp", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("oldTimeStamp", new TableInfo.Column("oldTimeStamp", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("editCount", new TableInfo.Column("editCount", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("e2E", new TableInfo.Column("e2E", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("sequenceNumber", new TableInfo.Column("sequenceNumber", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("successful", new TableInfo.Column("successful", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("msgType", new TableInfo.Column("msgType", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("msgStatus", new TableInfo.Column("msgStatus", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("multiPart", new TableInfo.Column("multiPart", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // The default is the quoted text '0', matching the TEXT column in createAllTables, not the
        // integer 0.
        _columnsMessages.put("multiPartNumber", new TableInfo.Column("multiPartNumber", "TEXT", false, 0, "'0'", TableInfo.CREATED_FROM_ENTITY));
        // Default "1", so a row inserted without this column reads back as decrypted.
        _columnsMessages.put("decrypted", new TableInfo.Column("decrypted", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("ocid", new TableInfo.Column("ocid", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("orgmessage", new TableInfo.Column("orgmessage", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("qcid", new TableInfo.Column("qcid", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("qMIMEType", new TableInfo.Column("qMIMEType", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("msgOriginator", new TableInfo.Column("msgOriginator", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("lastSentTime", new TableInfo.Column("lastSentTime", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("multicast", new TableInfo.Column("multicast", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // The "-1" here must match DEFAULT -1 in createAllTables; changing one without the other
        // fails validation.
        _columnsMessages.put("broadCastID", new TableInfo.Column("broadCastID", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("confideChat", new TableInfo.Column("confideChat", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("confideFileName", new TableInfo.Column("confideFileName", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("sendOriginalTimestampFlag", new TableInfo.Column("sendOriginalTimestampFlag", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("retransmissionCount", new TableInfo.Column("retransmissionCount", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("burnTimerMillis", new TableInfo.Column("burnTimerMillis", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("fullMessageAvailable", new TableInfo.Column("fullMessageAvailable", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("isMultipartLong", new TableInfo.Column("isMultipartLong", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign key and index sets mean any index or foreign key added to the live table
        // alone would make validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        // TableInfo.read collects the live column, foreign key and index details of the named
        // table for comparison.
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        // On mismatch the result carries the table name, the mapped entity class, and both the
        // expected and found schema for the error.
        if (!_infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "messages(com.elvalio.itelmobiledialer.sdkdb.entities.SDKMessageEntry).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        // Capacity 12 equals the column count of multipartmessages.
        final HashMap<String, TableInfo.Column> _columnsMultipartmessages = new HashMap<String, TableInfo.Column>(12);
        // Primary key position 0: _id is required but is not the key.
        _columnsMultipartmessages.put("_id", new TableInfo.Column("_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 1 marks callerid as the single primary key column.
        _columnsMultipartmessages.put("callerid", new TableInfo.Column("callerid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("calleridlocal", new TableInfo.Column("calleridlocal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("number", new TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("groupid", new TableInfo.Column("groupid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("from_tag", new TableInfo.Column("from_tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("multipart_number", new TableInfo.Column("multipart_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("is_decrypted", new TableInfo.Column("is_decrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("total_parts", new TableInfo.Column("total_parts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("is_outgoing", new TableInfo.Column("is_outgoing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("messagecontent", new TableInfo.Column("messagecontent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMultipartmessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMultipartmessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMultipartmessages = new TableInfo("multipartmessages", _columnsMultipartmessages, _foreignKeysMultipartmessages, _indicesMultipartmessages);
        final TableInfo _existingMultipartmessages = TableInfo.read(_db, "multipartmessages");
        // Checked only after messages matched; a failure here means the first table was already
        // correct.
        if (!_infoMultipartmessages.equals(_existingMultipartmessages)) {
          return new RoomOpenHelper.ValidationResult(false, "multipartmessages(com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage).\n"
                  + " Expected:\n" + _infoMultipartmessages + "\n"
                  + " Found:\n" + _existingMultipartmessages);
        }
        // Capacity 5 equals the column count of messageHistoryTimeline.
        final HashMap<String, TableInfo.Column> _columnsMessageHistoryTimeline = new HashMap<String, TableInfo.Column>(5);
        _columnsMessageHistoryTimeline.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistoryTimeline.put("group_or_user", new TableInfo.Column("group_or_user", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Nullable columns carry notNull false and no default, matching the CREATE TABLE
        // statement.
        _columnsMessageHistoryTimeline.put("from_date", new TableInfo.Column("from_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistoryTimeline.put("to_date", new TableInfo.Column("to_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistoryTimeline.put("is_group_chat", new TableInfo.Column("is_group_chat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageHistoryTimeline = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageHistoryTimeline = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageHistoryTimeline = new TableInfo("messageHistoryTimeline", _columnsMessageHistoryTimeline, _foreignKeysMessageHistoryTimeline, _indicesMessageHistoryTimeline);
        final TableInfo _existingMessageHistoryTimeline = TableInfo.read(_db, "messageHistoryTimeline");
        // Last of the three checks before the schema is accepted.
        if (!_infoMessageHistoryTimeline.equals(_existingMessageHistoryTimeline)) {
          return new RoomOpenHelper.ValidationResult(false, "messageHistoryTimeline(com.elvalio.itelmobiledialer.sdkdb.entities.MessageHistoryTime).\n"
                  + " Expected:\n" + _infoMessageHistoryTimeline + "\n"
                  + " Found:\n" + _existingMessageHistoryTimeline);
        }
        // Reached only when all three tables matched their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e3aa81feae00563c2bc6c5d446958503", "0e8a428a804cbfd6b77b2069c81704b8");
    // The builder takes the context and name from configuration and attaches the delegate-backed
    // callback, which runs creation, migration, validation and open hooks.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    // The factory is whatever the Room configuration supplied, so the actual SQLite helper type is
    // chosen outside this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Tracks changes to the three tables so observers of query results are notified after writes.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because none of the tables has FTS shadow tables and no views are
    // declared.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the CREATE TABLE names exactly or changes to a table go unreported.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "messages","multipartmessages","messageHistoryTimeline");
  }

  // Deletes every row from all three tables while keeping their schema and the master table.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so either every table is emptied or, on an
      // exception, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `messages`");
      _db.execSQL("DELETE FROM `multipartmessages`");
      _db.execSQL("DELETE FROM `messageHistoryTimeline`");
      // Without this call endTransaction rolls back, leaving all rows in place.
      super.setTransactionSuccessful();
    } finally {
      // Runs even after a failed delete so the transaction is always closed.
      super.endTransaction();
      // A full checkpoint moves WAL contents into the main file before the size is reclaimed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller has an outer
      // transaction still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation needs, so the library can
  // check that they are registered.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MultiPartMessageDaoSDK.class, MultiPartMessageDaoSDK_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageHistoryTimeDaoSDK.class, MessageHistoryTimeDaoSDK_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageTableDaoSDK.class, MessageTableDaoSDK_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set: the database uses no auto-migration specs.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No auto-migrations are declared, so the list is empty and any version change relies on other
  // migration paths.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Double-checked locking: the fast path returns the cached DAO without locking, and only the
  // first callers contend for the lock.
  @Override
  public MultiPartMessageDaoSDK multiPartMessageDao() {
    if (_multiPartMessageDaoSDK != null) {
      return _multiPartMessageDaoSDK;
    } else {
      // Locks on this, which the other two DAO getters also use, so concurrent first calls to
      // different getters serialise briefly.
      synchronized(this) {
        // Rechecked under the lock so two threads that both saw null create only one instance.
        if(_multiPartMessageDaoSDK == null) {
          _multiPartMessageDaoSDK = new MultiPartMessageDaoSDK_Impl(this);
        }
        return _multiPartMessageDaoSDK;
      }
    }
  }

  // Same lazy, double-checked creation as multiPartMessageDao, returning one shared instance.
  @Override
  public MessageHistoryTimeDaoSDK messageHistoryTimeDao() {
    if (_messageHistoryTimeDaoSDK != null) {
      return _messageHistoryTimeDaoSDK;
    } else {
      synchronized(this) {
        if(_messageHistoryTimeDaoSDK == null) {
          _messageHistoryTimeDaoSDK = new MessageHistoryTimeDaoSDK_Impl(this);
        }
        return _messageHistoryTimeDaoSDK;
      }
    }
  }

  // Same lazy, double-checked creation as multiPartMessageDao, returning one shared instance.
  @Override
  public MessageTableDaoSDK messageTableDao() {
    if (_messageTableDaoSDK != null) {
      return _messageTableDaoSDK;
    } else {
      synchronized(this) {
        if(_messageTableDaoSDK == null) {
          _messageTableDaoSDK = new MessageTableDaoSDK_Impl(this);
        }
        return _messageTableDaoSDK;
      }
    }
  }
}
