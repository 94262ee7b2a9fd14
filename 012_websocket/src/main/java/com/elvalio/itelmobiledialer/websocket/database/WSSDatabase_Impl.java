/*
 * Implements the Room database behind WSSDatabase: it declares twelve SQLite tables, checks an
 * opened file against that schema, empties every table on request and hands out one object per DAO
 * type. createOpenHelper builds a RoomOpenHelper delegate whose callbacks create, drop, open and
 * validate the schema, then returns the helper made by the factory in the supplied configuration.
 * createInvalidationTracker names the same twelve tables, so the table lists in createAllTables,
 * dropAllTables, onValidateSchema, the tracker and clearAllTables must stay in step. The DAO
 * getters fill volatile fields lazily under this object's monitor, and each DAO receives this
 * database instance.
 */
package com.elvalio.itelmobiledialer.websocket.database;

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

import com.elvalio.itelmobiledialer.websocket.database.dao.E2EGroupDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.E2EGroupDao_Impl;
import com.elvalio.itelmobiledialer.websocket.database.dao.GroupMessageDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.GroupMessageDao_Impl;
import com.elvalio.itelmobiledialer.websocket.database.dao.LocalUserDataDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.LocalUserDataDao_Impl;
import com.elvalio.itelmobiledialer.websocket.database.dao.MessageTransmissionDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.MessageTransmissionDao_Impl;
import com.elvalio.itelmobiledialer.websocket.database.dao.OneTimePrekeyDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.OneTimePrekeyDao_Impl;
import com.elvalio.itelmobiledialer.websocket.database.dao.ReceivedMessageDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.ReceivedMessageDao_Impl;
import com.elvalio.itelmobiledialer.websocket.database.dao.SendMessageDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.SendMessageDao_Impl;
import com.elvalio.itelmobiledialer.websocket.database.dao.SenderKeyDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.SenderKeyDao_Impl;
import com.elvalio.itelmobiledialer.websocket.database.dao.SessionDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.SessionDao_Impl;
import com.elvalio.itelmobiledialer.websocket.database.dao.SessionRecordDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.SessionRecordDao_Impl;
import com.elvalio.itelmobiledialer.websocket.database.dao.SignedPreKeyDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.SignedPreKeyDao_Impl;
import com.elvalio.itelmobiledialer.websocket.database.dao.UserDeviceDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.UserDeviceDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete WSSDatabase with one lazily created DAO per abstract getter and a schema fixed at
 * version 1; the unchecked and deprecation warnings are suppressed because the code uses raw Room
 * internals such as mCallbacks and mDatabase.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WSSDatabase_Impl extends WSSDatabase {
  // Cache for the LocalUserDataDao; null until localUserDataDao() is first called. It is volatile
  // so that the unsynchronized first check in the getter sees either null or a fully constructed
  // instance, never a half-built one.
  private volatile LocalUserDataDao _localUserDataDao;

  // Each field below follows the same rule as _localUserDataDao: written once inside
  // synchronized(this), read without a lock afterwards.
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

  private volatile GroupMessageDao _groupMessageDao;

  // Builds the SupportSQLiteOpenHelper that Room opens the database through; the callback decides
  // what happens on first creation, on open, and when the stored schema needs checking.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 1; the two hash strings passed after it are compared by
    // RoomOpenHelper with what the file stores in room_master_table, so changing any table
    // definition without changing them leaves the check out of step with the schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs when the file has no tables yet; every statement uses IF NOT EXISTS, so a repeated
      // call does not fail on tables that already exist.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Key/value table with the text key as its only primary key column, so writing an existing
        // key conflicts rather than adding a second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_user_data` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `signed_prekey` (`signed_prekey_id` INTEGER NOT NULL, `record` TEXT, `signed_prekey_public_key` TEXT, PRIMARY KEY(`signed_prekey_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `one_time_prekey` (`pre_key_id` INTEGER NOT NULL, `record` TEXT, `publicKey` TEXT, PRIMARY KEY(`pre_key_id`))");
        // Composite primary key: one row per (user_id, user_device_id) pair, so the same user can
        // hold several devices, each with its own public key and name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_device` (`user_id` TEXT NOT NULL, `user_device_id` INTEGER NOT NULL, `user_identity_public_key` TEXT, `device_name` TEXT, PRIMARY KEY(`user_id`, `user_device_id`))");
        // Also keyed by a (receiver id, device id) pair; the record column is nullable text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `session_record` (`receiver_id` TEXT NOT NULL, `receiver_device_id` INTEGER NOT NULL, `record` TEXT, PRIMARY KEY(`receiver_id`, `receiver_device_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message_entity` (`message_id` TEXT NOT NULL, `message` TEXT, `receiver` TEXT, `is_session_allocated` INTEGER, `edit_count` INTEGER NOT NULL, `is_sender_key` INTEGER, PRIMARY KEY(`message_id`))");
        // Keyed by session_id alone; device_id is NOT NULL while the other flags are nullable
        // INTEGER columns, and onValidateSchema expects exactly this nullability.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `session` (`session_id` TEXT NOT NULL, `receiver_id` TEXT, `device_id` INTEGER NOT NULL, `has_received` INTEGER, `has_sent` INTEGER, `registartion_id` TEXT, PRIMARY KEY(`session_id`))");
        // Three-column primary key, so a record is unique per distribution, sender and device
        // together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sender_key` (`distribution_id` TEXT NOT NULL, `sender_id` TEXT NOT NULL, `device_id` INTEGER NOT NULL, `record` TEXT, PRIMARY KEY(`distribution_id`, `sender_id`, `device_id`))");
        // Keyed by (message_id, session_id), which lets one message have a separate transmission
        // row for each session it goes out on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message_transmission` (`message_id` TEXT NOT NULL, `session_id` TEXT NOT NULL, `message_data` TEXT, `isPending` INTEGER, `original_destination` TEXT, `last_sent_time` INTEGER NOT NULL, `editCount` INTEGER NOT NULL, `isSenderKey` INTEGER NOT NULL, PRIMARY KEY(`message_id`, `session_id`))");
        // Thirteen columns keyed by message_id alone; only message_id, seen_sending_status,
        // sender_device_id and editCount are NOT NULL, matching the validation map built for this
        // table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `received_message` (`message_id` TEXT NOT NULL, `session_id` TEXT, `sender` TEXT, `group_id` TEXT, `receiver` TEXT, `decrypted_message` TEXT, `encrypted_message` TEXT, `seen_sending_status` INTEGER NOT NULL, `is_group_message` INTEGER, `is_decrypted_message` INTEGER, `receive_time` INTEGER, `sender_device_id` INTEGER NOT NULL, `editCount` INTEGER NOT NULL, PRIMARY KEY(`message_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_distribution` (`group_id` TEXT NOT NULL, `is_group_ready` INTEGER, `group_version` INTEGER, `distribution_id` TEXT, PRIMARY KEY(`group_id`))");
        // group_id is listed first but message_id is the sole primary key, so validation gives
        // group_id key position 0 and message_id position 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_message` (`group_id` TEXT, `message_id` TEXT NOT NULL, `message` TEXT, `is_pending` INTEGER, `sent_time` INTEGER, `editCount` INTEGER NOT NULL, PRIMARY KEY(`message_id`))");
        // Bookkeeping table where the schema identity string is kept for the open-time check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE rewrites the single row on every create, so a recreated file always
        // carries the same identity string that is passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9bcae2821df99af60caa3428ad4e3132')");
      }

      // Drops every entity table, then tells each registered callback that a destructive migration
      // happened; the room_master_table row is not dropped here.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `local_user_data`");
        _db.execSQL("DROP TABLE IF EXISTS `signed_prekey`");
        _db.execSQL("DROP TABLE IF EXISTS `one_time_prekey`");
        _db.execSQL("DROP TABLE IF EXISTS `user_device`");
        _db.execSQL("DROP TABLE IF EXISTS `session_record`");
        _db.execSQL("DROP TABLE IF EXISTS `message_entity`");
        _db.execSQL("DROP TABLE IF EXISTS `session`");
        _db.execSQL("DROP TABLE IF EXISTS `sender_key`");
        _db.execSQL("DROP TABLE IF EXISTS `message_transmission`");
        _db.execSQL("DROP TABLE IF EXISTS `received_message`");
        _db.execSQL("DROP TABLE IF EXISTS `group_distribution`");
        _db.execSQL("DROP TABLE IF EXISTS `group_message`");
        // mCallbacks is null when the builder registered no callbacks, so the guard avoids a
        // NullPointerException; the size is read once before looping.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Only forwards the creation event to registered callbacks; table creation itself happens in
      // createAllTables.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // The database is stored and the invalidation tracker is set up before callbacks run, so a
      // callback that queries or observes tables in onOpen finds both ready.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes full-text-search sync triggers before any migration runs.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to do after migrating; the schema check is carried out separately in
      // onValidateSchema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // For each table, builds the expected TableInfo and compares it with TableInfo.read of the
      // live file; the first mismatch returns a failure naming the table, its entity class, and
      // both the expected and the found layout. Later tables are not checked once one fails, so
      // the message reports only the first difference.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column is (name, SQL type, notNull, primary key position, default, origin);
        // position 0 means the column is not in the key, positions 1, 2, 3 give the order inside a
        // composite key.
        final HashMap<String, TableInfo.Column> _columnsLocalUserData = new HashMap<String, TableInfo.Column>(2);
        _columnsLocalUserData.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalUserData.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No table declares foreign keys or indices, so both sets are empty and an index or
        // foreign key found in the file makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalUserData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalUserData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalUserData = new TableInfo("local_user_data", _columnsLocalUserData, _foreignKeysLocalUserData, _indicesLocalUserData);
        final TableInfo _existingLocalUserData = TableInfo.read(_db, "local_user_data");
        // equals compares columns, foreign keys and indices; a found table that differs in any of
        // them, or is missing, yields a failed ValidationResult.
        if (! _infoLocalUserData.equals(_existingLocalUserData)) {
          return new RoomOpenHelper.ValidationResult(false, "local_user_data(com.elvalio.itelmobiledialer.websocket.database.entities.LocalUserData).\n"
                  + " Expected:\n" + _infoLocalUserData + "\n"
                  + " Found:\n" + _existingLocalUserData);
        }
        // signed_prekey_id is the single key column (position 1) and NOT NULL, matching its
        // INTEGER NOT NULL primary key in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsSignedPrekey = new HashMap<String, TableInfo.Column>(3);
        _columnsSignedPrekey.put("signed_prekey_id", new TableInfo.Column("signed_prekey_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignedPrekey.put("record", new TableInfo.Column("record", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignedPrekey.put("signed_prekey_public_key", new TableInfo.Column("signed_prekey_public_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSignedPrekey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSignedPrekey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSignedPrekey = new TableInfo("signed_prekey", _columnsSignedPrekey, _foreignKeysSignedPrekey, _indicesSignedPrekey);
        final TableInfo _existingSignedPrekey = TableInfo.read(_db, "signed_prekey");
        if (! _infoSignedPrekey.equals(_existingSignedPrekey)) {
          return new RoomOpenHelper.ValidationResult(false, "signed_prekey(com.elvalio.itelmobiledialer.websocket.database.entities.SignedPreKey).\n"
                  + " Expected:\n" + _infoSignedPrekey + "\n"
                  + " Found:\n" + _existingSignedPrekey);
        }
        final HashMap<String, TableInfo.Column> _columnsOneTimePrekey = new HashMap<String, TableInfo.Column>(3);
        _columnsOneTimePrekey.put("pre_key_id", new TableInfo.Column("pre_key_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOneTimePrekey.put("record", new TableInfo.Column("record", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOneTimePrekey.put("publicKey", new TableInfo.Column("publicKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOneTimePrekey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOneTimePrekey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOneTimePrekey = new TableInfo("one_time_prekey", _columnsOneTimePrekey, _foreignKeysOneTimePrekey, _indicesOneTimePrekey);
        final TableInfo _existingOneTimePrekey = TableInfo.read(_db, "one_time_prekey");
        if (! _infoOneTimePrekey.equals(_existingOneTimePrekey)) {
          return new RoomOpenHelper.ValidationResult(false, "one_time_prekey(com.elvalio.itelmobiledialer.websocket.database.entities.OneTimePreKey).\n"
                  + " Expected:\n" + _infoOneTimePrekey + "\n"
                  + " Found:\n" + _existingOneTimePrekey);
        }
        // Example of a composite key: user_id gets position 1 and user_device_id position 2, the
        // same order as PRIMARY KEY(`user_id`, `user_device_id`); swapping them would make
        // validation fail.
        final HashMap<String, TableInfo.Column> _columnsUserDevice = new HashMap<String, TableInfo.Column>(4);
        _columnsUserDevice.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDevice.put("user_device_id", new TableInfo.Column("user_device_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDevice.put("user_identity_public_key", new TableInfo.Column("user_identity_public_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDevice.put("device_name", new TableInfo.Column("device_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserDevice = new TableInfo("user_device", _columnsUserDevice, _foreignKeysUserDevice, _indicesUserDevice);
        final TableInfo _existingUserDevice = TableInfo.read(_db, "user_device");
        if (! _infoUserDevice.equals(_existingUserDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "user_device(com.elvalio.itelmobiledialer.websocket.database.entities.UserDevice).\n"
                  + " Expected:\n" + _infoUserDevice + "\n"
                  + " Found:\n" + _existingUserDevice);
        }
        final HashMap<String, TableInfo.Column> _columnsSessionRecord = new HashMap<String, TableInfo.Column>(3);
        _columnsSessionRecord.put("receiver_id", new TableInfo.Column("receiver_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionRecord.put("receiver_device_id", new TableInfo.Column("receiver_device_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionRecord.put("record", new TableInfo.Column("record", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSessionRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSessionRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSessionRecord = new TableInfo("session_record", _columnsSessionRecord, _foreignKeysSessionRecord, _indicesSessionRecord);
        final TableInfo _existingSessionRecord = TableInfo.read(_db, "session_record");
        if (! _infoSessionRecord.equals(_existingSessionRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "session_record(com.elvalio.itelmobiledialer.websocket.database.entities.SessionRecordEntity).\n"
                  + " Expected:\n" + _infoSessionRecord + "\n"
                  + " Found:\n" + _existingSessionRecord);
        }
        // edit_count is notNull true but position 0: required, yet outside the key.
        final HashMap<String, TableInfo.Column> _columnsMessageEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsMessageEntity.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageEntity.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageEntity.put("receiver", new TableInfo.Column("receiver", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageEntity.put("is_session_allocated", new TableInfo.Column("is_session_allocated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageEntity.put("edit_count", new TableInfo.Column("edit_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageEntity.put("is_sender_key", new TableInfo.Column("is_sender_key", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageEntity = new TableInfo("message_entity", _columnsMessageEntity, _foreignKeysMessageEntity, _indicesMessageEntity);
        final TableInfo _existingMessageEntity = TableInfo.read(_db, "message_entity");
        if (! _infoMessageEntity.equals(_existingMessageEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "message_entity(com.elvalio.itelmobiledialer.websocket.database.entities.SendMessage).\n"
                  + " Expected:\n" + _infoMessageEntity + "\n"
                  + " Found:\n" + _existingMessageEntity);
        }
        // Six columns; only session_id and device_id are NOT NULL, so the other four get notNull
        // false.
        final HashMap<String, TableInfo.Column> _columnsSession = new HashMap<String, TableInfo.Column>(6);
        _columnsSession.put("session_id", new TableInfo.Column("session_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("receiver_id", new TableInfo.Column("receiver_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("has_received", new TableInfo.Column("has_received", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("has_sent", new TableInfo.Column("has_sent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("registartion_id", new TableInfo.Column("registartion_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSession = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSession = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSession = new TableInfo("session", _columnsSession, _foreignKeysSession, _indicesSession);
        final TableInfo _existingSession = TableInfo.read(_db, "session");
        if (! _infoSession.equals(_existingSession)) {
          return new RoomOpenHelper.ValidationResult(false, "session(com.elvalio.itelmobiledialer.websocket.database.entities.SessionEntity).\n"
                  + " Expected:\n" + _infoSession + "\n"
                  + " Found:\n" + _existingSession);
        }
        // Key positions 1, 2 and 3 follow the declared order distribution_id, sender_id,
        // device_id.
        final HashMap<String, TableInfo.Column> _columnsSenderKey = new HashMap<String, TableInfo.Column>(4);
        _columnsSenderKey.put("distribution_id", new TableInfo.Column("distribution_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSenderKey.put("sender_id", new TableInfo.Column("sender_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSenderKey.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSenderKey.put("record", new TableInfo.Column("record", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSenderKey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSenderKey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSenderKey = new TableInfo("sender_key", _columnsSenderKey, _foreignKeysSenderKey, _indicesSenderKey);
        final TableInfo _existingSenderKey = TableInfo.read(_db, "sender_key");
        if (! _infoSenderKey.equals(_existingSenderKey)) {
          return new RoomOpenHelper.ValidationResult(false, "sender_key(com.elvalio.itelmobiledialer.websocket.database.entities.SenderKey).\n"
                  + " Expected:\n" + _infoSenderKey + "\n"
                  + " Found:\n" + _existingSenderKey);
        }
        // Eight columns with a two-part key; last_sent_time, editCount and isSenderKey are NOT
        // NULL while isPending stays nullable.
        final HashMap<String, TableInfo.Column> _columnsMessageTransmission = new HashMap<String, TableInfo.Column>(8);
        _columnsMessageTransmission.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageTransmission.put("session_id", new TableInfo.Column("session_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageTransmission.put("message_data", new TableInfo.Column("message_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageTransmission.put("isPending", new TableInfo.Column("isPending", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageTransmission.put("original_destination", new TableInfo.Column("original_destination", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageTransmission.put("last_sent_time", new TableInfo.Column("last_sent_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageTransmission.put("editCount", new TableInfo.Column("editCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageTransmission.put("isSenderKey", new TableInfo.Column("isSenderKey", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageTransmission = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageTransmission = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageTransmission = new TableInfo("message_transmission", _columnsMessageTransmission, _foreignKeysMessageTransmission, _indicesMessageTransmission);
        final TableInfo _existingMessageTransmission = TableInfo.read(_db, "message_transmission");
        if (! _infoMessageTransmission.equals(_existingMessageTransmission)) {
          return new RoomOpenHelper.ValidationResult(false, "message_transmission(com.elvalio.itelmobiledialer.websocket.database.entities.MessageTransmission).\n"
                  + " Expected:\n" + _infoMessageTransmission + "\n"
                  + " Found:\n" + _existingMessageTransmission);
        }
        // The map is sized for 13 entries, one per column of received_message.
        final HashMap<String, TableInfo.Column> _columnsReceivedMessage = new HashMap<String, TableInfo.Column>(13);
        _columnsReceivedMessage.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("session_id", new TableInfo.Column("session_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("sender", new TableInfo.Column("sender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("receiver", new TableInfo.Column("receiver", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("decrypted_message", new TableInfo.Column("decrypted_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("encrypted_message", new TableInfo.Column("encrypted_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("seen_sending_status", new TableInfo.Column("seen_sending_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("is_group_message", new TableInfo.Column("is_group_message", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("is_decrypted_message", new TableInfo.Column("is_decrypted_message", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("receive_time", new TableInfo.Column("receive_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("sender_device_id", new TableInfo.Column("sender_device_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedMessage.put("editCount", new TableInfo.Column("editCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReceivedMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReceivedMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReceivedMessage = new TableInfo("received_message", _columnsReceivedMessage, _foreignKeysReceivedMessage, _indicesReceivedMessage);
        final TableInfo _existingReceivedMessage = TableInfo.read(_db, "received_message");
        if (! _infoReceivedMessage.equals(_existingReceivedMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "received_message(com.elvalio.itelmobiledialer.websocket.database.entities.ReceivedMessage).\n"
                  + " Expected:\n" + _infoReceivedMessage + "\n"
                  + " Found:\n" + _existingReceivedMessage);
        }
        // group_id is the only key column; the other three are nullable.
        final HashMap<String, TableInfo.Column> _columnsGroupDistribution = new HashMap<String, TableInfo.Column>(4);
        _columnsGroupDistribution.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupDistribution.put("is_group_ready", new TableInfo.Column("is_group_ready", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupDistribution.put("group_version", new TableInfo.Column("group_version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupDistribution.put("distribution_id", new TableInfo.Column("distribution_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupDistribution = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupDistribution = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupDistribution = new TableInfo("group_distribution", _columnsGroupDistribution, _foreignKeysGroupDistribution, _indicesGroupDistribution);
        final TableInfo _existingGroupDistribution = TableInfo.read(_db, "group_distribution");
        if (! _infoGroupDistribution.equals(_existingGroupDistribution)) {
          return new RoomOpenHelper.ValidationResult(false, "group_distribution(com.elvalio.itelmobiledialer.websocket.database.entities.GroupDistribution).\n"
                  + " Expected:\n" + _infoGroupDistribution + "\n"
                  + " Found:\n" + _existingGroupDistribution);
        }
        // Last table checked; message_id has key position 1 even though group_id is put into the
        // map first, because a HashMap keeps no order and only the position value counts.
        final HashMap<String, TableInfo.Column> _columnsGroupMessage = new HashMap<String, TableInfo.Column>(6);
        _columnsGroupMessage.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessage.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessage.put("is_pending", new TableInfo.Column("is_pending", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessage.put("sent_time", new TableInfo.Column("sent_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessage.put("editCount", new TableInfo.Column("editCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupMessage = new TableInfo("group_message", _columnsGroupMessage, _foreignKeysGroupMessage, _indicesGroupMessage);
        final TableInfo _existingGroupMessage = TableInfo.read(_db, "group_message");
        if (! _infoGroupMessage.equals(_existingGroupMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "group_message(com.elvalio.itelmobiledialer.websocket.database.entities.GroupMessage).\n"
                  + " Expected:\n" + _infoGroupMessage + "\n"
                  + " Found:\n" + _existingGroupMessage);
        }
        // Reached only when all twelve tables matched, so the open can go ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9bcae2821df99af60caa3428ad4e3132", "15ad4a503fcc2886d9bc7dce84c63a8c");
    // The configuration name is passed through unchanged; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The SQLite implementation comes from the factory chosen when the database was built, so this
    // class does not fix which one is used.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // No FTS shadow tables or views exist, so both maps are empty and the tracker watches the twelve
  // entity tables by name; a table left out of this list would never report changes to observers.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "local_user_data","signed_prekey","one_time_prekey","user_device","session_record","message_entity","session","sender_key","message_transmission","received_message","group_distribution","group_message");
  }

  // Deletes every row from every table but keeps the tables themselves.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All twelve deletes run in one transaction: either every table is emptied or, if a statement
    // throws before setTransactionSuccessful, endTransaction rolls all of them back. No table has
    // foreign keys, so the delete order has no effect.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `local_user_data`");
      _db.execSQL("DELETE FROM `signed_prekey`");
      _db.execSQL("DELETE FROM `one_time_prekey`");
      _db.execSQL("DELETE FROM `user_device`");
      _db.execSQL("DELETE FROM `session_record`");
      _db.execSQL("DELETE FROM `message_entity`");
      _db.execSQL("DELETE FROM `session`");
      _db.execSQL("DELETE FROM `sender_key`");
      _db.execSQL("DELETE FROM `message_transmission`");
      _db.execSQL("DELETE FROM `received_message`");
      _db.execSQL("DELETE FROM `group_distribution`");
      _db.execSQL("DELETE FROM `group_message`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so when clearAllTables was called within an outer
      // transaction that is still open, the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the type converter classes its implementation reports as required.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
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
    _typeConvertersMap.put(GroupMessageDao.class, GroupMessageDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are declared, so the returned set is empty.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No automatic migrations exist for this version-1 schema, so an empty list is returned whatever
  // map is passed in.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Double-checked lazy creation: the fast path returns the cached DAO without locking; otherwise
  // the check is repeated under synchronized(this) so two threads racing here still end up sharing
  // a single instance. The DAO receives this database.
  @Override
  public LocalUserDataDao localUserDataDao() {
    if (_localUserDataDao != null) {
      return _localUserDataDao;
    } else {
      synchronized(this) {
        if(_localUserDataDao == null) {
          _localUserDataDao = new LocalUserDataDao_Impl(this);
        }
        return _localUserDataDao;
      }
    }
  }

  // Same once-only creation as localUserDataDao, shared lock on this database object.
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

  // Same lazy pattern; after the first call every caller gets the same OneTimePrekeyDao instance.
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

  // Same lazy pattern; the UserDeviceDao is built once and reused.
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

  // Same lazy pattern for SessionRecordDao.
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

  // Same lazy pattern; the SendMessageDao_Impl receives this database.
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

  // Same lazy pattern for SenderKeyDao.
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

  // Same lazy pattern for SessionDao.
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

  // Same lazy pattern for ReceivedMessageDao.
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

  // Same lazy pattern for MessageTransmissionDao.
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

  // Same lazy pattern for E2EGroupDao; all getters lock on this same object, so creating one DAO
  // briefly blocks the first-time creation of the others.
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

  // Same lazy pattern for GroupMessageDao, the last of the twelve DAO getters.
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
