/*
 * Builds and holds one shared Room database, stored in reveSdk.db, for the message,
 * multipart-message and history-timeline entities, and hands out their DAOs. Callers must run
 * prepareForOperation with a Context once before get, which otherwise returns null.
 */
package com.elvalio.itelmobiledialer.sdkdb;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.elvalio.itelmobiledialer.sdkdb.dao.MessageHistoryTimeDaoSDK;
import com.elvalio.itelmobiledialer.sdkdb.dao.MessageTableDaoSDK;
import com.elvalio.itelmobiledialer.sdkdb.dao.MultiPartMessageDaoSDK;
import com.elvalio.itelmobiledialer.sdkdb.entities.MessageHistoryTime;
import com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage;
import com.elvalio.itelmobiledialer.sdkdb.entities.SDKMessageEntry;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomBoolIntConverter;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomDateTypeConverter;

@Database(entities = {SDKMessageEntry.class, MultiPartMessage.class, MessageHistoryTime.class},
        version = 4,
        exportSchema = false)
@TypeConverters(value = {RoomDateTypeConverter.class, RoomBoolIntConverter.class})
public abstract class SDKDatabase extends RoomDatabase {
    // Holds the shared instance. It is null until prepareForOperation builds it and is never reset
    // here.
    private static SDKDatabase SDKDatabase = null;

    public abstract MessageTableDaoSDK messageTableDao();

    public abstract MultiPartMessageDaoSDK multiPartMessageDao();

    public abstract MessageHistoryTimeDaoSDK messageHistoryTimeDao();

    public static void prepareForOperation(Context context) {
        if (SDKDatabase == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two instances.
            synchronized (SDKDatabase.class) {
                if (SDKDatabase == null) {
                    // Room applies the registered migrations in sequence up to version 4. When no
                    // chain of migrations reaches version 4, fallbackToDestructiveMigration drops
                    // and recreates all tables, losing their data. allowMainThreadQueries lets DAO
                    // calls run on the UI thread without Room's check throwing.
                    SDKDatabase = Room.databaseBuilder(context, SDKDatabase.class, "reveSdk.db")
                            .allowMainThreadQueries()
                            .addMigrations(Migrations.MIGRATION_1_2)
                            .addMigrations(Migrations.MIGRATION_2_3)
                            .addMigrations(Migrations.MIGRATION_3_4)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
    }

    // Returns the instance built by prepareForOperation, or null if that has not yet run.
    public synchronized static SDKDatabase get() {
        return SDKDatabase;
    }
}
