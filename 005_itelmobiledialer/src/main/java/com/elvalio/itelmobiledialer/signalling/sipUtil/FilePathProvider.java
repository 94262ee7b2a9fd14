/*
 * Writes a long message body into a zip file inside a temp_mpm folder under the app files
 * directory and returns the zip's path, creating that folder when needed.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import android.content.Context;

import com.elvalio.logger.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FilePathProvider {
    /**
     * Returns null for a null or empty msgID, a null body, a folder that is not a directory, or an
     * IOException. For example, msgID 42 yields temp_mpm/42.zip holding one entry, 42.txt.
     */
    public static String getCompressedTextFileFromLongMessage(Context context, String msgID, String msgBody) {
        try {
            if (msgID == null || msgID.isEmpty() || msgBody == null) {
                return null;
            }
            File file = null;
            File directory = getFileLocationForLongMessage(context);

            if (directory.isDirectory()) {
                file = new File(directory, msgID + ".txt");
            }
            if (file == null) {
                return null;
            }

            // Logs the .txt path and the full body at verbose level; the file actually written is
            // the .zip created below.
            Timber.v("Writing long message to file: \npath: %s, \ncontent: %s\n",
                    file.getAbsolutePath(), msgBody);

            String source = msgBody;

            file = new File(directory, msgID + ".zip");

            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
            ZipEntry entry = new ZipEntry(msgID + ".txt");

            zos.putNextEntry(entry);
            byte[] data = source.getBytes();
            zos.write(data, 0, data.length);
            zos.closeEntry();
            zos.close();
            return file.getAbsolutePath();
        } catch (IOException ioe) {
            Timber.w(ioe);
        }
        return null;
    }

    public static File getFileLocationForLongMessage(Context context) {
        // The call is fully qualified because that class shares this one's simple name.
        File filesDirectory = com.elvalio.api.fileApi.FilePathProvider.getFilesDirectory(context);

        File temp_mpm = new File(filesDirectory, "temp_mpm");
        if (!temp_mpm.exists()) {
            temp_mpm.mkdirs();
        }
        return temp_mpm;
    }
}
