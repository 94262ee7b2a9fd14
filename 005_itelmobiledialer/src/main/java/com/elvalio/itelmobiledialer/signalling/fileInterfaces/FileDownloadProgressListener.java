/*
 * Callback that receives the progress of a download as a percentage, keyed by an ID.
 */
package com.elvalio.itelmobiledialer.signalling.fileInterfaces;

public interface FileDownloadProgressListener {
    void onProgress(String assignedId, int progress);
}
