/*
 * A Room database over twelve entity types that exposes one abstract DAO accessor per table. A
 * single instance is built lazily in prepareForOperation using double-checked locking, and get()
 * triggers that build on demand with the context held by WebSocketManager.Companion. An open
 * callback stores the raw SupportSQLiteDatabase in a static field, so that field is set only once
 * Room has actually opened a connection. All callers share the same static instance for the life
 * of the process.
 */
package com.elvalio.itelmobiledialer.websocket.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.elvalio.itelmobiledialer.websocket.WebSocketManager;
import com.elvalio.itelmobiledialer.websocket.database.dao.E2EGroupDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.GroupMessageDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.LocalUserDataDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.MessageTransmissionDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.OneTimePrekeyDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.ReceivedMessageDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.SendMessageDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.SenderKeyDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.SessionDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.SessionRecordDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.SignedPreKeyDao;
import com.elvalio.itelmobiledialer.websocket.database.dao.UserDeviceDao;
import com.elvalio.itelmobiledialer.websocket.database.entities.GroupDistribution;
import com.elvalio.itelmobiledialer.websocket.database.entities.GroupMessage;
import com.elvalio.itelmobiledialer.websocket.database.entities.LocalUserData;
import com.elvalio.itelmobiledialer.websocket.database.entities.MessageTransmission;
import com.elvalio.itelmobiledialer.websocket.database.entities.OneTimePreKey;
import com.elvalio.itelmobiledialer.websocket.database.entities.ReceivedMessage;
import com.elvalio.itelmobiledialer.websocket.database.entities.SendMessage;
import com.elvalio.itelmobiledialer.websocket.database.entities.SenderKey;
import com.elvalio.itelmobiledialer.websocket.database.entities.SessionEntity;
import com.elvalio.itelmobiledialer.websocket.database.entities.SessionRecordEntity;
import com.elvalio.itelmobiledialer.websocket.database.entities.SignedPreKey;
import com.elvalio.itelmobiledialer.websocket.database.entities.UserDevice;

import timber.log.Timber;

/**
 * Room checks the stored schema against this version, so changing any listed entity on an existing
 * install needs a higher version and a migration, or opening fails.
 */
@Database(entities = {LocalUserData.class, SignedPreKey.class, OneTimePreKey.class, UserDevice.class, SessionRecordEntity.class,
		SendMessage.class, SessionEntity.class, SenderKey.class, MessageTransmission.class,
		ReceivedMessage.class, GroupDistribution.class, GroupMessage.class}, version = 1)
public abstract class WSSDatabase extends RoomDatabase
{
	private static Boolean isEncryptedDatabase = false;

	// Room supplies the implementation of each abstract accessor, and every DAO draws on the same
	// underlying connection.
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

	public abstract GroupMessageDao groupMessageDao();


	// Stays null until the onOpen callback runs. Room opens the database on first use, not at
	// build time, so reading this right after prepareForOperation can still give null.
	private static SupportSQLiteDatabase database;

	private static WSSDatabase wssDatabase = null;


	// The outer null check skips the lock once the instance exists. The inner check, taken under
	// the class lock, keeps two racing threads from each building a database on the same file.
	public static void prepareForOperation(Context context) {
		if(wssDatabase == null) {
			Timber.i("PrepareForOperation");
			synchronized (WSSDatabase.class) {
				if(wssDatabase == null) {

					// The name fixes the file in the app's database directory. Renaming it starts
					// a new, empty database instead of reading the old one.
					RoomDatabase.Builder<WSSDatabase> builder = Room.databaseBuilder(context, WSSDatabase.class, "wssdatabase.db");

					if (isEncryptedDatabase) {
					}

					// onOpen fires every time a connection is opened, so the static handle is
					// refreshed on each open.
					builder.addCallback(new RoomDatabase.Callback() {
						@Override
						public void onOpen(@NonNull SupportSQLiteDatabase db) {
							super.onOpen(db);
							WSSDatabase.database = db;

						}
					});


					wssDatabase = builder.build();
				}
			}
		}
	}

	// This locks the same class monitor that prepareForOperation takes inside. Java monitors are
	// reentrant, so the nested lock does not deadlock. The call relies on
	// WebSocketManager.Companion.getContext() returning a usable context if nothing has prepared
	// the database first.
	public static synchronized WSSDatabase get(){
		if (wssDatabase == null) {
			prepareForOperation(WebSocketManager.Companion.getContext());
		}
		return wssDatabase;
	}
}
