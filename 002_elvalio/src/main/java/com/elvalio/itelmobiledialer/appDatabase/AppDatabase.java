package com.elvalio.itelmobiledialer.appDatabase;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.elvalio.itelmobiledialer.appDatabase.dao.BlockDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.CallLogDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.ContactDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.GroupDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.MessageDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.SubscriberDao;
import com.elvalio.itelmobiledialer.appDatabase.entities.BlockedContact;
import com.elvalio.itelmobiledialer.appDatabase.entities.CallHistory;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.entities.GroupInfo;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;
import com.elvalio.itelmobiledialer.util.AppContext;

/**
 * The app's own database: phone contacts, call log, messages, groups, block list and subscribers (the tables
 * xdatabase.DatabaseUris names). It is created only once the app says it may be
 * (PreferenceDataManager.isReadyToCreateDB, set when a dashboard opens); until then get() answers null.
 * Upgrades run MigrationSupplier's single steps.
 */
@Database(entities = {Contact.class, CallHistory.class, Message.class, BlockedContact.class, GroupInfo.class, Subscriber.class},
        version = AppDatabase.VERSION,
        exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    static final int VERSION = 3;
    static final String NAME = "app_database.db";
    private static volatile AppDatabase instance;

    public abstract ContactDao contactDao();

    public abstract CallLogDao callLogDao();

    public abstract MessageDao messageDao();

    public abstract BlockDao blockDao();

    public abstract GroupDao groupDao();

    public abstract SubscriberDao subscriberDao();

    public static AppDatabase get() {
        if (instance == null && isReadyToCreateDB()) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(AppContext.getAccess().getContext(), AppDatabase.class, NAME)
                            .allowMainThreadQueries();
                    for (int version = 1; version < VERSION; version++) {
                        builder.addMigrations(MigrationSupplier.getMigration(version, version + 1));
                    }
                    instance = builder.build();
                }
            }
        }
        return instance;
    }

    /**
     * The flag PreferenceDataManager.isReadyToCreateDB() answers (its "DialerPreference" file, key
     * "isReadyToCreateDB", a plain key while encrypted preferences are off), read here directly while 002's
     * PreferenceDataManager is out of the build (it needs DashboardProvider and the dashboards): call
     * PreferenceDataManager.isReadyToCreateDB() once it is in.
     */
    private static boolean isReadyToCreateDB() {
        return AppContext.getAccess().getContext().getSharedPreferences("DialerPreference", Context.MODE_PRIVATE)
                .getBoolean("isReadyToCreateDB", false);
    }

    /** Closes the database; the next get() opens it again if the app is still ready for it. */
    public static synchronized void reset() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }
}
