package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Retries the long IMs (sent as files) whose upload or download failed: once at start, then every
 * RETRY_INTERVAL_MILLIS while the last pass still found failed ones.
 */
public class MultipartViaFileRetryHelper {
    private static final long RETRY_INTERVAL_MILLIS = 60_000;
    private static MultipartViaFileRetryHelper instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable retryRunnable = this::retryAllFailedMessages;
    private int groupMessageFailedCount;
    private int messageFailedCount;

    private MultipartViaFileRetryHelper(Context context) {
        this.context = context;
    }

    public static synchronized MultipartViaFileRetryHelper getAccess(Context context) {
        if (instance == null) instance = new MultipartViaFileRetryHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    public void retryAllFailedMessages() {
        handler.removeCallbacks(retryRunnable);
        new AsyncRetryAllFailedMessages(context).execute();
        new AsyncRetryAllFailedGroupMessages(context).execute();
    }

    public void setGroupMessageFailedCount(int count) {
        groupMessageFailedCount = count;
    }

    void setMessageFailedCount(int count) {
        messageFailedCount = count;
    }

    /** Schedules the next pass while anything failed; nothing failed: no more passes. */
    public void updatePriorityBasedOnFailedList() {
        handler.removeCallbacks(retryRunnable);
        if (groupMessageFailedCount + messageFailedCount > 0) handler.postDelayed(retryRunnable, RETRY_INTERVAL_MILLIS);
    }

    public void stopRunnableFromHandler() {
        handler.removeCallbacks(retryRunnable);
    }
}
