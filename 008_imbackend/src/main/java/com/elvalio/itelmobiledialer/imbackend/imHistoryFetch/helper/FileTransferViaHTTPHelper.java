package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.helper;

import android.util.Log;

import timber.log.Timber;

public class FileTransferViaHTTPHelper {

    public static final String SEND_FILE_PREFIX = "sendFILE:{{{";
    public static final String SEND_FILE_SUFFIX = "}}}";

    public static final String SEND_FILE_PREFIX_SENDER = "senderSendFILESender:{{{";
    public static final String SEND_FILE_SUFFIX_SENDER = "}}}";


    public static final String BROADCAST_FILE_PREFIX = "file:{{";
    public static final String BROADCAST_FILE_SUFFIX = "}}";

    public static final String SEND_FILE_URI_CAPTION_SEPARATOR = ":::::";
    public static final String SEND_FILE_URI_CAPTION = "caption";
    public static final String SEND_FILE_URI_REMOTE_CALL_ID = "remoteCallID";
    public static final String SEND_FILE_URI_RECEIVED_FILE_CAPTION_PREFIX = "{{";
    public static final String SEND_FILE_URI_RECEIVED_FILE_CAPTION_SUFFIX = "}},";

    /**
     * Unlike the other markers, these are regex-escaped for use as a pattern.
     */
    public static final String SEND_FILE_SIZE_PREFIX = "fileSize\\{\\{";
    public static final String SEND_FILE_SIZE_SUFFIX = "\\}\\}";


    /**
     * Strips every send prefix, cuts at the caption separator, then at the suffix, and keeps the
     * last path segment. For example "sendFILE:{{{up/a.jpg}}}" gives "a.jpg".
     */
    public static String getFileNameFromIncomingMessage(String sendFileMessage) {

        String filePath = sendFileMessage.replace(SEND_FILE_PREFIX, "");
        filePath = filePath.replace(SEND_FILE_PREFIX_SENDER, "");

        if (filePath.contains(SEND_FILE_URI_CAPTION_SEPARATOR)) {

            filePath = filePath.substring(0, filePath.indexOf(SEND_FILE_URI_CAPTION_SEPARATOR));
        }

        if (filePath.contains(SEND_FILE_SUFFIX)) {
            filePath = filePath.substring(0, filePath.indexOf(SEND_FILE_SUFFIX));

        }
        if (filePath != null && filePath.contains("/")) {
            int index = filePath.lastIndexOf("/");
            // Keeps the whole string when the slash is among the last two characters, as in
            // "up/a".
            if (index < filePath.length() - 2) {
                filePath = filePath.substring(index + 1);
            }
            Timber.e("Edited file name and set: %s from %s", filePath, sendFileMessage);
        }
        Timber.d("Server file Path of the uploaded file: %s", filePath);

        return filePath;
    }

    /**
     * Keeps the full path. The input must hold the caption separator or the suffix; otherwise
     * indexOf returns -1 and substring throws.
     */
    public static String getFilePathFromIncomingMessage(String sendFileMessage) {

        String filePath = sendFileMessage.replace(SEND_FILE_PREFIX, "");

        if (filePath.contains(SEND_FILE_URI_CAPTION_SEPARATOR)) {

            filePath = filePath.substring(0, filePath.indexOf(SEND_FILE_URI_CAPTION_SEPARATOR));
        } else {
            filePath = filePath.substring(0, filePath.indexOf(SEND_FILE_SUFFIX));

        }

        Log.d("Alex", "Server file Path of the uploaded file: " + filePath);
        return filePath;
    }

    public static String getFilePathFromBroadcastMessage(String content) {
        // split takes a regex, so the braces of the prefix are escaped
        String[] array = content.split("file:\\{\\{");
        // Throws ArrayIndexOutOfBoundsException when the prefix is absent, and substring throws
        // when no suffix follows. Text after a second prefix is dropped.
        String filePath = array[1];
        filePath = filePath.substring(0, filePath.indexOf(BROADCAST_FILE_SUFFIX));

        Log.d("Alex", "Server file Path of the uploaded file: " + filePath);
        return filePath;
    }

    /**
     * Returns the text before the file marker. That is the whole content when there is no marker,
     * and an empty string when the message starts with it.
     */
    public static String getTextFromBroadcastMessage(String content) {
        String[] array = content.split("file:\\{\\{");

        String filePath = array[0];

        Log.d("Alex", "Server file Path of the uploaded file: " + filePath);
        return filePath;
    }

}
