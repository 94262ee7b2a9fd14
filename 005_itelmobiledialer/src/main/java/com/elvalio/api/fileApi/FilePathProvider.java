package com.elvalio.api.fileApi;

import android.content.Context;

import java.io.File;

/** Where the app keeps its files. */
public class FilePathProvider {
    public static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }
}
