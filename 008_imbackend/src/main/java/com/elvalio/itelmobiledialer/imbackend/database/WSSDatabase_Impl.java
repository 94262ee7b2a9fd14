/*
 * Declares and checks the on-device SQLite schema for fourteen tables, and hands out one
 * data-access object for each group of queries. The delegate built in createOpenDelegate creates
 * the tables in a new file and can drop them all. It compares each live table with an expected
 * description in onValidateSchema and starts change tracking when a connection opens. The same
 * fourteen table names are repeated in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so adding, renaming or removing a table means
 * editing every one of those lists together. Each DAO getter builds its DAO at most once, passes
 * this database to it and shares it through a volatile field guarded by a lock on this object.
 */
package com.elvalio.itelmobiledialer.imbackend.database;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.elvalio.itelmobiledialer.imbackend.database.dao.E2EGroupDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.E2EGroupDao_Impl;
import com.elvalio.itelmobiledialer.imbackend.database.dao.GroupMessageDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.GroupMessageDao_Impl;
import com.elvalio.itelmobiledialer.imbackend.database.dao.LocalUserDataDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.LocalUserDataDao_Impl;
import com.elvalio.itelmobiledialer.imbackend.database.dao.MessageTransmissionDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.MessageTransmissionDao_Impl;
import com.elvalio.itelmobiledialer.imbackend.database.dao.OneTimePrekeyDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.OneTimePrekeyDao_Impl;
import com.elvalio.itelmobiledialer.imbackend.database.dao.PersistentGroupMessageDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.PersistentGroupMessageDao_Impl;
import com.elvalio.itelmobiledialer.imbackend.database.dao.PersistentMessageDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.PersistentMessageDao_Impl;
import com.elvalio.itelmobiledialer.imbackend.database.dao.ReceivedMessageDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.ReceivedMessageDao_Impl;
import com.elvalio.itelmobiledialer.imbackend.database.dao.SendMessageDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.SendMessageDao_Impl;
import com.elvalio.itelmobiledialer.imbackend.database.dao.SenderKeyDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.SenderKeyDao_Impl;
import com.elvalio.itelmobiledialer.imbackend.database.dao.SessionDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.SessionDao_Impl;
import com.elvalio.itelmobiledialer.imbackend.database.dao.SessionRecordDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.SessionRecordDao_Impl;
import com.elvalio.itelmobiledialer.imbackend.database.dao.SignedPreKeyDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.SignedPreKeyDao_Impl;
import com.elvalio.itelmobiledialer.imbackend.database.dao.UserDeviceDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.UserDeviceDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete Room database for the abstract WSSDatabase. Warnings are suppressed because the
 * converter map and the migration collections below are built from raw class and generic types.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WSSDatabase_Impl extends WSSDatabase {
  // Lazily built DAO instances, one field per getter below. Each field is null until its getter
  // first runs. It is volatile so that a thread taking the unlocked fast path in a getter sees a
  // fully constructed object once another thread has published it inside the lock.
  private volatile LocalUserDataDao _localUserDataDao;

  private volatile SignedPreKeyDao _signedPreKeyDao;

  private volatile OneTimePrekeyDao _oneTimePrekeyDao;

  private volatile UserDeviceDao _userDeviceDao;

  private volatile SessionRecordDao _sessionRecordDao;

  private volatile SendMessageDao _sendMessageDao;

  private volatile SenderKeyDao _senderKeyDao;

  private volatile SessionDao _sessionDao;

  private volatile ReceivedMessageDao _receivedMessageDao;

  private volatile MessageTransmissionDao _messageTransmissionDao;

  private volatile E2EGroupDao _e2EGroupDao;

  private volatile PersistentMessageDao _persistentMessageDao;

  private volatile PersistentGroupMessageDao _persistentGroupMessageDao;

  private volatile GroupMessageDao _groupMessageDao;

  // Supplies the callbacks Room uses to create, drop, migrate, open and validate this schema. The
  // returned delegate holds no state of its own beyond the version and the two hash strings.
  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The schema version passed here is 4. The first hash string is the same literal that
    // createAllTables writes into room_master_table. Changing the schema means changing that
    // string in both places, or the stored value will not match the one given to the delegate.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(4, "a1132c1e819f91cc414a1acb485991c2", "c49b58fa210a50dcc0308f507d4dc6d4") {
      // Runs every CREATE statement in one pass on the given connection. Each statement uses IF
      // NOT EXISTS, so running it against a file that already has some of these tables skips those
      // tables and does not fail.
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Plain key/value store keyed by a non-null text key. Writing an existing key conflicts
        // with the primary key unless the DAO's insert replaces the row.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `local_user_data` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `signed_prekey` (`signed_prekey_id` INTEGER NOT NULL, `record` TEXT, `signed_prekey_public_key` TEXT, PRIMARY KEY(`signed_prekey_id`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `one_time_prekey` (`pre_key_id` INTEGER NOT NULL, `record` TEXT, `publicKey` TEXT, PRIMARY KEY(`pre_key_id`))");
        // Composite primary key, so one user_id can have many rows, one per user_device_id. For
        // example, ("u1", 1) and ("u1", 2) can both exist, but a second ("u1", 1) conflicts.
        // last_verified is the only non-key column that must not be null.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `user_device` (`user_id` TEXT NOT NULL, `user_device_id` INTEGER NOT NULL, `user_identity_public_key` TEXT, `device_name` TEXT, `last_verified` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `user_device_id`))");
        // Keyed by receiver and device together, giving at most one stored record per
        // (receiver_id, receiver_device_id) pair.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `session_record` (`receiver_id` TEXT NOT NULL, `receiver_device_id` INTEGER NOT NULL, `record` TEXT, PRIMARY KEY(`receiver_id`, `receiver_device_id`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `message_entity` (`message_id` TEXT NOT NULL, `message` TEXT, `receiver` TEXT, `is_session_allocated` INTEGER, `edit_count` INTEGER NOT NULL, `is_sender_key` INTEGER, PRIMARY KEY(`message_id`))");
        // The column name registartion_id must stay exactly as written here, because
        // onValidateSchema looks the column up by that same name. Only session_id and device_id
        // are NOT NULL.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `session` (`session_id` TEXT NOT NULL, `receiver_id` TEXT, `device_id` INTEGER NOT NULL, `has_received` INTEGER, `has_sent` INTEGER, `registartion_id` TEXT, PRIMARY KEY(`session_id`))");
        // Three-column key: the same sender_id and device_id may hold a separate record under each
        // distribution_id.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `sender_key` (`distribution_id` TEXT NOT NULL, `sender_id` TEXT NOT NULL, `device_id` INTEGER NOT NULL, `record` TEXT, PRIMARY KEY(`distribution_id`, `sender_id`, `device_id`))");
        // Keyed by (message_id, session_id), so one message can have one transmission row per
        // session. last_sent_time, editCount and isSenderKey are NOT NULL, so inserts must supply
        // them, while isPending may be null.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `message_transmission` (`message_id` TEXT NOT NULL, `session_id` TEXT NOT NULL, `message_data` TEXT, `isPending` INTEGER, `original_destination` TEXT, `last_sent_time` INTEGER NOT NULL, `editCount` INTEGER NOT NULL, `isSenderKey` INTEGER NOT NULL, PRIMARY KEY(`message_id`, `session_id`))");
        // Only message_id, seen_sending_status, sender_device_id and editCount are required. The
        // other ten columns, including both message bodies and receive_time, may be null.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `received_message` (`message_id` TEXT NOT NULL, `session_id` TEXT, `sender` TEXT, `group_id` TEXT, `receiver` TEXT, `decrypted_message` TEXT, `encrypted_message` TEXT, `seen_sending_status` INTEGER NOT NULL, `is_group_message` INTEGER, `is_decrypted_message` INTEGER, `receive_time` INTEGER, `sender_device_id` INTEGER NOT NULL, `editCount` INTEGER NOT NULL, PRIMARY KEY(`message_id`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `group_distribution` (`group_id` TEXT NOT NULL, `is_group_ready` INTEGER, `group_version` INTEGER, `distribution_id` TEXT, PRIMARY KEY(`group_id`))");
        // Every column here is NOT NULL, so any insert that leaves one out or passes null fails
        // with a constraint error instead of storing a partial row.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `persistent_message` (`messageId` TEXT NOT NULL, `fromUser` TEXT NOT NULL, `toUser` TEXT NOT NULL, `sessionId` INTEGER NOT NULL, `editCount` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `msgData` TEXT NOT NULL, `toUserInner` TEXT NOT NULL, `deviceId` INTEGER NOT NULL, `senderKey` INTEGER NOT NULL, `multicast` INTEGER NOT NULL, `status` INTEGER NOT NULL, `lastTryTime` INTEGER NOT NULL, PRIMARY KEY(`messageId`))");
        // Composite index on (status, lastTryTime). By standard SQLite indexing, it serves lookups
        // on status alone and on status together with a range or ordering on lastTryTime, but not
        // on lastTryTime alone.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_persistent_message_status_lastTryTime` ON `persistent_message` (`status`, `lastTryTime`)");
        // Same shape as persistent_message with one extra required groupId column, stored as
        // INTEGER. It also has its own separately named index on (status, lastTryTime).
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `persistent_group_message` (`messageId` TEXT NOT NULL, `fromUser` TEXT NOT NULL, `toUser` TEXT NOT NULL, `sessionId` INTEGER NOT NULL, `editCount` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `msgData` TEXT NOT NULL, `toUserInner` TEXT NOT NULL, `deviceId` INTEGER NOT NULL, `senderKey` INTEGER NOT NULL, `multicast` INTEGER NOT NULL, `status` INTEGER NOT NULL, `lastTryTime` INTEGER NOT NULL, PRIMARY KEY(`messageId`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_persistent_group_message_status_lastTryTime` ON `persistent_group_message` (`status`, `lastTryTime`)");
        // group_id is nullable here even though it is the key in group_distribution. Rows are
        // keyed by message_id only.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `group_message` (`group_id` TEXT, `message_id` TEXT NOT NULL, `message` TEXT, `is_pending` INTEGER, `sent_time` INTEGER, `editCount` INTEGER NOT NULL, `multicast` INTEGER NOT NULL, PRIMARY KEY(`message_id`))");
        // Bookkeeping table read by Room itself. It is created here but is absent from
        // dropAllTables, the invalidation tracker and clearAllTables.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed id 42 keeps exactly one row, so re-running
        // createAllTables overwrites the stored hash instead of adding a second row.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a1132c1e819f91cc414a1acb485991c2')");
      }

      // Drops the same fourteen tables that createAllTables builds, in the same order. IF EXISTS
      // lets it run on a partly built file without failing, and room_master_table is left in
      // place.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `local_user_data`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `signed_prekey`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `one_time_prekey`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `user_device`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `session_record`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `message_entity`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `session`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `sender_key`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `message_transmission`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `received_message`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `group_distribution`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `persistent_message`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `persistent_group_message`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `group_message`");
      }

      // Nothing extra runs after table creation; all schema work is already done in
      // createAllTables.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      // Called each time a connection is opened, after creation or migration has finished.
      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Sets up the tracker from createInvalidationTracker on this connection, so later writes
        // to the fourteen tracked tables can be reported to observers.
        internalInitInvalidationTracker(connection);
      }

      // Runs before any migration step touches the tables.
      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Removes full-text-search sync triggers before migrating. None of the tables declared
        // here is a full-text table.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // No post-migration work; validation happens separately in onValidateSchema.
      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // Compares each table's expected shape with the shape read from the live connection, one
      // table at a time. It stops at the first mismatch and returns a failed result describing it.
      // Tables are checked in the same order as they are created, so a mismatch in a later table
      // is only reported once all earlier tables match. It returns a successful result only if all
      // fourteen tables match.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Expected columns are kept in a map keyed by column name, so the order in which they are
        // put here does not affect the comparison. The initial capacity of 2 is only a sizing hint
        // and equals this table's column count.
        final Map<String, TableInfo.Column> _columnsLocalUserData = new HashMap<String, TableInfo.Column>(2);
        // The arguments are column name, declared type, not-null flag, primary-key position (0 for
        // a column outside the key), default value (none here) and origin. key is NOT NULL and is
        // the first and only key column.
        _columnsLocalUserData.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalUserData.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No table in this schema declares foreign keys, so every foreign-key set below is empty.
        // A live table that gained a foreign key would therefore fail to match.
        final Set<TableInfo.ForeignKey> _foreignKeysLocalUserData = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesLocalUserData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalUserData = new TableInfo("local_user_data", _columnsLocalUserData, _foreignKeysLocalUserData, _indicesLocalUserData);
        // Reads the table's actual columns, foreign keys and indices from the connection. The
        // equality test on the next line compares that with the expected description.
        final TableInfo _existingLocalUserData = TableInfo.read(connection, "local_user_data");
        if (!_infoLocalUserData.equals(_existingLocalUserData)) {
          // The failure message names the table and its entity class, then prints both
          // descriptions. A maintainer can diff the Expected and Found blocks to see which column,
          // key or index differs.
          return new RoomOpenDelegate.ValidationResult(false, "local_user_data(com.elvalio.itelmobiledialer.imbackend.database.entities.LocalUserData).\n"
                  + " Expected:\n" + _infoLocalUserData + "\n"
                  + " Found:\n" + _existingLocalUserData);
        }
        // Expects three columns with signed_prekey_id as the single integer key. record and the
        // public key column may be null.
        final Map<String, TableInfo.Column> _columnsSignedPrekey = new HashMap<String, TableInfo.Column>(3);
        _columnsSignedPrekey.put("signed_prekey_id", new TableInfo.Column("signed_prekey_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignedPrekey.put("record", new TableInfo.Column("record", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignedPrekey.put("signed_prekey_public_key", new TableInfo.Column("signed_prekey_public_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysSignedPrekey = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesSignedPrekey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSignedPrekey = new TableInfo("signed_prekey", _columnsSignedPrekey, _foreignKeysSignedPrekey, _indicesSignedPrekey);
        final TableInfo _existingSignedPrekey = TableInfo.read(connection, "signed_prekey");
        if (!_infoSignedPrekey.equals(_existingSignedPrekey)) {
          return new RoomOpenDelegate.ValidationResult(false, "signed_prekey(com.elvalio.itelmobiledialer.imbackend.database.entities.SignedPreKey).\n"
                  + " Expected:\n" + _infoSignedPrekey + "\n"
                  + " Found:\n" + _existingSignedPrekey);
        }
        // Expects pre_key_id as the single key. The public key column is named publicKey in camel
        // case, unlike most columns in this schema, and must be spelled that way here and in
        // createAllTables.
        final Map<String, TableInfo.Column> _columnsOneTimePrekey = new HashMap<String, TableInfo.Column>(3);
        _columnsOneTimePrekey.put("pre_key_id", new TableInfo.Column("pre_key_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOneTimePrekey.put("record", new TableInfo.Column("record", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOneTimePrekey.put("publicKey", new TableInfo.Column("publicKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysOneTimePrekey = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesOneTimePrekey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOneTimePrekey = new TableInfo("one_time_prekey", _columnsOneTimePrekey, _foreignKeysOneTimePrekey, _indicesOneTimePrekey);
        final TableInfo _existingOneTimePrekey = TableInfo.read(connection, "one_time_prekey");
        if (!_infoOneTimePrekey.equals(_existingOneTimePrekey)) {
          return new RoomOpenDelegate.ValidationResult(false, "one_time_prekey(com.elvalio.itelmobiledialer.imbackend.database.entities.OneTimePreKey).\n"
                  + " Expected:\n" + _infoOneTimePrekey + "\n"
                  + " Found:\n" + _existingOneTimePrekey);
        }
        // Five expected columns; the capacity hint of 5 matches the count.
        final Map<String, TableInfo.Column> _columnsUserDevice = new HashMap<String, TableInfo.Column>(5);
        _columnsUserDevice.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Primary-key position 2 matches the order in PRIMARY KEY(user_id, user_device_id). For
        // example, a live table keyed as (user_device_id, user_id) would report positions 2 and 1
        // swapped and fail validation.
        _columnsUserDevice.put("user_device_id", new TableInfo.Column("user_device_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDevice.put("user_identity_public_key", new TableInfo.Column("user_identity_public_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDevice.put("device_name", new TableInfo.Column("device_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // last_verified is marked NOT NULL but has position 0, meaning it is required yet not part
        // of the key.
        _columnsUserDevice.put("last_verified", new TableInfo.Column("last_verified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysUserDevice = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesUserDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserDevice = new TableInfo("user_device", _columnsUserDevice, _foreignKeysUserDevice, _indicesUserDevice);
        final TableInfo _existingUserDevice = TableInfo.read(connection, "user_device");
        if (!_infoUserDevice.equals(_existingUserDevice)) {
          return new RoomOpenDelegate.ValidationResult(false, "user_device(com.elvalio.itelmobiledialer.imbackend.database.entities.UserDevice).\n"
                  + " Expected:\n" + _infoUserDevice + "\n"
                  + " Found:\n" + _existingUserDevice);
        }
        // Key positions 1 and 2 for receiver_id and receiver_device_id mirror the composite key in
        // createAllTables.
        final Map<String, TableInfo.Column> _columnsSessionRecord = new HashMap<String, TableInfo.Column>(3);
        _columnsSessionRecord.put("receiver_id", new TableInfo.Column("receiver_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionRecord.put("receiver_device_id", new TableInfo.Column("receiver_device_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionRecord.put("record", new TableInfo.Column("record", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysSessionRecord = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesSessionRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSessionRecord = new TableInfo("session_record", _columnsSessionRecord, _foreignKeysSessionRecord, _indicesSessionRecord);
        final TableInfo _existingSessionRecord = TableInfo.read(connection, "session_record");
        if (!_infoSessionRecord.equals(_existingSessionRecord)) {
          return new RoomOpenDelegate.ValidationResult(false, "session_record(com.elvalio.itelmobiledialer.imbackend.database.entities.SessionRecordEntity).\n"
                  + " Expected:\n" + _infoSessionRecord + "\n"
                  + " Found:\n" + _existingSessionRecord);
        }
        // Describes message_entity, the table paired in the failure message with the SendMessage
        // entity class. Its six columns include the required edit_count.
        final Map<String, TableInfo.Column> _columnsMessageEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsMessageEntity.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageEntity.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageEntity.put("receiver", new TableInfo.Column("receiver", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageEntity.put("is_session_allocated", new TableInfo.Column("is_session_allocated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // edit_count is the only required non-key column in message_entity. is_session_allocated
        // and is_sender_key are nullable INTEGER columns.
        _columnsMessageEntity.put("edit_count", new TableInfo.Column("edit_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageEntity.put("is_sender_key", new TableInfo.Column("is_sender_key", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysMessageEntity = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesMessageEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageEntity = new TableInfo("message_entity", _columnsMessageEntity, _foreignKeysMessageEntity, _indicesMessageEntity);
        final TableInfo _existingMessageEntity = TableInfo.read(connection, "message_entity");
        if (!_infoMessageEntity.equals(_existingMessageEntity)) {
          return new RoomOpenDelegate.ValidationResult(false, "message_entity(com.elvalio.itelmobiledialer.imbackend.database.entities.SendMessage).\n"
                  + " Expected:\n" + _infoMessageEntity + "\n"
                  + " Found:\n" + _existingMessageEntity);
        }
        // The session table expects device_id as NOT NULL with position 0, while receiver_id is
        // nullable.
        final Map<String, TableInfo.Column> _columnsSession = new HashMap<String, TableInfo.Column>(6);
        _columnsSession.put("session_id", new TableInfo.Column("session_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("receiver_id", new TableInfo.Column("receiver_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("has_received", new TableInfo.Column("has_received", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("has_sent", new TableInfo.Column("has_sent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected name must match the one in createAllTables character for character, since
        // the column map is looked up by name.
        _columnsSession.put("registartion_id", new TableInfo.Column("registartion_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysSession = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesSession = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSession = new TableInfo("session", _columnsSession, _foreignKeysSession, _indicesSession);
        final TableInfo _existingSession = TableInfo.read(connection, "session");
        if (!_infoSession.equals(_existingSession)) {
          return new RoomOpenDelegate.ValidationResult(false, "session(com.elvalio.itelmobiledialer.imbackend.database.entities.SessionEntity).\n"
                  + " Expected:\n" + _infoSession + "\n"
                  + " Found:\n" + _existingSession);
        }
        // Three key columns at positions 1, 2 and 3, in the order distribution_id, sender_id,
        // device_id, matching the three-column PRIMARY KEY declared for sender_key.
        final Map<String, TableInfo.Column> _columnsSenderKey = new HashMap<String, TableInfo.Column>(4);
        _columnsSenderKey.put("distribution_id", new TableInfo.Column("distribution_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSenderKey.put("sender_id", new TableInfo.Column("sender_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSenderKey.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSenderKey.put("record", new TableInfo.Column("record", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysSenderKey = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesSenderKey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSenderKey = new TableInfo("sender_key", _columnsSenderKey, _foreignKeysSenderKey, _indicesSenderKey);
        final TableInfo _existingSenderKey = TableInfo.read(connection, "sender_key");
        if (!_infoSenderKey.equals(_existingSenderKey)) {
          return new RoomOpenDelegate.ValidationResult(false, "sender_key(com.elvalio.itelmobiledialer.imbackend.database.entities.SenderKey).\n"
                  + " Expected:\n" + _infoSenderKey + "\n"
                  + " Found:\n" + _existingSenderKey);
        }
        // Eight expected columns. message_id is at key position 1 and session_id at position 2.
        final Map<String, TableInfo.Column> _columnsMessageTransmission = new HashMap<String, TableInfo.Column>(8);
        _columnsMessageTransmission.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageTransmission.put("session_id", new TableInfo.Column("session_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageTransmission.put("message_data", new TableInfo.Column("message_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isPending is the only optional flag in this table; isSenderKey below is required.
        _columnsMessageTransmission.put("isPending", new TableInfo.Column("isPending", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageTransmission.put("original_destination", new TableInfo.Column("original_destination", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageTransmission.put("last_sent_time", new TableInfo.Column("last_sent_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageTransmission.put("editCount", new TableInfo.Column("editCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageTransmission.put("isSenderKey", new TableInfo.Column("isSenderKey", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysMessageTransmission = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesMessageTransmission = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageTransmission = new TableInfo("message_transmission", _columnsMessageTransmission, _foreignKeysMessageTransmission, _indicesMessageTransmission);
        final TableInfo _existingMessageTransmission = TableInfo.read(connection, "message_transmission");
        if (!_infoMessageTransmission.equals(_existingMessageTransmission)) {
          return new RoomOpenDelegate.ValidationResult(false, "message_transmission(com.elvalio.itelmobiledialer.imbackend.database.entities.MessageTransmission).\n"
                  + " Expected:\n" + _infoMessageTransmission + "\n"
                  + " Found:\n" + _existingMessageTransmission);
        }
        // The largest single-key table: thirteen columns with message_id as the only key.
        final Map<String, TableInfo.Column> _columnsReceivedMessage = new HashMap<String, TableInfo.Column>(13);
        _columnsReceivedMessage.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("session_id", new TableInfo.Column("session_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("sender", new TableInfo.Column("sender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("receiver", new TableInfo.Column("receiver", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("decrypted_message", new TableInfo.Column("decrypted_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("encrypted_message", new TableInfo.Column("encrypted_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // seen_sending_status is required, whereas the neighbouring flags is_group_message and
        // is_decrypted_message are nullable.
        _columnsReceivedMessage.put("seen_sending_status", new TableInfo.Column("seen_sending_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("is_group_message", new TableInfo.Column("is_group_message", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("is_decrypted_message", new TableInfo.Column("is_decrypted_message", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("receive_time", new TableInfo.Column("receive_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("sender_device_id", new TableInfo.Column("sender_device_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("editCount", new TableInfo.Column("editCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysReceivedMessage = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesReceivedMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReceivedMessage = new TableInfo("received_message", _columnsReceivedMessage, _foreignKeysReceivedMessage, _indicesReceivedMessage);
        final TableInfo _existingReceivedMessage = TableInfo.read(connection, "received_message");
        if (!_infoReceivedMessage.equals(_existingReceivedMessage)) {
          return new RoomOpenDelegate.ValidationResult(false, "received_message(com.elvalio.itelmobiledialer.imbackend.database.entities.ReceivedMessage).\n"
                  + " Expected:\n" + _infoReceivedMessage + "\n"
                  + " Found:\n" + _existingReceivedMessage);
        }
        // group_id is the key. The readiness flag, version and distribution id may all be null, so
        // a group row can exist before its distribution id is known.
        final Map<String, TableInfo.Column> _columnsGroupDistribution = new HashMap<String, TableInfo.Column>(4);
        _columnsGroupDistribution.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupDistribution.put("is_group_ready", new TableInfo.Column("is_group_ready", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupDistribution.put("group_version", new TableInfo.Column("group_version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupDistribution.put("distribution_id", new TableInfo.Column("distribution_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysGroupDistribution = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesGroupDistribution = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupDistribution = new TableInfo("group_distribution", _columnsGroupDistribution, _foreignKeysGroupDistribution, _indicesGroupDistribution);
        final TableInfo _existingGroupDistribution = TableInfo.read(connection, "group_distribution");
        if (!_infoGroupDistribution.equals(_existingGroupDistribution)) {
          return new RoomOpenDelegate.ValidationResult(false, "group_distribution(com.elvalio.itelmobiledialer.imbackend.database.entities.GroupDistribution).\n"
                  + " Expected:\n" + _infoGroupDistribution + "\n"
                  + " Found:\n" + _existingGroupDistribution);
        }
        // Thirteen columns, all required. The expected shape also includes one index, so a live
        // table missing that index fails here even when every column matches.
        final Map<String, TableInfo.Column> _columnsPersistentMessage = new HashMap<String, TableInfo.Column>(13);
        _columnsPersistentMessage.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentMessage.put("fromUser", new TableInfo.Column("fromUser", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentMessage.put("toUser", new TableInfo.Column("toUser", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentMessage.put("sessionId", new TableInfo.Column("sessionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentMessage.put("editCount", new TableInfo.Column("editCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentMessage.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentMessage.put("msgData", new TableInfo.Column("msgData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentMessage.put("toUserInner", new TableInfo.Column("toUserInner", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentMessage.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentMessage.put("senderKey", new TableInfo.Column("senderKey", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentMessage.put("multicast", new TableInfo.Column("multicast", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentMessage.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentMessage.put("lastTryTime", new TableInfo.Column("lastTryTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPersistentMessage = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 1 because exactly one index is expected on this table.
        final Set<TableInfo.Index> _indicesPersistentMessage = new HashSet<TableInfo.Index>(1);
        // The expected index has this exact name, is not unique and covers status then
        // lastTryTime, both ascending. Renaming it in createAllTables without updating this entry
        // causes a mismatch.
        _indicesPersistentMessage.add(new TableInfo.Index("index_persistent_message_status_lastTryTime", false, Arrays.asList("status", "lastTryTime"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoPersistentMessage = new TableInfo("persistent_message", _columnsPersistentMessage, _foreignKeysPersistentMessage, _indicesPersistentMessage);
        final TableInfo _existingPersistentMessage = TableInfo.read(connection, "persistent_message");
        if (!_infoPersistentMessage.equals(_existingPersistentMessage)) {
          return new RoomOpenDelegate.ValidationResult(false, "persistent_message(com.elvalio.itelmobiledialer.imbackend.database.entities.PersistentMessage).\n"
                  + " Expected:\n" + _infoPersistentMessage + "\n"
                  + " Found:\n" + _existingPersistentMessage);
        }
        // Fourteen columns: the persistent_message set plus groupId.
        final Map<String, TableInfo.Column> _columnsPersistentGroupMessage = new HashMap<String, TableInfo.Column>(14);
        _columnsPersistentGroupMessage.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentGroupMessage.put("fromUser", new TableInfo.Column("fromUser", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentGroupMessage.put("toUser", new TableInfo.Column("toUser", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentGroupMessage.put("sessionId", new TableInfo.Column("sessionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentGroupMessage.put("editCount", new TableInfo.Column("editCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // groupId is declared INTEGER in this table, while the group_id columns in
        // group_distribution, received_message and group_message are TEXT.
        _columnsPersistentGroupMessage.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentGroupMessage.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentGroupMessage.put("msgData", new TableInfo.Column("msgData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentGroupMessage.put("toUserInner", new TableInfo.Column("toUserInner", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentGroupMessage.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentGroupMessage.put("senderKey", new TableInfo.Column("senderKey", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentGroupMessage.put("multicast", new TableInfo.Column("multicast", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentGroupMessage.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistentGroupMessage.put("lastTryTime", new TableInfo.Column("lastTryTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPersistentGroupMessage = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPersistentGroupMessage = new HashSet<TableInfo.Index>(1);
        // Validates the separately named index for the group variant, also non-unique over
        // (status, lastTryTime).
        _indicesPersistentGroupMessage.add(new TableInfo.Index("index_persistent_group_message_status_lastTryTime", false, Arrays.asList("status", "lastTryTime"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoPersistentGroupMessage = new TableInfo("persistent_group_message", _columnsPersistentGroupMessage, _foreignKeysPersistentGroupMessage, _indicesPersistentGroupMessage);
        final TableInfo _existingPersistentGroupMessage = TableInfo.read(connection, "persistent_group_message");
        if (!_infoPersistentGroupMessage.equals(_existingPersistentGroupMessage)) {
          return new RoomOpenDelegate.ValidationResult(false, "persistent_group_message(com.elvalio.itelmobiledialer.imbackend.database.entities.PersistentGroupMessage).\n"
                  + " Expected:\n" + _infoPersistentGroupMessage + "\n"
                  + " Found:\n" + _existingPersistentGroupMessage);
        }
        // Seven columns. group_id is listed first but sits at key position 0, since message_id is
        // the key.
        final Map<String, TableInfo.Column> _columnsGroupMessage = new HashMap<String, TableInfo.Column>(7);
        // Nullable and outside the key, so rows without a group are accepted by the schema.
        _columnsGroupMessage.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessage.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessage.put("is_pending", new TableInfo.Column("is_pending", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessage.put("sent_time", new TableInfo.Column("sent_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessage.put("editCount", new TableInfo.Column("editCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessage.put("multicast", new TableInfo.Column("multicast", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysGroupMessage = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesGroupMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupMessage = new TableInfo("group_message", _columnsGroupMessage, _foreignKeysGroupMessage, _indicesGroupMessage);
        final TableInfo _existingGroupMessage = TableInfo.read(connection, "group_message");
        if (!_infoGroupMessage.equals(_existingGroupMessage)) {
          return new RoomOpenDelegate.ValidationResult(false, "group_message(com.elvalio.itelmobiledialer.imbackend.database.entities.GroupMessage).\n"
                  + " Expected:\n" + _infoGroupMessage + "\n"
                  + " Found:\n" + _existingGroupMessage);
        }
        // Reached only when all fourteen tables matched; no message is attached to a successful
        // result.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  // Builds the tracker that Room uses to notify observers when tracked tables change.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no table here has a shadow table and no database views are declared.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists the fourteen schema tables to watch. A table missing from this list is still usable
    // but its writes are not reported to observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "local_user_data","signed_prekey","one_time_prekey","user_device","session_record","message_entity","session","sender_key","message_transmission","received_message","group_distribution","persistent_message","persistent_group_message","group_message");
  }

  // Deletes the rows of every listed table while keeping the tables themselves.
  @Override
  public void clearAllTables() {
    // The table list must match createAllTables; a table left out here keeps its rows after
    // clearAllTables. The boolean argument false is passed to performClear, and every table above
    // has an empty foreign-key set.
    super.performClear(false, "local_user_data","signed_prekey","one_time_prekey","user_device","session_record","message_entity","session","sender_key","message_transmission","received_message","group_distribution","persistent_message","persistent_group_message","group_message");
  }

  // Tells Room which type-converter classes each DAO needs, so that missing converters can be
  // found when the database is built.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the list that its implementation class reports through a static
    // call, so no DAO instance is created here.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // One entry per DAO interface, fourteen in all, each paired with its own _Impl class. Adding a
    // DAO means adding both a getter and an entry here.
    _typeConvertersMap.put(LocalUserDataDao.class, LocalUserDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SignedPreKeyDao.class, SignedPreKeyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OneTimePrekeyDao.class, OneTimePrekeyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserDeviceDao.class, UserDeviceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SessionRecordDao.class, SessionRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SendMessageDao.class, SendMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SenderKeyDao.class, SenderKeyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SessionDao.class, SessionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReceivedMessageDao.class, ReceivedMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageTransmissionDao.class, MessageTransmissionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(E2EGroupDao.class, E2EGroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PersistentMessageDao.class, PersistentMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PersistentGroupMessageDao.class, PersistentGroupMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupMessageDao.class, GroupMessageDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are declared, so a new empty set is returned.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // A fresh mutable set is built on each call instead of a shared constant.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No automatic migrations are defined for this schema.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns a new empty list on every call; the spec map argument is not read.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Returns the single LocalUserDataDao bound to this database, building it on first use.
  @Override
  public LocalUserDataDao localUserDataDao() {
    // Fast path without locking: once the volatile field is set, every later call returns it
    // directly.
    if (_localUserDataDao != null) {
      return _localUserDataDao;
    } else {
      // Only the first callers, while the field is still null, reach this lock. It is taken on the
      // database object, which all fourteen getters share.
      synchronized(this) {
        // Re-checks inside the lock. Two threads can both see null on the fast path; the first to
        // enter creates the DAO, and the second finds it set and reuses it, so only one instance
        // is ever stored.
        if(_localUserDataDao == null) {
          _localUserDataDao = new LocalUserDataDao_Impl(this);
        }
        return _localUserDataDao;
      }
    }
  }

  // Same once-only construction for SignedPreKeyDao. The DAO receives this database, so it runs
  // its statements through these connections and tables.
  @Override
  public SignedPreKeyDao signedPreKeyDao() {
    if (_signedPreKeyDao != null) {
      return _signedPreKeyDao;
    } else {
      synchronized(this) {
        if(_signedPreKeyDao == null) {
          _signedPreKeyDao = new SignedPreKeyDao_Impl(this);
        }
        return _signedPreKeyDao;
      }
    }
  }

  // Returns the shared OneTimePrekeyDao. Concurrent first calls all receive the object stored by
  // whichever thread entered the lock first.
  @Override
  public OneTimePrekeyDao oneTimePrekeyDao() {
    if (_oneTimePrekeyDao != null) {
      return _oneTimePrekeyDao;
    } else {
      synchronized(this) {
        if(_oneTimePrekeyDao == null) {
          _oneTimePrekeyDao = new OneTimePrekeyDao_Impl(this);
        }
        return _oneTimePrekeyDao;
      }
    }
  }

  // UserDeviceDao getter. The value is returned from inside the synchronized block, so the caller
  // gets the instance as it was just written or read under the lock.
  @Override
  public UserDeviceDao userDeviceDao() {
    if (_userDeviceDao != null) {
      return _userDeviceDao;
    } else {
      synchronized(this) {
        if(_userDeviceDao == null) {
          _userDeviceDao = new UserDeviceDao_Impl(this);
        }
        return _userDeviceDao;
      }
    }
  }

  // Lazy SessionRecordDao getter. Because the field is never reset, the DAO lives as long as this
  // database object.
  @Override
  public SessionRecordDao sessionRecordDao() {
    if (_sessionRecordDao != null) {
      return _sessionRecordDao;
    } else {
      synchronized(this) {
        if(_sessionRecordDao == null) {
          _sessionRecordDao = new SessionRecordDao_Impl(this);
        }
        return _sessionRecordDao;
      }
    }
  }

  // SendMessageDao getter with the shared double-checked pattern. Construction happens at most
  // once even when many threads call it at startup.
  @Override
  public SendMessageDao sendMessageDao() {
    if (_sendMessageDao != null) {
      return _sendMessageDao;
    } else {
      synchronized(this) {
        if(_sendMessageDao == null) {
          _sendMessageDao = new SendMessageDao_Impl(this);
        }
        return _sendMessageDao;
      }
    }
  }

  // Returns the SenderKeyDao. Holding the lock on this object briefly blocks other getters that
  // are also initializing, but not those already on the fast path.
  @Override
  public SenderKeyDao senderKeyDao() {
    if (_senderKeyDao != null) {
      return _senderKeyDao;
    } else {
      synchronized(this) {
        if(_senderKeyDao == null) {
          _senderKeyDao = new SenderKeyDao_Impl(this);
        }
        return _senderKeyDao;
      }
    }
  }

  // SessionDao getter. After the first call the lock is never taken again, because the volatile
  // read finds a non-null value.
  @Override
  public SessionDao sessionDao() {
    if (_sessionDao != null) {
      return _sessionDao;
    } else {
      synchronized(this) {
        if(_sessionDao == null) {
          _sessionDao = new SessionDao_Impl(this);
        }
        return _sessionDao;
      }
    }
  }

  // ReceivedMessageDao getter; the constructor argument ties the DAO to this database instance.
  @Override
  public ReceivedMessageDao receivedMessageDao() {
    if (_receivedMessageDao != null) {
      return _receivedMessageDao;
    } else {
      synchronized(this) {
        if(_receivedMessageDao == null) {
          _receivedMessageDao = new ReceivedMessageDao_Impl(this);
        }
        return _receivedMessageDao;
      }
    }
  }

  // Builds the MessageTransmissionDao on first request and returns the cached one afterwards.
  @Override
  public MessageTransmissionDao messageTransmissionDao() {
    if (_messageTransmissionDao != null) {
      return _messageTransmissionDao;
    } else {
      synchronized(this) {
        if(_messageTransmissionDao == null) {
          _messageTransmissionDao = new MessageTransmissionDao_Impl(this);
        }
        return _messageTransmissionDao;
      }
    }
  }

  // E2EGroupDao getter. Its converter list is registered under E2EGroupDao in
  // getRequiredTypeConverters.
  @Override
  public E2EGroupDao e2EGroupDao() {
    if (_e2EGroupDao != null) {
      return _e2EGroupDao;
    } else {
      synchronized(this) {
        if(_e2EGroupDao == null) {
          _e2EGroupDao = new E2EGroupDao_Impl(this);
        }
        return _e2EGroupDao;
      }
    }
  }

  // PersistentMessageDao getter, following the same check, lock, re-check and assign order;
  // dropping the re-check could create and publish two different instances.
  @Override
  public PersistentMessageDao persistentMessageDao() {
    if (_persistentMessageDao != null) {
      return _persistentMessageDao;
    } else {
      synchronized(this) {
        if(_persistentMessageDao == null) {
          _persistentMessageDao = new PersistentMessageDao_Impl(this);
        }
        return _persistentMessageDao;
      }
    }
  }

  // PersistentGroupMessageDao getter. The volatile write inside the lock makes the new DAO visible
  // to fast-path readers on other threads.
  @Override
  public PersistentGroupMessageDao persistentGroupMessageDao() {
    if (_persistentGroupMessageDao != null) {
      return _persistentGroupMessageDao;
    } else {
      synchronized(this) {
        if(_persistentGroupMessageDao == null) {
          _persistentGroupMessageDao = new PersistentGroupMessageDao_Impl(this);
        }
        return _persistentGroupMessageDao;
      }
    }
  }

  // GroupMessageDao getter, the last of the fourteen lazily built DAOs; all of them share the lock
  // on this database object.
  @Override
  public GroupMessageDao groupMessageDao() {
    if (_groupMessageDao != null) {
      return _groupMessageDao;
    } else {
      synchronized(this) {
        if(_groupMessageDao == null) {
          _groupMessageDao = new GroupMessageDao_Impl(this);
        }
        return _groupMessageDao;
      }
    }
  }
}
