/*
 * A Room database over fourteen entity tables. It is built once as a process-wide singleton,
 * either by prepareAppDatabase or lazily by get, and then hands out DAOs through abstract
 * accessors that Room implements. The open callback keeps the raw SupportSQLiteDatabase in a
 * static field so that truncateDatabase can clear the tables with plain DELETE statements. That
 * field is only set after Room first opens the file. The schema version comes from
 * WssDatabaseDefaults: stored versions 1 to 3 go through the chained migrations, and a version
 * with no migration path makes Room drop and recreate the tables.
 */
package com.elvalio.itelmobiledialer.imbackend.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.elvalio.itelmobiledialer.imbackend.WebSocketManager;
import com.elvalio.itelmobiledialer.imbackend.database.dao.E2EGroupDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.GroupMessageDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.LocalUserDataDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.MessageTransmissionDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.OneTimePrekeyDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.PersistentGroupMessageDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.PersistentMessageDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.ReceivedMessageDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.SendMessageDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.SenderKeyDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.SessionDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.SessionRecordDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.SignedPreKeyDao;
import com.elvalio.itelmobiledialer.imbackend.database.dao.UserDeviceDao;
import com.elvalio.itelmobiledialer.imbackend.database.entities.GroupDistribution;
import com.elvalio.itelmobiledialer.imbackend.database.entities.GroupMessage;
import com.elvalio.itelmobiledialer.imbackend.database.entities.LocalUserData;
import com.elvalio.itelmobiledialer.imbackend.database.entities.MessageTransmission;
import com.elvalio.itelmobiledialer.imbackend.database.entities.OneTimePreKey;
import com.elvalio.itelmobiledialer.imbackend.database.entities.PersistentGroupMessage;
import com.elvalio.itelmobiledialer.imbackend.database.entities.PersistentMessage;
import com.elvalio.itelmobiledialer.imbackend.database.entities.ReceivedMessage;
import com.elvalio.itelmobiledialer.imbackend.database.entities.SendMessage;
import com.elvalio.itelmobiledialer.imbackend.database.entities.SenderKey;
import com.elvalio.itelmobiledialer.imbackend.database.entities.SessionEntity;
import com.elvalio.itelmobiledialer.imbackend.database.entities.SessionRecordEntity;
import com.elvalio.itelmobiledialer.imbackend.database.entities.SignedPreKey;
import com.elvalio.itelmobiledialer.imbackend.database.entities.UserDevice;
import com.elvalio.itelmobiledialer.secretKey.SecretKeyProvider;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.logger.Timber;

import java.io.File;

import net.zetetic.database.sqlcipher.SupportOpenHelperFactory;

/**
 * Changing this entity list or any entity's columns changes the schema hash Room checks.
 * CURRENT_VERSION must rise with a matching migration, or Room will not open an existing file at
 * the old version.
 */
@Database(entities = {LocalUserData.class, SignedPreKey.class, OneTimePreKey.class, UserDevice.class,
        SessionRecordEntity.class, SendMessage.class, SessionEntity.class,
        SenderKey.class, MessageTransmission.class, ReceivedMessage.class,
        GroupDistribution.class, PersistentMessage.class, PersistentGroupMessage.class, GroupMessage.class
}, version = WssDatabaseDefaults.CURRENT_VERSION)

public abstract class WSSDatabase extends RoomDatabase {

    public static final String WSS_DB_NAME = "wssdatabase.db";
    // The singleton instance. It is null until the first successful build and is never reset here.
    private static WSSDatabase wssDatabase = null;
    private static final Boolean isEncryptedDatabase = false;
    // The raw handle captured in onOpen and used only by truncateDatabase. It stays null until
    // Room actually opens the file, not merely when the builder runs.
    private static SupportSQLiteDatabase database;

    public static void prepareAppDatabase(Context context) {
        // This unlocked check skips the lock on every call after the first build.
        if (wssDatabase == null) {
            Timber.d("prepareAppDatabase null");
            synchronized (WSSDatabase.class) {
                // The second check, inside the lock, stops a thread that waited on the lock from
                // building another instance.
                if (wssDatabase == null) {
                    Timber.d("prepareAppDatabase ++");
                    boolean isUseEncryptedDatabase = false;
                    String databaseName = WSS_DB_NAME;
                    // The device-id-based key is derived only when the encryption flag is set;
                    // with the flag off, no key derivation runs.
                    byte[] encryptionKey = isUseEncryptedDatabase ? SecretKeyProvider.generateDatabaseKey(SIPProvider.getDeviceId(context)).getBytes() : new byte[0];
                    SupportOpenHelperFactory factory = new SupportOpenHelperFactory(encryptionKey);
                    // Called before the builder is created, with the same name, key and flag, so
                    // its work on the file under databaseName comes before Room opens it.
                    DatabaseMediator.handleDatabaseEncryption(context, databaseName, encryptionKey, isUseEncryptedDatabase);

                    Builder<WSSDatabase> databaseBuilder = Room.databaseBuilder(context, WSSDatabase.class, databaseName)
                            .fallbackToDestructiveMigration()
                            .enableMultiInstanceInvalidation()
                            .openHelperFactory(isUseEncryptedDatabase ? factory : null)
                            .addCallback(new Callback() {
                                @Override
                                public void onOpen(@NonNull SupportSQLiteDatabase db) {
                                    super.onOpen(db);
                                    // Stored before the size logging so that a failure there
                                    // cannot leave the handle unset.
                                    database = db;
                                    try {
                                        Timber.d("prepareAppDatabase DatabaseSize : %s", db.getPath());
                                        // The file length is divided as a float. For example,
                                        // 2,097,152 bytes logs 2048.0 KB here and 2.0 MB on the
                                        // next line.
                                        Timber.d("prepareAppDatabase DatabaseSize : %s KB", new File(db.getPath()).length() / (float) (1024));
                                        Timber.d("prepareAppDatabase DatabaseSize : %s MB", new File(db.getPath()).length() / (float) (1024 * 1024));
                                    } catch (Exception e) {
                                        // size logging only, failures are ignored
                                    }
                                    Timber.d("prepareAppDatabase SupportSQLiteDatabase onOpen called");
                                }

                                @Override
                                public void onDestructiveMigration(@NonNull SupportSQLiteDatabase db) {
                                    super.onDestructiveMigration(db);
                                    Timber.e("prepareAppDatabase SupportSQLiteDatabase onDestructiveMigration called");
                                }
                            })
                            .addMigrations(WssMigrationProvider.MIGRATION_1_2)
                            .addMigrations(WssMigrationProvider.MIGRATION_2_3)
                            .addMigrations(WssMigrationProvider.MIGRATION_3_4)

                    ;

                    // Building does not open the file. Room opens it on first use, which is when
                    // onOpen sets the static handle.
                    wssDatabase = databaseBuilder.build();
                    Timber.d("prepareAppDatabase --");
                }
            }
        }
    }

    // Deletes rows but keeps the tables and their schema. It uses the static handle, so it does
    // nothing until some query has opened the database. Each DELETE runs on its own.
    public void truncateDatabase() {
        Timber.d("truncateDatabase");
        if (database != null) {
            database.execSQL("DELETE FROM local_user_data");
            database.execSQL("DELETE FROM signed_prekey");
            database.execSQL("DELETE FROM one_time_prekey");

            database.execSQL("DELETE FROM user_device");
            database.execSQL("DELETE FROM session_record");
            database.execSQL("DELETE FROM message_entity");
            database.execSQL("DELETE FROM session");

            database.execSQL("DELETE FROM sender_key");
            database.execSQL("DELETE FROM message_transmission");
            database.execSQL("DELETE FROM received_message");
            database.execSQL("DELETE FROM group_distribution");
            database.execSQL("DELETE FROM group_message");

            database.execSQL("DELETE FROM persistent_message");
            database.execSQL("DELETE FROM persistent_group_message");
        }
    }

    // Synchronized, and builds lazily from the WebSocketManager context. It returns null if
    // nothing has been built yet and that context is null, so callers must handle null.
    public static synchronized WSSDatabase get() {
        if (wssDatabase == null) {
            Context context = WebSocketManager.Companion.getContext();
            if (context != null) {
                prepareAppDatabase(context);
            }
        }
        return wssDatabase;
    }

    // Room generates the implementations of these DAO accessors; each one works on the instance
    // returned by get.
    public abstract LocalUserDataDao localUserDataDao();

    public abstract SignedPreKeyDao signedPreKeyDao();

    public abstract OneTimePrekeyDao oneTimePrekeyDao();

    public abstract UserDeviceDao userDeviceDao();

    public abstract SessionRecordDao sessionRecordDao();

    public abstract SendMessageDao sendMessageDao();

    public abstract SenderKeyDao senderKeyDao();

    public abstract SessionDao sessionDao();

    public abstract ReceivedMessageDao receivedMessageDao();

    public abstract MessageTransmissionDao messageTransmissionDao();

    public abstract E2EGroupDao e2EGroupDao();

    public abstract PersistentMessageDao persistentMessageDao();

    public abstract PersistentGroupMessageDao persistentGroupMessageDao();

    public abstract GroupMessageDao groupMessageDao();
}
