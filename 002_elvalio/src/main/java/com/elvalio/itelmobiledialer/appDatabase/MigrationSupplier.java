/*
 * Supplies Room Migration objects for single-step schema upgrades. Version 1 to 2 creates the
 * pbx_contacts table, and version 2 to 3 adds a groupid column to the log table. getMigration
 * answers only for steps of exactly one version. Each migration prints rather than rethrows an SQL
 * exception, so a failing statement does not end the migrate call with an error.
 */
package com.elvalio.itelmobiledialer.appDatabase;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class MigrationSupplier {

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                // IF NOT EXISTS makes this statement do nothing when pbx_contacts is already
                // present.
                database.execSQL("CREATE TABLE IF NOT EXISTS pbx_contacts(_id INTEGER PRIMARY KEY NOT NULL,number TEXT NOT NULL,name TEXT,lookup_key TEXT  NOT NULL,contact_id TEXT  NOT NULL,processed_number TEXT,photo_uri TEXT,is_favourite INTEGER  NOT NULL,employeeId TEXT,designation TEXT,officeName TEXT,officeAddress TEXT,dob INTEGER,age INTEGER  NOT NULL,maritalStatus TEXT,bloodGroup TEXT,nationality TEXT,lastOnline TEXT,profilePicture TEXT DEFAULT NULL,profileHash TEXT  DEFAULT NULL,email TEXT  DEFAULT NULL,sortOrder TEXT  DEFAULT 'A',isSignedUp INTEGER  NOT NULL)");
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                // Rows already in log get null in the new groupid column.
                database.execSQL("ALTER TABLE log ADD COLUMN groupid text default null");
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    static Migration getMigration(int oldVersion, int newVersion) {
        // For example (2, 3) returns MIGRATION_2_3, while (1, 3) skips the switch and returns
        // null.
        if (oldVersion+1 == newVersion){
            switch (newVersion){
                case 2:
                    return MIGRATION_1_2;
                case 3:
                    return MIGRATION_2_3;
                default:
                    return null;
            }
        }

        return null;
    }
}
