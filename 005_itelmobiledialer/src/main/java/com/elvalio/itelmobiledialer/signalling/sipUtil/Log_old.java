/*
 * Static two-way logger that sends messages to Timber when SIPProvider.DEBUG is set. After
 * enableFileLogging has opened the shared writer, it also writes them to a dated append-mode file
 * in the SDKLogs folder of external storage. Each level method formats one timestamped line
 * carrying the tag and writes it to a 4096-character buffered writer. Buffered text reaches the
 * file as that buffer fills. The throwable overloads write only the entry line to the file and
 * pass the throwable to Timber alone.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import android.os.Environment;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.logger.Timber;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("PMD")
public class Log_old {
    /**
     * File output runs only while this is true, and enableFileLogging is the sole place that sets
     * it.
     */
    private static boolean WRITE_FILE_LOG = false;
    /**
     * Writer shared by all level methods. It stays null unless enableFileLogging gets as far as
     * opening the file.
     */
    private static BufferedWriter fos = null;
    /**
     * Timestamp formatter for each line's prefix. It is assigned before the writer, so any open
     * writer has a formatter ready.
     */
    private static SimpleDateFormat commonTimeFormatter = null;
    private static File logDirectory = null;
    private static String logFilename = null;
    private static File logFile = null;

    static {
        try {
            if (WRITE_FILE_LOG) {
                commonTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                String logPath = "SDKLogs";

                logDirectory = new File(Environment.getExternalStorageDirectory(), logPath);
                if (!logDirectory.exists()) {
                    logDirectory.mkdirs();
                }

                SimpleDateFormat logFileNameTime = new SimpleDateFormat("yyyy-MM-dd");
                logFilename = "SDK_Log_" + logFileNameTime.format(new Date(System.currentTimeMillis())) + ".log";

                logFile = new File(logDirectory, logFilename);
                fos = new BufferedWriter(new FileWriter(logFile, true), 4096);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Sets the flag, makes sure the SDKLogs folder exists, names the file by the current date and
     * opens it for appending. An exception at any step is only logged: the flag stays true and fos
     * keeps its earlier value, so the level methods write to the console only while fos is null.
     */
    public static void enableFileLogging() {
        try {
            WRITE_FILE_LOG = true;

            commonTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

            String logPath = "SDKLogs";

            logDirectory = new File(Environment.getExternalStorageDirectory(), logPath);
            if (!logDirectory.exists()) {
                logDirectory.mkdirs();
            }

            SimpleDateFormat logFileNameTime = new SimpleDateFormat("yyyy-MM-dd");
            logFilename = "SDK_Log_" + logFileNameTime.format(new Date(System.currentTimeMillis())) + ".log";

            logFile = new File(logDirectory, logFilename);
            // Append mode means repeated calls on one day continue the same file. Text waits in a
            // 4096-character buffer before it reaches disk.
            fos = new BufferedWriter(new FileWriter(logFile, true), 4096);
        } catch (Exception e) {
            Timber.e(e);
        }
    }


    /**
     * Verbose entry. The file line is the timestamp, a tab, a space, V/, the tag, a colon, a tab,
     * the message and CRLF. Timber gets only the message.
     */
    public static void v(String tag, String message) {
        if (SIPProvider.DEBUG) {
            Timber.v(message);
        }

        if (WRITE_FILE_LOG) {
            if (fos != null) {
                try {
                    String writeBuffer = commonTimeFormatter.format(new Date(System.currentTimeMillis())) + "\t V/" + tag + ":\t" + message + "\r\n";
                    fos.write(writeBuffer);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * The throwable goes to Timber only. The file receives the same single line as the
     * two-argument form, with no stack frames.
     */
    public static void v(String tag, String message, Throwable th) {
        if (SIPProvider.DEBUG) {
            Timber.v(th, message);
        }

        if (WRITE_FILE_LOG) {
            if (fos != null) {
                try {
                    String writeBuffer = commonTimeFormatter.format(new Date(System.currentTimeMillis())) + "\t V/" + tag + ":\t" + message + "\r\n";
                    fos.write(writeBuffer);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Debug level with the D/ prefix and the same gating as v.
     */
    public static void d(String tag, String message) {
        if (SIPProvider.DEBUG) {
            Timber.d(message);
        }

        if (WRITE_FILE_LOG) {
            if (fos != null) {
                try {
                    String writeBuffer = commonTimeFormatter.format(new Date(System.currentTimeMillis())) + "\t D/" + tag + ":\t" + message + "\r\n";
                    fos.write(writeBuffer);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Debug with throwable; as in the three-argument v, the throwable does not reach the file.
     */
    public static void d(String tag, String message, Throwable th) {
        if (SIPProvider.DEBUG) {
            Timber.d(th, message);
        }

        if (WRITE_FILE_LOG) {
            if (fos != null) {
                try {
                    String writeBuffer = commonTimeFormatter.format(new Date(System.currentTimeMillis())) + "\t D/" + tag + ":\t" + message + "\r\n";
                    fos.write(writeBuffer);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Info level; the file prefix is KI/, not a single letter.
     */
    public static void i(String tag, String message) {
        if (SIPProvider.DEBUG) {
            Timber.i(message);
        }

        if (WRITE_FILE_LOG) {
            if (fos != null) {
                try {
                    String writeBuffer = commonTimeFormatter.format(new Date(System.currentTimeMillis())) + "\t KI/" + tag + ":\t" + message + "\r\n";
                    fos.write(writeBuffer);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Info with throwable; only the formatted message line reaches the file.
     */
    public static void i(String tag, String message, Throwable th) {
        if (SIPProvider.DEBUG) {
            Timber.i(th, message);
        }

        if (WRITE_FILE_LOG) {
            if (fos != null) {
                try {
                    String writeBuffer = commonTimeFormatter.format(new Date(System.currentTimeMillis())) + "\t KI/" + tag + ":\t" + message + "\r\n";
                    fos.write(writeBuffer);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Warning level with the W/ prefix.
     */
    public static void w(String tag, String message) {
        if (SIPProvider.DEBUG) {
            Timber.w(message);
        }

        if (WRITE_FILE_LOG) {
            if (fos != null) {
                try {
                    String writeBuffer = commonTimeFormatter.format(new Date(System.currentTimeMillis())) + "\t W/" + tag + ":\t" + message + "\r\n";
                    fos.write(writeBuffer);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Warning with throwable; the throwable reaches Timber.w only.
     */
    public static void w(String tag, String message, Throwable th) {
        if (SIPProvider.DEBUG) {
            Timber.w(th, message);
        }

        if (WRITE_FILE_LOG) {
            if (fos != null) {
                try {
                    String writeBuffer = commonTimeFormatter.format(new Date(System.currentTimeMillis())) + "\t W/" + tag + ":\t" + message + "\r\n";
                    fos.write(writeBuffer);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Error level with the E/ prefix. Write failures are reported through Timber.e, never back
     * into the file.
     */
    public static void e(String tag, String message) {
        if (SIPProvider.DEBUG) {
            Timber.e(message);
        }

        if (WRITE_FILE_LOG) {
            if (fos != null) {
                try {
                    String writeBuffer = commonTimeFormatter.format(new Date(System.currentTimeMillis())) + "\t E/" + tag + ":\t" + message + "\r\n";
                    fos.write(writeBuffer);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Error with throwable; the file gets just the timestamped E/ line.
     */
    public static void e(String tag, String message, Throwable th) {
        if (SIPProvider.DEBUG) {
            Timber.e(th, message);
        }

        if (WRITE_FILE_LOG) {
            if (fos != null) {
                try {
                    String writeBuffer = commonTimeFormatter.format(new Date(System.currentTimeMillis())) + "\t E/" + tag + ":\t" + message + "\r\n";
                    fos.write(writeBuffer);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }
}
