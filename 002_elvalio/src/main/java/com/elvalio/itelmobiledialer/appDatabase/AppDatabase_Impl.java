/*
 * Implements AppDatabase on Room: it builds the SQLite open helper whose callback creates the
 * tables in a new file, lets registered migrations run and then checks each entity table's
 * columns, and it hands out one DAO of each kind per database object. The first hash passed to
 * RoomOpenHelper must equal the one createAllTables writes into room_master_table, since Room
 * compares the stored hash with it when opening. The invalidation tracker and clearAllTables cover
 * the same six entity tables.
 */
package com.elvalio.itelmobiledialer.appDatabase;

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

import com.elvalio.itelmobiledialer.appDatabase.dao.ContactDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.ContactDao_Impl;
import com.elvalio.itelmobiledialer.appDatabase.dao.CallLogDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.CallLogDao_Impl;
import com.elvalio.itelmobiledialer.appDatabase.dao.MessageDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.MessageDao_Impl;
import com.elvalio.itelmobiledialer.appDatabase.dao.BlockDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.BlockDao_Impl;
import com.elvalio.itelmobiledialer.appDatabase.dao.GroupDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.GroupDao_Impl;
import com.elvalio.itelmobiledialer.appDatabase.dao.SubscriberDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.SubscriberDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room instantiates this class when AppDatabase.get builds the database; callers use it only
 * through the abstract AppDatabase type.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO is created at most once per database object, on its first request, and then kept;
  // volatile lets the unsynchronized first read in the accessors see a fully built object. The
  // five fields below follow the same rule.
  private volatile ContactDao _contactDao;

  private volatile CallLogDao _callLogDao;

  private volatile MessageDao _messageDao;

  private volatile BlockDao _blockDao;

  private volatile GroupDao _groupDao;

  private volatile SubscriberDao _subscriberDao;

  // Room calls this once while building the database; the returned helper opens the file named in
  // the configuration and runs the callback below on create, upgrade and open.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 is the schema version and must equal AppDatabase.VERSION; RoomOpenHelper compares it
    // with the file's stored version to choose between creating, migrating or opening as is.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must agree with onValidateSchema below,
        // which checks the tables after a migration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contacts` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contact_id` TEXT, `lookup_key` TEXT, `name` TEXT, `number` TEXT, `processed_number` TEXT, `photo_uri` TEXT, `is_favourite` INTEGER NOT NULL, `phoneNumber` TEXT, `designation` TEXT, `officeName` TEXT, `email` TEXT, `profilePicture` TEXT, `profileHash` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `log` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `name` TEXT, `call_id` TEXT, `type` INTEGER NOT NULL, `date` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `is_video` INTEGER NOT NULL, `record_file_path` TEXT, `groupid` TEXT)");
        // The messages table has no numeric id: callerid is the primary key, so there is one row
        // per call id, which the hook's lookups by call id rely on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`callerid` TEXT NOT NULL, `number` TEXT, `groupid` TEXT, `messagecontent` TEXT, `long_message` TEXT, `filepath` TEXT, `quote_data` TEXT, `quote_from_user` TEXT, `ocid` TEXT, `qcid` TEXT, `confide_file_name` TEXT, `date` INTEGER NOT NULL, `recv_date` INTEGER NOT NULL, `future_send_time` INTEGER NOT NULL, `burn_timer_millis` INTEGER NOT NULL, `messagetype` INTEGER NOT NULL, `status` INTEGER NOT NULL, `delivery_status` INTEGER NOT NULL, `is_encrypted` INTEGER NOT NULL, `edit_count` INTEGER NOT NULL, `is_ready_for_view` INTEGER NOT NULL, `send_original_timestamp_flag` INTEGER NOT NULL, `is_confide` INTEGER NOT NULL, PRIMARY KEY(`callerid`))");
        // The number is the whole row and its primary key, so a number can be stored at most once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `block` (`number` TEXT NOT NULL, PRIMARY KEY(`number`))");
        // Groups are keyed by group_id and carry their own public key, private key and seed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_table` (`group_id` TEXT NOT NULL, `call_id` TEXT, `name` TEXT, `members` TEXT, `group_type` TEXT, `is_encrypted` INTEGER NOT NULL, `has_left` INTEGER NOT NULL, `image_path` TEXT, `public_key` TEXT, `private_key` TEXT, `seed` TEXT, PRIMARY KEY(`group_id`))");
        // Subscribers hold only a number, a public key and a seed; no private key is stored per
        // buddy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscriber` (`number` TEXT NOT NULL, `public_key` TEXT, `seed` TEXT, PRIMARY KEY(`number`))");
        // pbx_contacts is MigrationSupplier's table (version 2); a new database gets it the same way.
        _db.execSQL("CREATE TABLE IF NOT EXISTS pbx_contacts(_id INTEGER PRIMARY KEY NOT NULL,number TEXT NOT NULL,name TEXT,lookup_key TEXT  NOT NULL,contact_id TEXT  NOT NULL,processed_number TEXT,photo_uri TEXT,is_favourite INTEGER  NOT NULL,employeeId TEXT,designation TEXT,officeName TEXT,officeAddress TEXT,dob INTEGER,age INTEGER  NOT NULL,maritalStatus TEXT,bloodGroup TEXT,nationality TEXT,lastOnline TEXT,profilePicture TEXT DEFAULT NULL,profileHash TEXT  DEFAULT NULL,email TEXT  DEFAULT NULL,sortOrder TEXT  DEFAULT 'A',isSignedUp INTEGER  NOT NULL)");
        // room_master_table is where Room keeps the schema identity it checks on every open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single identity row even if this runs on a file that already
        // has one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6c083453d7494d7aa88a441b6fcc44d4')");
      }

      // Drops the six entity tables and then tells the registered callbacks that the data was
      // destroyed; Room uses this when it recreates the database instead of migrating it.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `contacts`");
        _db.execSQL("DROP TABLE IF EXISTS `log`");
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        _db.execSQL("DROP TABLE IF EXISTS `block`");
        _db.execSQL("DROP TABLE IF EXISTS `group_table`");
        _db.execSQL("DROP TABLE IF EXISTS `subscriber`");
        // mCallbacks lists the callbacks added on the builder; AppDatabase.get adds none, so this
        // loop, like those below, finds nothing there.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file and only forwards the event to the callbacks.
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
        // mDatabase must be set before the tracker is initialised, since the tracker works through
        // this connection.
        mDatabase = _db;
        // Prepares the invalidation tracker's bookkeeping on this connection so writes to the
        // observed tables can be reported.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes Room's FTS sync triggers before migrations change tables; none of the entities
      // here is an FTS table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to restore after migrating, because no FTS tables or views are declared.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Each of the six tables is compared in turn with what the file actually holds; the first
      // mismatch returns an invalid result naming the entity with expected and found shapes, and
      // Room then refuses the migrated database. pbx_contacts is not checked here.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map size matches the 14 columns the contacts table is created with.
        final HashMap<String, TableInfo.Column> _columnsContacts = new HashMap<String, TableInfo.Column>(14);
        // The Column arguments are name, SQL type, not-null flag, position in the primary key (1
        // for the only key column, 0 for the rest), default value and origin.
        _columnsContacts.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("contact_id", new TableInfo.Column("contact_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("lookup_key", new TableInfo.Column("lookup_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("processed_number", new TableInfo.Column("processed_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("photo_uri", new TableInfo.Column("photo_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("is_favourite", new TableInfo.Column("is_favourite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("designation", new TableInfo.Column("designation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("officeName", new TableInfo.Column("officeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("profilePicture", new TableInfo.Column("profilePicture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("profileHash", new TableInfo.Column("profileHash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so one added to contacts by a migration would
        // also fail the comparison.
        final TableInfo _infoContacts = new TableInfo("contacts", _columnsContacts, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // TableInfo.read takes the table's real columns from SQLite; a missing table reads with no
        // columns and so fails the comparison.
        final TableInfo _existingContacts = TableInfo.read(_db, "contacts");
        if (!_infoContacts.equals(_existingContacts)) {
          return new RoomOpenHelper.ValidationResult(false, "contacts(com.elvalio.itelmobiledialer.appDatabase.entities.Contact).\n"
                  + " Expected:\n" + _infoContacts + "\n"
                  + " Found:\n" + _existingContacts);
        }
        // The call log: 10 columns with an autoincrement _id, matching the CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsLog = new HashMap<String, TableInfo.Column>(10);
        _columnsLog.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLog.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLog.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLog.put("call_id", new TableInfo.Column("call_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLog.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLog.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLog.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLog.put("is_video", new TableInfo.Column("is_video", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLog.put("record_file_path", new TableInfo.Column("record_file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLog.put("groupid", new TableInfo.Column("groupid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoLog = new TableInfo("log", _columnsLog, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingLog = TableInfo.read(_db, "log");
        if (!_infoLog.equals(_existingLog)) {
          return new RoomOpenHelper.ValidationResult(false, "log(com.elvalio.itelmobiledialer.appDatabase.entities.CallHistory).\n"
                  + " Expected:\n" + _infoLog + "\n"
                  + " Found:\n" + _existingLog);
        }
        // The messages table: 23 columns, callerid the only key column, and every numeric column
        // NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(23);
        _columnsMessages.put("callerid", new TableInfo.Column("callerid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("groupid", new TableInfo.Column("groupid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("messagecontent", new TableInfo.Column("messagecontent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("long_message", new TableInfo.Column("long_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("filepath", new TableInfo.Column("filepath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("quote_data", new TableInfo.Column("quote_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("quote_from_user", new TableInfo.Column("quote_from_user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("ocid", new TableInfo.Column("ocid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("qcid", new TableInfo.Column("qcid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("confide_file_name", new TableInfo.Column("confide_file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("recv_date", new TableInfo.Column("recv_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("future_send_time", new TableInfo.Column("future_send_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("burn_timer_millis", new TableInfo.Column("burn_timer_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("messagetype", new TableInfo.Column("messagetype", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("delivery_status", new TableInfo.Column("delivery_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("is_encrypted", new TableInfo.Column("is_encrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("edit_count", new TableInfo.Column("edit_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("is_ready_for_view", new TableInfo.Column("is_ready_for_view", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("send_original_timestamp_flag", new TableInfo.Column("send_original_timestamp_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("is_confide", new TableInfo.Column("is_confide", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        if (!_infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "messages(com.elvalio.itelmobiledialer.appDatabase.entities.Message).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        // The block table has a single key column, the number.
        final HashMap<String, TableInfo.Column> _columnsBlock = new HashMap<String, TableInfo.Column>(1);
        _columnsBlock.put("number", new TableInfo.Column("number", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoBlock = new TableInfo("block", _columnsBlock, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingBlock = TableInfo.read(_db, "block");
        if (!_infoBlock.equals(_existingBlock)) {
          return new RoomOpenHelper.ValidationResult(false, "block(com.elvalio.itelmobiledialer.appDatabase.entities.BlockedContact).\n"
                  + " Expected:\n" + _infoBlock + "\n"
                  + " Found:\n" + _existingBlock);
        }
        // Group rows: group_id is the key; is_encrypted and has_left are NOT NULL integers.
        final HashMap<String, TableInfo.Column> _columnsGroupTable = new HashMap<String, TableInfo.Column>(11);
        _columnsGroupTable.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("call_id", new TableInfo.Column("call_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("members", new TableInfo.Column("members", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("group_type", new TableInfo.Column("group_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("is_encrypted", new TableInfo.Column("is_encrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("has_left", new TableInfo.Column("has_left", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("image_path", new TableInfo.Column("image_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("public_key", new TableInfo.Column("public_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("private_key", new TableInfo.Column("private_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("seed", new TableInfo.Column("seed", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoGroupTable = new TableInfo("group_table", _columnsGroupTable, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingGroupTable = TableInfo.read(_db, "group_table");
        if (!_infoGroupTable.equals(_existingGroupTable)) {
          return new RoomOpenHelper.ValidationResult(false, "group_table(com.elvalio.itelmobiledialer.appDatabase.entities.GroupInfo).\n"
                  + " Expected:\n" + _infoGroupTable + "\n"
                  + " Found:\n" + _existingGroupTable);
        }
        // Subscriber rows: number as key, public key and seed nullable.
        final HashMap<String, TableInfo.Column> _columnsSubscriber = new HashMap<String, TableInfo.Column>(3);
        _columnsSubscriber.put("number", new TableInfo.Column("number", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriber.put("public_key", new TableInfo.Column("public_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriber.put("seed", new TableInfo.Column("seed", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoSubscriber = new TableInfo("subscriber", _columnsSubscriber, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingSubscriber = TableInfo.read(_db, "subscriber");
        if (!_infoSubscriber.equals(_existingSubscriber)) {
          return new RoomOpenHelper.ValidationResult(false, "subscriber(com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber).\n"
                  + " Expected:\n" + _infoSubscriber + "\n"
                  + " Found:\n" + _existingSubscriber);
        }
        // Every table matched, so Room accepts the database as it is.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6c083453d7494d7aa88a441b6fcc44d4", "8ff0f1ff3c89c29fb6a6af4570937334");
    // The file name comes from the configuration, which AppDatabase.get builds from
    // AppDatabase.NAME.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    // The factory is the one set on the builder; AppDatabase.get sets none, so Room's default
    // framework SQLite helper is used.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The six entity tables are observed; pbx_contacts is not listed, so writes to it notify no
    // observer.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "contacts", "log", "messages", "block", "group_table", "subscriber");
  }

  // Empties all six entity tables in one transaction and then shrinks the file.
  @Override
  public void clearAllTables() {
    // Because AppDatabase.get allows main-thread queries, this check does not stop a call from the
    // main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `contacts`");
      _db.execSQL("DELETE FROM `log`");
      _db.execSQL("DELETE FROM `messages`");
      _db.execSQL("DELETE FROM `block`");
      _db.execSQL("DELETE FROM `group_table`");
      _db.execSQL("DELETE FROM `subscriber`");
      // Without this mark, endTransaction would roll the deletes back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full checkpoint moves pending WAL pages into the main file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller holds one of its
      // own.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Lists for each DAO the type converters it needs, so Room can check at build time that all of
  // them are supplied.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ContactDao.class, ContactDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CallLogDao.class, CallLogDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageDao.class, MessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BlockDao.class, BlockDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupDao.class, GroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SubscriberDao.class, SubscriberDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No automatic migration specs are declared.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations either; every upgrade comes from the MigrationSupplier steps added
    // in AppDatabase.get.
    return Arrays.asList();
  }

  // Double-checked creation: when two threads ask first at the same moment, both may see null, but
  // only the first to enter the lock builds the DAO and the second returns that same object.
  @Override
  public ContactDao contactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDao_Impl(this);
        }
        return _contactDao;
      }
    }
  }

  // The call log DAO follows the same once-per-database creation, built on this database so it
  // shares its connection and tracker.
  @Override
  public CallLogDao callLogDao() {
    if (_callLogDao != null) {
      return _callLogDao;
    } else {
      synchronized(this) {
        if(_callLogDao == null) {
          _callLogDao = new CallLogDao_Impl(this);
        }
        return _callLogDao;
      }
    }
  }

  // The message DAO, used by most of the SDK's message calls, is created the same way on first
  // request.
  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  // The block list DAO, created lazily on first request and then reused.
  @Override
  public BlockDao blockDao() {
    if (_blockDao != null) {
      return _blockDao;
    } else {
      synchronized(this) {
        if(_blockDao == null) {
          _blockDao = new BlockDao_Impl(this);
        }
        return _blockDao;
      }
    }
  }

  // The group DAO is kept the same way, so group lookups and key updates reuse one object.
  @Override
  public GroupDao groupDao() {
    if (_groupDao != null) {
      return _groupDao;
    } else {
      synchronized(this) {
        if(_groupDao == null) {
          _groupDao = new GroupDao_Impl(this);
        }
        return _groupDao;
      }
    }
  }

  // The subscriber DAO, created on first request under the same lock and reused afterwards.
  @Override
  public SubscriberDao subscriberDao() {
    if (_subscriberDao != null) {
      return _subscriberDao;
    } else {
      synchronized(this) {
        if(_subscriberDao == null) {
          _subscriberDao = new SubscriberDao_Impl(this);
        }
        return _subscriberDao;
      }
    }
  }
}
