package com.elvalio.itelmobiledialer.websocket.imHistoryFetch.helper;

import com.elvalio.logger.Timber;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads long (multipart) messages stored as compressed text files: the text of the first entry of
 * the zip at path, "" for an empty entry, null on failure. (The SDK's
 * newMessaging.MultipartHelper.MultipartViaFileHandler reads them the same way; it is out of the
 * build until sdkdb.SDKExecutor and LongIMUploadDownloadApi exist.)
 */
public class MultipartFileHandler {
    public static String getCompressedTextFileContent(String path) {
        try (ZipFile zipFile = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            if (entries.hasMoreElements()) {
                InputStream stream = zipFile.getInputStream(entries.nextElement());
                Scanner s = new Scanner(stream).useDelimiter("\\A");
                return s.hasNext() ? s.next() : "";
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }
}
