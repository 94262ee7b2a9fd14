/*
 * Mirrors SIP-layer log calls to Timber and, once file logging is switched on, to a dated
 * append-mode text file in the SDKLogs folder of external storage. All state is static and shared.
 * enableFileLogging builds the timestamp formatter and opens the buffered writer. Each level
 * method (v, d, i, w, e) then formats one line and writes it to that writer, and saveLog pushes
 * buffered text to disk. Console output depends only on SIPProvider.DEBUG, while file output needs
 * both the WRITE_FILE_LOG flag and an open writer, so either path can run without the other.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import android.os.Environment;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.logger.Timber;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("PMD")
public class Log {
    /**
     * Gates all file writes and is set to true only by enableFileLogging. It stays true even if
     * opening the file then fails.
     */
    private static boolean WRITE_FILE_LOG = false;
    /**
     * Shared buffered writer over the log file. It is null until enableFileLogging opens the file,
     * and every level method checks it before writing.
     */
    private static BufferedWriter fos = null;
    /**
     * Formats each line's leading timestamp to millisecond precision. enableFileLogging assigns it
     * before fos, so a non-null fos means this is set.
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
     * Turns on file output and opens the day's log file. The flag is set first, then the folder is
     * created if absent and the writer is opened. Any exception is logged through Timber and
     * leaves fos as it was, so the level methods skip the file while fos is null.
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
            // The name carries only the date of this call: the prefix SDK_Log_, a year-month-day
            // stamp, then .log. A call on another day therefore opens a different file.
            logFilename = "SDK_Log_" + logFileNameTime.format(new Date(System.currentTimeMillis())) + ".log";

            logFile = new File(logDirectory, logFilename);
            // Append mode keeps earlier lines written on the same day. Text waits in a
            // 4096-character buffer until the buffer fills or saveLog runs.
            fos = new BufferedWriter(new FileWriter(logFile, true), 4096);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Flushes buffered log text to the file without closing the writer, so logging can continue
     * afterwards. It does nothing when no writer was opened.
     */
    public static void saveLog() {
        if (fos != null) {
            try {
                fos.flush();
            } catch (IOException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Verbose entry. The tag appears only in the file line, while Timber receives just the
     * message. For tag SIP and message REGISTER the file gets the timestamp, a tab, a space,
     * V/SIP:, a tab, REGISTER and CRLF.
     */
    public static void v(String tag, String message) {
        if (SIPProvider.DEBUG) {
            Timber.v(message);
        }

        if (WRITE_FILE_LOG) {
            if (fos != null) {
                // Write errors are caught and sent to Timber, so a failing file never throws into
                // the caller.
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
     * Same as the two-argument v, but the file also gets the throwable. Its message, if any,
     * follows the entry line directly with no line break. Each stack frame then follows as at
     * method(class:lineNumber), ending in LF rather than CRLF.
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

                    // A null throwable message is skipped, and the stack frames are still written.
                    String mes = th.getMessage();
                    if (mes != null) {
                        fos.write(mes);
                    }

                    // Frames show the class name rather than the source file name. Native or
                    // unknown frames print the negative line number that getLineNumber returns for
                    // them.
                    for (StackTraceElement line : th.getStackTrace()) {
                        fos.write("at " + line.getMethodName() + "(" + line.getClassName() + ":" + line.getLineNumber() + ")\n");
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Debug level, with the same format and gating as v and the D/ prefix.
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
     * Debug with throwable, mirroring the three-argument v with the D/ prefix.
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

                    String mes = th.getMessage();
                    if (mes != null) {
                        fos.write(mes);
                    }

                    for (StackTraceElement line : th.getStackTrace()) {
                        fos.write("at " + line.getMethodName() + "(" + line.getClassName() + ":" + line.getLineNumber() + ")\n");
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Info level. The file prefix is KI/ rather than a single letter, so searches for info lines
     * must match that.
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
     * Info with throwable, using the same layout as the three-argument v and the KI/ prefix.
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

                    String mes = th.getMessage();
                    if (mes != null) {
                        fos.write(mes);
                    }

                    for (StackTraceElement line : th.getStackTrace()) {
                        fos.write("at " + line.getMethodName() + "(" + line.getClassName() + ":" + line.getLineNumber() + ")\n");
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Warning level with the W/ prefix; console output goes to Timber.w.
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
     * Warning with throwable. Timber gets the throwable first, then the message.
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

                    String mes = th.getMessage();
                    if (mes != null) {
                        fos.write(mes);
                    }

                    for (StackTraceElement line : th.getStackTrace()) {
                        fos.write("at " + line.getMethodName() + "(" + line.getClassName() + ":" + line.getLineNumber() + ")\n");
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Error level with the E/ prefix. Failures while writing are reported straight to Timber.e
     * rather than through this method, so they cannot loop back into the file.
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
     * Error with throwable. The file receives the entry line, then the throwable's message, then
     * its stack frames, in that order.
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

                    String mes = th.getMessage();
                    if (mes != null) {
                        fos.write(mes);
                    }

                    for (StackTraceElement line : th.getStackTrace()) {
                        fos.write("at " + line.getMethodName() + "(" + line.getClassName() + ":" + line.getLineNumber() + ")\n");
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }
}
