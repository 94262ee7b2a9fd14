/*
 * Reads every failed long IM from the app's DatabaseHook on a background thread. Back on the UI
 * thread, it records their count and reorders priorities in MultipartViaFileRetryHelper, then
 * hands the same cursor to MultipartViaFileHandler for re-upload or re-download.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;

/** The one-to-one twin of AsyncRetryAllFailedGroupMessages. */
public class AsyncRetryAllFailedMessages extends AsyncTask<String, Cursor, Cursor> {

    Context context;

    AsyncRetryAllFailedMessages(Context cntx) {
        context = cntx;
    }

    @Override
    protected Cursor doInBackground(String... params) {
        // The string params are ignored, and the query is the same for every execute call.
        return SIPProvider.getConfiguaration().getDatabaseHook().getAllfailedLongIMMessages();
    }

    @Override
    protected void onPostExecute(Cursor result) {
        // A null cursor counts as zero failures, and the same null is still passed on to
        // reUploadOrDownloadFailedLongIM.
        MultipartViaFileRetryHelper.getAccess(context).setMessageFailedCount(result == null ? 0 : result.getCount());
        MultipartViaFileRetryHelper.getAccess(context).updatePriorityBasedOnFailedList();
        MultipartViaFileHandler.reUploadOrDownloadFailedLongIM(context, result);
    }
}
