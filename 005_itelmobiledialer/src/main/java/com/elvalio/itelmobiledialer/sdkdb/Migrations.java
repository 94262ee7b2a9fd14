/*
 * Defines the Room migrations that step the SDK database from version 1 to 4. Room runs a
 * migration when the stored version matches its start version. Each migration is a constant
 * anonymous Migration whose migrate body runs raw SQL on the given handle and logs each step. Room
 * chains them, so a version-1 file runs 1 to 2, then 2 to 3, then 3 to 4, in that order.
 */
package com.elvalio.itelmobiledialer.sdkdb;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.elvalio.logger.Timber;

public class Migrations {
    /**
     * Rebuilds messageHistoryTimeline with NOT NULL constraints. SQLite's ALTER TABLE cannot add
     * those to existing columns, so the table is renamed, recreated, filled and the old copy
     * dropped.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
             // The rename must come first so the new table can take the original name while the
             // old rows stay readable for the copy.
             db.execSQL("ALTER TABLE messageHistoryTimeline  RENAME TO messageHistoryTimeline_old");
            Timber.d("TABLE messageHistoryTimeline  RENAMED TO messageHistoryTimeline_old;");

            //Now create new table with proper schema and rows
            db.execSQL("CREATE TABLE if not exists messageHistoryTimeline(" +
                    "id INTEGER primary key NOT NULL," +
                    "group_or_user TEXT NOT NULL," +
                    "from_date INTEGER ," +
                    "to_date INTEGER ," +
                    "is_group_chat INTEGER NOT NULL)");
            // The insert that follows copies only rows whose group_or_user is not NULL, since the
            // new column is NOT NULL. One old row with a NULL there would make the whole INSERT
            // fail, so such rows are filtered out and are lost once the old table is dropped.
            Timber.d("NEW TABLE messageHistoryTimeline  CREATED WITH PROPER COLUMNS");

            //Copy valid data to new table
            db.execSQL("INSERT INTO messageHistoryTimeline (id, group_or_user, from_date, to_date, is_group_chat) " +
                    "SELECT id, group_or_user, from_date, to_date, is_group_chat from messageHistoryTimeline_old " +
                    "WHERE messageHistoryTimeline_old.group_or_user IS NOT NULL");
            Timber.d("INSERTED VALID DATA IN messageHistoryTimeline  FROM messageHistoryTimeline_old");

            //Remove old table
            db.execSQL("DROP TABLE messageHistoryTimeline_old");
            // Dropping only after the copy keeps the old rows available until they have been
            // moved.
            Timber.d("DROPED TABLE messageHistoryTimeline_old");
        }
    };

    /**
     * Adds the messages table at version 3 without touching existing data. IF NOT EXISTS lets it
     * run without error if a table by that name is already present.
     */
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`callID` TEXT NOT NULL, `fromUser` TEXT DEFAULT '', `user` TEXT DEFAULT '', `branch` TEXT DEFAULT '', `fromTag` TEXT DEFAULT '', `toTag` TEXT DEFAULT '', `msgContent` TEXT DEFAULT '', `groupId` TEXT NOT NULL DEFAULT '', `groupName` TEXT NOT NULL DEFAULT '', `groupType` TEXT NOT NULL DEFAULT '', `filePath` TEXT NOT NULL DEFAULT '', `groupMembers` TEXT DEFAULT '', `timeStamp` INTEGER NOT NULL DEFAULT 0, `sendInFutureTimeStamp` INTEGER NOT NULL DEFAULT 0, `oldTimeStamp` INTEGER NOT NULL DEFAULT 0, `editCount` INTEGER NOT NULL DEFAULT 0, `e2E` INTEGER NOT NULL DEFAULT 0, `sequenceNumber` INTEGER NOT NULL DEFAULT 0, `successful` INTEGER NOT NULL DEFAULT 0, `msgType` TEXT NOT NULL DEFAULT '', `msgStatus` TEXT NOT NULL DEFAULT '', `multiPart` INTEGER NOT NULL DEFAULT 0, `multiPartNumber` TEXT DEFAULT '0', `decrypted` INTEGER NOT NULL DEFAULT 1, `ocid` TEXT NOT NULL DEFAULT '', `orgmessage` TEXT DEFAULT '', `qcid` TEXT NOT NULL DEFAULT '', `qMIMEType` TEXT NOT NULL DEFAULT '', `msgOriginator` TEXT NOT NULL DEFAULT '', `lastSentTime` INTEGER NOT NULL DEFAULT 0, `multicast` INTEGER NOT NULL DEFAULT 0, `broadCastID` INTEGER NOT NULL DEFAULT -1, `confideChat` INTEGER NOT NULL DEFAULT 0, `confideFileName` TEXT NOT NULL DEFAULT '', `sendOriginalTimestampFlag` INTEGER NOT NULL DEFAULT 0, `retransmissionCount` INTEGER NOT NULL DEFAULT 0, `burnTimerMillis` INTEGER NOT NULL DEFAULT -1, `fullMessageAvailable` INTEGER NOT NULL DEFAULT 1, `isMultipartLong` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`callID`))");
            Timber.d("TABLE messages created");
        }
    };

    /**
     * Replaces the messages table with one whose groupId, groupName, groupType, filePath, ocid,
     * qcid, qMIMEType, msgOriginator and confideFileName columns accept NULL. The table is dropped
     * first, so any rows it held are not carried to version 4.
     */
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            // Any exception from the drop is caught and ignored, so the create below still runs.
            try {
                db.execSQL("DROP TABLE IF EXISTS `messages`");
            } catch (Exception e) {
            }
            // Column types, nullability and defaults here must match the message entity, because
            // Room checks the migrated schema against it when the database opens.
            db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`callID` TEXT NOT NULL, `fromUser` TEXT DEFAULT '', `user` TEXT DEFAULT '', `branch` TEXT DEFAULT '', `fromTag` TEXT DEFAULT '', `toTag` TEXT DEFAULT '', `msgContent` TEXT DEFAULT '', `groupId` TEXT DEFAULT '', `groupName` TEXT DEFAULT '', `groupType` TEXT DEFAULT '', `filePath` TEXT DEFAULT '', `groupMembers` TEXT DEFAULT '', `timeStamp` INTEGER NOT NULL DEFAULT 0, `sendInFutureTimeStamp` INTEGER NOT NULL DEFAULT 0, `oldTimeStamp` INTEGER NOT NULL DEFAULT 0, `editCount` INTEGER NOT NULL DEFAULT 0, `e2E` INTEGER NOT NULL DEFAULT 0, `sequenceNumber` INTEGER NOT NULL DEFAULT 0, `successful` INTEGER NOT NULL DEFAULT 0, `msgType` TEXT NOT NULL DEFAULT '', `msgStatus` TEXT NOT NULL DEFAULT '', `multiPart` INTEGER NOT NULL DEFAULT 0, `multiPartNumber` TEXT DEFAULT '0', `decrypted` INTEGER NOT NULL DEFAULT 1, `ocid` TEXT DEFAULT '', `orgmessage` TEXT DEFAULT '', `qcid` TEXT DEFAULT '', `qMIMEType` TEXT DEFAULT '', `msgOriginator` TEXT DEFAULT '', `lastSentTime` INTEGER NOT NULL DEFAULT 0, `multicast` INTEGER NOT NULL DEFAULT 0, `broadCastID` INTEGER NOT NULL DEFAULT -1, `confideChat` INTEGER NOT NULL DEFAULT 0, `confideFileName` TEXT DEFAULT '', `sendOriginalTimestampFlag` INTEGER NOT NULL DEFAULT 0, `retransmissionCount` INTEGER NOT NULL DEFAULT 0, `burnTimerMillis` INTEGER NOT NULL DEFAULT -1, `fullMessageAvailable` INTEGER NOT NULL DEFAULT 1, `isMultipartLong` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`callID`))");
            Timber.d("TABLE messages created");
        }
    };
}
