/*
 * Callback that receives the outcome of an upload: stored file ID, status, error, size, URL, group
 * flag and sender.
 */
package com.elvalio.itelmobiledialer.signalling.fileInterfaces;

public interface FileUploadListener {
    void onUploadFinished(String callID, String fileID, int status, String error, long fileSize, String fileURL,
                          int direction, boolean isGroup, String userName);
}
