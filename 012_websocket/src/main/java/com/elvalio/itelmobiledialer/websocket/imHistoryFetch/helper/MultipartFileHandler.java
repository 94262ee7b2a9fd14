package com.elvalio.itelmobiledialer.websocket.imHistoryFetch.helper;

import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;

/**
 * Reads long (multipart) messages stored as compressed text files, through the SDK's handler.
 */
public class MultipartFileHandler {
    public static String getCompressedTextFileContent(String path) {
        return MultipartViaFileHandler.getCompressedTextFileContent(path);
    }
}
