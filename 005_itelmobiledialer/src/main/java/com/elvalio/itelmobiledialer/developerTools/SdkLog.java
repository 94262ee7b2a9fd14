/*
 * Keeps a per-day text log under external storage, with the newest entry first. log reads the
 * whole file, puts the new entry in front of it and writes it all back. Every public method gets
 * its file from getLogFile, which creates the directory and the file on demand. clear empties
 * today's file, and getLogs returns its lines joined with no separator, stopping at about 20000
 * characters. Read and write errors are logged and swallowed, so callers never receive an
 * exception.
 */
package com.elvalio.itelmobiledialer.developerTools;

import android.os.Build;
import android.os.Environment;

import androidx.annotation.RequiresApi;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.logger.Timber;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class SdkLog {
    private static final String TAG = "SdkLog";
    /**
     * Writes only when SIPProvider.DEBUG is set. Because the old content is appended after the new
     * entry, each call costs a full read and a full rewrite of the file.
     */
    public static void log(String log){
        try {
            if(!SIPProvider.DEBUG) return;
            File file = getLogFile();
            if(file != null){

                StringBuilder logs = new StringBuilder();
                logs.append(log).append(System.lineSeparator());
                String currentContent = readFile(file);
                logs.append(currentContent);
                writeFile(file, logs.toString());
            } else {
                // Reached only when the file did not exist and createNewFile returned false.
                Timber.e("log: null file");
            }
        } catch (IOException e){
            Timber.e(e, "log: ");
        }
    }

    public static void clear(){
        try {
            File file = getLogFile();
            if(file != null){
                writeFile(file,"");
            } else {
                Timber.e("clear: null file");
            }
        } catch (IOException e){
            Timber.e(e, "clear: ");
        }
    }

    /**
     * Returns each line followed by the platform line separator, or "" on any failure. After a
     * failed read, log rewrites the file with the new entry alone.
     */
    private static String readFile(File file) {
        String everything;
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();

            while (line != null) {
                sb.append(line);
                sb.append(System.lineSeparator());
                line = br.readLine();
            }
            everything = sb.toString();
            br.close();
        } catch (Exception e) {
            Timber.e(e);
            everything = "";
        }
        return everything;
    }

    /**
     * FileWriter opened without append truncates first, so the content replaces the file.
     */
    private static void writeFile(File file, String content) {
        try {
            FileWriter fw = new FileWriter(file);
            fw.write(content);
            fw.close();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public static String getLogs() {
        try {
            File file = getLogFile();
            if (file == null) return "";

            StringBuilder currentLogs = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // The limit is checked before each line is appended, so the result can pass 20000.
                // For example, with two 15000-character lines, the length is 15000 after the
                // first, so the second is also appended, giving 30000.
                if (currentLogs.length() >= 20000) {
                    break;
                }
                currentLogs.append(line);
            }
            bufferedReader.close();
            return currentLogs.toString();
        } catch (IOException e) {
            Timber.e(e);
            return "";
        }
    }

    /**
     * Returns null only when the file was absent and createNewFile reported false; an IOException
     * from createNewFile reaches the caller's catch.
     */
    private static File getLogFile() throws IOException {
        File logFile = new File(getLogDirectory(), getLogFileName());
        if (!logFile.exists()) {
            boolean isSuccess = logFile.createNewFile();
            return isSuccess ? logFile : null;
        }
        return logFile;
    }

    /**
     * The name changes with the local calendar day, so each day starts a new file and earlier
     * files are left in place.
     */
    private static String getLogFileName() {
        long today = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH);
        return "sdk_" + simpleDateFormat.format(today);
    }

    /**
     * The mkdirs result is ignored; a failure shows up later, when getLogFile tries to create the
     * file.
     */
    private static File getLogDirectory() {
        String logPath = "ReveSdk" + File.separator + "logs";
        File mediaDirectory = new File(Environment.getExternalStorageDirectory(), logPath);
        if (!mediaDirectory.exists()) {
            mediaDirectory.mkdirs();
        }
        return mediaDirectory;
    }

}
