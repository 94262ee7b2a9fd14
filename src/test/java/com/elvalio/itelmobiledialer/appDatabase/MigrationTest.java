/*
 * Builds a version-2 database by hand and checks that reopening through AppDatabase migrates it
 * while keeping an old call log row. A normal open first creates the current file, and reset
 * closes it. Raw SQLite then swaps the log table for the older layout, inserts one call and marks
 * the file as version 2. The read through CallLogRepo reopens the database, so the migration runs
 * there, and the row must come back with its number and a null groupId.
 */
package com.elvalio.itelmobiledialer.appDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.elvalio.itelmobiledialer.appDatabase.entities.CallHistory;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.util.AppContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A version-2 database (its log table has no groupid) opens as version 3 with its rows kept. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    @After
    public void closeTheDatabase() {
        AppDatabase.reset();
    }

    @Test
    public void upgradeFromVersionTwoKeepsTheCallLog() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppDatabaseHookTest.setReady(true);
        // Opening the writable database makes the file exist at the path used below.
        AppDatabase.get().getOpenHelper().getWritableDatabase();
        // Closed so that raw SQLite can open the file alone.
        AppDatabase.reset();

        // turn the file into version 2: the log table as it was before MIGRATION_2_3, with one call
        String path = RuntimeEnvironment.getApplication().getDatabasePath(AppDatabase.NAME).getPath();
        SQLiteDatabase old = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("DROP TABLE log");
        old.execSQL("CREATE TABLE IF NOT EXISTS `log` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `name` TEXT, `call_id` TEXT, `type` INTEGER NOT NULL, `date` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `is_video` INTEGER NOT NULL, `record_file_path` TEXT)");
        old.execSQL("INSERT INTO log (number, name, call_id, type, date, duration, is_video) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"8801711", "Ann", "call-1", 2, 100, 0, 0});
        // setVersion sets SQLite's user_version, which the open helper compares with the schema
        // version to choose the migrations to run.
        old.setVersion(2);
        old.close();

        List<CallHistory> calls = CallLogRepo.get().getAll();
        assertEquals(1, calls.size());
        assertEquals("8801711", calls.get(0).number);
        // The groupid column added by the migration is null for rows that existed before it.
        assertNull(calls.get(0).groupId);
    }
}
