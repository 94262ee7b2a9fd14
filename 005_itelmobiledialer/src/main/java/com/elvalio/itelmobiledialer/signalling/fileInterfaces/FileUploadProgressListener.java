/*
 * Callback that receives the progress of an upload as a percentage, keyed by an ID.
 */
package com.elvalio.itelmobiledialer.signalling.fileInterfaces;

public interface FileUploadProgressListener {
    void onProgress(String assignedID, int progress);
}
