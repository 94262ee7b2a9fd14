/*
 * Runs posted work on one background HandlerThread, created together with the single lazily made
 * instance, so tasks execute one at a time in the order they were posted. getInstance is
 * synchronized so concurrent first callers share one thread. runTask and runTaskStatic both post
 * to it and log instead of throwing when posting fails, including for a null task.
 */
package com.elvalio.itelmobiledialer.media.enhance

import android.os.Handler
import android.os.HandlerThread
import com.elvalio.logger.Timber

class SDKTaskRunner private constructor() {
    private val handler: Handler

    init {
        val handlerThread = HandlerThread("SDKSideThread")
        handlerThread.start()
        handler = Handler(handlerThread.getLooper())
    }

    fun runTask(task: Runnable?) {
        try {
            handler.post(task!!)
        } catch (e: Exception) {
            Timber.e(e, "TaskRunner runTask")
        }
    }

    companion object {
        private var instance: SDKTaskRunner? = null

        @JvmStatic
        fun runTaskStatic(task: Runnable?) {
            try {
                getInstance()?.handler?.post(task!!)
            } catch (e: Exception) {
                Timber.e(e, "TaskRunner runTask")
            }
        }

        @Synchronized
        fun getInstance(): SDKTaskRunner? {
            if (instance == null) {
                instance = SDKTaskRunner()
            }
            return instance
        }
    }
}
