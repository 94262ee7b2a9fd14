/*
 * Fetches the failed long group instant messages in the background, then on the UI thread records
 * how many there are, updates the retry priority and passes the cursor on for re-upload or
 * download.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;

public class AsyncRetryAllFailedGroupMessages extends AsyncTask<String, Cursor, Cursor> {

    Context context;

    /**
     * The stored context is used only in onPostExecute, to reach the retry helper and the handler.
     */
    AsyncRetryAllFailedGroupMessages(Context cntx) {
        context = cntx;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Cursor doInBackground(String... params) {

        Cursor failedMessageToRetry = null;

        failedMessageToRetry = SIPProvider.getConfiguaration().getDatabaseHook().getAllfailedLongIMGroupMessages();

        return failedMessageToRetry;
    }

    @Override
    protected void onPostExecute(Cursor result) {
        // A null cursor is recorded as zero failed group messages.
        MultipartViaFileRetryHelper.getAccess(context).setGroupMessageFailedCount(result == null ? 0 : result.getCount());
        MultipartViaFileRetryHelper.getAccess(context).updatePriorityBasedOnFailedList();
        MultipartViaFileHandler.reUploadOrDownloadALLFailedLongGroupIM(context, result);
    }

}
