/*
 * Checks that an app database file matches the expected encryption state, and resets it when it
 * does not. handleDatabaseEncryption is the entry point. It probes the file with
 * canOpenDatabaseWithKey or isDatabaseEncrypted, and both open it read-only through SQLCipher and
 * close it again. A mismatch or any exception sends the file through backupAndDeleteDatabase,
 * which copies it beside itself and then deletes it. encryptDatabase and decryptDatabase move
 * content between a plain file and a keyed file: each attaches one file to the other, runs
 * sqlcipher_export and carries the version across, and both only log their errors.
 */
package com.elvalio.itelmobiledialer.imbackend.database

import android.content.Context
import android.text.format.Formatter

import com.elvalio.logger.Timber

import java.io.File

import net.zetetic.database.sqlcipher.SQLiteDatabase

object DatabaseMediator {

    /**
     * An object's init block runs on first access to the object, so the native sqlcipher library
     * is loaded before any SQLCipher call in these methods.
     */
    init {
        System.loadLibrary("sqlcipher")
    }

    /**
     * @return true if the database has been reset to fresh state, false otherwise.
     * */
    @Suppress("UNUSED")
    @JvmStatic
    fun handleDatabaseEncryption(
        context: Context,
        databaseName: String,
        encryptionKey: ByteArray,
        isUseEncryptedDatabase: Boolean
    ):Boolean {
        // The result is true only when backupAndDeleteDatabase was reached, either after a failed
        // probe or after an exception. A missing file or a successful probe returns false.
        Timber.d("handleDatabaseEncryption ++ databaseName: $databaseName")
        var isDatabaseResetDueToCorruption = false
        try {
            // Get database paths for the specific database
            val databasePath = context.getDatabasePath(databaseName).path
            val encryptedPath = "${databasePath}_encrypted"

            // Check if database file exists, if not it will be created fresh
            val dbFile = File(databasePath)
            // A missing file has nothing to check or reset, so the method returns false before any
            // probe opens the path. The later open creates the file in the expected mode.
            if (!dbFile.exists()) {
                Timber.d("$databaseName does not exist, will be created fresh")
                return isDatabaseResetDueToCorruption
            }

            // Each expected mode uses a different probe: with encryption, the file must open with
            // the given key; without it, the file must open with the empty-string key.
            if (isUseEncryptedDatabase) {
                // Verify encrypted database can be opened with current key
                if (!canOpenDatabaseWithKey(databasePath, encryptionKey)) {
                    // Cannot open with provided key - either encrypted with different key, corrupted, or unencrypted
                    Timber.e("$databaseName cannot be opened with current encryption key - encryption mismatch or corruption")
                    // The database is backed up as "backup-<name>" and deleted, so the next open
                    // starts from an empty file.
                    backupAndDeleteDatabase(context, databaseName)
                    isDatabaseResetDueToCorruption = true
                } else {
                    Timber.d("$databaseName successfully verified with current encryption key")
                }
            } else {
                // Ensure database is unencrypted
                if (isDatabaseEncrypted(context, databasePath)) {
                    // isDatabaseEncrypted returned true, which covers a null exception message as
                    // well as the "file is not a database" message.
                    Timber.e("$databaseName is encrypted but should be unencrypted - deleting")
                    backupAndDeleteDatabase(context, databaseName)
                    isDatabaseResetDueToCorruption = true
                } else {
                    Timber.d("$databaseName is unencrypted as expected")
                }
            }
        } catch (e: Exception) {
            // This catches exceptions from path lookup, from either probe and from the first
            // backupAndDeleteDatabase call. An exception thrown by the backup call below is not
            // caught here and reaches the caller.
            Timber.e(e, "$databaseName transition failed. Please reinstall the app.")
            e.printStackTrace()
            backupAndDeleteDatabase(context, databaseName)
            isDatabaseResetDueToCorruption = true
        }
        Timber.d("handleDatabaseEncryption -- databaseName: $databaseName")
        return isDatabaseResetDueToCorruption
    }

    /**
     * Returns true only when the file opens with the key and its version is read without an
     * exception. Any exception, whatever its cause, becomes false.
     */
    private fun canOpenDatabaseWithKey(databasePath: String, encryptionKey: ByteArray): Boolean {
        return try {
            SQLiteDatabase.openDatabase(databasePath, encryptionKey, null, SQLiteDatabase.OPEN_READONLY, null)
                .use { db ->
                    Timber.d("Database successfully opened with provided encryption key, version: %s", db.version)
                    db.close()
                    true
                }
        } catch (e: Exception) {
            Timber.e(e, "Failed to open database with provided encryption key")
            false
        }
    }

    /**
     * For dbName "chat.db", the file is copied to "backup-chat.db" in the same databases
     * directory, and then the original is deleted through Context.
     */
    private fun backupAndDeleteDatabase(context: Context, dbName: String) {
        val backupDbName = "backup-${dbName}"
        val oldDb = context.getDatabasePath(dbName)
        val backupDatabasePath = File(context.getDatabasePath(dbName).parent, backupDbName)
        Timber.d("backupAndDeleteDatabase database path: ${backupDatabasePath.absoluteFile}")
        if (oldDb.exists()) {
            backupDatabasePath.parentFile?.mkdirs()
            // copyTo with overwrite = false throws if the target exists, so an earlier backup is
            // first removed with deleteDatabase.
            if (backupDatabasePath.exists()) {
                context.deleteDatabase(backupDbName)
            }
            // Only the main database file is copied; any companion files beside it are not.
            oldDb.copyTo(backupDatabasePath, overwrite = false)
            Timber.d("$dbName DatabaseSize : %s", getDatabaseFileSize(context, dbName))
            Timber.d(
                "$backupDbName DatabaseSize : %s",
                getDatabaseFileSize(context, backupDbName)
            )
            // Context.deleteDatabase removes the file together with its journal files, so the next
            // open creates a fresh database.
            context.deleteDatabase(dbName)
        } else {
            // When there is no file, nothing is copied or deleted and no exception is raised.
            Timber.e("$dbName database not found.")
        }
    }

    /**
     * Used only for the log lines above. It returns a size string formatted for the device locale,
     * or a fixed message when the file is missing.
     */
    private fun getDatabaseFileSize(context: Context, dbName: String): String {
        val dbFile: File = context.getDatabasePath(dbName)

        return if (dbFile.exists()) {
            val sizeInBytes = dbFile.length()
            Formatter.formatFileSize(context, sizeInBytes)
        } else {
            "Database file does not exist"
        }
    }

    /**
     * An exception whose message contains "file is not a database" gives true, and so does an
     * exception with no message. Any other exception message gives false, as does a successful
     * open.
     */
    private fun isDatabaseEncrypted(context: Context, databasePath: String): Boolean {
        return try {
            // Attempt to open with an empty key (unencrypted)
            SQLiteDatabase.openDatabase(databasePath, "", null, SQLiteDatabase.OPEN_READONLY, null)
                .use { db ->
                    Timber.d("unencrypted db version: %s" , db.version)
                    db.close()
                    false
                }// Opened successfully, not encrypted
        } catch (e: Exception) {
            // Encrypted if the file is not readable as a plain database, or no message is given
            e.message?.contains("file is not a database") ?: true
        }
    }

    /**
     * This method reads the source file read-write, deletes any existing target, and creates the
     * target keyed with password. It then exports every schema object and row from the source into
     * the target. Errors are only logged, so the caller gets no signal of failure.
     */
    @Suppress("UNUSED")
    private fun encryptDatabase(
        context: Context,
        unencryptedPath: String,
        encryptedPath: String,
        password: ByteArray
    ) {
        Timber.d("encryptDatabase ++")
        Timber.d("unencryptedPath: $unencryptedPath")
        Timber.d("encryptedPath: $encryptedPath")
        var unencryptedDb: SQLiteDatabase? = null
        var encryptedDb: SQLiteDatabase? = null
        try {
            // Open unencrypted database
            unencryptedDb = SQLiteDatabase.openDatabase(
                unencryptedPath,
                "",
                null,
                SQLiteDatabase.OPEN_READWRITE,
                null
            )

            // Create encrypted database
            val encryptedFile = File(encryptedPath)
            // The target is removed first so that the export writes into a new, empty keyed file.
            if (encryptedFile.exists()) {
                encryptedFile.delete()
            }
            encryptedDb = SQLiteDatabase.openOrCreateDatabase(encryptedPath, password, null, null, null)

            // Attach both databases and export data
            encryptedDb.rawExecSQL("ATTACH DATABASE '$unencryptedPath' AS plain KEY '';")
            // Here main is the keyed target and plain is the attached source, so the data flows
            // from the plain file into the keyed one.
            encryptedDb.rawExecSQL("SELECT sqlcipher_export('main', 'plain');")
            encryptedDb.rawExecSQL("DETACH DATABASE plain;")

            // Copy version from unencrypted to encrypted
            val version = unencryptedDb.version
            // The source's user_version is written explicitly, so the keyed copy reports the same
            // schema version.
            encryptedDb.rawExecSQL("PRAGMA user_version = $version;")

            Timber.d("Encrypted DB getVersion: %s", encryptedDb.version)

        } catch (e: Exception) {
            Timber.e("encryptDatabase error: %s", e.message)
            e.printStackTrace()
        } finally {
            // Both handles are closed whether the export succeeded or threw, and a null handle is
            // skipped.
            unencryptedDb?.close()
            encryptedDb?.close()
            Timber.d("encryptDatabase --")
        }
    }

    /**
     * This is the reverse of encryptDatabase. openOrCreateDatabase creates the keyed file if it is
     * missing, so a missing source yields an empty export rather than an error.
     */
    private fun decryptDatabase(
        context: Context,
        encryptedPath: String,
        plainPath: String,
        password: ByteArray
    ) {
        Timber.d("decryptDatabase ++")
        var encryptedDb: SQLiteDatabase? = null
        var plainDb: SQLiteDatabase? = null

        try {
            // Open encrypted database
            encryptedDb = SQLiteDatabase.openOrCreateDatabase(encryptedPath, password, null, null, null)

            // Create plain text database
            val plainFile = File(plainPath)
            if (plainFile.exists()) {
                plainFile.delete()
            }
            // Opening the plain target creates its file before ATTACH refers to the same path.
            plainDb = SQLiteDatabase.openOrCreateDatabase(plainPath, "", null, null, null)


            // Attach and export data
            encryptedDb.rawExecSQL("ATTACH DATABASE '$plainPath' AS plain KEY '';")
            // The single-argument form exports the current main database, which is the keyed one,
            // into the attached plain database.
            encryptedDb.rawExecSQL("SELECT sqlcipher_export('plain');")
            encryptedDb.rawExecSQL("DETACH DATABASE plain;")

            // Set version in decrypted database
            plainDb.version = encryptedDb.version

            Timber.d("encryptedDb version: %s", encryptedDb.version)
            Timber.d("plainDb version: %s", plainDb.version)
        } catch (e: Exception) {
            Timber.e("decryptDatabase error: %s", e.message)
            e.printStackTrace()
        } finally {
            encryptedDb?.close()
            plainDb?.close()
            Timber.d("decryptDatabase --")
        }
    }
}
