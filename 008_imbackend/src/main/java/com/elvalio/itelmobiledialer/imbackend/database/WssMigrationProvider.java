/*
 * Three Migration objects that Room applies in sequence to bring a stored file up to version 4,
 * each running raw SQL on the open database. The first two steps each add one integer column
 * defaulting to 0. The third creates two message tables with status and lastTryTime indexes. After
 * migrating, Room compares the tables with the schema it derives from the entity classes, so this
 * SQL must match those entities exactly.
 */
package com.elvalio.itelmobiledialer.imbackend.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class WssMigrationProvider {
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite needs a non-null default to add a NOT NULL column, and existing rows receive
            // 0.
            database.execSQL("ALTER TABLE user_device ADD COLUMN last_verified INTEGER DEFAULT 0 NOT NULL");
        }
    };
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The same pattern as the first step, so existing group_message rows get multicast set
            // to 0.
            database.execSQL("ALTER TABLE group_message ADD COLUMN multicast INTEGER DEFAULT 0 NOT NULL");
        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The column names, types, nullability and primary key must mirror the
            // PersistentMessage entity. IF NOT EXISTS leaves an existing table untouched instead
            // of failing.
            String query = "CREATE TABLE IF NOT EXISTS persistent_message (" +
                    "    messageId TEXT NOT NULL," +
                    "    fromUser TEXT NOT NULL," +
                    "    toUser TEXT NOT NULL," +
                    "    sessionId INTEGER NOT NULL," +
                    "    editCount INTEGER NOT NULL," +
                    "    timeStamp INTEGER NOT NULL," +
                    "    msgData TEXT NOT NULL," +
                    "    toUserInner TEXT NOT NULL," +
                    "    deviceId INTEGER NOT NULL," +
                    "    senderKey INTEGER NOT NULL," +
                    "    multicast INTEGER NOT NULL," +
                    "    status INTEGER NOT NULL," +
                    "    lastTryTime INTEGER NOT NULL," +
                    "    PRIMARY KEY(messageId)" +
                    ");";
            database.execSQL(query);

            // The index name follows Room's index_table_columns naming so that the schema check
            // finds it. The column order, status then lastTryTime, matters for which lookups can
            // use the index.
            String query1 = "CREATE INDEX IF NOT EXISTS index_persistent_message_status_lastTryTime ON persistent_message (status, lastTryTime)";
            database.execSQL(query1);

            // The same layout as persistent_message plus groupId, and it must mirror
            // PersistentGroupMessage in the same way.
            String query2 = "CREATE TABLE IF NOT EXISTS persistent_group_message (" +
                    "    messageId TEXT NOT NULL," +
                    "    fromUser TEXT NOT NULL," +
                    "    toUser TEXT NOT NULL," +
                    "    sessionId INTEGER NOT NULL," +
                    "    editCount INTEGER NOT NULL," +
                    "    timeStamp INTEGER NOT NULL," +
                    "    groupId INTEGER NOT NULL," +
                    "    msgData TEXT NOT NULL," +
                    "    toUserInner TEXT NOT NULL," +
                    "    deviceId INTEGER NOT NULL," +
                    "    senderKey INTEGER NOT NULL," +
                    "    multicast INTEGER NOT NULL," +
                    "    status INTEGER NOT NULL," +
                    "    lastTryTime INTEGER NOT NULL," +
                    "    PRIMARY KEY(messageId)" +
                    ");";

            database.execSQL(query2);

            String query3 = "CREATE INDEX IF NOT EXISTS index_persistent_group_message_status_lastTryTime ON persistent_group_message (status, lastTryTime)";
            database.execSQL(query3);
        }


    };
}
