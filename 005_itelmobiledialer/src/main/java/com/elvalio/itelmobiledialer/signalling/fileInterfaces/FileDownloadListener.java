/*
 * Callback that receives the target path, a success flag and a group flag when a download ends.
 */
package com.elvalio.itelmobiledialer.signalling.fileInterfaces;

public interface FileDownloadListener {
    void onDownloadFinished(String filePath, boolean isSuccessful, boolean isGroup);
}
