package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.helper;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.elvalio.itelmobiledialer.imbackend.WebSocketManager;

import java.io.File;

public class FileUploadDownloadHelper {

    public static File getReceivedMediaDirectory(Context context) {

        File receivedDir;
        // From Android Q this uses the app's own media directory, taking the second volume when
        // more than one exists. Earlier versions build a path under shared external storage from
        // the app name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File[] externalMediaDirs = context.getExternalMediaDirs();
            String subFolder = "received";
            receivedDir = new File(externalMediaDirs[externalMediaDirs.length > 1 ? 1 : 0], subFolder);
        } else {
            String appName = WebSocketManager.Companion.getImHistoryFetchListener().getAppName();
            String autoDownloadDirPath = appName + File.separator + "files" + File.separator + "received";
            receivedDir = new File(Environment.getExternalStorageDirectory(), autoDownloadDirPath);
        }

        if (!receivedDir.exists()) {
            receivedDir.mkdirs();
        }
        return receivedDir;
    }
}
